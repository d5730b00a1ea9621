/*
 * Builds small directory trees in a temporary directory and checks what a DirectoryTreeNode scan
 * counts, that a stored scan reads back the same through DTNReaderWriter, and that an ExplorerBox
 * shows new numbers after a reload. file writes a file of the given number of zero bytes and
 * creates its parent directories; tree builds a DirectoryTreeRDP that uses the image factory's
 * picture filter and takes the flag for hidden directories. print and shown turn a node tree and a
 * window's labels into strings so whole results can be compared at once.
 */
package org.belnobex.lib.dirtree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.belnobex.jibs.diskUsage.ExplorerBox;
import org.belnobex.lib.dirtree.DirectoryTreeNode.TreeTotals;
import org.belnobex.lib.dirtree.rdp.PathManager;
import org.belnobex.lib.image.ImageFactory;
import org.belnobex.lib.scroller.Scroller;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryTreeTest {

	@TempDir
	Path top;

	void file(String path, int size) throws Exception {
		Path file = top.resolve(path);
		Files.createDirectories(file.getParent());
		Files.write(file, new byte[size]);
	}

	DirectoryTreeRDP tree(boolean countHidden) {
		return new DirectoryTreeRDP(null, ImageFactory.getImageFactory().getFilter(), null, new Scroller(), countHidden);
	}

	/**
	 * Seven files of 3615 bytes in all; one.jpg, two.PNG, three.gif, four.jpg and five.jpg are the
	 * pictures, and .hidden and other are the two directories the first scan leaves out.
	 */
	void makeTree() throws Exception {
		file("top.txt", 10);
		file("a/one.jpg", 100);
		file("a/two.PNG", 200);
		file("a/deep/three.gif", 300);
		file("a/deep/note.txt", 5);
		file(".hidden/four.jpg", 1000);
		file("other/five.jpg", 2000);
	}

	@Test
	void scanTotalsFilesSizesAndPicturesLeavingOutHiddenAndExcluded() throws Exception {
		makeTree();
		DirectoryTreeRDP tree = tree(false);
		// The whole other directory, with five.jpg, drops out of every total.
		tree.setExcludedDirectories(new File[] { top.resolve("other").toFile() });
		DirectoryTreeNode root = new DirectoryTreeNode(tree, top.toFile(), null);
		root.populate(null);

		TreeTotals totals = root.getTreeTotals();
		// Trace: only a and a/deep count as directories; the files are top.txt, one, two, three
		// and note, 10 + 100 + 200 + 300 + 5 = 615 bytes; the pictures are one, two and three at
		// 600 bytes.
		assertEquals(2, totals.aggregateDirectoryCount);
		assertEquals(5, totals.aggregateFileCount);
		assertEquals(615, totals.aggregateTotalFileSize);
		assertEquals(3, totals.aggregateTargetCount);
		assertEquals(600, totals.aggregateTargetSize);
		// The root's own counts cover only top.txt, not its subdirectories.
		assertEquals(1, root.getFileCount());
		assertEquals(10, root.getFileSize());

		// Counting hidden directories with nothing excluded adds .hidden and other: 4 directories
		// and 615 + 1000 + 2000 = 3615 bytes, while turning off target counting leaves the picture
		// count at 0.
		DirectoryTreeRDP all = tree(true);
		all.setCountTargetFiles(false);
		DirectoryTreeNode everything = new DirectoryTreeNode(all, top.toFile(), null);
		everything.populate(null);
		assertEquals(4, everything.getTreeTotals().aggregateDirectoryCount);
		assertEquals(3615, everything.getTreeTotals().aggregateTotalFileSize);
		assertEquals(0, everything.getTreeTotals().aggregateTargetCount);
	}

	@Test
	void storedTreeReadsBackAsScanned() throws Exception {
		makeTree();
		DTNReaderWriter readerWriter = new DTNReaderWriter("All", true, PathManager.getStartingJibsFile());
		// The stored file sits in the scanned directory under the reader-writer's own file name.
		File stored = top.resolve(readerWriter.getFileName()).toFile();
		DirectoryTreeRDP tree = tree(true);
		// Nothing has been stored yet, so the reader yields no root node.
		assertNull(readerWriter.getReader(stored, tree, null).getRootNode());

		DirectoryTreeNode scanned = new DirectoryTreeNode(tree, top.toFile(), null);
		scanned.populate(null);
		readerWriter.getWriter().store(scanned);
		DTNReader reader = readerWriter.getReader(stored, tree, null);

		assertTrue(stored.isFile());
		// Compares path, file and picture counts and sizes of every node, not just the root.
		assertEquals(print(scanned), print(reader.getRootNode()));
		assertEquals(top.toFile().getAbsolutePath(), reader.getRootNode().getAbsolutePath());
		// The reader's last-read date must lie within the past minute.
		assertTrue(new Date().getTime() - reader.getLastReadDate().getTime() < 60_000);
		assertTrue(reader.getImagesCounted());
	}

	/**
	 * The texts of the labels in the container, in the order they were added.
	 */
	static String shown(Container container) {
		// Goes depth first: each label adds its text and a space, each other container adds the
		// labels inside it, and other components add nothing.
		StringBuilder rtnMe = new StringBuilder();
		for (Component component : container.getComponents()) {
			rtnMe.append(component instanceof JLabel ? ((JLabel) component).getText() + " "
					: component instanceof Container ? shown((Container) component) : "");
		}
		return rtnMe.toString();
	}

	@Test
	void reloadInsideADirectoryShowsItsNewNumbers() throws Exception {
		file("top.txt", 10);
		file("music/live/one.mp3", 10);
		DirectoryTreeNode root = new DirectoryTreeNode(tree(true), top.toFile(), null);
		root.populate(null);
		DTNReaderWriter readerWriter = new DTNReaderWriter("All", true, PathManager.getStartingJibsFile());
		ExplorerBox[] box = new ExplorerBox[1];
		SwingUtilities.invokeAndWait(() -> {
			box[0] = new ExplorerBox(false, true, new Scroller(), readerWriter, true, false);
			box[0].setRootNode(root);
		});
		// The panel under test is the first child of the first component of the content pane.
		Container panel = (Container) ((Container) box[0].getContentPane().getComponent(0)).getComponent(0);
		BufferedImage image = new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB);
		// Paints the panel into an off-screen image and then clicks the middle of its bounds, both
		// on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			panel.paint(image.getGraphics());
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, panel.getWidth() / 2, panel.getHeight() / 2, 1, false));
		});
		// Written after the scan, so only the reload can count them.
		file("music/live/two.mp3", 10);
		file("music/live/three.mp3", 10);
		root.reloadNodes(box[0], true, readerWriter.getWriter());
		// Polls every 20 ms until no live thread is named Loading, so the reload has finished
		// before the repaint.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals("Loading"))) {
			Thread.sleep(20);
		}
		// After the reload the tree holds top.txt and three mp3 files, 4 in all, none directly in
		// music and 3 below it.
		SwingUtilities.invokeAndWait(() -> panel.paint(image.getGraphics()));
		// Files: in all, in music itself, and below music.
		assertTrue(shown(box[0]).contains(" 4 0 3 "), shown(box[0]));
		SwingUtilities.invokeAndWait(() -> box[0].dispose());
	}

	/**
	 * One line per node giving path, file count, file size, picture count and picture size, then
	 * its children in order.
	 */
	static String print(DirectoryTreeNode node) {
		StringBuilder rtnMe = new StringBuilder(node.getAbsolutePath() + " " + node.getFileCount() + " " + node.getFileSize() + " "
				+ node.getTargetCount() + " " + node.getTargetSize() + "\n");
		for (DirectoryTreeNode child : node.getChildren()) {
			rtnMe.append(print(child));
		}
		return rtnMe.toString();
	}
}
