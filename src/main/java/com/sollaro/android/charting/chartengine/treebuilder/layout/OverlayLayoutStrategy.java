/*
 * Lays out each visible child of a node over one shared rectangle, giving every child the node's
 * full position and size. Each child then gets an element from the factory and is laid out
 * recursively with the strategy its own direction selects. doLayout runs from
 * LayoutStrategy.processGraphicsNode, after the node's bounds and margins are set.
 */
package com.sollaro.android.charting.chartengine.treebuilder.layout;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.engine.ElementFactory;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.treebuilder.node.GraphicsNode;
import com.sollaro.android.charting.chartengine.treebuilder.node.Node;
import com.sollaro.android.charting.chartengine.treebuilder.node.SubtreeNode;
import com.sollaro.android.charting.interfaces.IDataProvider;

/**
 * OverlayLayoutStrategy lays-out elements on top of each other.
 */
public class OverlayLayoutStrategy extends LayoutStrategy {
	/**
	 * Constructs a LayoutStrategy for overlaid elements.
	 */
	protected OverlayLayoutStrategy(ElementFactory factory) {
		super(factory);
	}

	/**
	 * Do layout of given node and its children nodes.
	 */
	protected void doLayout(Engine engine, GraphicsNode managedNode,
			IDataProvider dataProvider, IDataRequester requester) {
		// Unlike the down and side strategies, no weights are split here, so later children draw
		// over earlier ones in the same area.
		int width = managedNode.getSize().width;
		int height = managedNode.getSize().height;
		int left = managedNode.getPosition().x;
		int top = managedNode.getPosition().y;

		SubtreeNode.NodeEnumerator children = managedNode
				.getVisibleNodesIterator();

		while (children.hasMoreNodes()) {
			Node abstractChild = children.getNextChild();
			// Visibility is checked again before the cast, so hidden children get no element and
			// no layout.
			if (abstractChild.isVisible()) {
				GraphicsNode child = (GraphicsNode) abstractChild;
				Point startpoint = new Point(left, top);
				Dimension size = new Dimension(width, height);
				attachElement(engine, child, startpoint, size, dataProvider,
						requester);
				// An unknown direction value falls back to a DownLayoutStrategy.
				LayoutStrategy strategy = getLayoutStrategy(child,
						_elementFactory);
				strategy.process(engine, child, dataProvider, requester);
			}
		}
	}

}
