package org.belnobex.jibs.obsolete;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.WindowConstants;

import org.belnobex.lib.util.startup.AppStarter;

/**
 *
 * One can install and uninstall dialog modality
 */
public class DialogModality {

  /**
   * The owner is not looked up here; install and uninstall each read it from the dialog when they
   * run.
   */
  public DialogModality(JDialog dialog) {
    this.dialog = dialog;
  }

  
  final Dialog dialog;

  /**
   * This injects the mouse blocker and blocks focus and mouse events to the owner
   */
  public void install() {
    Window owner = dialog.getOwner();

	  // Keep the mouse blocker sized to the frame
	  //  that owns this dialog.
	  if (owner != null) {
	  	owner.addComponentListener(mouseBlockerSynchronizer);
	  }


	  KeyboardFocusManager k = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	  k.addVetoableChangeListener("focusedWindow", windowFocusPreventer);


		// Grab the layered pane for the owner frame,
		//  and insert an invisible panel to 
		//  block mouse events to other components.
		// If the owner is not a RootPaneContainer, just disable all
		//  components
		Window parent = dialog.getOwner();

		if (parent instanceof RootPaneContainer) {
		  JLayeredPane l = ((RootPaneContainer)parent).getLayeredPane();

		  mouseBlocker.setSize(l.getSize());

		  // Layer Integer.MAX_VALUE puts the blocker above every other layer, so it receives
		  // clicks before any of the owner's components.
		  l.add(mouseBlocker, new Integer(Integer.MAX_VALUE));
		}
		else {
		  // An owner without a layered pane is disabled as a whole instead; uninstall re-enables
		  // it in the matching branch.
		  parent.setEnabled(false);
		}
	}

  /**
   * This  uninstalls the mouse blocker and enables focus and mouse control
   */
	public void uninstall() {
		Window owner = dialog.getOwner();


	  if (owner != null) {
	  	owner.removeComponentListener(mouseBlockerSynchronizer);
	  }


	  KeyboardFocusManager k = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	  // The same listener instance and property name as in install are needed, or the listener
	  // stays registered.
	  k.removeVetoableChangeListener("focusedWindow", windowFocusPreventer);

		Window parent = dialog.getOwner();

		if (parent instanceof RootPaneContainer) {
		  JLayeredPane l = ((RootPaneContainer)parent).getLayeredPane();

		  l.remove(mouseBlocker);
		}
		else {
		  parent.setEnabled(true);
		}
	}

  final Component mouseBlocker = new JPanel() {
    {
      setOpaque(false);
      // Enabling mouse events makes processMouseEvent run with no listener attached, so the panel
      // takes the events instead of the components under it.
      enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    @Override
    protected void processMouseEvent(MouseEvent event) {
      event.consume();
    }
  };

  private final ComponentListener mouseBlockerSynchronizer = new ComponentAdapter() {
     @Override
	 public void componentResized(ComponentEvent event) {
	 // The listener is only registered on the owner, so the blocker follows the owner's size after
	 // every resize.
	 mouseBlocker.setSize(event.getComponent().getSize());
     }
  };

  private final VetoableChangeListener windowFocusPreventer = new VetoableChangeListener() {
    public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
      
      String property = event.getPropertyName();
      if (property.equals("focusedWindow")) {
	Window owner = dialog.getOwner();
	if (owner != null &&
	 event.getNewValue() == owner) {
	  
	  // Schedule a re-focus soon (can't happen immediately)
	  EventQueue.invokeLater(refocuser);
	  // The veto cancels the focus move to the owner; the refocus queued above runs after the veto
	  // has finished.
	  throw new PropertyVetoException(
	  "Window may not take focus while it has a modal dialog showing", event);
	  }
      }
    }

	  private final Runnable refocuser = new Runnable() {
	      public void run() {
		dialog.requestFocusInWindow();
	      }
	  };
  };

  /**
   * This displays a frame, a modal dilog and then displays the modal dialog.
   */
  public static void main(String[] args) {
	   AppStarter.startUpApp( args, "org.belnobex.jibs.Jibs", true);

    final JFrame frame = new JFrame("DialogModality Test");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // The dialog is built non-modal; any blocking of the frame comes from DialogModality.
    final JDialog dialog = new JDialog(frame, "Modal Dialog", false);
    dialog.setSize(200, 200);
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    frame.getContentPane().add(new JButton(new AbstractAction("Show Dialog") {
      public void actionPerformed(ActionEvent event) {
	dialog.getToolkit().beep();
	dialog.setVisible(true);
      }
    }), "First");
    frame.setSize(300, 300);

    frame.setLocationRelativeTo(frame.getOwner());
    dialog.setLocationRelativeTo(dialog.getOwner());

    new DialogModality(dialog).install();
    frame.setVisible(true);
  }
}
