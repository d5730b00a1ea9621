package org.belnobex.jibs.viewer;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.belnobex.lib.scroller.Scroller;

/**
 * The picture information, with the trash and park buttons it is handed: they act on this
 * picture and close the dialog.
 */
public class PicInfoDialog extends PicInfoDialogBase {

	IRevert myShow;

	public PicInfoDialog(File file, JFrame owner, Component near, IRevert show, JButton trash, JButton park, boolean fullScreen,
			int width, int height, boolean modal, Scroller scroller) {
		super(owner, scroller);
		myShow = show;
		setAlwaysOnTop(fullScreen);
		for (JButton button : new JButton[] { trash, park }) {
			// Added after the button's action, so it runs first: the action then takes this picture.
			button.addActionListener(e -> {
				scroller.setValue(scroller.indexOf(file));
				dispose();
			});
			myButtons.add(button);
		}
		display(file, near, width, height, modal);
	}
}
