package org.belnobex.jibs.textCompare;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.belnobex.lib.swing.SwingUtils;
import org.belnobex.lib.util.startup.AppStarter;

/**
 * Two text files side by side, either of which can be deleted.
 */
public class TextComparePanel extends JPanel {

	TextFilePanel myLeft = new TextFilePanel(this);
	TextFilePanel myRight = new TextFilePanel(this);

	public TextComparePanel() {
		super(new GridLayout(1, 2, 5, 0));
		add(myLeft);
		add(myRight);
	}

	public void setFiles(File left, File right) {
		myLeft.setFile(left);
		myRight.setFile(right);
	}

	/**
	 * Asks, then deletes the file and clears the side that showed it.
	 */
	void delete(File file) {
		if (file == null || JOptionPane.showConfirmDialog(this, "Delete " + file.getAbsolutePath() + "?", "Delete",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		if (!file.delete()) {
			JOptionPane.showMessageDialog(this, "Could not delete " + file.getAbsolutePath(), "Delete", JOptionPane.ERROR_MESSAGE);
			return;
		}
		for (TextFilePanel side : new TextFilePanel[] { myLeft, myRight }) {
			if (file.equals(side.myFile)) {
				side.clear();
			}
		}
	}

	/**
	 * Shows the two text files named on the command line.
	 */
	public static void main(String[] args) {
		AppStarter.startUpApp(args, "org.belnobex.jibs.Jibs", true);
		TextComparePanel panel = new TextComparePanel();
		panel.setFiles(args.length > 0 ? new File(args[0]) : null, args.length > 1 ? new File(args[1]) : null);
		JFrame frame = new JFrame("Text Compare");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(panel);
		frame.setSize(900, 600);
		SwingUtils.centerOnScreen(frame);
		frame.setVisible(true);
	}
}
