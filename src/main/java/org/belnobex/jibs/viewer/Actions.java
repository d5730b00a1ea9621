package org.belnobex.jibs.viewer;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.belnobex.lib.dirtree.rdp.PathManager;
import org.belnobex.lib.dirtree.rdp.RDPplugins;
import org.belnobex.lib.image.IOImage;
import org.belnobex.lib.image.ImageFactory;
import org.belnobex.lib.io.FileUtil;
import org.belnobex.lib.scroller.Scroller;

/**
 * What the viewer does to its current picture, by menu and item: file/save, file/saveas,
 * edit/left, edit/right, file/trash, file/park and file/repeat.
 */
public class Actions {

	IFrame myFrame;
	RDPplugins myPlugins;
	HashMap<String, Action> myActions = new HashMap<String, Action>();
	/** The last of trash and park, which repeat does again. */
	String myRepeatable;

	public Actions(IFrame frame, RDPplugins plugins) {
		myFrame = frame;
		myPlugins = plugins;
		add("file", "save", "Save", this::save);
		add("file", "saveas", "Save As...", this::saveAs);
		add("edit", "left", "Rotate Left", () -> rotate(-1));
		add("edit", "right", "Rotate Right", () -> rotate(1));
		add("file", "trash", "Trash", this::trash);
		add("file", "park", "Park", this::park);
		add("file", "repeat", "Repeat", this::repeat);
	}

	interface Step {
		void run() throws Exception;
	}

	private void add(String menu, String item, String name, Step run) {
		myActions.put(menu + "/" + item, new AbstractAction(name) {
			public void actionPerformed(ActionEvent e) {
				try {
					run.run();
				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(null, ex.toString(), name, JOptionPane.ERROR_MESSAGE);
				}
				// The keys go back to the show, wherever the action's button took them.
				scroller().requestFocus();
			}
		});
	}

	public Action getAction(String menu, String item) {
		return myActions.get(menu + "/" + item);
	}

	/**
	 * A new tool bar button for the action.
	 */
	public JButton getToolBarButton(String menu, String item) {
		JButton button = new JButton(getAction(menu, item));
		button.setFocusable(false);
		return button;
	}

	public JButton makeSaveButton() {
		return getToolBarButton("file", "save");
	}

	Scroller scroller() {
		return myFrame.getScroller();
	}

	void rotate(int quarterTurns) {
		if (scroller().getCurrentFile() != null) {
			scroller().getRotations().rotate(scroller().getValue(), quarterTurns);
			scroller().refreshCurrentImage();
		}
	}

	/**
	 * Writes the current picture, as it is turned, back over its file.
	 */
	void save() throws Exception {
		File file = scroller().getCurrentFile();
		if (file == null || scroller().getRotations().getRotation(scroller().getValue()) == 0) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		IOImage image = ImageFactory.getImageFactory().makeImageEZ(file);
		if (image == null) {
			throw new Exception("Not a picture: " + file);
		}
		image.save(scroller().getCurrentImage());
		scroller().getRotations().clear(scroller().getValue());
		scroller().refreshCurrentImage();
	}

	/**
	 * Writes the current picture, as it is turned, to a file the user picks, in the format of its
	 * ending.
	 */
	void saveAs() throws Exception {
		BufferedImage image = scroller().getCurrentImage();
		if (image == null) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		JFileChooser chooser = new JFileChooser(scroller().getCurrentFile().getParentFile());
		chooser.setSelectedFile(scroller().getCurrentFile());
		if (chooser.showSaveDialog(myFrame.getFrame()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		String name = file.getName();
		IOImage.write(image, name.substring(name.lastIndexOf('.') + 1), file);
	}

	void trash() throws Exception {
		File file = scroller().getCurrentFile();
		if (file == null) {
			return;
		}
		if (!file.delete()) {
			throw new Exception("Could not delete " + file);
		}
		myRepeatable = "trash";
		scroller().removeFile(file);
	}

	/**
	 * Moves the current picture into the park directory, which is asked for once.
	 */
	void park() throws Exception {
		File file = scroller().getCurrentFile();
		if (file == null) {
			return;
		}
		String parkDir = myPlugins.getPathManager().lookupDirectoryAbsolute(PathManager.PARK, "Pick the park directory",
				myFrame.getFrame());
		if (parkDir == null) {
			return;
		}
		FileUtil.moveFile(new File(parkDir), file, null, null, true);
		myRepeatable = "park";
		scroller().removeFile(file);
	}

	void repeat() throws Exception {
		if ("trash".equals(myRepeatable)) {
			trash();
		} else if ("park".equals(myRepeatable)) {
			park();
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
