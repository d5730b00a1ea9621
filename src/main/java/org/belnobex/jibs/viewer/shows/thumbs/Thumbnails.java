package org.belnobex.jibs.viewer.shows.thumbs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.dnd.DragSource;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.belnobex.jibs.viewer.IFrame;
import org.belnobex.jibs.viewer.IRevert;
import org.belnobex.lib.dirtree.filelist.FileList;
import org.belnobex.lib.image.ImageChangeUtil;
import org.belnobex.lib.image.ImageFactory;
import org.belnobex.lib.scroller.Rotations;
import org.belnobex.lib.scroller.Scroller;
import org.belnobex.lib.scroller.ScrollerChangeEvent;
import org.belnobex.lib.scroller.ScrollerListener;

/**
 * A page of thumbnails that follows the scroller: the page that holds the current picture. Each
 * shows a placeholder until its picture is read.
 */
public class Thumbnails extends JPanel implements IRevert, ScrollerListener {

	static final int ROWS = 2;
	static final int COLUMNS = 6;
	static final int THUMB_SIZE = 160;

	IFrame myViewerFrame;
	FileList myFileList;
	DragSource myDragSource = DragSource.getDefaultDragSource();
	Cache myCache = new Cache();
	BufferedImage myJIBS = placeholder();
	Rotations myRotations;
	Color mySelectedColor = new Color(140, 170, 255);
	Picture[] myPictures = new Picture[ROWS * COLUMNS];
	int myPageStart;
	private volatile int myPageShown;

	public Thumbnails(IFrame frame) {
		super(new GridLayout(ROWS, COLUMNS, 4, 4));
		setPreferredSize(new Dimension(COLUMNS * 150, ROWS * 130));
		myViewerFrame = frame;
		myFileList = frame.getFileList();
		myRotations = frame.getScroller().getRotations();
		for (int i = 0; i < myPictures.length; i++) {
			myPictures[i] = new Picture(this, i);
			add(myPictures[i]);
		}
		frame.getScroller().addScrollerListener(this);
		showPage();
	}

	static BufferedImage placeholder() {
		BufferedImage image = new BufferedImage(THUMB_SIZE, THUMB_SIZE, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, THUMB_SIZE, THUMB_SIZE);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font("Dialog", Font.BOLD, 36));
		g.drawString("JIBS", 35, 95);
		g.dispose();
		return image;
	}

	/**
	 * The number shown on a cell: the place of its picture in the list, from 1.
	 */
	int getScrollBarIndex(int cellIndex) {
		return myPageStart + cellIndex + 1;
	}

	public void scrollerChanged(ScrollerChangeEvent event) {
		showPage();
	}

	/**
	 * Shows the page that holds the current picture, then reads the pictures not cached yet.
	 */
	void showPage() {
		Scroller scroller = myViewerFrame.getScroller();
		int current = scroller.getValue();
		myPageStart = current / myPictures.length * myPictures.length;
		for (int i = 0; i < myPictures.length; i++) {
			myPictures[i].setImage(myPageStart + i);
			myPictures[i].setCurrentPicture(myPageStart + i == current);
		}
		int page = ++myPageShown;
		Thread loader = new Thread(() -> {
			for (int i = 0; i < myPictures.length && page == myPageShown; i++) {
				myPictures[i].grabImage();
			}
		}, "Thumbnails");
		loader.setDaemon(true);
		loader.start();
	}

	public void revert() {
		showPage();
	}

	public boolean isFullScreen() {
		return false;
	}

	/**
	 * Thumbnails of the pictures read lately, by file and its time of change, so that a file
	 * written again is read again.
	 */
	class Cache {
		private final Map<List<Object>, BufferedImage> myImages = new LinkedHashMap<List<Object>, BufferedImage>(100, 0.75f, true) {
			protected boolean removeEldestEntry(Map.Entry<List<Object>, BufferedImage> eldest) {
				return size() > 200;
			}
		};

		synchronized BufferedImage getPreviouslyCachedImage(int scrollerIndex) {
			File file = myViewerFrame.getScroller().getFile(scrollerIndex);
			return file == null ? null : myImages.get(List.of(file, file.lastModified()));
		}

		/**
		 * The thumbnail of the picture, read now when it is not cached; null when unreadable.
		 */
		BufferedImage grabImage(File file) {
			List<Object> key = List.of(file, file.lastModified());
			synchronized (this) {
				if (myImages.containsKey(key)) {
					return myImages.get(key);
				}
			}
			BufferedImage image = ImageFactory.getImageFactory().getImageEZ(file);
			if (image == null) {
				return null;
			}
			BufferedImage thumb = ImageChangeUtil.fitAspectDown(image, THUMB_SIZE, THUMB_SIZE);
			synchronized (this) {
				myImages.put(key, thumb);
			}
			return thumb;
		}
	}
}
