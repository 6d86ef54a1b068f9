/*
 * Paints a tree of GraphicsNode objects depth-first onto one ElementGraphics. Each node draws
 * itself first, then its visible children are painted recursively in enumerator order, so every
 * parent is drawn before its descendants.
 */
package com.sollaro.android.charting.chartengine.treebuilder.treeutil;

import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.GraphicsNode;
import com.sollaro.android.charting.chartengine.treebuilder.node.SubtreeNode;

/**
 * TreePainter Implements recursive algorithm for drawing the nodes on the graphics.
 */

public class TreePainter {
	ElementGraphics treeGraphics;

	public TreePainter(ElementGraphics treeGraphics) {
		this.treeGraphics = treeGraphics;
	}

	public void paintGraphicsNode(GraphicsNode node) {
		// An AttributeException from draw is dropped here, so the node's visible children are
		// still painted.
		try {
			node.draw(treeGraphics);
		} catch (AttributeException e) {

		}
		SubtreeNode.NodeEnumerator visibleNodesIterator = node.getVisibleNodesIterator();
		while (visibleNodesIterator.hasMoreNodes()) {
			// The cast assumes every visible child is a GraphicsNode; any other node type throws
			// ClassCastException.
			GraphicsNode nextChild = (GraphicsNode) visibleNodesIterator.getNextChild();
			paintGraphicsNode(nextChild);
		}

	}

}
