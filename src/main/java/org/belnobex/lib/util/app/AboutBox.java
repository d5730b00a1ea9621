/*
 * Shows an information dialog with the owner window's title, the started application's class name
 * and the running Java version, beside icon 26.
 */
package org.belnobex.lib.util.app;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.belnobex.lib.util.Icons;
import org.belnobex.lib.util.startup.AppStarter;

/**
 * Shows what program this is.
 */
public class AboutBox {

	public AboutBox(JFrame owner) {
		String text = owner.getTitle() + "\n" + AppStarter.getAppClassName() + "\nJava " + System.getProperty("java.version");
		JOptionPane.showMessageDialog(owner, text, "About", JOptionPane.INFORMATION_MESSAGE, Icons.getIcon(26));
	}
}
