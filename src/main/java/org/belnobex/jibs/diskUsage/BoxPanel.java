/*
 * Keeps a stack of directory nodes whose top is the one drawn; setRootNode resets it to the root,
 * and clicks push a child or pop back. Each paint lists the shown node's children largest first
 * and cuts the area below the top bar into one rectangle per child by recursive halving. It stores
 * those rectangles alongside the children, so the next click can be matched to a box by index.
 * Painting also refreshes the explorer's info labels for the shown node against the root's totals.
 */
package org.belnobex.jibs.diskUsage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.belnobex.lib.awt.GraphicsUtil;
import org.belnobex.lib.dirtree.DirectoryTreeNode;
import org.belnobex.lib.dirtree.DirectoryTreeNode.TreeTotals;

/**
 * Draws the subdirectories of a directory as boxes as large as their share of its size. A click
 * on a box goes into that directory; a click on the top bar, or a right click, goes back up.
 */
public class BoxPanel extends JPanel {

	/**
	 * Height of the path bar drawn across the top; a click above this line goes up a level, and
	 * the boxes start below it.
	 */
	static final int TOP = 22;
	/**
	 * Box colours, taken in turn by a child's place in the size order, so the sixth box reuses the
	 * first colour.
	 */
	static final Color[] COLORS = { new Color(170, 200, 240), new Color(240, 210, 150), new Color(180, 230, 170),
			new Color(230, 180, 200), new Color(210, 200, 240) };
	static final DecimalFormat COUNT = new DecimalFormat("#,##0");

	ExplorerBox myBox;
	DirectoryTreeNode myRootNode;
	/**
	 * Root at the bottom, shown node on top; the root is never popped, so once set the stack never
	 * empties.
	 */
	Deque<DirectoryTreeNode> myPath = new ArrayDeque<DirectoryTreeNode>();
	/**
	 * Parallel lists written by each paint: box i belongs to child i, and click reads them as they
	 * were last painted.
	 */
	List<DirectoryTreeNode> myShownChildren = new ArrayList<DirectoryTreeNode>();
	List<Rectangle> myBoxes = new ArrayList<Rectangle>();

	public BoxPanel(ExplorerBox box) {
		myBox = box;
		setPreferredSize(new Dimension(600, 450));
		setBackground(Color.WHITE);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				click(event.getX(), event.getY(), SwingUtilities.isRightMouseButton(event));
			}
		});
	}

	public void setRootNode(DirectoryTreeNode rootNode) {
		myRootNode = rootNode;
		myPath.clear();
		myPath.push(rootNode);
		SwingUtilities.invokeLater(this::repaint);
	}

	DirectoryTreeNode getShownNode() {
		return myPath.peek();
	}

	void click(int x, int y, boolean up) {
		// Nothing has been set to show yet.
		if (myPath.isEmpty()) {
			return;
		}
		if (up || y < TOP) {
			if (myPath.size() > 1) {
				myPath.pop();
			}
		} else {
			// The first box that holds the point wins; a click in no box only repaints.
			for (int i = 0; i < myBoxes.size(); i++) {
				if (myBoxes.get(i).contains(x, y)) {
					myPath.push(myShownChildren.get(i));
					break;
				}
			}
		}
		repaint();
	}

	/**
	 * For example 1,572,864 bytes gives 1.5 MB.
	 */
	static String size(long bytes) {
		return new DecimalFormat("#,##0.0").format(bytes / 1048576.0) + " MB";
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		DirectoryTreeNode node = getShownNode();
		if (node == null) {
			return;
		}
		showInfo(node);
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, getWidth(), TOP);
		g.setColor(Color.BLACK);
		g.drawString((myPath.size() > 1 ? "Up from " : "") + node.getAbsolutePath(), 5, TOP - 6);

		Map<DirectoryTreeNode, Long> sizeOf = new HashMap<DirectoryTreeNode, Long>();
		for (DirectoryTreeNode child : node.getChildren()) {
			// Sizes are at least 1, so an empty directory still gets a sliver of area and the
			// halving in layout never divides by a zero total.
			sizeOf.put(child, Math.max(1, child.getTreeTotals().aggregateTotalFileSize));
		}
		myShownChildren = new ArrayList<DirectoryTreeNode>(node.getChildren());
		myShownChildren.sort((a, b) -> Long.compare(sizeOf.get(b), sizeOf.get(a)));
		long[] sizes = new long[myShownChildren.size()];
		for (int i = 0; i < sizes.length; i++) {
			sizes[i] = sizeOf.get(myShownChildren.get(i));
		}
		// Filled with nulls first so layout can set each rectangle at its child's index, in
		// whatever order the recursion reaches it.
		myBoxes = new ArrayList<Rectangle>();
		for (int i = 0; i < sizes.length; i++) {
			myBoxes.add(null);
		}
		layout(sizes, 0, sizes.length, new Rectangle(0, TOP, getWidth(), getHeight() - TOP));
		if (sizes.length == 0) {
			g.drawString("No subdirectories", 10, TOP + 20);
		}
		for (int i = 0; i < sizes.length; i++) {
			Rectangle box = myBoxes.get(i);
			g.setColor(COLORS[i % COLORS.length]);
			g.fillRect(box.x, box.y, box.width, box.height);
			g.setColor(Color.DARK_GRAY);
			g.drawRect(box.x, box.y, box.width - 1, box.height - 1);
			DirectoryTreeNode child = myShownChildren.get(i);
			String text = child.getName() + " " + size(sizes[i]);
			Dimension textSize = GraphicsUtil.shrinkFontToFitWidth(g, text, box.width - 4, 12);
			// The label is drawn only when it still has a width after fitting and is lower than
			// the box; otherwise the box stays bare.
			if (textSize.width > 0 && textSize.height < box.height) {
				g.drawString(text, box.x + (box.width - textSize.width) / 2, box.y + (box.height + textSize.height) / 2 - 3);
			}
		}
	}

	/**
	 * Splits the area for sizes[from..to) in two halves of about equal size, along its longer
	 * side, down to one box each.
	 */
	void layout(long[] sizes, int from, int to, Rectangle area) {
		if (to - from < 1) {
			return;
		}
		if (to - from == 1) {
			myBoxes.set(from, area);
			return;
		}
		long total = 0;
		for (int i = from; i < to; i++) {
			total += sizes[i];
		}
		long half = 0;
		int split = from;
		// Takes sizes from the front while twice the running sum stays within the total, leaving
		// at least one for the second part. With 50, 30, 20 (total 100) the 50 fits exactly and
		// the 30 does not, so the first part is the 50 alone with share 0.5, and a 600-wide area
		// gives each part 300.
		while (split < to - 1 && (half + sizes[split]) * 2 <= total) {
			half += sizes[split++];
		}
		// When the first size alone is more than half, it becomes the first part by itself, so
		// neither part is ever empty.
		if (split == from) {
			half = sizes[split++];
		}
		double share = (double) half / total;
		// Cutting across the longer side keeps the boxes from turning into thin strips.
		if (area.width >= area.height) {
			int width = (int) Math.round(area.width * share);
			layout(sizes, from, split, new Rectangle(area.x, area.y, width, area.height));
			layout(sizes, split, to, new Rectangle(area.x + width, area.y, area.width - width, area.height));
		} else {
			int height = (int) Math.round(area.height * share);
			layout(sizes, from, split, new Rectangle(area.x, area.y, area.width, height));
			layout(sizes, split, to, new Rectangle(area.x, area.y + height, area.width, area.height - height));
		}
	}

	/**
	 * Fills the explorer's info labels: the whole tree, the directory shown, and all below it.
	 */
	void showInfo(DirectoryTreeNode node) {
		// The root's totals are there because this runs only from paint with a shown node, which
		// exists only after setRootNode.
		TreeTotals total = myRootNode.getTreeTotals();
		TreeTotals below = node.getTreeTotals();
		myBox.myDirName.setText(node.getAbsolutePath());
		myBox.myTotalDiretoryCount.setText(COUNT.format(total.aggregateDirectoryCount));
		myBox.myDiretoryCount.setText(COUNT.format(node.getChildren().size()));
		myBox.mySubDiretoryCount.setText(COUNT.format(below.aggregateDirectoryCount));
		myBox.myTotalAllFileCount.setText(COUNT.format(total.aggregateFileCount));
		myBox.myNodeFileCount.setText(COUNT.format(node.getFileCount()));
		// Subdirectory figures are the shown node's aggregate less its own files, size and picture
		// counts.
		myBox.mySubDirFileCount.setText(COUNT.format(below.aggregateFileCount - node.getFileCount()));
		myBox.myTotalAllFileSize.setText(size(total.aggregateTotalFileSize));
		myBox.myNodeFileSize.setText(size(node.getFileSize()));
		myBox.mySubDirFileSize.setText(size(below.aggregateTotalFileSize - node.getFileSize()));
		myBox.myTotalImageFileCount.setText(COUNT.format(total.aggregateTargetCount));
		myBox.myNodeImageFileCount.setText(COUNT.format(node.getTargetCount()));
		myBox.mySubDirImageFileCount.setText(COUNT.format(below.aggregateTargetCount - node.getTargetCount()));
		myBox.myTotalImageFileSize.setText(size(total.aggregateTargetSize));
		myBox.myNodeImageFileSize.setText(size(node.getTargetSize()));
		myBox.mySubDirImageFileSize.setText(size(below.aggregateTargetSize - node.getTargetSize()));
	}
}
