package org.belnobex.jibs;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Shows the licence of the program. No licence text ships with it, and none is made up here.
 */
public class LicenseBox {

	public LicenseBox(JFrame owner) {
		JOptionPane.showMessageDialog(owner, "No licence text is shipped with this copy of the program.", "License",
				JOptionPane.INFORMATION_MESSAGE);
	}
}
