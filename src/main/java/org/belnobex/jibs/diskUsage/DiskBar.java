package org.belnobex.jibs.diskUsage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.File;

import javax.swing.JComponent;

import org.belnobex.lib.io.DriveMount;
import org.belnobex.lib.scroller.IScroll;

/**
 * A bar of the used and free space of the drive at one mount point, as long as the drive's size
 * against the largest drive.
 */
public class DiskBar extends JComponent {

	static final int HEIGHT = 24;
	static final Color USED = new Color(200, 60, 60);
	static final Color FREE = new Color(90, 190, 90);

	File myMount;
	IScroll myScroller;
	long myTotal;
	long myUsed;

	public DiskBar(File mount, IScroll scroller) {
		myMount = mount;
		myScroller = scroller;
		updateUsage();
	}

	/**
	 * Reads the drive's size and used space again; an unreadable drive counts as empty.
	 */
	public void updateUsage() {
		try {
			DriveMount drive = new DriveMount(myMount);
			myTotal = drive.getDrive().getTotalSpace();
			myUsed = drive.getUsed();
		} catch (Exception ex) {
			myTotal = 0;
			myUsed = 0;
		}
		setToolTipText(myMount + ": " + gigabytes(myUsed) + " used of " + gigabytes(myTotal));
	}

	static String gigabytes(long bytes) {
		return String.format("%.1f GB", bytes / 1e9);
	}

	/**
	 * Sizes the bar to the share of width that this drive is of the largest drive, max.
	 */
	public void adjustRelativeSize(long max, int width) {
		int barWidth = max > 0 ? (int) (width * (double) myTotal / max) : 0;
		setPreferredSize(new Dimension(Math.max(barWidth, 1), HEIGHT));
		revalidate();
	}

	protected void paintComponent(Graphics g) {
		int width = getWidth();
		int usedWidth = myTotal > 0 ? (int) (width * (double) myUsed / myTotal) : 0;
		g.setColor(FREE);
		g.fillRect(0, 0, width, getHeight());
		g.setColor(USED);
		g.fillRect(0, 0, usedWidth, getHeight());
		g.setColor(Color.BLACK);
		g.drawRect(0, 0, width - 1, getHeight() - 1);
		String text = gigabytes(myUsed) + " used, " + gigabytes(myTotal - myUsed) + " free";
		FontMetrics fm = g.getFontMetrics();
		if (fm.stringWidth(text) < width - 4) {
			g.drawString(text, 4, (getHeight() + fm.getAscent() - fm.getDescent()) / 2);
		}
	}
}
