/*
 * Opens a window with one disk usage bar for each drive, labelled with the drive's path. The drive
 * list comes from the mount points in /etc/fstab on Linux and from File.listRoots otherwise.
 * layoutPanel rebuilds the bars, finds the largest drive total, and then picks one of two layouts
 * from a stored preference: a compact SpringLayout grid, or LabelLayout, which right-aligns the
 * labels and sizes each bar against the largest drive. The View menu radio buttons write that
 * preference, flush it and rebuild the panel.
 */
package org.belnobex.jibs.diskUsage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SpringLayout;

import org.belnobex.jibs.Jibs;
import org.belnobex.jibs.LicenseBox;
import org.belnobex.lib.awt.SpringUtilities;
import org.belnobex.lib.scroller.IScroll;
import org.belnobex.lib.scroller.Scroller;
import org.belnobex.lib.swing.SwingUtils;
import org.belnobex.lib.util.Icons;
import org.belnobex.lib.util.app.AboutBox;
import org.belnobex.lib.util.startup.AppStarter;

public class JibsDiskUsage extends JFrame {

   /**
    * One preferences node serves every instance; the RELATIVE key picks the layout and defaults to
    * true, both here and in layoutPanel.
    */
   final static Preferences clsPrefs = Preferences.userRoot().node("/org/gerhardb/jibs6/diskUsage/JibsDiskUsage");
	
	private final static String RELATIVE= "relative";
	
	boolean iExitOnClose;
	
	File[] myRoots;
	DiskBar[] myBars;
	
	IScroll myScroller;

	
	/**
	 * This is not reset in layoutPanel, so it keeps the largest total seen since construction,
	 * across every re-layout.
	 */
	long myMaxDiskSize =0;
	
	/** exitOnClose is true when run standalone and false when
	 *  embedded in the main jibs frame.
	 */
	public  JibsDiskUsage(boolean exitOnClose, IScroll scroller){
		super(Jibs.getString("JibsDiskUsage.2"));

		myScroller = scroller;
	
		// This must be set before setupMenus runs, because CloseAction reads it in its constructor
		// to choose its label.
		iExitOnClose = exitOnClose;
		// Only a standalone window exits the VM; an embedded one falls back to JFrame's default
		// close behaviour.
		if (iExitOnClose){
    		addWindowListener(new WindowAdapter() {
    	           public void windowClosing(WindowEvent evt) {
    	             System.exit(0);
    	           }
    	     });
		}

		
		setupMenus();
		// myRoots and myBars stay null until this runs, and updateUsage depends on them.
		layoutPanel();

		this.setIconImage( Icons.getIcon(26).getImage() );
		SwingUtils.centerOnScreen(this);
		this.setVisible(true);
		
	}
		
	/**
	 * Any exception from the Linux path, such as an unreadable /etc/fstab, is printed and the
	 * method falls through to File.listRoots.
	 */
	public static File[] listDrives(){
	  String systemType = System.getProperty("os.name");

	  try {
		  // On Linux the drives are read from /etc/fstab
		  if( systemType.equals("Linux")){
			  return listLinuxRoots();
		  }
	  }
	  catch  ( Exception ex ){
		  ex.printStackTrace();
	  }
	  
	  // Fall back to the file system roots
	  return File.listRoots();
	}
	
	/**
	 * Each non-comment line with at least two whitespace-separated tokens contributes its second
	 * token, the mount point, if it starts with "/" and not with "/proc". For example, "UUID=x /
	 * ext4 defaults 0 1" gives "/", "proc /proc proc defaults 0 0" is dropped, and a swap line
	 * whose mount point is "none" is dropped.
	 */
	private static File[] listLinuxRoots() throws Exception {
		  ArrayList hardDrivesList = new ArrayList(20);
		  
		  File fstab = new File("/etc/fstab");
		  BufferedReader reader = new BufferedReader( new FileReader(fstab));
		  
		  String aLine = reader.readLine();
		  while (aLine != null){
			  if(!aLine.startsWith("#")){
				  StringTokenizer tokens = new StringTokenizer(aLine);
				  if (tokens.countTokens() > 1){ // If it is not a useful line then likely just one token
					  tokens.nextToken(); // Ignore first token
					  String aDrive = tokens.nextToken();
					  if (aDrive.startsWith("/") && ! aDrive.startsWith("/proc")){
						  hardDrivesList.add(new File(aDrive)) ;
					  }
				  }
			  }
			  aLine = reader.readLine();
		  }
		  reader.close();
		    
		  File[] rtnMe = new File[hardDrivesList.size()];
		  // The array is pre-sized, so toArray fills it and returns it.
		  rtnMe = (File[]) hardDrivesList.toArray(rtnMe);
		  // Look nice and alphabetical
		  Arrays.sort(rtnMe);
		  return rtnMe;
	  }

	/**
	 * Asks each existing bar to refresh and then repaints. It does not rebuild the drive list, the
	 * maximum or the layout.
	 */
	void updateUsage(){
		for( int i=0; i< myBars.length; ++i){
			myBars[i].updateUsage();
		}
		this.repaint();
	}
	
	private void setupMenus(){
	    JMenu fileMenu = new JMenu(Jibs.getString("JibsDiskUsage.14")); //$NON-NLS-1$


	    class UpdateAction extends AbstractAction {
			UpdateAction(){				
				super.putValue("Name", Jibs.getString("JibsDiskUsage.11")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			public void actionPerformed(ActionEvent e) {
				updateUsage();
			}
		}
	    fileMenu.add(new JMenuItem( new UpdateAction()));

	    
	    fileMenu.add(new JSeparator());
	    
	    
		class CloseAction extends AbstractAction {
			CloseAction(){				
				if(iExitOnClose){
					super.putValue("Name", Jibs.getString("JibsDiskUsage.9")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				else{
					super.putValue("Name", Jibs.getString("JibsDiskUsage.10")); //$NON-NLS-1$ //$NON-NLS-2$					
				}
			}
			public void actionPerformed(ActionEvent e) {
				if(iExitOnClose){
					System.exit(0);
				}
				else{
					JibsDiskUsage.this.dispose();
				}
			}
		}
	    fileMenu.add(new JMenuItem( new CloseAction()));
	    

	    class RelativeAction extends AbstractAction {
			RelativeAction(){				
				super.putValue("Name", Jibs.getString("JibsDiskUsage.12")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			public void actionPerformed(ActionEvent e) {
				// The choice is flushed at once so that it persists. A flush failure is only
				// printed, and layoutPanel still rebuilds using the in-memory value.
				clsPrefs.putBoolean( RELATIVE, true);
				try	{
					clsPrefs.flush();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}				
				layoutPanel();
			}
		}
	    JRadioButton relBtn = new JRadioButton(new RelativeAction());

	    class ConstantAction extends AbstractAction {
			ConstantAction(){				
				super.putValue("Name", Jibs.getString("JibsDiskUsage.13")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			public void actionPerformed(ActionEvent e) {
				clsPrefs.putBoolean( RELATIVE, false);
				try	{
					clsPrefs.flush();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				layoutPanel();
			}
		}
	    JRadioButton constBtn = new JRadioButton(new ConstantAction());
	    
	    // The group makes the two layout choices mutually exclusive.
	    ButtonGroup group = new ButtonGroup();
	    group.add(relBtn);
	    group.add(constBtn);
	    
	    // The initial selection uses the same default (true) as layoutPanel, so the checked button
	    // matches the layout that is shown.
	    if (clsPrefs.getBoolean(RELATIVE, true)){
	        relBtn.setSelected(true);
	    }			    
	    else{
	        constBtn.setSelected(true);
	    }
		
	    JMenu viewMenu = new JMenu(Jibs.getString("JibsDiskUsage.15")); //$NON-NLS-1$
	    viewMenu.add(relBtn);
	    viewMenu.add(constBtn);

	    
	    JMenuBar menuBar = new JMenuBar();
	    menuBar.add(fileMenu);    
	    menuBar.add(viewMenu);    
	    menuBar.add( getHelpMenu());
	    setJMenuBar(menuBar);
	 	    
	}
	
    
	
	
	/**
	 * Creates new DiskBar objects on every call, so earlier bars are discarded.
	 */
	void layoutPanel(){

		myRoots = listDrives();

		// First pass: create the bars and find the largest total. Second pass: scale every bar
		// against it. For example, totals of 500 and 250 units with width 800 pass max 500 to both
		// bars.
		myBars = new DiskBar[myRoots.length];
		for( int i=0; i< myRoots.length; ++i){
			myBars[i] = new DiskBar( myRoots[i], myScroller);

			if ( myBars[i].myTotal> myMaxDiskSize){
				myMaxDiskSize = myBars[i].myTotal;
			}
		}

		for( int i=0; i< myRoots.length; ++i){
			// 800 is the width used by the grid layout; LabelLayout rescales the bars again from
			// the real container width.
			myBars[i].adjustRelativeSize( myMaxDiskSize, 800);
		}
		
		
		if (clsPrefs.getBoolean( RELATIVE, true)){
			layoutRelativePanel();
		}
		else{			
			layoutConstantPanel();
		}
	}
	

	/** Lays out the drive names and their disk usage bars
	 *  in a two column grid.
	 */
	private   void layoutConstantPanel(){
		
	
		// Labels and bars are added in pairs, because makeCompactGrid expects exactly rows × 2
		// components in row order.
		JPanel springPanel = new JPanel(new SpringLayout());
		for (int i=0; i< this.myRoots.length; ++i){
			JLabel label = new JLabel( myRoots[i].getAbsolutePath());
			springPanel.add( label);
			label.setLabelFor( myBars[i]);
			springPanel.add(myBars[i]);
		}

		//Lay out the panel.
		SpringUtilities.makeCompactGrid(springPanel,
		                                this.myRoots.length, 2, //rows, cols
		                                6, 6,        //initX, initY
		                                6, 6);       //xPad, yPad
		

		// Replaces whatever panel an earlier layout installed. The content pane keeps its current
		// layout manager.
		this.getContentPane().removeAll();
		this.getContentPane().add( springPanel);
		pack();
	}
	
	    JMenu getHelpMenu() {
	        JMenu rtnMe = new JMenu( Jibs.getString("JibsDiskUsage.16") ); //$NON-NLS-1$


	        rtnMe.add(new JMenuItem( new HelpAction()));	    
	        rtnMe.add(new JMenuItem( new AboutAction()));	
	        rtnMe.add(new JMenuItem( new LicenseAction()));	
	       
	        return rtnMe;
	    }

	class HelpAction extends AbstractAction {
		HelpAction(){				
			super.putValue("Name", Jibs.getString("JibsDiskUsage.17") ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		public void actionPerformed(ActionEvent e) {
			JOptionPane.showMessageDialog(JibsDiskUsage.this, Jibs.getString("SortScreen.10"), //$NON-NLS-1$
					Jibs.getString("SortScreen.51"),  //$NON-NLS-1$
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	class AboutAction extends AbstractAction {
		AboutAction(){				
			super.putValue("Name", Jibs.getString("JibsDiskUsage.18") ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		public void actionPerformed(ActionEvent e) {
			new AboutBox(JibsDiskUsage.this  );
		}
	}
	

	class LicenseAction extends AbstractAction {
		LicenseAction(){				
			super.putValue("Name", Jibs.getString("JibsDiskUsage.19") ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		public void actionPerformed(ActionEvent e) {
			new LicenseBox(JibsDiskUsage.this  );
		}
	}
	
	/**
	 * Each label is linked to its bar with setLabelFor, and LabelLayout positions a bar only
	 * through that link.
	 */
	private   void layoutRelativePanel(){

		JPanel mainPanel = new JPanel( new LabelLayout());

		
		for (int i=0; i< myBars.length; ++i){
			JLabel aLabel = new JLabel( myRoots[i].getAbsolutePath());
			aLabel.setLabelFor( myBars[i] );
			mainPanel.add( aLabel);
			mainPanel.add( myBars[i]);
		}
		
		

		this.getContentPane().removeAll();
		// The layout manager is reset explicitly because removeAll keeps the previous one.
		this.getContentPane().setLayout( new BorderLayout());
		this.getContentPane().add( mainPanel, BorderLayout.CENTER);
		
		// Warning pack() will call the LabelLayout's layoutContainer!
		pack();

	}
	
	/**
	 * The maxima live in fields that are never reset, so within one instance they only grow.
	 * layoutRelativePanel creates a new instance on each call.
	 */
	class LabelLayout implements LayoutManager {

		/**
		 * The same spacing serves as the left margin, the gap between the label and bar columns,
		 * the right margin and the gap between rows.
		 */
		private int GAP=10;
		
		int myMaxLabelWidth=0;
		int myMaxItemWidth=0;
		int  myMaxLabelHeight=0;
		int myMaxItemHeight=0;
		int myRowHeight = 0;
		
		/* (non-Javadoc)
		 * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
		 */
		public void addLayoutComponent(String name, Component comp) {
		}


		/* (non-Javadoc)
		 * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
		 */
		public void layoutContainer(Container parent) {
			Component[] components = parent.getComponents();

			// The maxima and bar widths are recomputed here from the real width, whereas
			// preferredLayoutSize assumes 900.
			calcMaximums(components, parent.getWidth());


			int x = 0;
			int yRow = 0;
			for (int i = 0; i < components.length; i++) {
				// Only labels start a row; a component with no label pointing at it gets no
				// bounds.
				if (components[i] instanceof JLabel) {
					JLabel 	aLabel = (JLabel) components[i];
					Dimension pref = aLabel.getPreferredSize();
					// Right justified label
					x = (GAP + myMaxLabelWidth - pref.width);
					aLabel.setBounds(x,yRow,pref.width , myRowHeight);
					
		            Component item = aLabel.getLabelFor();
		            if (item != null){
		            	pref = item.getPreferredSize();
		                // Bars start one GAP after the label column. In the example above that is
		                // at 80 + 10 + 10 = 100.
		                item.setBounds(myMaxLabelWidth + GAP+ GAP, yRow, pref.width, myRowHeight);
		            }
		            yRow = yRow+ myRowHeight + GAP;
		   	 
		        }				
			}
		}

	    /* (non-Javadoc)
	     * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
	     */
	    public Dimension minimumLayoutSize(Container parent) {
	    	// Fixed minimum size; the parent is ignored.
	    	return new Dimension( 100,900);
	    	
	    }

	    /* (non-Javadoc)
	     * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
	     */
	    public Dimension preferredLayoutSize(Container parent) {
	    	// We are going to be driven by the Labels width. But we need the maximums 
	    	// available. So we need to do the math.
	    	// Ignore what the parent is saying.
	    	return calcMaximums(parent.getComponents(), 900);
	    }	
		
		/* (non-Javadoc)
		 * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
		 */
		public void removeLayoutComponent(Component comp) {
		}
		
		
	    
		/**
		 * Counts the rows and tracks the widest and tallest label and bar. After each label it
		 * rescales every bar to the width left over, for example 900 − 30 − 80 = 790. A bar's
		 * preferred size is therefore read while the maximum label width seen so far may still
		 * grow.
		 */
		private Dimension calcMaximums( Component components[], int containerWidth) {

			// We have the predefined pairs of JLabels and corresponding widgets
			// in its rows. We need to left justify the components and 
			// and right justify the labels.
			// This algorithm can calculate a complete alignment that will work
			// will line everything up nice.
			int rowCount = 0;
			for (int i = 0; i < components.length; i++) {
				if (components[i] instanceof JLabel) {
					JLabel 	aLabel = (JLabel) components[i];
					++rowCount;
					Dimension pref = aLabel.getPreferredSize();
					if (pref.width > myMaxLabelWidth){
					   	myMaxLabelWidth = pref.width;
					}
					if (pref.height>  myMaxLabelHeight){
						myMaxLabelHeight= pref.height;
					}

					for( int k=0; k< myRoots.length; ++k){
						int width = ( containerWidth - (GAP*3) - myMaxLabelWidth);
						myBars[k].adjustRelativeSize( myMaxDiskSize, width);
					}
					
		            Component item = aLabel.getLabelFor();
		            if (item != null){
		            	pref = item.getPreferredSize();
			        	if (pref.width   > myMaxItemWidth){
			            		myMaxItemWidth = pref.width;
			        	}
		            	if (pref.height   > myMaxItemHeight){
		            		myMaxItemHeight = pref.height;
		            	}
		            }
		            
		        }				
			}
			
			
			// Each row is as tall as the taller of the largest label and the largest bar.
			myRowHeight = myMaxItemHeight;
			 if (myMaxLabelHeight > myMaxItemHeight){
				 myRowHeight = myMaxLabelHeight;
			}
	
		 // The width is three gaps plus both columns. The height gives each row its own trailing
		 // gap, for example 3 rows of 20 give (20 + 10) × 3 = 90.
		 return new Dimension(GAP + myMaxLabelWidth+ GAP+ myMaxItemWidth + GAP,
					   		(myRowHeight+ GAP)* rowCount);
		}
	}	

	
	/**
	 * Starts the application environment and then opens a standalone window that exits the VM when
	 * it is closed.
	 */
	public static void main(String[] args ){
		AppStarter.startUpApp(args,"org.belnobex.jibs.Jibs", true ); //$NON-NLS-1$
		new JibsDiskUsage(true, new Scroller());
	}
	
}
