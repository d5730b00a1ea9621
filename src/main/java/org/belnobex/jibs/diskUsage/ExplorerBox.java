/*
 * Shows a directory tree's disk usage in a BoxPanel, with a grid of totals below it.
 * setRootDirectory runs a background job through Loading. The job asks the DTNReaderWriter for a
 * reader on a tree file inside the chosen directory. If the reader gives no root node, the job
 * scans the directory, populates a new tree and writes it back. With a root in hand, the job may
 * compare recorded usage against the drive's used space, passes the root to the BoxPanel, and
 * colours a date label by the data's age. Menu actions open a folder or a drive, reload the
 * current tree, or close the frame; the fields carry state between the constructor, the background
 * job and these actions.
 */
package org.belnobex.jibs.diskUsage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.belnobex.jibs.viewer.ViewerPreferences;
import org.belnobex.lib.dirtree.DTNReader;
import org.belnobex.lib.dirtree.DTNReaderWriter;
import org.belnobex.lib.dirtree.DirectoryTreeNode;
import org.belnobex.lib.dirtree.DirectoryTreeRDP;
import org.belnobex.lib.dirtree.rdp.PathManager;
import org.belnobex.lib.image.ImageFactory;
import org.belnobex.lib.io.FileUtil;
import org.belnobex.lib.scroller.IScroll;
import org.belnobex.lib.scroller.Scroller;
import org.belnobex.lib.swing.SwingUtils;
import org.belnobex.lib.util.Icons;
import org.belnobex.lib.util.startup.AppStarter;
import org.belnobex.lib.util.startup.Loading;

public class ExplorerBox extends JFrame {
  
  /**
   * Chosen once in the constructor; it sets the frame's close operation and both the label and the
   * behaviour of CloseAction.
   */
  boolean iExitOnClose;
  boolean iShowLabel;
  BoxPanel myBoxPanel;
  /**
   * Filled only by the background job, and only when iShowFreeSpace is true; read later in the
   * same job for the usage check.
   */
  long myTotalDiskSpace;
  
  private static final String	PRIOR_DIR			= "priorDir";
  private static final String	PREF_PATH = "/org/belnobex/jibs/lib/filetree/ExplorerBox";
  /**
   * Holds the last folder picked through OpenAction, so the next folder dialog starts there.
   */
  Preferences myPrefs = Preferences.userRoot().node(PREF_PATH);
  
  boolean iCountImages;
  JLabel	myDirName = new JLabel("", SwingConstants.CENTER);
  JLabel	myDiretoryCount = new JLabel("", SwingConstants.CENTER);
  JLabel	mySubDiretoryCount = new JLabel("", SwingConstants.CENTER);
  JLabel	myTotalDiretoryCount = new JLabel("", SwingConstants.CENTER);
  JLabel	myTotalAllFileCount = new JLabel("", SwingConstants.CENTER);
  JLabel	myTotalImageFileCount = new JLabel("", SwingConstants.CENTER);
  JLabel	myTotalAllFileSize = new JLabel("", SwingConstants.CENTER);
  JLabel	myTotalImageFileSize = new JLabel("", SwingConstants.CENTER);
  JLabel	myNodeFileCount = new JLabel("", SwingConstants.CENTER);
  JLabel	myNodeImageFileCount = new JLabel("", SwingConstants.CENTER);
  JLabel	myNodeFileSize = new JLabel("", SwingConstants.CENTER);
  JLabel	myNodeImageFileSize = new JLabel("", SwingConstants.CENTER);
  JLabel	mySubDirFileCount = new JLabel("", SwingConstants.CENTER);
  JLabel	mySubDirImageFileCount = new JLabel("", SwingConstants.CENTER);
  JLabel	mySubDirFileSize = new JLabel("", SwingConstants.CENTER);
  JLabel	mySubDirImageFileSize = new JLabel("", SwingConstants.CENTER);
  JLabel myDateLabel = new JLabel(AppStarter.getString("date"), SwingConstants.LEFT);     

  DTNReaderWriter myReaderWriter;
  /**
   * Passed to each DirectoryTreeRDP that setRootDirectory builds.
   */
  IScroll myScroller;

  boolean iCountHiddenDirectories ;
  
  /**
   * Create Explorer frame showing a directory node tree
   */
  public ExplorerBox(boolean standAlone, boolean label, IScroll scroller, DTNReaderWriter dtn, boolean countHiddenDirectories, boolean showFreeSpace) {
    // These fields must be set before infoPanel runs further down, because infoPanel reads
    // iShowLabel and iCountImages.
    iExitOnClose = standAlone;
    iShowLabel = label;
    myScroller = scroller;
    iCountHiddenDirectories = countHiddenDirectories;
    iShowFreeSpace = showFreeSpace;
    
    ViewerPreferences.init();
    // The image rows are placed when the info panel is built below, so this is whether scans
    // count images.
    iCountImages = ViewerPreferences.countImageFilesInNodes();

    this.setIconImage(Icons.getIcon(26).getImage());

    myReaderWriter = dtn;
    
    JMenu driveMenu = new JMenu("Open Drive");
    // The same drive array is reused as the excluded-directory list when a drive root is scanned.
    myDrives = JibsDiskUsage.listDrives();    
    for (int i=0;i<myDrives.length;i++) {
      driveMenu.add(new JMenuItem(new OpenRoot(myDrives[i])));
    }
    
    JMenu fileMenu = new JMenu(AppStarter.getString("file"));
    fileMenu.add(new JMenuItem(new OpenAction()));
    fileMenu.add(driveMenu);
    fileMenu.add(new JMenuItem(new ReloadTreeAction()));
    fileMenu.add(new JMenuItem(new CloseAction()));
    
    JMenuBar bar = new JMenuBar();
    bar.add(fileMenu);
    super.setJMenuBar(bar);
    
    // When not stand-alone, the default close operation is left as JFrame sets it.
    if ( iExitOnClose )  {
      super.setDefaultCloseOperation(EXIT_ON_CLOSE);      
    }
    
    myBoxPanel = new BoxPanel( this );
        
    JPanel contentPanel = new JPanel(new BorderLayout());
    contentPanel.add(myBoxPanel,BorderLayout.CENTER);
    contentPanel.add(this.infoPanel(),BorderLayout.SOUTH);
    super.getContentPane().add(contentPanel);
    
    int size = 700;
    super.setSize(size,size);
    SwingUtils.centerOnScreen(this);
    // The frame is shown empty; content appears only once setRootDirectory's job calls
    // setRootNode.
    super.setVisible(true);   
  }
  
  /**
   * Calls getAbsolutePath on the node for the title, so the node must not be null.
   */
  public void setRootNode ( DirectoryTreeNode rootNode ) {
    myBoxPanel.setRootNode(rootNode);
    this.setTitle(rootNode.getAbsolutePath());
  }
  
  /**
   * Set by OpenAction and OpenRoot just before they call setRootDirectory; the background job
   * reads the field when it runs, not when it is created.
   */
  boolean iShowFreeSpace=false;
  File[] myDrives;
  boolean iSupressRootDirectories;
  /**
   * Returns quietly for a path that is missing or not a directory. The suppress flag is kept in a
   * field so that ReloadTreeAction scans with the same exclusions.
   */
  public void setRootDirectory( final File rootDirectory, boolean supressRootDirectories  ) throws Exception {
    if (!rootDirectory.exists() || !rootDirectory.isDirectory()) {
      return;
    }
    this.iSupressRootDirectories = supressRootDirectories;

    Loading loader = new Loading(this,"Explorer");
    Runnable runMe = new Runnable() {
      public void run() {
        DirectoryTreeNode rootNode = null;
        Date lastRead = null;
        try {
          // get disk space
          if ( iShowFreeSpace ) {
            myTotalDiskSpace = rootDirectory.getTotalSpace();
          }
          
          // The tree file is the reader-writer's file name inside the root, e.g. directory /data
          // and name tree.dat give /data/tree.dat.
          File jibsTreeFile = new File(rootDirectory + System.getProperty("file.separator") + myReaderWriter.getFileName());
          DirectoryTreeRDP tree = new DirectoryTreeRDP ( ExplorerBox.this, ImageFactory.getImageFactory().getFilter(), null, myScroller,iCountHiddenDirectories);
          tree.setCountTargetFiles(ViewerPreferences.countImageFilesInNodes());
          if ( iSupressRootDirectories ) {
            // Only drive opens pass true, so a drive scan skips the other drive roots.
            tree.setExcludedDirectories(myDrives);
          }        
          DTNReader reader = myReaderWriter.getReader(jibsTreeFile,tree,loader);
  
          // Overwritten with what the reader reports, but the image rows in the grid were fixed at
          // construction and are not rebuilt here.
          iCountImages = reader.getImagesCounted();
          lastRead = reader.getLastReadDate();
          rootNode = reader.getRootNode();
          // A null root from the reader means no stored tree could be used, so the directory is
          // scanned in full and the result stored.
          if ( rootNode == null ) {          
            System.out.println("DISK USAGE STARTUP: MANUAL POPULATION");
            rootNode = new DirectoryTreeNode(tree,rootDirectory,loader);
            rootNode.populate(loader);
            lastRead = new Date();
            // A failed store is only printed; the freshly scanned tree is still shown.
            try {
              // now store to disk
              myReaderWriter.getWriter().store( rootNode );
            } catch ( Exception ex ) {
              ex.printStackTrace();
            }
          } 
        } catch (Exception ex) {
          ex.printStackTrace();
        } finally {
          // Disposed on success or failure, so the loading display is gone before any dialog below
          // appears.
          loader.dispose();
        }
        
        // rootNode is still null here only if an exception ended the try block.
        if ( rootNode == null ) {
          JOptionPane.showMessageDialog(ExplorerBox.this, "Unexpected Problem",AppStarter.getString("problem"),JOptionPane.ERROR_MESSAGE);
          return;
        }

  
         if ( iShowFreeSpace ) {
          // Example: total 1000 GB with 400 GB free gives 600 GB used; the limits become 630 and
          // 570, so a recorded 640 GB asks for a rescan.
          long actualUsedDiskSpace = myTotalDiskSpace - rootDirectory.getFreeSpace();
          long recordedUsedDiskSpace = rootNode.getTreeTotals().aggregateTotalFileSize;
          float percentage = 0.05f; // 5%
          long overLimit  = (long)(actualUsedDiskSpace*(1f + percentage));
          long underLimit = (long)(actualUsedDiskSpace*(1f - percentage));
          if ( (recordedUsedDiskSpace > overLimit)  || (recordedUsedDiskSpace < underLimit)) {
             // differs by more than 5%
             int answer = JOptionPane.showConfirmDialog(ExplorerBox.this,
                  "The recorded size differs by more than 5% from the current size.\nDo you want to rescan the drive?\n",
                  "Rescan Drive",JOptionPane.YES_NO_OPTION);
             if ( answer == JOptionPane.YES_OPTION ) {
               // A rescan replaces the old read time with now.
               rootNode.reloadNodes(ExplorerBox.this,iSupressRootDirectories,myReaderWriter.getWriter());
               lastRead = new Date();
             }
          }
        }

        setRootNode ( rootNode );
        // lastRead stays null when the reader supplied a root node but no read date.
        if ( lastRead == null ) {
          myDateLabel.setText(AppStarter.getString("ExplorerBox.24"));
          myDateLabel.setBackground(Color.RED);
        } else {
          myDateLabel.setText(AppStarter.getString("ExplorerBox.25") + DTNReaderWriter.DATE_FORMAT.format(lastRead) );
          long diff = (new Date()).getTime() - lastRead.getTime();
          // Age bands: older than 7 days is red, older than 3 days is yellow, otherwise green;
          // data read 5 days ago turns the label yellow.
          if ( diff > 7*24*60*60*1000L ) {
            myDateLabel.setBackground(Color.RED);
          } else if ( diff > 3*24*60*60*1000L ) {
            myDateLabel.setBackground(Color.YELLOW);        
          } else {
            myDateLabel.setBackground(Color.GREEN);
          }    
          myDateLabel.invalidate();
        }
      }
    };
    loader.start(runMe);
  }
  
  /**
   * Builds the southern panel: the directory name on top, the totals grid in the centre and, only
   * when iShowLabel is true, the date label at the bottom.
   */
  JPanel infoPanel() {
    JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    topPanel.add(myDirName);

    // Each row holds four cells: a row label, then the values for total, node and subdirectories;
    // there are as many rows as the cells fill.
    JPanel gridPanel = new JPanel(new GridLayout(0,4));
    gridPanel.add(new JLabel(" "));
    gridPanel.add(new JLabel(AppStarter.getString("ExplorerBox.27"),SwingConstants.CENTER));
    gridPanel.add(new JLabel(AppStarter.getString("ExplorerBox.28"),SwingConstants.CENTER));
    gridPanel.add(new JLabel(AppStarter.getString("ExplorerBox.29"),SwingConstants.CENTER));
 
    gridPanel.add(new JLabel(AppStarter.getString("ExplorerBox.30")));
    gridPanel.add(myTotalDiretoryCount);
    gridPanel.add(myDiretoryCount);
    gridPanel.add(mySubDiretoryCount);
    
    gridPanel.add(new JLabel(AppStarter.getString("ExplorerBox.31")));
    gridPanel.add(myTotalAllFileCount);
    gridPanel.add(myNodeFileCount);
    gridPanel.add(mySubDirFileCount);

    gridPanel.add(new JLabel(AppStarter.getString("ExplorerBox.32")));
    gridPanel.add(myTotalAllFileSize);
    gridPanel.add(myNodeFileSize);
    gridPanel.add(mySubDirFileSize);


    // Read once when the panel is built in the constructor, from the viewer preference; later
    // changes to iCountImages do not add or remove these rows.
    if ( iCountImages ) {
      gridPanel.add(new JLabel(AppStarter.getString("ExplorerBox.33")));
      gridPanel.add(myTotalImageFileCount);
      gridPanel.add(myNodeImageFileCount);
      gridPanel.add(mySubDirImageFileCount);

      gridPanel.add(new JLabel(AppStarter.getString("ExplorerBox.34")));
      gridPanel.add(myTotalImageFileSize);
      gridPanel.add(myNodeImageFileSize);
      gridPanel.add(mySubDirImageFileSize);
    }
    
       
    // Without this the background colours set after a load would not be painted.
    myDateLabel.setOpaque(true);
    
    JPanel rtnMe = new JPanel(new BorderLayout());
    rtnMe.add(topPanel,BorderLayout.NORTH);
    rtnMe.add(gridPanel,BorderLayout.CENTER);
    if ( iShowLabel ) {
      rtnMe.add(myDateLabel,BorderLayout.SOUTH);
    }
    return rtnMe;
  }

  class OpenAction extends AbstractAction {
    OpenAction() {
      super.putValue(NAME,AppStarter.getString("ExplorerBox.23"));          
    }
    public void actionPerformed(ActionEvent e) {
      // A chosen folder is not treated as a drive, so the used-space comparison is turned off.
      iShowFreeSpace = false;
      try {
        String priorDir = myPrefs.get(PRIOR_DIR,null);
        String newDirName = FileUtil.lookupDir(  AppStarter.getString("ExplorerBox.36"), priorDir, ExplorerBox.this );
        // A null name means the dialog was cancelled, so nothing changes.
        if ( newDirName == null ) {
          return;
        }
        File newDir = new File(newDirName);
        setRootDirectory( newDir,false );
        // Saved once setRootDirectory returns without throwing. That happens before the background
        // scan finishes, and also when the path was not a directory.
        myPrefs.put(PRIOR_DIR,newDirName);
        myPrefs.flush();
      } catch ( Exception ex ) {
        ex.printStackTrace();
      }
    }
  }
  
  class OpenRoot extends AbstractAction {
    File myDrive;
    OpenRoot(File drive) {
      super.putValue(NAME,drive.toString());          
      myDrive = drive;
    }
    public void actionPerformed(ActionEvent e) {
      // A drive open turns on the used-space comparison and passes true so other drive roots are
      // excluded.
      iShowFreeSpace = true;
      try {
        setRootDirectory( myDrive,true );
      } catch ( Exception ex ) {
        ex.printStackTrace();
      }
    }
 } 
  
  class CloseAction extends AbstractAction {
    CloseAction() {
      // The label depends on iExitOnClose, which the constructor sets before it builds the menu,
      // so the label matches what actionPerformed does.
      if ( iExitOnClose ) {
        super.putValue(NAME,AppStarter.getString("SortScreen.menu.file.exit.label"));          
      } else {
        super.putValue(NAME,AppStarter.getString("close"));          
      }
    }
    public void actionPerformed(ActionEvent e) {
      if ( iExitOnClose ) {
        System.exit(0);
      } else {
        dispose();
      }
    }
  }
  
  class ReloadTreeAction extends AbstractAction {
    ReloadTreeAction() {
      super.putValue(NAME,AppStarter.getString("FileTreePopUp.4"));          
    }
    public void actionPerformed(ActionEvent e) {
      try {
        // Reloads whatever root the panel holds, with the exclusion choice of the last open. If
        // the panel's root is null the resulting exception is only printed.
        myBoxPanel.myRootNode.reloadNodes(ExplorerBox.this,iSupressRootDirectories,myReaderWriter.getWriter());
      } catch ( Exception ex ) {
        ex.printStackTrace();
      }

    }
  }

  public static void main ( String[] args ) {  

    // The application is started before the frame is built, since the constructor looks up strings
    // and preferences.
    AppStarter.startUpApp(args,"org.belnobex.jibs.Jibs",true);    

    File rootDirectory = new File("d:/testpics");
    DTNReaderWriter dtn = new DTNReaderWriter("All",true,PathManager.getStartingJibsFile());
    // Stand-alone with the date label, hidden directories counted, and no free-space check.
    ExplorerBox box = new ExplorerBox(true,true,new Scroller(),dtn,true,false);
    try {
      box.setRootDirectory(rootDirectory,false);
    } catch ( Exception ex ) {
      ex.printStackTrace();
    }
  }
}
