/*
 * Demo task: the constructor wraps itself in a ModalProgressDialogFast and starts it, so run works
 * on the dialog's task thread, stepping the shared range model and label.
 */
package org.belnobex.lib.util;

import java.awt.EventQueue;

import javax.swing.BoundedRangeModel;
import javax.swing.JFrame;
import javax.swing.JLabel;

class TestMoveIt implements Runnable {

	ModalProgressDialogFast dialog;
	private final BoundedRangeModel range;
	private final JLabel countLbl;

	TestMoveIt( JFrame frame, BoundedRangeModel range, JLabel countLbl ) {

		this.range = range;
		this.countLbl = countLbl;
		this.dialog = new ModalProgressDialogFast( frame, "Moving Files","The files are being moved...", "Stop Move", range, this );
		this.dialog.start();
	}

	public void run() {
		// s is the maximum plus one, so values go from 0 through the maximum inclusive; a maximum
		// of 10 gives 11 steps.
		for( int i=0 , s=this.range.getMaximum()+1 ; i<s ; i++ ) {
			// The model drives the dialog's progress bar, so it changes on the event thread.
			final int value = i;
			EventQueue.invokeLater( new Runnable() {
				public void run() {
					range.setValue(value);
				}
			});
			new ShowProgress( "Doing: "+i, this.countLbl );
			try {
				Thread.sleep(111);
			}
			catch ( InterruptedException ex ) {
				break;
			}
			if ( Thread.currentThread().isInterrupted() ){
				break;
			}
		}

		new ShowProgress( "All Done!", this.countLbl );

		// Reached after both a full run and a cancel, so the top window is unblocked either way.
		this.dialog.done();
	}

}
