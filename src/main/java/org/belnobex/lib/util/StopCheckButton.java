/*
 * Pairs a stop flag with a button: start clears the flag and enables the button, while a click or
 * stop sets the flag and disables the button. The flag is volatile, so a worker thread polling
 * isStopped sees a click made on the event thread.
 */
package org.belnobex.lib.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.belnobex.lib.util.startup.AppStarter;

public class StopCheckButton implements StopCheck {
  volatile boolean iStop;
  JButton myStopBtn;

  public StopCheckButton() {
    myStopBtn =  new JButton( AppStarter.getString("Concatenater.2") );
    myStopBtn.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          iStop = true;
          myStopBtn.setEnabled( false );
        }
     });
     // Stays disabled until start is called.
     myStopBtn.setEnabled( false );
  }

  public JButton getStopButton() {
    return myStopBtn;
  }

  public void start() {
    iStop = false;
    myStopBtn.setEnabled( true );
  }

  public void stop() {
    iStop = true;
    myStopBtn.setEnabled( false );
  }

  public boolean isStopped() {
    return iStop;
  }
}
