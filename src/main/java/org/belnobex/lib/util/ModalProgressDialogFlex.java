/*
 * Runs a task on its own thread and, if the task is still running after a threshold, shows a
 * non-modal progress dialog over a parent window, while blocking that window with a wait cursor, a
 * mouse-swallowing layer and a focus veto. Create an instance, then call run(r) once: install
 * blocks the window, then three threads start. The task thread runs r; a timer thread sleeps for
 * the threshold and queues activate on the event thread; a waiter thread joins the task, sets
 * iAmFinished under the FINISHED_SYNC lock, calls uninstall on the event thread and then calls
 * deactivate. Cancelling by button, key or closing the dialog interrupts the task thread.
 */
package org.belnobex.lib.util;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.belnobex.lib.swing.JPanelRows;
import org.belnobex.lib.swing.SwingUtils;
import org.belnobex.lib.util.startup.ILoadingMessage;

/**
 * Shows a progress dialog while a task thread is running.
 * The dialog only appears if the task is still running after the threshold.
 */

public class ModalProgressDialogFlex implements ILoadingMessage {

	/**
	 * Used by main as the threshold; 2000 means the dialog shows only for tasks still running
	 * after two seconds.
	 */
	static final long DEFAULT_THRESHOLD = 2000; // 2 seconds to show dialog
	/**
	 * A value of zero makes the timer thread skip its sleep and show the dialog at once if the
	 * task is alive.
	 */
	long myThreshold = DEFAULT_THRESHOLD;
	Window  myTopWindow;

	public static final Icon WAIT_ICON =
		 Icons.getIcon( 23 );

	/**
	 * Shared with the progress bar, so the task moves the bar by setting this model's value.
	 */
	BoundedRangeModel myRange;
	/**
	 * Null until run is called, which is why interrupt checks for null.
	 */
	Thread            myTaskThread;
	JDialog           myDialog;
	private JOptionPane     myOptionPane;
	KeyboardFocusManager myKeyboardFocusManager;
	/**
	 * Counter handed out by getNextIncrement, starting at 1.
	 */
	private int       myIncrement = 1;
	/**
	 * Null until activate shows the dialog; deactivate uses null to mean the dialog was never
	 * shown.
	 */
	private Date      myShowTime;

	/**
	 * Guarded by FINISHED_SYNC; once true, activate does nothing and the focus veto is no longer
	 * thrown.
	 */
	boolean iAmFinished = false;
	private final String FINISHED_SYNC = "sync";


	/**
	 * A null topWindow only prints a message, so runMe is not run at all in that case.
	 */
	public static void popUp(	Window            topWindow,
												 	  String            titleBar,
														String            explanation,
														String            cancelBtnText,
                            BoundedRangeModel range, // may be null if we do not know how long
                            Runnable          runMe,
                            long              thresholdMilliSeconds
                            ) {
		if ( topWindow == null ) {
			System.out.println("ModalProgressDialog got null topWindow");
			return;
		}
		ModalProgressDialogFlex flex = new ModalProgressDialogFlex(
			topWindow, titleBar, explanation, cancelBtnText, range, thresholdMilliSeconds );
		flex.run( runMe );
	}

	// [cancelBtnText == null] ==> no cancel button
	public ModalProgressDialogFlex( Window            topWindow,
														String            title,
														String            message,
														String            cancelBtnText,
														BoundedRangeModel range, // may be null if progress is unkown
                            long              thresholdMilliSeconds
														) {

		if ( topWindow == null ) {
			System.out.println("ModalProgressDialog got null topWindow");
			return;
		}
		myTopWindow = topWindow;
	 	myRange = range;
		myThreshold = thresholdMilliSeconds;

    JProgressBar progressBar = null;
		// With no model supplied, a fresh one drives an indeterminate bar, so myRange is never
		// null after this.
		if ( myRange == null ) {
			myRange = new DefaultBoundedRangeModel();
			progressBar = new JProgressBar(myRange );
      progressBar.setIndeterminate(true);
		} else {
      progressBar = new JProgressBar(myRange );
    }
		// The look-and-feel label is replaced by cancelBtnText at the setText call below whenever
		// the button is shown.
		Action cancelAction = new AbstractAction(
			UIManager.getString("OptionPane.cancelButtonText") ) {

			 public void actionPerformed(ActionEvent e) {
				 interrupt();
			 }
	  };

		JPanel option = new JPanel( new BorderLayout() );
		option.add(progressBar, BorderLayout.NORTH );
		if ( cancelBtnText != null ) {
			JButton cancelButton = new JButton(cancelAction);

			cancelButton.setText( cancelBtnText );
			cancelButton.setDefaultCapable( true );
	 		// WHEN_IN_FOCUSED_WINDOW makes Escape, Cancel and Stop trigger the same cancel action
	 		// from anywhere in the dialog.
	 		Object actionID = "cancel";
			cancelButton.getActionMap().put( actionID, cancelAction );
			InputMap inputMap = cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			inputMap.put( KeyStroke.getKeyStroke("ESCAPE"), actionID);
			inputMap.put( KeyStroke.getKeyStroke("CANCEL"), actionID);
			inputMap.put( KeyStroke.getKeyStroke("STOP"),   actionID);

			option.add( cancelButton, BorderLayout.SOUTH );

			  // The panel is passed as the pane's only option, so the bar and button replace the
			  // pane's own buttons; passing cancelButton as the initial value gives it the first
			  // focus.
			  myOptionPane = new JOptionPane(
			  " ",
			  JOptionPane.PLAIN_MESSAGE,
			  JOptionPane.DEFAULT_OPTION,
			  WAIT_ICON,
			  new Object[] { option },
			  cancelButton );
		} else {
			  myOptionPane = new JOptionPane(
			  " ",
			  JOptionPane.PLAIN_MESSAGE,
			  JOptionPane.DEFAULT_OPTION,
			  WAIT_ICON,
			  new Object[] { option } );
		}
    // Replaces the placeholder message given to the pane's constructor.
    myOptionPane.setMessage(message);
		myDialog = myOptionPane.createDialog(myTopWindow, title );
		// Non-modal so that setVisible(true) in activate returns instead of blocking the event
		// thread; the window is blocked by install instead.
		myDialog.setModal(false);
		myDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Treats the dialog ceasing to show, whether closed by the user or hidden by deactivate,
		// as a cancel request to the task.
		myDialog.addHierarchyListener( new HierarchyListener() {
		 public void hierarchyChanged(HierarchyEvent e) {
			   long flags = e.getChangeFlags();
				 Component component = e.getComponent();
				 if ((flags & HierarchyEvent.SHOWING_CHANGED) != 0 && !component.isShowing()) {
						ModalProgressDialogFlex.this.interrupt();
					}
			}
		});

	}

	public void run( Runnable r ) {
  	myTaskThread = new Thread(r);
		// Example: with a 2000 ms threshold, a task ending at 500 ms is no longer alive when this
		// checks, so the dialog never appears.
		Thread dialogThread = new Thread() {
	    public void run() {
				 try {
			 	   if ( myThreshold != 0 ) {
				     Thread.sleep( myThreshold );
			 		}
				   if ( myTaskThread.isAlive() ) {
							 EventQueue.invokeLater(
							 	new Runnable() {
								  public void run() { activate(); }
								});
				 	  }
				 } catch (InterruptedException e) {
				 		// An interrupt of the timer thread is passed on to the task.
				 		interrupt();
				 }
			 }
	 	};
		Thread waitThread = new Thread() {
	    public void run() {
				 try {
				   // An interrupted join is swallowed and treated the same as the task ending.
				   myTaskThread.join();
				 } catch (InterruptedException ex) { }
				 // Marked before uninstall so a queued activate or a focus veto racing with the
				 // end sees the task as finished.
				 synchronized( FINISHED_SYNC ) {
					iAmFinished = true;
			 	}
				 try {
				 	// The window's blocker and cursor are Swing's, so they are undone on its thread.
				 	EventQueue.invokeAndWait(
				 		new Runnable() {
				 		  public void run() { uninstall(); }
				 		});
				 } catch (Exception ex) {
					 	ex.printStackTrace();
				 }
				 // Runs on this waiter thread, so deactivate's one-second sleep does not stall the
				 // event thread.
				 deactivate();
			}
	 	};

		install();
  	myTaskThread.start();
	  dialogThread.start();
	  waitThread.start();
	}

	/**
	 * Only sets the task thread's interrupt flag; the task must check it or be in a blocking call
	 * to stop.
	 */
	public void interrupt() {
	  if ( myTaskThread != null ) {
			// ModalProgressDialog may be called before the task thread is started
	  	myTaskThread.interrupt();
		}
  }

	public void setText(String msg) {
		myOptionPane.setMessage(msg);
	}
	public void setMessage(String msg) {
	  myOptionPane.setMessage(msg);
	}
  public int getNextIncrement() {
		// Post-increment, so successive calls return 1, 2, 3 and so on.
		return myIncrement++;
	}
  /**
   * Checks the finished flag because the task may end between the timer thread's isAlive check and
   * this queued call.
   */
  synchronized void activate() {
		synchronized( FINISHED_SYNC ) {
			if ( iAmFinished ) return;
		}
		myDialog.setVisible(true);
		myShowTime = new Date();
	}

  /**
   * Example: if the dialog showed at 0 ms and the task ended at 400 ms, time is 400, so it sleeps
   * 1000 ms and hides at about 1400 ms.
   */
  synchronized void deactivate() {
		if ( myShowTime == null ) {
			return;
		}
		long time = new Date().getTime() - myShowTime.getTime();
		if ( time < 1000 ) { // keep the dialog up for at least one second
	    try {
				Thread.sleep(1000);
				if ( myTaskThread != null && myTaskThread.isAlive() ) {
					EventQueue.invokeLater(
						new Runnable() {
						  public void run() {
				   		 	activate();
							}
						});
				 }
			 } catch (InterruptedException e) { interrupt(); }
	  }
		// Hiding and disposing go through the event queue; hiding also fires the hierarchy
		// listener.
		EventQueue.invokeLater(
			new Runnable() {
			  public void run() {
			 	myDialog.setVisible(false);
			 	myDialog.dispose();
				}
			});
  }


	private void install() {
		// The parent is asked for focus before the veto listener is added, since the veto would
		// refuse that focus change.
		myTopWindow.requestFocusInWindow();
		myKeyboardFocusManager =
	  	KeyboardFocusManager.getCurrentKeyboardFocusManager();
		myKeyboardFocusManager.addVetoableChangeListener(
			"focusedWindow", windowFocusPreventer );

		// change cursor
		myTopWindow.setCursor(
			Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// block mouse input to the top window
		myTopWindow.addComponentListener(mouseBlockerSynchronizer);
		if (myTopWindow instanceof RootPaneContainer) {
			JLayeredPane l = ((RootPaneContainer)myTopWindow).getLayeredPane();
			mouseBlocker.setSize(l.getSize());
			// The top layer puts the blocker above every other component in the layered pane.
			l.add(mouseBlocker, new Integer(Integer.MAX_VALUE));
		} else {
			// Windows without a layered pane are disabled outright instead of being covered.
			myTopWindow.setEnabled(false);
		}
	}

	/**
	 * Undoes install step by step, taking the same branch on the window type.
	 */
	synchronized void uninstall() {

 		myKeyboardFocusManager.removeVetoableChangeListener(
			"focusedWindow", windowFocusPreventer );

		myTopWindow.removeComponentListener(mouseBlockerSynchronizer);
		if (myTopWindow instanceof RootPaneContainer) {
			JLayeredPane l = ((RootPaneContainer)myTopWindow).getLayeredPane();
			l.remove(mouseBlocker);
	  } else {
			myTopWindow.setEnabled(true);
		}
		myTopWindow.setCursor(
			Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Transparent panel that, by enabling mouse events and consuming them in processMouseEvent,
	 * takes clicks, presses and releases in place of the components beneath it.
	 */
	final Component mouseBlocker = new JPanel() {
		{
			setOpaque(false);
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}
		protected void processMouseEvent(MouseEvent e) {
		  e.consume();
		}
	};
	/**
	 * Keeps the blocker the same size as the window when the window is resized.
	 */
	private final ComponentListener mouseBlockerSynchronizer =
	  new ComponentAdapter() {
	    public void componentResized(ComponentEvent e) {
			  mouseBlocker.setSize(e.getComponent().getSize());
			}
		};

	/**
	 * When focus moves to the parent window, a refocus on the dialog is queued first, then the
	 * change is vetoed unless the task has finished, so the refocus is queued even when no veto is
	 * thrown.
	 */
	private final VetoableChangeListener windowFocusPreventer =
	  new VetoableChangeListener() {
	    public void vetoableChange (PropertyChangeEvent e)
			throws PropertyVetoException
			{
				String property = e.getPropertyName();
				if ( property.equals("focusedWindow") &&
					      e.getNewValue() == myTopWindow ) {
					 // give the focus back to the dialog from the AWT event queue
				 	EventQueue.invokeLater(refocuser);
				 	synchronized( FINISHED_SYNC ) {
					 if ( !iAmFinished ) {
						 throw new PropertyVetoException(
							"Window may not take focus while it has a modal dialog showing",
							 e );
					 }
					}
			 	}
	    }
			// Runs from the event queue, after the vetoed change has been handled.
			private final Runnable refocuser =
			  new Runnable() {
			    public void run() {
				      myDialog.requestFocusInWindow();
					}
			 };
		};

 /**
  * Manual demo: a frame with a button to test mouse blocking and a Start button that runs a
  * ten-step task under the dialog.
  */
 public static void main(String[] args) {

	// TEST
  	BoundedRangeModel range = new DefaultBoundedRangeModel();
		// With a maximum of 10, end is 11 below, so the loop runs x from 0 to 10, about eleven
		// seconds at one second per step.
		range.setMaximum(10);

		// For mouse input test
		JButton hitMe = new JButton("Hit Me!");
		JLabel wacked = new JLabel("Not Wacked Yet");
		JButton start = new JButton("Start");
		JLabel countLbl = new JLabel("Inactive at moment"); // tell us progress


		JPanelRows contents = new JPanelRows();
		JPanel row = contents.topRow();
		row.add( hitMe );
		row.add( wacked );
		row = contents.nextRow();
		row.add( start );
		row.add( countLbl );

		final JFrame testFrame = new JFrame("File Tree Test");
    testFrame.getContentPane().add( new JScrollPane( contents ) );
    testFrame.setSize( 300,300);
    testFrame.addWindowListener(
		new WindowAdapter() {
                 public void windowClosing(WindowEvent evt) {
                      System.exit(0);
                 }
            }
		);
		SwingUtils.centerOnScreen( testFrame );

    hitMe.addActionListener(
		new ActionListener() {
		  public void actionPerformed(ActionEvent evt) {
					// Each click flips the label between its green and red states, so any click
					// that gets past the blocker is visible.
					if ( wacked.getBackground().equals( Color.GREEN) ) {
						wacked.setBackground( Color.RED);
						wacked.setOpaque( true);
				 		wacked.setForeground(Color.YELLOW);
				 		wacked.setText("WACKED");
					} else {
						wacked.setBackground( Color.GREEN);
						wacked.setOpaque( true);
				 		wacked.setForeground(Color.BLUE);
				 		wacked.setText("unwacked at moment");
					}
			 }
		}
	);

	start.addActionListener(
		new ActionListener() {

		  public void actionPerformed(ActionEvent evt) {
				class TestMoveIt implements Runnable {
					final BoundedRangeModel  range;
					final JLabel   countLbl;
					TestMoveIt(BoundedRangeModel  range,
										 JLabel             countLbl
							 		) {
						// Constructor may be run in a diff thread then run()
						this.range         = range;
						this.countLbl      = countLbl;
					}
					public void run() {
						// Posts each label update to the event thread, since this code runs on the
						// task thread.
						class ShowProgress {
							final JLabel   countLbl;
							ShowProgress(
									 String msg,
									 JLabel  countLbl ) {
								this.countLbl    = countLbl;
										SwingUtilities.invokeLater(
										 new Runnable() {
										  public void run() {
												countLbl.setText(msg);
											}
										});
							}
						}
				 		int end = range.getMaximum() + 1;
				 		for( int x = 0; x < end ; x++) {
						 	range.setValue( x );
							new ShowProgress(
								"Doing: " + x,
								countLbl );
							try {
							 Thread.sleep( 1000 );
							} catch (InterruptedException ex) {
								// The Stop Move button interrupts the task thread, which ends the
								// sleep early and leaves the loop.
								break;
							}
							// Catches an interrupt that arrives outside the sleep.
							if ( Thread.currentThread().isInterrupted() ) {
							 	break;
							}
				 		}
				 		new ShowProgress(
						 "All Done!",
						 countLbl );
					}
				};
        TestMoveIt test = new TestMoveIt(range, countLbl);
        // runMe is never started itself; flex.run wraps it in its own task thread, and runMe's run
        // delegates to test, so test runs on the thread that receives interrupts.
        Thread runMe = new Thread( test );
				ModalProgressDialogFlex flex = new ModalProgressDialogFlex(
				 	testFrame,
					"Moving Files",
					"The files are being moved...",
					"Stop Move",
					range,
					DEFAULT_THRESHOLD   );
				flex.run( runMe );
			}
		}
	);
    testFrame.setVisible(true);
  }

}
