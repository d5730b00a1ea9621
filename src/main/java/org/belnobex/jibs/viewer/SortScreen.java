/*
 * Builds the viewer's main window around one Scroller, which walks the pictures of the given
 * directory; the file list, picture panel, slider and thumbnails are all handed that scroller.
 * Every scroller change runs showCurrent, which puts the current image into the picture panel and
 * updates the title. The toolbar and menus share the same Action objects, so a command behaves
 * alike from either place. Going to full screen hides this frame and passes it to FullScreen, and
 * gotoRegularScreen shows it again, points the scroller's auto-focus back at the picture and
 * refreshes it.
 */
package org.belnobex.jibs.viewer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import org.belnobex.jibs.Jibs;
import org.belnobex.jibs.LicenseBox;
import org.belnobex.jibs.viewer.shows.classic.SingleDrag;
import org.belnobex.jibs.viewer.shows.full.FullScreen;
import org.belnobex.jibs.viewer.shows.full.JImage;
import org.belnobex.jibs.viewer.shows.thumbs.Thumbnails;
import org.belnobex.jibs.viewer.sorter.TilePanel;
import org.belnobex.lib.dirtree.filelist.FileList;
import org.belnobex.lib.dirtree.rdp.RDPplugins;
import org.belnobex.lib.scroller.Scroller;
import org.belnobex.lib.scroller.ScrollerSlider;
import org.belnobex.lib.swing.SwingUtils;
import org.belnobex.lib.util.Icons;
import org.belnobex.lib.util.app.AboutBox;

/**
 * The viewer's main window over the pictures of one directory: the file list, the current picture,
 * a slider, the thumbnails and the tile strip.
 */
public class SortScreen extends JFrame implements IFrame {

	Scroller myScroller = new Scroller();
	Actions myActions = new Actions(this, new RDPplugins());
	FileList myFileList = new FileList(myScroller);
	JImage myPicture = new JImage();
	Thumbnails myThumbnails;
	TilePanel myTilePanel;

	public SortScreen(File directory) {
		super("Jibs");
		ViewerPreferences.init();
		setIconImage(Icons.getIcon(26).getImage());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// The directory must be set before Thumbnails is built, because its constructor shows the
		// page that holds the current picture at once.
		myScroller.setDirectory(directory);
		myThumbnails = new Thumbnails(this);
		myTilePanel = new TilePanel(this);

		// The picture panel must be focusable, and take focus on a mouse press, so that keys reach
		// the scroller's key listener.
		myPicture.setFocusable(true);
		myPicture.addKeyListener(myScroller.getScrollerKeyListener());
		myPicture.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				myPicture.requestFocus();
			}
		});
		// A drag starts only when there is a current file; the dragged data is a SingleDrag for
		// that one file, offered as a copy.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(myPicture, DnDConstants.ACTION_COPY, dge -> {
			if (myScroller.getCurrentFile() != null) {
				dge.startDrag(DragSource.DefaultCopyDrop, new SingleDrag(myScroller.getCurrentFile()));
			}
		});
		myScroller.setAutoFocus(myPicture);
		// The listener is added after the directory is set, so the first picture is not shown
		// through it; that is why the constructor calls showCurrent itself.
		myScroller.addScrollerListener(e -> showCurrent());

		// Each of these Actions is put both on the toolbar and in a menu, so both share one
		// command and one label.
		Action fullScreen = action("Full Screen", () -> gotoFullScreen(false));
		Action slideShow = action("Slide Show", () -> gotoFullScreen(true));
		Action help = action("Help", this::showHelp);
		JToolBar tools = new JToolBar();
		tools.setFloatable(false);
		tools.add(myActions.makeSaveButton());
		// Each entry is split on "/" into the group and the name of a toolbar button; for example,
		// "edit/left" gives ("edit", "left").
		for (String item : new String[] { "file/saveas", "edit/left", "edit/right", "file/trash", "file/park", "file/repeat" }) {
			tools.add(myActions.getToolBarButton(item.split("/")[0], item.split("/")[1]));
		}
		tools.addSeparator();
		// Toolbar buttons are not focusable, so clicking one leaves keyboard focus on the picture.
		tools.add(fullScreen).setFocusable(false);
		tools.add(slideShow).setFocusable(false);
		tools.add(help).setFocusable(false);

		JMenu file = new JMenu(Jibs.getString("file"));
		for (String item : new String[] { "save", "saveas", "trash", "park", "repeat" }) {
			file.add(myActions.getAction("file", item));
		}
		file.addSeparator();
		file.add(action(Jibs.getString("SortScreen.menu.file.exit.label"), () -> System.exit(0)));
		JMenu edit = new JMenu("Edit");
		edit.add(myActions.getAction("edit", "left"));
		edit.add(myActions.getAction("edit", "right"));
		JMenu view = new JMenu("View");
		view.add(fullScreen);
		view.add(slideShow);
		JMenu helpMenu = new JMenu(Jibs.getString("SortScreen.51"));
		helpMenu.add(help);
		helpMenu.add(action("About", () -> new AboutBox(this)));
		helpMenu.add(action("License", () -> new LicenseBox(this)));
		JMenuBar bar = new JMenuBar();
		bar.add(file);
		bar.add(edit);
		bar.add(view);
		bar.add(helpMenu);
		setJMenuBar(bar);

		// The scrolled file list is on the left and the picture is on the right, with the divider
		// starting 250 pixels in.
		JSplitPane center = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(myFileList), myPicture);
		center.setDividerLocation(250);
		JPanel bottom = new JPanel();
		bottom.setLayout(new BoxLayout(bottom, BoxLayout.Y_AXIS));
		bottom.add(new ScrollerSlider(ScrollerSlider.HORIZONTAL, myScroller));
		bottom.add(myThumbnails);
		bottom.add(myTilePanel.getScrollPane());
		getContentPane().add(tools, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);

		setSize(1200, 950);
		SwingUtils.centerOnScreen(this);
		// The first picture is shown before the frame becomes visible, since no scroller event has
		// fired for it yet.
		showCurrent();
		setVisible(true);
		// Focus is requested only after setVisible, because a component that is not yet showing
		// cannot take focus.
		myPicture.requestFocus();
	}

	/**
	 * Wraps a Runnable as a Swing Action with the given label, so menu and toolbar items can be
	 * written as lambdas.
	 */
	static Action action(String name, Runnable run) {
		return new AbstractAction(name) {
			public void actionPerformed(ActionEvent e) {
				run.run();
			}
		};
	}

	/**
	 * Shows the current picture, or past the end the end-of-list picture.
	 */
	void showCurrent() {
		BufferedImage image = myScroller.getCurrentImage();
		// When there is no image and the scroller is past the end of the list, the end-of-list
		// picture is shown instead of a blank panel.
		if (image == null && myScroller.isBeyond()) {
			image = myScroller.getBeyondBounds();
		}
		myPicture.setImage(image);
		File file = myScroller.getCurrentFile();
		// The scroller's value counts from 0, so a value of 4 with 20 files gives "name (5 of 20)
		// - Jibs"; with no current file the title is just "Jibs".
		setTitle(file == null ? "Jibs" : file.getName() + " (" + (myScroller.getValue() + 1) + " of " + myScroller.getFileCount()
				+ ") - Jibs");
	}

	public Scroller getScroller() {
		return myScroller;
	}

	public Actions getActions() {
		return myActions;
	}

	public FileList getFileList() {
		return myFileList;
	}

	public JFrame getFrame() {
		return this;
	}

	public void setWaitCursor(boolean wait) {
		setCursor(Cursor.getPredefinedCursor(wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	public void gotoFullScreen(boolean startNow) {
		// The frame is hidden rather than disposed, so FullScreen can later bring it back through
		// gotoRegularScreen.
		setVisible(false);
		new FullScreen(this, startNow);
	}

	public void gotoRegularScreen() {
		setVisible(true);
		// Auto-focus is pointed at the picture again, and showCurrent refreshes the picture and
		// title for whatever picture the scroller is on now.
		myScroller.setAutoFocus(myPicture);
		showCurrent();
		myPicture.requestFocus();
	}

	public void showHelp() {
		JOptionPane.showMessageDialog(this, Jibs.getString("SortScreen.10"), Jibs.getString("SortScreen.51"),
				JOptionPane.INFORMATION_MESSAGE);
	}
}
