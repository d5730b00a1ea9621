/*
 * A Swing list of File rows that the user can reorder by dragging, that takes files dropped from
 * elsewhere, and that can also be rearranged with top, bottom, up and down calls. The list acts as
 * its own drag source, drop target and Transferable. dragEnter saves the selected row indices,
 * getTransferData turns them into a list of files, and doDrop inserts the dropped files at the
 * pointer. When a move started in this same list, doDrop first removes the original rows.
 * myDragOverIndex links the drag handlers to the cell renderer, which paints the hovered row
 * yellow.
 */
package org.belnobex.lib.io;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class DragDropList extends JList<File> 
   implements Transferable, DropTargetListener, DragGestureListener, DragSourceListener 
{

   /**
    * The only flavor offered and accepted is the platform file-list flavor, so drops from outside
    * and drags out of this list both carry a java.util.List of File.
    */
   static final DataFlavor[] myDataFlavors = new DataFlavor[]{
      DataFlavor.javaFileListFlavor
   };
   
   DefaultListModel<File> myListModel;
   DragSource myDragSource = new DragSource();
   /**
    * Holds the last list built by getTransferData; doDrop compares the dropped data with it by
    * contents to tell a drag within this list from one that started elsewhere.
    */
   ArrayList<File> myTransferData = new ArrayList<File>();
   /**
    * The row under the pointer during a drag, which MyCellRenderer paints yellow; -1 means no row
    * is highlighted.
    */
   int myDragOverIndex = -1;
   /**
    * The selected indices saved in dragEnter. dragOver, getTransferData and a same-list move in
    * doDrop read them, and dragDropEnd clears them.
    */
   int[] myDragSelections;
   /**
    * When false, doDrop inserts only dropped directories and skips plain files.
    */
   boolean okToDropFiles;

   public DragDropList(DefaultListModel<File> model, boolean filesOK) {
      super(model);

      super.setCellRenderer( new MyCellRenderer() );
      
      myListModel = model;

      // Registers this list so that mouse drags become drag gestures, which arrive at
      // dragGestureRecognized.
      myDragSource.createDefaultDragGestureRecognizer(
         this, 
         DnDConstants.ACTION_COPY_OR_MOVE, 
         this
      );
      
      okToDropFiles = filesOK;
      // Creating the DropTarget attaches it to this component, so no reference to it needs to be
      // kept.
      new DropTarget(
         this, // This list is the component that can accept the drop
         this  // This list is also the listener for the drop event 
      );
   }
   
   public void removeSelected() {
      // Removes by value: removeElement deletes the first model entry equal to each selected File,
      // not the entry at a particular row.
      for ( Iterator<File> picked = getSelectedValuesList().iterator(); picked.hasNext(); ) {
         myListModel.removeElement( picked.next() );
      }
   }

   // ===============================================
   // ======================================= DropTargetListener
   public void dragEnter(DropTargetDragEvent event) {
      // Rejects a drag whose source offers neither copy nor move; otherwise, if the current action
      // is neither, it accepts with copy-or-move.
      if (0==(event.getSourceActions() & DnDConstants.ACTION_COPY_OR_MOVE)) {
         event.rejectDrag();
      }
      else if (0 == (event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE)) {
         event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
      }
      // The selection is saved here because dragOver keeps changing it while the pointer moves.
      myDragSelections = getSelectedIndices();
   }
   public void dragExit(DropTargetEvent dte) {
      // Leaving the list removes the yellow highlight.
      myDragOverIndex = -1;
   }

   public void dragOver(DropTargetDragEvent dtde) {
      Point dropPoint = dtde.getLocation();
      int index = locationToIndex(dropPoint);
      myDragOverIndex = index;
          
      // keep the dragged selection and add the row under the cursor
      int[] indicesPlus = new int[myDragSelections.length+1];
      for (int i=0; i<myDragSelections.length; i++) {
         indicesPlus[i] = myDragSelections[i];
      }
      indicesPlus[myDragSelections.length] = index;
      // Example: rows 1 and 2 dragged over row 4 give the selection {1, 2, 4}. Each call rebuilds
      // it from the saved indices, so only the current row is added.
      setSelectedIndices( indicesPlus );
   }

   public void drop(DropTargetDropEvent event) { // called when items are dropped on the list

      // A drag that does not offer a file list is refused before any action is accepted.
      if (!event.isDataFlavorSupported(myDataFlavors[0])) {
        event.rejectDrop();
        return;
      }

      // Plain move or copy is accepted explicitly; the resulting action later decides in doDrop
      // whether the dragged rows leave their old place.
      switch (event.getDropAction()) {
      case DnDConstants.ACTION_MOVE:
         event.acceptDrop(DnDConstants.ACTION_MOVE);
         break;
      case DnDConstants.ACTION_COPY:
         event.acceptDrop(DnDConstants.ACTION_COPY);
         break;
      default:
         // other actions are not accepted
      }

      // Clears the highlight before the drop result is reported.
      myDragOverIndex = -1;
      event.dropComplete( doDrop(event) );
   }
   
   public void dropActionChanged(DropTargetDragEvent dtde) {}
   
   // ======================================= DropTargetListener
   // ===============================================

   public void dragGestureRecognized(DragGestureEvent dge) { // engage dragging
       // Starts the drag with the move cursor and passes this list both as the Transferable whose
       // data is dropped and as the listener that receives dragDropEnd.
       myDragSource.startDrag(dge, DragSource.DefaultMoveDrop, this, this);
   }

   // called when a drag ends, whether or not the drop succeeded
   public void dragDropEnd(DragSourceDropEvent event) {
      if (event.getDropSuccess()) {
      }
      // Kept until now, since a drop outside this list still reads the dragged rows.
      myDragSelections = null;
   }
   public void dragEnter(DragSourceDragEvent dsde) {}
   public void dragExit(DragSourceEvent dse) {}
   public void dragOver(DragSourceDragEvent dsde) {}
   public void dropActionChanged(DragSourceDragEvent dsde) {}

   // ======================================= Transferable
   public Object getTransferData(DataFlavor flavor) {
      //recreate the object
      myTransferData = new ArrayList<File>();
      // The flavor argument is not checked. Each call builds a new list from the indices saved in
      // dragEnter, so dragEnter must already have run for this drag.
      for (int i=0; i<myDragSelections.length; i++) {
         myTransferData.add( myListModel.elementAt( myDragSelections[i] ) );
      }
      return myTransferData;
   }
   public DataFlavor[] getTransferDataFlavors() {return myDataFlavors;}
   public boolean isDataFlavorSupported(DataFlavor flavor) {
      for (int i = 0; i < myDataFlavors.length; i++) {
         if (myDataFlavors[i].equals(flavor)) {return true;}
      }
      return false;
   }
   // ======================================= Transferable

   private boolean doDrop(DropTargetDropEvent event) {

      Transferable transfer = event.getTransferable();

      try {
         Point dropPoint = event.getLocation();
         // locationToIndex gives the nearest row, or -1 for an empty list, which is clamped to 0;
         // getCellBounds then returns null and the index stays 0.
         int index = Math.max(0, locationToIndex(dropPoint));
         Rectangle nearest = getCellBounds(index, index);
         // Example: with three rows 20 pixels high and a drop at y=70, row 2 is nearest and spans
         // 40 to 60; since 70 is past 60, the index becomes 3.
         if (nearest != null && dropPoint.y >= nearest.y + nearest.height) {
            index++;                            // below the last row: the files go at the end
         }
         Object moveObj = transfer.getTransferData(myDataFlavors[0]);

         if (DnDConstants.ACTION_MOVE == event.getDropAction()) {
            // The dropped list is compared with myTransferData by contents; a match means the rows
            // came from this list, so they are removed before being inserted again.
            if (myTransferData.equals(moveObj)) {
               // remove them from the list
               for (int i=myDragSelections.length-1; i>=0; i--) {
                  // Example: moving rows 1 and 2 onto index 4 decrements the index twice to 2, and
                  // after both removals position 2 holds the row that used to be row 4.
                  if (myDragSelections[i]<index) {
                     index--;                    // drop point moves up for each removed row above it
                  }
                  myListModel.remove( myDragSelections[i]); // must go from bottom up
               }
            }
         }
                  
         // Only a List result can be inserted; anything else makes the drop report failure.
         if (!(moveObj instanceof List)) {return false;}
         
         List<?> fileList = (List<?>) moveObj;
         // One slot per dropped item, so the final selection covers exactly the inserted rows.
         int[] newIndexes = new int[fileList.size()];
         Arrays.fill(newIndexes, -1);          // skipped files select no row
         
         // go through each file
         for (int i=0; i<newIndexes.length; i++) {
            Object obj = fileList.get(i);
            if (obj instanceof File) {
               File saveMe = (File) obj;
               boolean doDrop = true;
               // When okToDropFiles is false only directories pass; items that are not File
               // objects are skipped in every case.
               if (!okToDropFiles && !saveMe.isDirectory()) {
                  doDrop = false;
               }
               if (doDrop) {
                  // Inserting at index and then advancing it keeps the dropped files in their
                  // original order as one contiguous block.
                  myListModel.add(index, saveMe);
                  newIndexes[i] = index;
                  index++;
               }
            }
         }
         setSelectedIndices(newIndexes);
         return true;
         
      } catch (UnsupportedFlavorException ex) {
         // On failure, report it. The false result then goes to dropComplete, which fails the
         // drop that drop() already accepted.
         ex.printStackTrace();
         System.err.println ("DragDropList.drop: " + ex.getMessage());
      } catch (IOException ex) {
         ex.printStackTrace ();
         System.err.println ("DragDropList.drop: " + ex.getMessage());
      }
      
      return false;
   }

   /**
    * One JLabel is reused for every row, so each call resets text, font and colours and nothing
    * carries over from the row painted before.
    */
   class MyCellRenderer extends JLabel implements ListCellRenderer<File> {
      
      public MyCellRenderer() {
         // Opaque, so that the background colour set below is painted.
         setOpaque(true);
      }
      
      public Component getListCellRendererComponent(JList<? extends File> list, 
                        File value, int index, 
                        boolean isSelected,
                        boolean cellHasFocus) {

         String s = value.toString(); 
         setText(s);
         setEnabled(list.isEnabled());
         setFont(list.getFont());

         // The drag-over row takes precedence over selection colouring, so the drop position stays
         // visible even though dragOver also selects that row.
         if (DragDropList.this.myDragOverIndex==index) {
            setBackground(Color.YELLOW);
            setForeground(Color.BLACK);
         }
         else if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
         } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
         }
         return this;
      }
   }
   
   /**
    * Moves the selected files, in list order, to rows 0 to n-1 and selects them. Entries are
    * removed by equals through removeElement, not by row.
    */
   public void top() {
      List<File> selected = getSelectedValuesList();
      if (selected.size()==0) {return;}
      for (Iterator<File> i=selected.iterator(); i.hasNext();) {
         myListModel.removeElement( i.next() );
      }
      for (int i=0; i<selected.size(); i++) {
         myListModel.add(i,selected.get(i));
         // Each of these single selections is replaced by the interval set after the loop.
         setSelectedIndex(i);
      }
      int firstSelection = 0;
      int lastSelection = selected.size()-1;
      setSelectionInterval(firstSelection,lastSelection);
   }

   /**
    * Appends the selected files at the end in list order and selects them; for example, five rows
    * with two selected end with rows 3 and 4 selected.
    */
   public void bottom() {
      List<File> selected = getSelectedValuesList();
      if (selected.size()==0) {return;}
      for (Iterator<File> i=selected.iterator(); i.hasNext();) {
         myListModel.removeElement( i.next() );
      }
      for (int i=0; i<selected.size(); i++) {
         myListModel.addElement(selected.get(i));
      }
      int firstSelection = myListModel.size()-selected.size();
      int lastSelection = firstSelection + selected.size()-1;
      setSelectionInterval(firstSelection,lastSelection);
   }
   
   /**
    * Gathers the selection into one block placed just above the row before the first selected one.
    * Example: with rows A B C D E and C, E selected, insertAt is 1, removal leaves A B D,
    * insertion gives A C E B D, and rows 1 and 2 are selected.
    */
   public void up() {
      List<File> selected = getSelectedValuesList();
      if (selected.size()==0) {return;}

      // getSelectedIndex returns the smallest selected index; when that is row 0 there is nowhere
      // to move and the method returns.
      int insertAt = getSelectedIndex()-1;
      if (insertAt<0) {return;}

      for (Iterator<File> i=selected.iterator(); i.hasNext();) {
         myListModel.removeElement( i.next() );
      }
      for (int i=0; i<selected.size(); i++) { 
         myListModel.add(insertAt+i,selected.get(i));
      }
      int firstSelection = insertAt;
      int lastSelection = insertAt + selected.size()-1;
      setSelectionInterval(firstSelection,lastSelection);
   }
   
   /**
    * Places the selection as one block right after the row that follows the last selected one.
    * Example: with A B C D E and B, C selected, the anchor is D; removal leaves A D E, insertAt is
    * 2, and the result is A D B C E with rows 2 and 3 selected.
    */
   public void down() {
      List<File> selected = getSelectedValuesList();
      if (selected.size()==0) {return;}

      int[] indices = getSelectedIndices();
      int indexOfNextFile = indices[indices.length-1]+1;
      // Nothing happens when the last selected row is already the final row.
      if (indexOfNextFile < myListModel.getSize()) {
          // The anchor is held as a File rather than an index because removing the selection
          // shifts its row.
          File afterThisFile = myListModel.get(indexOfNextFile);

          for (Iterator<File> i=selected.iterator(); i.hasNext();) {
              myListModel.removeElement( i.next() );
          }
          int insertAt = myListModel.indexOf(afterThisFile)+1;
          for (int i=0; i<selected.size(); i++) {
             myListModel.add(insertAt+i,selected.get(i));
          }
          int firstSelection = insertAt;
          int lastSelection = insertAt + selected.size()-1;
          setSelectionInterval(firstSelection,lastSelection);
      }
   }

}
