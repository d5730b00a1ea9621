/*
 * Builds a dialog listing a picture file's name, directory, length, date, pixel size and position
 * in a scroller, over a row of buttons. Subclasses put their own buttons into the shared button
 * panel before calling display, which appends Close after them, packs and shows the dialog.
 */
package org.belnobex.jibs.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.belnobex.lib.image.ImageFactory;
import org.belnobex.lib.scroller.Scroller;

/**
 * A dialog with a picture file's name, size, date and dimensions, and its place in the scroller.
 */
public class PicInfoDialogBase extends JDialog {

	protected Scroller myScroller;
	protected JPanel myButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));

	public PicInfoDialogBase(JFrame owner, Scroller scroller) {
		super(owner, "Picture Information");
		myScroller = scroller;
	}

	/**
	 * Shows the file's information next to the component, or in the middle of the screen. A width
	 * or height of -1 is read from the picture.
	 */
	public void display(File file, Component near, int width, int height, boolean modal) {
		// A negative width or height means both are read from the picture; if it cannot be read
		// the width stays negative and the Dimensions row says so.
		if (width < 0 || height < 0) {
			BufferedImage image = ImageFactory.getImageFactory().getImageEZ(file);
			if (image != null) {
				width = image.getWidth();
				height = image.getHeight();
			}
		}
		// Zero rows lets the grid grow one row per label and value pair.
		JPanel info = new JPanel(new GridLayout(0, 2, 10, 2));
		info.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		row(info, "Name", file.getName());
		row(info, "Directory", file.getParent());
		row(info, "Size", new DecimalFormat("#,##0").format(file.length()) + " bytes");
		row(info, "Date", DateFormat.getDateTimeInstance().format(new Date(file.lastModified())));
		row(info, "Dimensions", width < 0 ? "not a readable picture" : width + " x " + height);
		int index = myScroller.indexOf(file);
		// A file the scroller does not hold gets no position row; index 0 shows as 1 of the count.
		if (index > -1) {
			row(info, "Picture", (index + 1) + " of " + myScroller.getFileCount());
		}
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		myButtons.add(close);
		getContentPane().add(info, BorderLayout.CENTER);
		getContentPane().add(myButtons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(near);
		// Modality is set before showing, so for a modal dialog setVisible waits until the dialog
		// closes.
		setModal(modal);
		setVisible(true);
	}

	private static void row(JPanel panel, String label, String value) {
		panel.add(new JLabel(label + ":"));
		panel.add(new JLabel(value));
	}
}
