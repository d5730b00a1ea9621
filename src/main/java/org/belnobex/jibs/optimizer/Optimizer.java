/*
 * Builds the optimizer window: a tabbed frame holding a working directory list, a stable directory
 * list and an OptimizerPanel, wrapped in a scroll pane. Construction loads preferences, lays out
 * the tabs and then, on the event thread, packs, centers and shows the frame. Closing the window
 * signals the shared Killer, flushes preferences and then either ends the JVM or only disposes the
 * frame, depending on the flag passed to init.
 */
package org.belnobex.jibs.optimizer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.belnobex.jibs.Jibs;
import org.belnobex.lib.dirtree.rdp.RDPplugins;
import org.belnobex.lib.io.DirListController;
import org.belnobex.lib.swing.SwingUtils;
import org.belnobex.lib.util.Icons;
import org.belnobex.lib.util.Killer;
import org.belnobex.lib.util.startup.AppStarter;

public class Optimizer extends JFrame {
  public static String APP_NAME = "Optimizer";

  /**
   * Set only by init; exit uses it to choose between System.exit and dispose.
   */
  boolean iExitOnClose;

  OptimizerPanel myDownloadPanel;

  DirListController myWorkingList =  new DirListController( "Working List", Jibs.getString("Optimizer.1"), APP_NAME, this);
  DirListController myStableList =  new DirListController( "Stable List", Jibs.getString("Optimizer.3"),  APP_NAME, this);


  Killer myKiller = new Killer();


  // PLUGINS
  RDPplugins myRDPplugins;




  /**
   * Pre-fills the working list and passes false to init, so closing the window does not call
   * System.exit.
   */
  public Optimizer( File[] files, RDPplugins rdpPlugins ){
    this.myWorkingList.add( files );
    this.myRDPplugins = rdpPlugins;
    init( false );
  }


  public Optimizer( boolean exitOnClose, RDPplugins rdpPlugins ){
    this.myRDPplugins = rdpPlugins;
    init( exitOnClose );
  }

  void init( boolean exitOnClose ){
    iExitOnClose = exitOnClose;
    setTitle( Jibs.getString("Optimizer.4") );
    this.setIconImage( Icons.getIcon( 26 ).getImage()  );

    // A failure to load preferences is only reported in a dialog; the window is still built.
    try{
      OptimizerPreferences.init();
    }
    catch( Exception ex ){
      ex.printStackTrace();
      JOptionPane.showMessageDialog( this, Jibs.getString("Optimizer.5"), Jibs.getString("Optimizer.6"), JOptionPane.ERROR_MESSAGE );
    }


    this.setIconImage( Icons.getIcon( 26 ).getImage()  );

    this.addWindowListener( new WindowAdapter() {
      public void windowClosing( WindowEvent e ) { exit();}
    });
    this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    try {
      // A layout failure is not recovered from here: the process ends with status 99.
      layoutComponents();
    }
    catch(Exception e) {
      e.printStackTrace();
      System.out.println( Jibs.getString("Optimizer.7") );
      System.exit(99);
    }

    // Sizing and showing are queued on the event thread, so they run after construction returns.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        Optimizer.this.validate();
        Optimizer.this.pack();
        SwingUtils.centerOnScreen(Optimizer.this);
        Optimizer.this.setVisible(true);
      }
    });

  }



  private void layoutComponents() throws Exception {

    myDownloadPanel = new OptimizerPanel( this );



    JTabbedPane jTabbed = new JTabbedPane();
    jTabbed.addTab( Jibs.getString("Optimizer.8"), myWorkingList.getPanel() );
    jTabbed.addTab(  Jibs.getString("Optimizer.9"), myStableList.getPanel()  );


    jTabbed.addTab( Jibs.getString("Optimizer.10"), myDownloadPanel );


    JPanel thePanel = new JPanel( new BorderLayout() );
    thePanel.add( jTabbed , BorderLayout.CENTER );

    JScrollPane scrollPanel = new JScrollPane( thePanel );
    this.setContentPane( scrollPanel );
  }


  void exit(){
    myKiller.kill();
    OptimizerPreferences.flush();

    if ( iExitOnClose ){
      System.exit(0);
    }

    this.setVisible(false);
    this.dispose();
  }

  /**
   * Opens the optimizer, on the directories named on the command line if any.
   */
  public static void main(String[] args) {
    AppStarter.startUpApp(args, "org.belnobex.jibs.Jibs", true);
    RDPplugins plugins = new RDPplugins();
    // With arguments, each one becomes a working-list directory and closing only disposes the
    // frame; without arguments, closing calls System.exit.
    if (args.length > 0) {
      File[] dirs = new File[args.length];
      for (int i = 0; i < args.length; i++) {
        dirs[i] = new File(args[i]);
      }
      new Optimizer(dirs, plugins);
    } else {
      new Optimizer(true, plugins);
    }
  }

}
