package org.belnobex.jibs.viewer.sorter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.belnobex.jibs.viewer.PicInfoDialogBase;
import org.belnobex.jibs.viewer.shows.classic.SingleDrag;
import org.belnobex.lib.dirtree.filelist.FileDrag;
import org.belnobex.lib.image.ImageChangeUtil;
import org.belnobex.lib.image.ImageFactory;

/**
 * One tile in the shared TilePanel.clsTilePanel. It is a drag source, a drop target and the
 * Transferable for its own drag, so the object that gets dropped is the tile itself.
 */
class Tile extends JComponent implements  DragGestureListener
	, DragSourceListener
	, Transferable
	, DropTargetListener
	,MouseListener {

	private final static int PADDING = 5;
	private final static int PADDINGx2 = 2 * PADDING;

	private boolean iBeDraggedOver = false;
	File myFile;
	private BufferedImage myImage;
	private DragSource myDragSource = new DragSource();
	public Tile() {
		// An index of -1 makes Container.add append at the end, and a null file gives the empty
		// tile that is painted white.
		this(-1, null);

	}
	public Tile(int at, File file) {
		myFile = file;
		super.setOpaque(false);
		super.setPreferredSize(TilePanel.clsTileSizeDim);
		super.addMouseListener(this);
		// The DropTarget attaches itself to this component, so no reference to it needs to be
		// kept.
		new DropTarget(this, this); // Watch self for drops
		// Building a Tile adds it to the shared panel as a side effect. Passing another tile's
		// getIndex() puts the new tile in front of that tile and shifts it one place right.
		TilePanel.clsTilePanel.add(this, at);
		TilePanel.clsTilePanel.revalidate();

		if ( myFile != null ) {
			BufferedImage ezImage = ImageFactory.getImageFactory().getImageEZ(myFile);
			if ( null != ezImage ) {
				// Fit the image to the tile.
				int imgHeight = TilePanel.clsTileSize - PADDINGx2;
				// The image is fitted into the tile minus padding on both sides. For example, a
				// tile size of 100 leaves a 90 by 90 box.
				int imgWidth = TilePanel.clsTileSize - PADDINGx2;
				myImage = ImageChangeUtil.fitAspectDown(ezImage, imgWidth, imgHeight);
			}
		}
		// Allow tiles to be dragged from here for copy or move.
		myDragSource.createDefaultDragGestureRecognizer( this, DnDConstants.ACTION_COPY_OR_MOVE , this);

	}

	/**
	 * This is the tile's position in the panel, found by a linear scan. It is -1 when the tile is
	 * not in the panel.
	 */
	int getIndex() {
		Component[] tiles = TilePanel.clsTilePanel.getComponents();
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] == this) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		// A copy, so that disposing of it leaves Swing's graphics for the border and children.
		Graphics g = graphics.create();
		Graphics2D g2 = (Graphics2D) g;
		if (iBeDraggedOver) {
			g.setColor(Color.pink);
			g.fillRect(0, 0, getWidth(), getHeight());
		} else if (myFile == null) {
			g.setColor(Color.white);
			g.fillRect(0, 0, getWidth(), getHeight());
		} else if (myImage == null) {
			g.setColor(Color.green);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		// Paint the image
		if (myImage != null) {
			// Centres the fitted image. For example, a width of 100 and an image 90 wide give x =
			// 5.
			int centerX = (super.getWidth() - myImage.getWidth())/2;
			int centerY = (super.getHeight() - myImage.getHeight())/2;
			g.drawImage(myImage, centerX, centerY, this);
		}
		// Size the index text
		String tileIndex = Integer.toString(getIndex() + 1 );
		Dimension textSize = setFont( g, tileIndex, super.getWidth() );
		if (textSize.getWidth() > 0 ) {
			// Center the text
			int textY = (int) ((super.getHeight() - textSize.getHeight())/2);
			// java's xy is skewed
       		FontMetrics fm = g.getFontMetrics();
       		textY += fm.getAscent();
			g2.setPaint(Color.red);
			g2.drawString(tileIndex, (int) ((super.getWidth() - textSize.getWidth())/2), textY);
		}
		g.dispose();
	}

	/** Adjust the font to display a text message in a desired screen width.
	 *  Returns default display dimensions, (0,0) if size is too small to display
	 * */
	private static Dimension setFont (Graphics g, String msg, int box_width) {
		// Sizes are tried from 40 down to 4 in steps of 2. If even 4 is not strictly narrower than
		// the box, the loop leaves type_size at 2 and the method returns (0,0).
		int type_size = 40;
		int type_size_min = 4;
		int msg_width;
		FontMetrics fm;
		do {
			Font f = new Font ("Default", Font.PLAIN, type_size);
			g.setFont(f);
			fm = g.getFontMetrics();
			msg_width = fm.stringWidth(msg);
			if (msg_width < box_width) {
				break;
			}
			type_size -= 2;
		} while (type_size >= type_size_min);

		if (type_size < type_size_min) {
			return new Dimension (0,0);
		} else {
			return new Dimension (msg_width, fm.getHeight());
		}
	}
    
	// --- DragGestureListener ----------------------------------------------------

	public void dragGestureRecognized(DragGestureEvent dge) {
		// Only a plain copy or a plain move starts a drag. Any other action returns before
		// startDrag.
		Cursor cursor = DragSource.DefaultLinkNoDrop;
		switch( dge.getDragAction()) {
			case DnDConstants.ACTION_COPY: {
				cursor = DragSource.DefaultCopyDrop;
				break;
			}
			case DnDConstants.ACTION_MOVE: {
				cursor = DragSource.DefaultMoveDrop;
				break;
			}
			default: {
				return;   // bogge off
			}
		}

		myDragSource.startDrag( dge, cursor, this, this);

	}
	
	//--- Transferable ------------------------------------------------------------------

	/*
	 * Transferable implementation: the tile itself is the transferred data
	 */
	public Object getTransferData(DataFlavor flavor) {
		// Flavors other than the tile flavor return null instead of throwing.
		if (TileConstants.TILE_DATA_FLAVOR.equals(flavor)) {
			return this;
		}
		return null;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return TileConstants.CLS_DATA_FLAVORS;
	}
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for ( int i = 0; i< TileConstants.CLS_DATA_FLAVORS.length; ++i ) {
			if ( TileConstants.CLS_DATA_FLAVORS[i].equals( flavor )) {
				return true;
			}
		}
		return false;

	}//--- DropTarget Listener Support ---------------------------------------------------------

	private void evaluateDrag(DropTargetDragEvent theTDEvent) {
		switch (theTDEvent.getDropAction()) {
			case DnDConstants.ACTION_COPY:
			case DnDConstants.ACTION_MOVE:
			case DnDConstants.ACTION_COPY_OR_MOVE:
			   {
					// The drag is accepted as either move or copy, and the tile is highlighted
					// pink until dragExit or the drop handler clears the flag.
					theTDEvent.acceptDrag(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
					iBeDraggedOver = true;
					super.repaint();
					break;
			}
			default:
				iBeDraggedOver = false;
				super.repaint();
				theTDEvent.rejectDrag();
		}

	}
    
	public void dragEnter(DropTargetDragEvent theTDEvent) {
		evaluateDrag(theTDEvent);
	}
    
	/**
	 * The highlight is decided only on enter and on action change, so nothing is done per motion
	 * event.
	 */
	public void dragOver(DropTargetDragEvent theTDEvent) {}

	public void dropActionChanged(DropTargetDragEvent theTDEvent) {
		evaluateDrag(theTDEvent);
	}
    
	public void dragExit(DropTargetEvent theDTEvent) {
		iBeDraggedOver = false;
		super.repaint();
	}

	//--- Drop Target Listener --------------------------------

	/**
	 * Something has been dropped on this tile
	 */
	public void drop(DropTargetDropEvent theTDEvent) {
		switch (theTDEvent.getDropAction()) {
			case (DnDConstants.ACTION_COPY):
			case (DnDConstants.ACTION_MOVE): {
				// A local transfer comes from this viewer's own tiles, file list or single view.
				// Anything else is treated as a file list from another application.
				if (theTDEvent.isLocalTransfer()) {
					//1 - Local tile drag and drop - a tile moved around in the viewer
					if (theTDEvent.isDataFlavorSupported(TileConstants.TILE_DATA_FLAVOR)) {
						System.out.println("Processing LOCAL Tile Drop");
						theTDEvent.acceptDrop(theTDEvent.getDropAction());
						processLocalTileDrag(theTDEvent);
					}
					//2 - Local file list drag - copy a file and move it to the new tile
					else if ( theTDEvent.isDataFlavorSupported(FileDrag.FILE_DRAG_DATA_FLAVOR)) {
						theTDEvent.acceptDrop(theTDEvent.getDropAction());
						processLocalFileDrag(theTDEvent);
					}
					//3 - Local file drag - copy the file to the tile
					else if ( theTDEvent.isDataFlavorSupported(SingleDrag.SINGLE_DRAG_DATA_FLAVOR)) {
						System.out.println("Tile: Processing LOCAL Single Drop");
						theTDEvent.acceptDrop(theTDEvent.getDropAction());
						processLocalSingleDrag(theTDEvent);
					}
					else {
						theTDEvent.rejectDrop();
					}
				}
				else{ // Drag'n Drop from foreign application
					if (theTDEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
						theTDEvent.acceptDrop(theTDEvent.getDropAction());
						processFileList(theTDEvent);
					}
					else {
						theTDEvent.rejectDrop();
					}
				}

				// Post process. Things have changed
				// If I was a new tile ui may need to display a new tile
				if ( this.myFile == null ) {
					SwingUtilities.invokeLater( new Runnable() {
						public void run() { // Run on LATER thread so that preceeding drop work can complete
							TilePanel.clsHorizontalScrollBar.setValue( TilePanel.clsHorizontalScrollBar.getMaximum() );
						}
					});
				}
				break;
			}
			default: { // Unsupported DnD
				theTDEvent.rejectDrop();
			}
		}
	
	}    

	/**
	 * Called when a tile is dragged into another tile
	 */
	void processLocalTileDrag(DropTargetDropEvent theTDEvent) {

		Transferable transfer = theTDEvent.getTransferable();
		Object moveObj = null; // The enitre file structure of the dropped tile
		try {
			moveObj = transfer.getTransferData(TileConstants.TILE_DATA_FLAVOR);
		} catch ( Exception ex ) {
			ex.printStackTrace();
			theTDEvent.dropComplete(false);
			return;
		}
		if ( (null == moveObj) || ! (moveObj instanceof Tile) ) {
			theTDEvent.dropComplete(false);
		 	return; // Failure
		}
		Tile tileDrag = (Tile) moveObj;

		// Success. Update the panel
		new Tile(getIndex(), tileDrag.myFile);
		theTDEvent.dropComplete(true);
		iBeDraggedOver = false;
		super.repaint();
	}

	/**
	 * Called when files are dragged from the filelist into a tile
	 * Inserts a new tile for each dropped file in front of this tile.
	 */
	void processLocalFileDrag(DropTargetDropEvent theTDEvent) {
		Transferable transfer = theTDEvent.getTransferable();
		Object moveObj = null; // The enitre file structure of the dropped tile
		try {
			moveObj = transfer.getTransferData(FileDrag.FILE_DRAG_DATA_FLAVOR);
		} catch (Exception ex) {
			ex.printStackTrace();
			theTDEvent.dropComplete(false);
		 	return; // Failure
		}
		if ((null == moveObj) || ! (moveObj instanceof FileDrag) ) {
			theTDEvent.dropComplete(false);
		 	return; // Failure
		 }

		// Process the list of files
		FileDrag fileDrag = (FileDrag) moveObj;
		List fileList = fileDrag.getFileList();
		Object loop[] = fileList.toArray();
		for (int i = 0; i < loop.length; i++) {
			if (loop[i] instanceof File) {
				// getIndex() is read again on each pass because every insert pushes this tile one
				// place right. For example, with this tile at 3 and files A and B, A lands at 3
				// and B at 4, keeping the list order before this tile.
				new Tile(getIndex(), (File) loop[i]);
			}
		}

		// Success. Update the panel
		theTDEvent.dropComplete(true);
		iBeDraggedOver = false;
		super.repaint();
	}

	/**
	 * Called when a single file is dragged into a tile
	 * Inserts a new tile for the dropped file in front of this tile.
	 */
	void processLocalSingleDrag(DropTargetDropEvent theTDEvent) {
		Transferable transfer = theTDEvent.getTransferable();
		Object moveObj = null; // The enitre file structure of the dropped tile
		try {
			moveObj = transfer.getTransferData(SingleDrag.SINGLE_DRAG_DATA_FLAVOR);
		} catch (Exception ex) {
			ex.printStackTrace();
			theTDEvent.dropComplete(false);
		 	return; // Failure
		}
		if (null == moveObj) {
			theTDEvent.dropComplete(false);
		 	return; // Failure
		 }

		// Copy the file into the new tile
		if ( moveObj instanceof SingleDrag ) {
			SingleDrag singleDrag = (SingleDrag) moveObj;
			File file = singleDrag.getFileToTransfer();
			if ( null != file ) {
				new Tile(getIndex(), singleDrag.getFileToTransfer());
			}

			// Success. Update the panel
			theTDEvent.dropComplete(true);
			iBeDraggedOver = false;
			super.repaint();
			// Refreshes the scroller's current image after a single file drop.
			TilePanel.clsSortScreen.getScroller().refreshCurrentImage();
		}
		else {
			theTDEvent.dropComplete(false);
		}
	}
    
	/*
	 * Called when a List of files is dropped from an external application directly on this tile
	 * Keep adding new tiles and put one file in each for all items in the List
     */
	void processFileList(DropTargetDropEvent theTDEvent) {

		Transferable transfer = theTDEvent.getTransferable();

		Object moveObj = null; // The enitre file structure of the dropped tile
		try {
			moveObj = transfer.getTransferData(DataFlavor.javaFileListFlavor);
		} catch ( Exception ex) {
			ex.printStackTrace();
			theTDEvent.dropComplete(false);
			return;
		}
		if ((moveObj == null ) || ! (moveObj instanceof List) ) {
			theTDEvent.dropComplete(false);
		 	return; // Failure
		}

		// Process the list of files
		List fileList = (List) moveObj;
		Object loop[] = fileList.toArray();
		for (int i = 0; i < (loop.length); i++) {
			if (loop[i] instanceof File) {
				// Entries that are not File objects are skipped. Files keep their list order in
				// front of this tile, as with the local file list.
				new Tile(getIndex(), (File) loop[i]);
			}
		}

		theTDEvent.dropComplete(false);
		iBeDraggedOver = false;
		super.repaint();
	}

	//--- Drag Source Listener ---------------------------------
	/**
	 * Remove the tile when a tile is dragged out
     */
	public void dragDropEnd(DragSourceDropEvent dsde) {
		// The empty tile is never removed when dragged out.
		if ( myFile == null ) {
			return;
		}
		// Only a successful move removes the source tile. A copy leaves it in place.
		if (dsde.getDropSuccess() && (dsde.getDropAction() == DnDConstants.ACTION_MOVE) ) {
			TilePanel.clsTilePanel.remove(this);
			TilePanel.clsTilePanel.revalidate();
		}
		dsde.getDragSourceContext().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		TilePanel.clsSortScreen.getScroller().refreshCurrentImage();
	}
	/**
	 * Adjust the cursor to indicate the tile is being moved around
	 */
	public void dropActionChanged(DragSourceDragEvent dsde) {
		// Actions other than copy and move leave the cursor as it is.
		switch (dsde.getUserAction()) {
			case DnDConstants.ACTION_COPY: {
				dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop );
				break;
			}
			case DnDConstants.ACTION_MOVE: {
				dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop );
				break;
			}
		}
	}
	public void dragEnter(DragSourceDragEvent dsde) {}
	public void dragOver(DragSourceDragEvent dsde) {}
	public void dragExit(DragSourceEvent dse) {}


	//--- Mouse Listener --------------------------------------
	
	public void mousePressed(MouseEvent theEvent)  {
	}
	public void mouseClicked(MouseEvent theEvent) {
		// Button 1 is the left button. Buttons 2 and 3 open the picture info dialog, but only for
		// a tile that holds a file.
		if ( ( MouseEvent.BUTTON1 == theEvent.getButton() ) && (theEvent.getClickCount() == 2) ) {
			// Double left click: nothing to do here.
		}
		else if ( ( MouseEvent.BUTTON2 == theEvent.getButton() )
			|| ( MouseEvent.BUTTON3 == theEvent.getButton() ) ) {
			if ( null != myFile ) {
				PicInfoDialogBase info = new PicInfoDialogBase( TilePanel.clsSortScreen.getFrame(), TilePanel.clsSortScreen.getScroller() );
				info.display( myFile, null, -1,-1, false);
			}
		}
	}
	public void mouseReleased(MouseEvent theEvent) {
	}
	public void mouseEntered(MouseEvent theEvent) {
	}
	public void mouseExited(MouseEvent theEvent){
	}

}
