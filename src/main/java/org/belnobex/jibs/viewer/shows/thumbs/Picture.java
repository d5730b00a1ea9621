package org.belnobex.jibs.viewer.shows.thumbs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.event.ListSelectionListener;

import org.belnobex.jibs.viewer.sorter.TileConstants;
import org.belnobex.jibs.viewer.sorter.TilePanel;
import org.belnobex.lib.dirtree.filelist.LinklessDragListener;

/** Label for holding a thumbnail in the Thumbnails panel.
 */
class Picture extends JComponent implements MouseListener, ListSelectionListener, DropTargetListener {

   /**
    * Padding applies on both sides, hence the doubled value used for the image area.
    */
   private static int PADDING = 5;
   private static int PADDINGx2 = PADDING * 2;
   
   private int myCellIndex;
   private Thumbnails myParent;
   private BufferedImage myThumbnail;
   private String myName;
   private boolean iAmCurrentPicture = false;
   File myFile;
   int myScrollerIndex;
   /**
    * This field is shared by every Picture. It is the anchor for shift-click ranges, and -1 means
    * there is no anchor.
    */
   private static int myPriorClickedIndex = -1;
   javax.swing.ListSelectionModel myListPicks;
   
   private static Color ROTATION = new Color( 175,255,175 );
   /**
    * When false, myThumbnail holds the parent's placeholder until grabImage loads the real
    * thumbnail.
    */
   boolean iShowRealImage = true;  // this one means show previously cached or "please wait" if false
   boolean iShowNothing = false;

   //--------------------------------------------------
   //   Life Cycle
   
   public Picture( Thumbnails panel, int index ) {
       
       // Each picture listens to the file list's selection, starts drags, and receives drops.
       myParent = panel;
       myCellIndex = index;

	   addMouseListener( this );
	   super.setOpaque( false );

	   myParent.myViewerFrame.getFileList().addListSelectionListener( this );
	   myListPicks = myParent.myViewerFrame.getFileList().getSelectionModel();
	   
	   Transferable trans = myParent.myFileList.getTransferable();
       DragSourceListener dsl = myParent.myFileList.getTransferable().getDragSourceListener();
       DragGestureListener dgl = new PictureLinklessDragListener( dsl, trans, myParent.myDragSource );
       myParent.myDragSource.createDefaultDragGestureRecognizer( this, DnDConstants.ACTION_COPY_OR_MOVE, dgl );       
       new DropTarget( this, this );	// I get messages

   }

   
   //---------------------------------------------------------
   //   Public Methods

   void setImage( int scrollIndex ) {
       myScrollerIndex = scrollIndex;
       // A null file marks the cell as empty: no image and no label are painted.
       myFile = myParent.myViewerFrame.getScroller().getFile( myScrollerIndex );  // may return null if there is error in getting to the file
       
       if ( myFile != null ) {
       	   iShowNothing = false;
           myName = myFile.getName();

           // A cache miss shows the placeholder. grabImage later tries to fetch the real
           // thumbnail.
           myThumbnail = myParent.myCache.getPreviouslyCachedImage(myScrollerIndex);
           if ( myThumbnail != null ) {
           	   iShowRealImage = true;
           } else {
           	   iShowRealImage = false;
           	   myThumbnail = myParent.myJIBS;
           }
       } else {
       	   iShowNothing = true;
           myName = null;
           myThumbnail = null;
        }
        repaint();
    }

   /**
    * Loads only while the placeholder is shown. If the cache returns null, the flag stays false
    * and the next call tries again.
    */
   void grabImage() {
   	 if ( iShowRealImage || iShowNothing )
   	 	return;
     myThumbnail = myParent.myCache.grabImage( myFile );
     if ( myThumbnail != null ) {
     	iShowRealImage = true;
     }
   	 super.repaint();
   }
    
   void clearImage() {
       myName = null;
       myThumbnail = null;
       myFile = null;
       // The index resets to 0, not -1. Because the file is now null, isRefreshNeeded reports true
       // for this cell.
       myScrollerIndex = 0;
       repaint();
   }
   
   void setCurrentPicture( boolean current) {
   	 iAmCurrentPicture = current;
   	 repaint();
   }
   
   int getScrollerIndex() {
   	  return myScrollerIndex;
   }
   
   /**
    * A negative index never needs a refresh and a null file always does. Otherwise a refresh is
    * needed when the scroller now holds a different file at this index.
    */
   public boolean isRefreshNeeded() {
   	  if ( myScrollerIndex < 0 )
   	  	return false;
   	  if ( myFile == null )
   	  	 return true;
   	  if ( myFile.equals( myParent.myViewerFrame.getScroller().getFile(myScrollerIndex) ) )
   	  	return false;
   	  return true;
   }
   
   //------------------------------------------------------------
   //  java.awt.Component  Overrides

   protected void paintComponent( java.awt.Graphics graphics ) {
       java.awt.Graphics g = graphics.create();
   	   Graphics2D g2 = (Graphics2D) g;
   	   // Background priority is selected first, then current picture, then gray.
   	   if ( myListPicks.isSelectedIndex( myScrollerIndex ) ) {
   	   		setBackground( myParent.mySelectedColor );    	
   	   } else if ( iAmCurrentPicture ) {
   	   	 setBackground( java.awt.Color.pink );
   	   } else {
           setBackground( java.awt.Color.gray );
       }
       g.setColor( getBackground() );
       g.fillRect( 0, 0, getWidth(), getHeight() );

       // let's show that this buggy have a rotation
       if ( myScrollerIndex >= 0 && 0 != myParent.myRotations.getRotation(myScrollerIndex) ) {
       		g.setColor( ROTATION );
       		// Rotated pictures get corner marks one fifth of the cell in size. A 100x80 cell gets
       		// 20x16 patches at the top-left and bottom-right.
       		int bandHeight = getHeight() / 5;
       		int bandWidth = getWidth() / 5;
       		g.fillRect( 0, 0, bandWidth, bandHeight );
       		g.fillRect( getWidth()-bandWidth, getHeight()-bandHeight, getWidth(), getHeight() );
       } 
        
       // Only draw image and text when there is an image
       if ( myThumbnail != null && !iShowNothing ) {
        
          // Draw text
          g2.setPaint( java.awt.Color.BLACK );
          // The label number comes from the parent's scroll bar index for this cell, not from
          // myScrollerIndex.
          String msg = Integer.toString( myParent.getScrollBarIndex( myCellIndex ) ) +": " +myName;
          Dimension textSize = setFont( g, msg, super.getWidth() );
 
          // This is code is setting up the image size for getting fit into the view panel
          int imgHeight = super.getHeight() - (int)textSize.getHeight() - PADDINGx2;
          int imgWidth = super.getWidth() - PADDINGx2;
          int topOfText=0;
          if ( imgWidth > 0 && imgHeight > 0 ) {
             BufferedImage rotatedThumbnail =  myParent.myRotations.getRotatedImage( myScrollerIndex, myThumbnail );
             if ( rotatedThumbnail != null ) {
	             BufferedImage sizedRotated = org.belnobex.lib.image.ImageChangeUtil.fitAspectDown( rotatedThumbnail , imgWidth, imgHeight );
	             int centerX= (super.getWidth() - sizedRotated.getWidth()) / 2;
	             int centerY= (super.getHeight() - sizedRotated.getHeight()) / 2;
	             g.drawImage( sizedRotated, centerX, centerY, this );
	             // If no image was drawn, topOfText stays 0 and the label goes at the top of the
	             // cell.
	             topOfText=centerY+sizedRotated.getHeight();
		     }
         }  // end is there space to draw the pic?

          // A zero width means setFont found no size that fits, so no label is drawn.
          if ( textSize.getWidth( ) > 0 ) {
            // Draw the centered text below the image
            int textX = (int)((super.getWidth() - textSize.getWidth()) / 2.0);
            FontMetrics fm = g.getFontMetrics( );
            int textY = topOfText + fm.getMaxAscent( );
            g.drawString(msg, textX, textY);
          }
       }
       
       // This runs even when the cell is empty, in which case myFile is null.
       TilePanel.clsTilePanel.clip( myFile, g2, super.getWidth(), super.getHeight() );
       g.dispose();
   }   

    
   //--------------------------------------------------------------
   //   Private Methods

   private static java.awt.Dimension setFont( java.awt.Graphics g, String msg, int box_width ) {
       // Query the font to see if the picture name message is
       // too long for the picture's width. Change the type size
       // so that it fits.
    int type_size = 12;
    // Tries sizes 12, 10, 8, 6 and 4, and keeps the first one whose text width is strictly less
    // than the box. It returns 0x0 if even size 4 is too wide.
    int msg_width;
    java.awt.FontMetrics fm;
    int type_size_min = 4;
    do {
        java.awt.Font f = new java.awt.Font("Default", java.awt.Font.PLAIN, type_size);
        g.setFont(f);
        fm = g.getFontMetrics();
        msg_width = fm.stringWidth(msg);
        if ( msg_width < box_width )
            break;
        type_size -= 2;
    } while ( type_size >= type_size_min );
    if ( type_size < type_size_min ) {
     	return new Dimension( 0, 0 );
    }
    return new Dimension( msg_width, fm.getHeight() );
}  // end setFont


    /**
     * Adding this picture to the selection makes it the shift anchor. Removing it clears the
     * anchor.
     */
    private void flipSelection() {
	   	if ( myListPicks.isSelectedIndex( myScrollerIndex ) ) {
	   	  	myListPicks.removeSelectionInterval( myScrollerIndex, myScrollerIndex );
			myPriorClickedIndex = -1;
	   	} else {
	   	  	myListPicks.addSelectionInterval( myScrollerIndex, myScrollerIndex );
			myPriorClickedIndex = myScrollerIndex;
		}
    }
    

    //----------------------------------------------------------------
    //  Interfaces

	/** ListSelectionListener   i.e. this picture  */
	public void valueChanged(javax.swing.event.ListSelectionEvent e) {
		repaint();
	}

    /** MouseListener */
    public void mouseClicked(MouseEvent event) {
        // A double click selects the picture, moves the scroller to it and opens full screen; on an
        // empty cell it is a plain click.
        if ( event.getClickCount() == 2 && myFile != null ) {
        	// select this one
        	flipSelection();
        	// put it in scroller
        	myParent.myViewerFrame.getScroller().setValue( myScrollerIndex );
        	// show it in full screen
        	myParent.myViewerFrame.gotoFullScreen( false );
        } else if ( MouseEvent.BUTTON2 == event.getButton() || MouseEvent.BUTTON3 == event.getButton() ) {
        	// Ask why have pic .. ?
        	if ( myFile == null )
		return;
        	new org.belnobex.jibs.viewer.PicInfoDialog( myFile, myParent.myViewerFrame.getFrame(), myParent, myParent, myParent.myViewerFrame.getActions().getToolBarButton( "file", "trash" ), myParent.myViewerFrame.getActions().getToolBarButton( "file", "park" ), false, -1, -1, false, myParent.myViewerFrame.getScroller() );
        } else {  
        	// Select that one particular picture
		
		if ( myFile != null ) {

         	// SHIFT adds between or on either side of existing selection
         	if ( (event.getModifiersEx() & java.awt.event.InputEvent.SHIFT_DOWN_MASK ) != 0) {
				if ( myListPicks.isSelectionEmpty() ) {
		        	flipSelection();          		
				} else {
	         		int max = myListPicks.getMaxSelectionIndex();
	         		int min = myListPicks.getMinSelectionIndex();
	         		if ( myScrollerIndex > max ) {
	         			myListPicks.addSelectionInterval( max, myScrollerIndex );
	         		} else if ( myScrollerIndex < min ) {
	         			myListPicks.addSelectionInterval( min, myScrollerIndex );
	         		} else {
						if ( myPriorClickedIndex > -1 ) {
		         			myListPicks.addSelectionInterval( myPriorClickedIndex, myScrollerIndex );
		         		} else {
		         			flipSelection();
		         		}
	         		}
	         	}
         	// other clicks flip this one
	        } else {   
	        	flipSelection();
         	}

		} // end if there is picture

			// Focus goes back to the scroller so the keys keep navigating, even for an empty cell.
			myParent.myViewerFrame.getScroller().requestFocus();

        }
		
    }

    /** MouseListener */
    public void mousePressed(MouseEvent e) {
    }
    
    /** MouseListener */
    public void mouseReleased(MouseEvent e) {
    }

    /** MouseListener */
    public void mouseEntered(MouseEvent e) {
    }

    /** MouseListener */
    public void mouseExited(MouseEvent e) {
    }

    //----------------------------------------------------------------------------
    //   Drag n Drop code, sort of...
    
    class PictureLinklessDragListener extends LinklessDragListener {
    
      PictureLinklessDragListener( DragSourceListener dsl, Transferable t, DragSource ds ) {
          super( dsl, t, ds );

      }
    
      public void dragGestureRecognized( DragGestureEvent dge ) {
         // select me before dragging
         if ( myFile == null )
            return;
         // Selects this picture first so the drag includes it.
         myListPicks.addSelectionInterval( myScrollerIndex, myScrollerIndex );
         super.dragGestureRecognized( dge );
      }
      
   }

   private void evaluateDrag( DropTargetDragEvent dtde ) {
    DataFlavor [] insource = dtde.getCurrentDataFlavors();
	// The flavor array is compared by identity. Only the very same array object as
	// CLS_DATA_FLAVORS is accepted, as a move.
	if ( insource == TileConstants.CLS_DATA_FLAVORS  ) {
		dtde.acceptDrag(DnDConstants.ACTION_MOVE);
	} else {
		dtde.rejectDrag();
	}
   }

    /** DropTargetListener */
    public void dragEnter(DropTargetDragEvent dtde) {
		evaluateDrag( dtde );
    }

    /** DropTargetListener */
    public void dragOver(DropTargetDragEvent dtde) {

    }

    /** DropTargetListener */
    public void dropActionChanged(DropTargetDragEvent dtde) {
		evaluateDrag( dtde );
    }

    /** DropTargetListener */
    public void dragExit(DropTargetEvent dtde) {
    }

    /** DropTargetListener */
    public void drop(DropTargetDropEvent dtde) {
    	// Only drops from within this JVM are handled.
    	if ( dtde.isLocalTransfer() == false )
    		return;
    	
		DataFlavor [] insource = dtde.getCurrentDataFlavors();
		// A matching drop is only accepted and reported complete; nothing else changes here.
		if ( insource == TileConstants.CLS_DATA_FLAVORS  ) {
			//accept the drop action from the recognized source!!
			dtde.acceptDrop( dtde.getDropAction() );
			dtde.dropComplete( true );
		} else {
			//reject the drop action
			dtde.rejectDrop();
		}
    } 

  

}  // end class Picture
