/*
 * Carries the one file dragged from the picture view, offered in two flavors. Drops that ask for
 * the SingleDrag flavor get this object itself. Drops that ask for the standard file-list flavor,
 * as other programs do, get a one-element list holding the file.
 */
package org.belnobex.jibs.viewer.shows.classic;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.List;

/**
 * The one picture file shown in the viewer, as it is dragged from the picture view.
 */
public class SingleDrag implements Transferable {

	public static final DataFlavor SINGLE_DRAG_DATA_FLAVOR = new DataFlavor(SingleDrag.class, "Picture");
	/**
	 * FLAVORS lists the SingleDrag flavor first, so receivers that take the first flavor they
	 * accept get this object before the plain file list.
	 */
	static final DataFlavor[] FLAVORS = { SINGLE_DRAG_DATA_FLAVOR, DataFlavor.javaFileListFlavor };

	private final File myFile;

	public SingleDrag(File file) {
		myFile = file;
	}

	public File getFileToTransfer() {
		return myFile;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (SINGLE_DRAG_DATA_FLAVOR.equals(flavor)) {
			return this;
		}
		if (DataFlavor.javaFileListFlavor.equals(flavor)) {
			// List.of gives an unmodifiable list and throws NullPointerException when the file is
			// null.
			return List.of(myFile);
		}
		throw new UnsupportedFlavorException(flavor);
	}

	public DataFlavor[] getTransferDataFlavors() {
		// A copy is returned, so a caller cannot change the shared array.
		return FLAVORS.clone();
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return SINGLE_DRAG_DATA_FLAVOR.equals(flavor) || DataFlavor.javaFileListFlavor.equals(flavor);
	}
}
