package org.belnobex.jibs.viewer;

import javax.swing.JFrame;

import org.belnobex.lib.dirtree.filelist.FileList;
import org.belnobex.lib.scroller.Scroller;

/**
 * The viewer's main window as its shows see it.
 */
public interface IFrame {

	Scroller getScroller();

	Actions getActions();

	FileList getFileList();

	JFrame getFrame();

	void setWaitCursor(boolean wait);

	/**
	 * Hides this window and shows the current picture full screen, with a slide show when startNow.
	 */
	void gotoFullScreen(boolean startNow);

	/**
	 * Shows this window again after full screen.
	 */
	void gotoRegularScreen();

	void showHelp();
}
