package org.belnobex.lib.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import javax.swing.DefaultListModel;

import org.junit.jupiter.api.Test;

class DragDropListTest {

	DefaultListModel<File> model = new DefaultListModel<File>();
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
		list.setSelectedIndices(new int[] { 2, 3 });
		list.down();
		assertEquals("abecdf", order());
		assertArrayEquals(new int[] { 3, 4 }, list.getSelectedIndices());

		list.up();
		assertEquals("abcdef", order());
		assertArrayEquals(new int[] { 2, 3 }, list.getSelectedIndices());

		list.top();
		assertEquals("cdabef", order());
		assertArrayEquals(new int[] { 0, 1 }, list.getSelectedIndices());
		list.up();
		assertEquals("cdabef", order());

		list.bottom();
		assertEquals("abefcd", order());
		assertArrayEquals(new int[] { 4, 5 }, list.getSelectedIndices());
		list.down();
		assertEquals("abefcd", order());
	}
}
