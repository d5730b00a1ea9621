package org.belnobex.lib.io;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel holding an ordered list of directories, with buttons to add, remove and reorder them.
 * The directory last added from is kept per application and list.
 */
public class DirListController {

	private final DefaultListModel<File> myModel = new DefaultListModel<File>();
	private final DragDropList myList = new DragDropList(myModel, false);
	private final JPanel myPanel = new JPanel(new BorderLayout());
	private final String myName;
	private final Preferences myPrefs;
	private final JFrame myFrame;

	public DirListController(String name, String label, String appName, JFrame frame) {
		myName = name;
		myFrame = frame;
		myPrefs = Preferences.userRoot().node("/org/belnobex/lib/io/DirListController/" + appName);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(button("Add...", this::addDirectory));
		buttons.add(button("Remove", myList::removeSelected));
		buttons.add(button("Up", myList::up));
		buttons.add(button("Down", myList::down));
		buttons.add(button("Top", myList::top));
		buttons.add(button("Bottom", myList::bottom));

		myPanel.add(new JLabel(label), BorderLayout.NORTH);
		myPanel.add(new JScrollPane(myList), BorderLayout.CENTER);
		myPanel.add(buttons, BorderLayout.SOUTH);
	}

	private static JButton button(String text, Runnable action) {
		JButton button = new JButton(text);
		button.addActionListener(e -> action.run());
		return button;
	}

	void addDirectory() {
		String dir = FileUtil.lookupDir("Add to " + myName, myPrefs.get(myName, null), myFrame);
		if (dir != null) {
			myPrefs.put(myName, dir);
			add(new File[] { new File(dir) });
		}
	}

	/**
	 * Adds the directories at the end of the list; anything else is skipped.
	 */
	public void add(File[] files) {
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory() && !myModel.contains(file)) {
				myModel.addElement(file);
			}
		}
	}

	public JPanel getPanel() {
		return myPanel;
	}

	/**
	 * The directories in list order.
	 */
	public File[] getDirectories() {
		File[] rtnMe = new File[myModel.size()];
		myModel.copyInto(rtnMe);
		return rtnMe;
	}
}
