/*
 * Starts the drag of the given transferable when its gesture is recognized, using the given source
 * and listener. Link gestures start nothing.
 */
package org.belnobex.lib.dirtree.filelist;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;

/**
 * Starts a drag of the transferable that copies or moves, never links.
 */
public class LinklessDragListener implements DragGestureListener {

	private final DragSourceListener myListener;
	private final Transferable myTransferable;
	private final DragSource myDragSource;

	public LinklessDragListener(DragSourceListener listener, Transferable transferable, DragSource dragSource) {
		myListener = listener;
		myTransferable = transferable;
		myDragSource = dragSource;
	}

	public void dragGestureRecognized(DragGestureEvent dge) {
		// Returning here means startDrag is never called, so no drag begins.
		if (dge.getDragAction() == DnDConstants.ACTION_LINK) {
			return;
		}
		// Only a copy action shows the copy cursor; every other action shows the move cursor.
		myDragSource.startDrag(dge, dge.getDragAction() == DnDConstants.ACTION_COPY ? DragSource.DefaultCopyDrop
				: DragSource.DefaultMoveDrop, myTransferable, myListener);
	}
}
