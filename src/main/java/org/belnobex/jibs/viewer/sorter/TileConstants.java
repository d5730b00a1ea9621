package org.belnobex.jibs.viewer.sorter;

import java.awt.datatransfer.DataFlavor;

/**
 * How a tile is dragged: as the tile itself, within this program only (a tile is not copied on
 * the way).
 */
public class TileConstants {

	public static final DataFlavor TILE_DATA_FLAVOR = tileFlavor();
	public static final DataFlavor[] CLS_DATA_FLAVORS = { TILE_DATA_FLAVOR };

	private static DataFlavor tileFlavor() {
		try {
			return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + Tile.class.getName(), "Tile",
					Tile.class.getClassLoader());
		} catch (ClassNotFoundException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
