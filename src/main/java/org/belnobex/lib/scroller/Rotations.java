package org.belnobex.lib.scroller;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.TreeMap;

/**
 * The quarter turns, clockwise, given to pictures by their index in the scroller.
 */
public class Rotations {

	private TreeMap<Integer, Integer> myTurns = new TreeMap<Integer, Integer>();

	/**
	 * The quarter turns of that picture, 0 to 3.
	 */
	public int getRotation(int index) {
		return myTurns.getOrDefault(index, 0);
	}

	/**
	 * Turns the picture by quarter turns: 1 is right, -1 left.
	 */
	public void rotate(int index, int quarterTurns) {
		int turns = Math.floorMod(getRotation(index) + quarterTurns, 4);
		if (turns == 0) {
			myTurns.remove(index);
		} else {
			myTurns.put(index, turns);
		}
	}

	public void clear(int index) {
		myTurns.remove(index);
	}

	/**
	 * The picture at that index left the list: the ones after it move up one.
	 */
	void removed(int index) {
		TreeMap<Integer, Integer> turns = new TreeMap<Integer, Integer>();
		myTurns.forEach((at, turn) -> {
			if (at != index) {
				turns.put(at > index ? at - 1 : at, turn);
			}
		});
		myTurns = turns;
	}

	void clearAll() {
		myTurns.clear();
	}

	/**
	 * The image turned as that picture is, or the image itself when it is not turned.
	 */
	public BufferedImage getRotatedImage(int index, BufferedImage image) {
		int turns = getRotation(index);
		if (turns == 0 || image == null) {
			return image;
		}
		int width = image.getWidth();
		int height = image.getHeight();
		boolean sideways = turns % 2 == 1;
		BufferedImage rtnMe = new BufferedImage(sideways ? height : width, sideways ? width : height,
				image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rtnMe.createGraphics();
		g.translate(rtnMe.getWidth() / 2.0, rtnMe.getHeight() / 2.0);
		g.rotate(Math.PI / 2 * turns);
		g.translate(-width / 2.0, -height / 2.0);
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return rtnMe;
	}
}
