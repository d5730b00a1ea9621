package org.belnobex.lib.util.startup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small window that shows what a long task is doing while it runs on its own thread.
 */
public class Loading implements ILoadingMessage {

	private final JDialog myWindow;
	private final JLabel myMessage = new JLabel(" ");
	private int myIncrement = 1;

	public Loading(Component parent, String title) {
		Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		if (parent instanceof Window) {
			owner = (Window) parent;
		}
		myWindow = new JDialog(owner, title);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel("Loading " + title + "..."), BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		panel.add(myMessage, BorderLayout.SOUTH);
		myWindow.setContentPane(panel);
		myWindow.setSize(450, 110);
		myWindow.setLocationRelativeTo(owner);
	}

	/**
	 * Shows the window and runs the task on a thread of its own.
	 */
	public void start(Runnable task) {
		SwingUtilities.invokeLater(() -> myWindow.setVisible(true));
		new Thread(task, "Loading").start();
	}

	public void setMessage(String msg) {
		SwingUtilities.invokeLater(() -> myMessage.setText(msg));
	}

	public int getNextIncrement() {
		return myIncrement++;
	}

	public void dispose() {
		SwingUtilities.invokeLater(myWindow::dispose);
	}
}
