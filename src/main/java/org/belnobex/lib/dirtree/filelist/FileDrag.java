package org.belnobex.lib.dirtree.filelist;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceListener;
import java.io.File;
import java.util.List;

import javax.swing.JList;

/**
 * The files selected in a list, as they are dragged: within the program as this object, to other
 * programs as a list of files. The selection is read when the files are dropped.
 */
public class FileDrag implements Transferable {

	public static final DataFlavor FILE_DRAG_DATA_FLAVOR = new DataFlavor(FileDrag.class, "Files");
	static final DataFlavor[] FLAVORS = { FILE_DRAG_DATA_FLAVOR, DataFlavor.javaFileListFlavor };

	private final JList<File> myList;
	private final DragSourceListener myDragSourceListener = new DragSourceAdapter() {};

	public FileDrag(JList<File> list) {
		myList = list;
	}

	/**
	 * The selected files, in list order.
	 */
	public List<File> getFileList() {
		return myList.getSelectedValuesList();
	}

	public DragSourceListener getDragSourceListener() {
		return myDragSourceListener;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (FILE_DRAG_DATA_FLAVOR.equals(flavor)) {
			return this;
		}
		if (DataFlavor.javaFileListFlavor.equals(flavor)) {
			return getFileList();
		}
		throw new UnsupportedFlavorException(flavor);
	}

	public DataFlavor[] getTransferDataFlavors() {
		return FLAVORS.clone();
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return FILE_DRAG_DATA_FLAVOR.equals(flavor) || DataFlavor.javaFileListFlavor.equals(flavor);
	}
}
