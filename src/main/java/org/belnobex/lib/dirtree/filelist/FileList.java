/*
 * Shows the scroller's files as a list with multiple selection. The rows are read straight from
 * the scroller through the inner model, so the list keeps no copy of its own. A click makes that
 * row the scroller's value, and the row at the current value is drawn in bold. A drag gesture
 * hands the selection to the drag source through FileDrag. Scroller events come back through
 * scrollerChanged, which compares a remembered count to decide whether the rows were replaced.
 */
package org.belnobex.lib.dirtree.filelist;

import java.awt.Component;
import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import org.belnobex.lib.scroller.Scroller;

/**
 * The scroller's files as a list: a click shows that picture, the current one is in bold, and the
 * selected rows can be dragged.
 */
public class FileList extends JList<File> {

	private final Scroller myScroller;
	private final FileDrag myTransferable = new FileDrag(this);
	private final FileModel myModel = new FileModel();
	/**
	 * The file count last seen, so scrollerChanged can tell a changed list from a moved position.
	 */
	private int mySize;

	class FileModel extends AbstractListModel<File> {
		public int getSize() {
			return myScroller.getFileCount();
		}

		public File getElementAt(int index) {
			return myScroller.getFile(index);
		}

		void changed() {
			// For an empty list getSize() - 1 is -1; the max keeps the reported range at 0..0.
			fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
		}
	}

	public FileList(Scroller scroller) {
		myScroller = scroller;
		setModel(myModel);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
				super.getListCellRendererComponent(list, ((File) value).getName(), index, selected, focus);
				// A value one past the last file matches no row, so nothing is bold then.
				setFont(getFont().deriveFont(index == myScroller.getValue() ? Font.BOLD : Font.PLAIN));
				return this;
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				int index = locationToIndex(event.getPoint());
				// JList gives -1 when the list is empty, and then nothing is set.
				if (index > -1) {
					myScroller.setValue(index);
				}
			}
		});
		DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE,
				new LinklessDragListener(myTransferable.getDragSourceListener(), myTransferable, dragSource));
		myScroller.addScrollerListener(e -> scrollerChanged());
		// Taken after the listener is added, so a first event with the same count keeps the
		// selection.
		mySize = myScroller.getFileCount();
	}

	/**
	 * Follows the scroller: a list that changed loses its selection.
	 */
	void scrollerChanged() {
		// Only a new count clears the selection and reloads the rows; a move alone just scrolls to
		// the current row and repaints so the bold row follows.
		if (mySize != myScroller.getFileCount()) {
			mySize = myScroller.getFileCount();
			clearSelection();
			myModel.changed();
		}
		ensureIndexIsVisible(myScroller.getValue());
		repaint();
	}

	/**
	 * The selected files, for dragging.
	 */
	public FileDrag getTransferable() {
		return myTransferable;
	}
}
