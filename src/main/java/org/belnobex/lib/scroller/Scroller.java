package org.belnobex.lib.scroller;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.Timer;

import org.belnobex.lib.image.ImageFactory;

/**
 * The list of picture files and the current one among them. Its value is the index of the current
 * picture; with end messages on, one more position past the last picture is "beyond" the list.
 */
public class Scroller extends DefaultBoundedRangeModel implements IScroll {

	static final int SLIDE_SHOW_MILLISECONDS = 3000;
	static final int PAGE = 10;

	private final ArrayList<File> myFiles = new ArrayList<File>();
	private final Rotations myRotations = new Rotations();
	private final List<ScrollerListener> myListeners = new CopyOnWriteArrayList<ScrollerListener>();
	private boolean iEndMessages = false;
	private KeyListener myShowViewKeyListener;
	private Component myAutoFocus;
	private Timer mySlideShow;
	private BufferedImage myCurrentImage;
	private File myCurrentImageFile;
	private BufferedImage myBeyondBounds;

	/**
	 * An empty scroller.
	 */
	public Scroller() {
		addChangeListener(e -> fireScrollerChanged());
	}

	/**
	 * Scrolls over the pictures of the directory, in name order, starting with the first.
	 */
	public void setDirectory(File directory) {
		File[] pictures = directory.listFiles(ImageFactory.getImageFactory().getFilter());
		if (pictures == null) {
			pictures = new File[0];
		}
		Arrays.sort(pictures);
		myFiles.clear();
		myFiles.addAll(Arrays.asList(pictures));
		myRotations.clearAll();
		resetBounds(0);
		fireScrollerChanged();
	}

	private void resetBounds(int value) {
		int maximum = Math.max(0, myFiles.size() - (iEndMessages ? 0 : 1));
		setRangeProperties(Math.max(0, Math.min(value, maximum)), 0, 0, maximum, false);
	}

	public int getFileCount() {
		return myFiles.size();
	}

	/**
	 * The file at that index, or null outside the list.
	 */
	public File getFile(int index) {
		if (index < 0 || index >= myFiles.size()) {
			return null;
		}
		return myFiles.get(index);
	}

	public File getCurrentFile() {
		return getFile(getValue());
	}

	/**
	 * The index of the file in the list, or -1.
	 */
	public int indexOf(File file) {
		return myFiles.indexOf(file);
	}

	/**
	 * True past the last picture.
	 */
	public boolean isBeyond() {
		return getValue() >= myFiles.size();
	}

	/**
	 * The current picture as it is turned, or null when there is none or it can't be read.
	 */
	public synchronized BufferedImage getCurrentImage() {
		File file = getCurrentFile();
		if (file == null) {
			return null;
		}
		if (!file.equals(myCurrentImageFile)) {
			myCurrentImageFile = file;
			myCurrentImage = ImageFactory.getImageFactory().getImageEZ(file);
		}
		return myRotations.getRotatedImage(getValue(), myCurrentImage);
	}

	/**
	 * The picture shown past the end of the list.
	 */
	public BufferedImage getBeyondBounds() {
		if (myBeyondBounds == null) {
			BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.DARK_GRAY);
			g.fillRect(0, 0, 400, 300);
			g.setColor(Color.WHITE);
			g.setFont(new Font("Dialog", Font.BOLD, 28));
			g.drawString("End of the list", 100, 160);
			g.dispose();
			myBeyondBounds = image;
		}
		return myBeyondBounds;
	}

	/**
	 * With end messages on, the scroller can go one past the last picture.
	 */
	public void setEndMessages(boolean endMessages) {
		iEndMessages = endMessages;
		resetBounds(getValue());
	}

	public void down() {
		setValue(getValue() + 1);
	}

	public void up() {
		setValue(getValue() - 1);
	}

	public Rotations getRotations() {
		return myRotations;
	}

	/**
	 * Reads the current picture again and tells the listeners.
	 */
	public synchronized void refreshCurrentImage() {
		myCurrentImageFile = null;
		fireScrollerChanged();
	}

	/**
	 * Drops a file that is gone from the list; the next one becomes current.
	 */
	public void removeFile(File file) {
		int index = myFiles.indexOf(file);
		if (index < 0) {
			return;
		}
		myFiles.remove(index);
		myRotations.removed(index);
		myCurrentImageFile = null;
		resetBounds(getValue());
		fireScrollerChanged();
	}

	public void addScrollerListener(ScrollerListener listener) {
		myListeners.add(listener);
	}

	public void removeScrollerListener(ScrollerListener listener) {
		myListeners.remove(listener);
	}

	void fireScrollerChanged() {
		ScrollerChangeEvent event = new ScrollerChangeEvent(this);
		for (ScrollerListener listener : myListeners) {
			listener.scrollerChanged(event);
		}
	}

	/**
	 * Shows the next picture every few seconds; at the end a continuous show starts over, another
	 * goes past the end and stops.
	 */
	public void startSlideShow(boolean continuous) {
		stopSlideShow();
		mySlideShow = new Timer(SLIDE_SHOW_MILLISECONDS, e -> {
			if (getValue() < myFiles.size() - 1) {
				down();
			} else if (continuous) {
				setValue(0);
			} else {
				down();
				stopSlideShow();
			}
		});
		mySlideShow.start();
	}

	public void stopSlideShow() {
		if (mySlideShow != null) {
			mySlideShow.stop();
			mySlideShow = null;
		}
	}

	public boolean isSlideShowRunning() {
		return mySlideShow != null;
	}

	/**
	 * The component that requestFocus() focuses.
	 */
	public void setAutoFocus(Component component) {
		myAutoFocus = component;
	}

	public void requestFocus() {
		if (myAutoFocus != null) {
			myAutoFocus.requestFocus();
		}
	}

	/**
	 * A listener of the show on screen that gets the keys the scroller leaves.
	 */
	public void setShowViewKeyListener(KeyListener listener) {
		myShowViewKeyListener = listener;
	}

	/**
	 * Arrows, Page Up and Down, Home and End move through the pictures; Space stops a slide show
	 * or goes on to the next picture.
	 */
	public KeyListener getScrollerKeyListener() {
		return new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (!event.isConsumed()) {
					scroll(event);
				}
				if (myShowViewKeyListener != null && !event.isConsumed()) {
					myShowViewKeyListener.keyPressed(event);
				}
			}

			public void keyReleased(KeyEvent event) {
				if (myShowViewKeyListener != null && !event.isConsumed()) {
					myShowViewKeyListener.keyReleased(event);
				}
			}
		};
	}

	void scroll(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_KP_RIGHT:
		case KeyEvent.VK_KP_DOWN:
			down();
			break;
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_KP_LEFT:
		case KeyEvent.VK_KP_UP:
			up();
			break;
		case KeyEvent.VK_PAGE_DOWN:
			setValue(getValue() + PAGE);
			break;
		case KeyEvent.VK_PAGE_UP:
			setValue(getValue() - PAGE);
			break;
		case KeyEvent.VK_HOME:
			setValue(0);
			break;
		case KeyEvent.VK_END:
			setValue(myFiles.size() - 1);
			break;
		case KeyEvent.VK_SPACE:
			if (isSlideShowRunning()) {
				stopSlideShow();
			} else {
				down();
			}
			break;
		default:
			return;
		}
		event.consume();
	}
}
