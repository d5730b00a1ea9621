/*
 * Posts a label text change to the Swing event thread, so constructing the object is all it takes.
 */
package org.belnobex.lib.util;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

class ShowProgress {

	ShowProgress( final String msg , final JLabel label ) {
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				label.setText(msg);
			}
		});
	}
}
