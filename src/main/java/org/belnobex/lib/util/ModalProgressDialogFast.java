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
import javax.swing.UIManager;

import org.belnobex.lib.swing.JPanelRows;
import org.belnobex.lib.swing.SwingUtils;

/**
 * Blocks mouse input on a top window while a background task runs, and shows a non-modal progress
 * dialog whose cancel button, keys and close box interrupt the task thread. The caller starts the
 * task with start() and the task must call done() when it ends, whether it finished or was
 * cancelled.
 */
public class ModalProgressDialogFast {
	  
	/** 
	 * Create and show a dialog that disables interaction with the top window which
	 * is passed into the constructor while running a task.  
	 * The task is started with start(); done must be called when the task is done.
	 * @param topWindow window to makeModal
	 * @param title title of progress dialog
	 * @param message message to display in schedule bar
	 * @param range range to use
	 */
	Window myTopWindow;
	String myTitle;
	String myMessage;
	String myCancelBtnText;
	BoundedRangeModel myRange;
	Thread myTaskThread;
	boolean iWasDeactivated=false;
	boolean iWasUnistalled=false;
	public static final Icon WAIT_ICON  = Icons.getIcon(23);
	JDialog myDialog;
	Date showTime;
	String finishedSync = "sync";
	boolean iAmFinished=false;
	public ModalProgressDialogFast( Window topWindow, String title, String message , String cancelBtnText , BoundedRangeModel range , Runnable runMe ) {
		
		
		// The task thread is only created here; nothing runs until start() is called.
		this.myTaskThread = new Thread(runMe);
		this.myTopWindow = topWindow;
		this.myTitle = title;
		this.myMessage = message;
		this.myCancelBtnText = cancelBtnText;
		this.myRange = range;
		
		// The window is blocked before the dialog is built, so no click can reach it between the
		// two steps.
		this.install();
		
		this.activate();
		
		Thread dialogThread = new Thread() {
			public void run() {
				// The dialog is shown later on the event thread, unless done came first. showTime
				// stays null until then, and deactivateDialog treats null as "shown 0 ms ago".
				EventQueue.invokeLater( new Runnable() {
					public void run() {
						synchronized( finishedSync ) {
							if ( iAmFinished ) {
								return;
							}
						}
						myDialog.setVisible(true);
						showTime = new Date();
					}
				});
			}
		};
		dialogThread.start();
		

	}
	
	public void start() {
		this.myTaskThread.start();
	}
	public void interrupt() {
		if ( this.myDialog != null ) {
			this.myTaskThread.interrupt();
		}
	}
	
	public void done() {
		try {
			// Unblocking goes first, and its failures are swallowed, so the dialog is still hidden
			// even if unblocking throws.
			this.uninstallGlassPane();  
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
			//  Must keep running even if there is a problem
		}

		this.deactivateDialog();
	}
	
	
	private synchronized void activate() {
		// after this is called the app can still finish and call done - we cant prevent that
		// but at least the dialog will not be built if done was already called.
		synchronized( this.finishedSync ) {
			if ( this.iAmFinished ) {
				return;
			}
		}
		

		Action cancelAction = new AbstractAction( UIManager.getString("OptionPane.cancelButtonText") ) {
    		public void actionPerformed(ActionEvent e) {
    			myTaskThread.interrupt();
    		}
    	};
    	
		JButton cancelButton = new JButton( cancelAction );
		cancelButton.setText( this.myCancelBtnText );
		cancelButton.setDefaultCapable(true);
    	Object actionID = "cancel";
    	cancelButton.getActionMap().put( actionID, cancelAction );
    	// WHEN_IN_FOCUSED_WINDOW lets Escape, Cancel and Stop fire while any component in the
    	// dialog has focus, not just the button.
    	InputMap inputMap = cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    	inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), actionID);
    	inputMap.put(KeyStroke.getKeyStroke("CANCEL"), actionID);
    	inputMap.put(KeyStroke.getKeyStroke("STOP"), actionID);

    	// options pane
		JPanel option = new JPanel( new BorderLayout() );
		option.add( new JProgressBar( this.myRange ), BorderLayout.NORTH);
		option.add( cancelButton, BorderLayout.SOUTH );
    	// The single option is the progress bar plus button panel; cancelButton is the initial
    	// value, so it gets the initial focus.
    	JOptionPane optionPane = new JOptionPane( " ", JOptionPane.PLAIN_MESSAGE, -1 , WAIT_ICON, new Object[] { option }, cancelButton );
        optionPane.setMessage( this.myMessage );

		myDialog = optionPane.createDialog( this.myTopWindow , this.myTitle); 
			
		// this model cannot be modal or the other components on the top window cant change causing indeterminate progress bars not to work.
		// in any case we are usually manually taking care of the events exposed to the top state.
		myDialog.setModal(false);  
		myDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			
    	myDialog.addHierarchyListener( new HierarchyListener() {
    		
    		
    		// if my components (ie. the dialog's components so in fact it is a compound) is made invisible, then the dialog is hidden.
    		// for example if the user closes the dialog window.
    		// I have to kill everything that this dialog might spawn 
    		public void hierarchyChanged(HierarchyEvent e) {
    			long flags = e.getChangeFlags();
    			Component component = e.getComponent();
    			// This fires on any hide, including the one in deactivateDialog, so the task
    			// thread is interrupted then as well.
    			if((flags & HierarchyEvent.SHOWING_CHANGED) != 0 && !component.isShowing())
    			 {
    				ModalProgressDialogFast.this.myTaskThread.interrupt();
    			 }
    		} 
    	});
	}

	/**
	 * Repeated calls do nothing. The dialog stays up at least about a second: if it has been
	 * showing for under 1000 ms, or has not shown yet, this sleeps a full 1000 ms. Shown 300 ms
	 * ago gives about 1300 ms on screen.
	 */
	public synchronized void deactivateDialog() {
		// this may be called before the dialog is even visible
		
		this.iAmFinished = true;
		if ( iWasDeactivated) {
			return;
		}
		this.iWasDeactivated=true;
		long time = 0;
		if ( this.showTime != null ) {
			time = (new Date()).getTime() - this.showTime.getTime();
		}
		if ( time < 1000 ) {
			try {
				Thread.sleep(1000);
			}
			catch ( InterruptedException ex ) {
				// An interrupt while waiting is passed on to the task thread rather than lost.
				this.myTaskThread.interrupt();
			}
		}
		// Disposed on the event thread: a dispose from the task thread would be interrupted by the
		// hide that interrupts the task.
		EventQueue.invokeLater( new Runnable() {
			public void run() {
				myDialog.dispose();
			}
		});
	}
	


	public void install() {
		
		this.myTopWindow.requestFocus();

		myKeyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		myKeyboardFocusManager.addVetoableChangeListener("focusedWindow", this.windowFocusPreventer);

		myTopWindow.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) ) ;

		// Keep the mouse blocker sized to the window
		myTopWindow.addComponentListener(this.mouseBlockerSynchronizer);

		if (myTopWindow instanceof RootPaneContainer) {
			JLayeredPane l = ((RootPaneContainer) myTopWindow).getLayeredPane();
			this.mouseBlocker.setSize(l.getSize());
			// The Integer.MAX_VALUE layer puts the blocker above every other layer, so it receives
			// the clicks first.
			l.add(this.mouseBlocker, new Integer(Integer.MAX_VALUE));
		} else {
			// A window without a layered pane cannot hold the blocker, so it is disabled instead.
			myTopWindow.setEnabled( false );
		}
	}

	KeyboardFocusManager myKeyboardFocusManager;
	
	/**
	 * Repeated calls do nothing. Setting iAmFinished also stops the focus veto and stops activate
	 * from building the dialog.
	 */
	public synchronized void uninstallGlassPane() {
		this.iAmFinished = true;
		if (iWasUnistalled) {
			return;
		}
		this.iWasUnistalled=true;

		myKeyboardFocusManager.removeVetoableChangeListener("focusedWindow",
				this.windowFocusPreventer);

		//            Release mouse processing
		myTopWindow.removeComponentListener(this.mouseBlockerSynchronizer);
		
		if (myTopWindow instanceof RootPaneContainer) {
			JLayeredPane l = ((RootPaneContainer) myTopWindow).getLayeredPane();
			l.remove(this.mouseBlocker);
		} else {
			myTopWindow.setEnabled(true);
		}

		myTopWindow.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}


	/**
	 * Intercept all mouse activity.
	 */
	final Component mouseBlocker = new JPanel() {
		{
			setOpaque(false);
			// Enabling mouse events makes processMouseEvent run even though no listener is
			// registered. Only press, release, click, enter and exit are consumed, not motion
			// events.
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}

		protected void processMouseEvent(MouseEvent e) {
			e.consume();
		}
	};

	/** 
	 * Keep mouse event blocker component the right size, and out of
	 * trouble.
	 */
	private final ComponentListener mouseBlockerSynchronizer = new ComponentAdapter() {
		public void componentResized(ComponentEvent e) {
			// The blocker follows the window's size, so a resized window has no unblocked strip.
			mouseBlocker.setSize(e.getComponent().getSize());
		}
	};


	/** Make sure the window never gets the focus.
	 */
	private final VetoableChangeListener windowFocusPreventer = new VetoableChangeListener() {

		public void vetoableChange(PropertyChangeEvent e)
		throws PropertyVetoException {
			String property = e.getPropertyName();
			if (property.equals("focusedWindow")
					&& e.getNewValue() == myTopWindow) {
				// The refocus is queued even when the change is not vetoed.
				EventQueue.invokeLater(refocuser);
				synchronized( finishedSync ) {
					if ( !iAmFinished ) {
						throw new PropertyVetoException(
								"Window may not take focus while it has a modal dialog showing",
								e);
					}
				}
			}
		}

		private final Runnable refocuser = new Runnable() {
			public void run() {
				if ( myDialog != null ) {
					myDialog.requestFocus();
				}
				else {
					myTopWindow.requestFocus();
				}
			}
		};
	};


	/**
	 * Manual test: "Hit Me!" toggles the label, showing whether clicks reach the frame while the
	 * dialog is up.
	 */
	public static void main(String[] args) {
		// Testing hitting the little x
		BoundedRangeModel range = new DefaultBoundedRangeModel();
		// 10 steps give 11 values (0..10) at 111 ms each, about 1.2 s.
		range.setMaximum(10);
		final JButton hitMe = new JButton("Hit Me!");
		final JLabel wacked = new JLabel("Not Wacked Yet");
		JButton start = new JButton("Start");
		final JLabel countLbl = new JLabel("Inactive at moment");
		JPanelRows contents = new JPanelRows();
		JPanel panel = contents.topRow();
		panel.add(hitMe);
		panel.add(wacked);
		panel = contents.nextRow();
		panel.add(start);
		panel.add(countLbl);
		final JFrame testFrame = new JFrame("File Tree Test");
		testFrame.getContentPane().add(new JScrollPane(contents));
		testFrame.setSize(300, 300);
		testFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				System.exit(0);
			}
		});
		SwingUtils.centerOnScreen(testFrame);


		hitMe.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				if ( wacked.getBackground().equals(Color.GREEN)) {
					wacked.setBackground(Color.RED);
					wacked.setOpaque(true);
					wacked.setForeground(Color.YELLOW);
					wacked.setText("WACKED");
				}
				else {
					wacked.setBackground(Color.GREEN);
					wacked.setOpaque(true);
					wacked.setForeground(Color.BLUE);
					wacked.setText("unwacked at moment");
				}
			}
		});


		start.addActionListener( new ActionListener() {

			public void actionPerformed(ActionEvent actionEvent) {
				new TestMoveIt( testFrame, range, countLbl );

			}
		});
		testFrame.setVisible(true);

	}
}
