/*
 * Checks DragDropList's moves of the selected rows, that rows dragged out of the list are still
 * handed over, and that a drop of directories fills an empty list. JUnit builds a new instance for
 * each test, so the model always starts as files a to f, and order spells their names in list
 * order, e.g. "abcdef".
 */
package org.belnobex.lib.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.belnobex.jibs.viewer.sorter.TileTest;
import org.belnobex.lib.dirtree.filelist.FileDrag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DragDropListTest {

	DefaultListModel<File> model = new DefaultListModel<File>();
	/**
	 * The list works directly on model, so order sees every move it makes.
	 */
	DragDropList list = new DragDropList(model, false);

	DragDropListTest() {
		for (String name : "a b c d e f".split(" ")) {
			model.addElement(new File(name));
		}
	}

	String order() {
		StringBuilder rtnMe = new StringBuilder();
		for (int i = 0; i < model.size(); i++) {
			rtnMe.append(model.get(i).getName());
		}
		return rtnMe.toString();
	}

	@Test
	void movesTheSelectionUpDownToTheTopAndBottom() {
		// Selecting c and d; down moves both past e as a block, and the selection follows to rows
		// 3 and 4.
		list.setSelectedIndices(new int[] { 2, 3 });
		list.down();
		assertEquals("abecdf", order());
		assertArrayEquals(new int[] { 3, 4 }, list.getSelectedIndices());

		list.up();
		assertEquals("abcdef", order());
		assertArrayEquals(new int[] { 2, 3 }, list.getSelectedIndices());

		// top moves the block to the front keeping its order; up at the top then changes nothing.
		list.top();
		assertEquals("cdabef", order());
		assertArrayEquals(new int[] { 0, 1 }, list.getSelectedIndices());
		list.up();
		assertEquals("cdabef", order());

		// bottom moves the block to the end; down at the bottom then changes nothing.
		list.bottom();
		assertEquals("abefcd", order());
		assertArrayEquals(new int[] { 4, 5 }, list.getSelectedIndices());
		list.down();
		assertEquals("abefcd", order());
	}

	@Test
	void rowsDraggedOutOfTheListAreStillHandedOver() {
		list.setSelectedIndices(new int[] { 1, 2 });
		// A move drag enters and leaves the list; dragExit is handed null, so it must not need its
		// event.
		list.dragEnter(new DropTargetDragEvent(new DropTarget(new JPanel(), null).getDropTargetContext(), new Point(1, 1),
				DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE));
		list.dragExit((DropTargetEvent) null);

		// The selected rows b and c still come out as a file list after the drag has left.
		assertEquals(List.of(new File("b"), new File("c")), list.getTransferData(DataFlavor.javaFileListFlavor));
	}

	@Test
	void aDropOntoAnEmptyListInsertsTheDirectoriesInTheirOrder(@TempDir Path dir) {
		File one = dir.resolve("one").toFile(), two = dir.resolve("two").toFile();
		one.mkdir();
		two.mkdir();
		JList<File> source = new JList<File>(new File[] { one, two });
		source.setSelectionInterval(0, 1);
		DefaultListModel<File> empty = new DefaultListModel<File>();
		// A FileDrag over both selected rows of another list, wrapped in TileTest's LocalDrop.
		new DragDropList(empty, false).drop(new TileTest.LocalDrop(new FileDrag(source)));
		assertEquals(List.of(one, two), Collections.list(empty.elements()));
	}
}
