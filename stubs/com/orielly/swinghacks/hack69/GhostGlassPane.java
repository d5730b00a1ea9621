// Stand-in for the glass pane of the outside "ghost drag" code (package com.orielly.swinghacks.hack69),
// which no registry serves: written here from what TestComponentAdapter calls.
package com.orielly.swinghacks.hack69;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A see-through glass pane that draws a half transparent picture at a point.
 */
public class GhostGlassPane extends JPanel {

	private BufferedImage myImage;
	private Point myPoint = new Point();
	private boolean iCentered;

	public GhostGlassPane() {
		setOpaque(false);
	}

	public void setPoint(Point point) {
		myPoint = point;
	}

	public void setImage(BufferedImage image) {
		setImage(image, false);
	}

	/**
	 * The picture to draw, centred on the point or with its top left corner there.
	 */
	public void setImage(BufferedImage image, boolean centered) {
		myImage = image;
		iCentered = centered;
	}

	protected void paintComponent(Graphics g) {
		if (myImage == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		int x = iCentered ? myPoint.x - myImage.getWidth() / 2 : myPoint.x;
		int y = iCentered ? myPoint.y - myImage.getHeight() / 2 : myPoint.y;
		g2.drawImage(myImage, x, y, null);
		g2.dispose();
	}
}
