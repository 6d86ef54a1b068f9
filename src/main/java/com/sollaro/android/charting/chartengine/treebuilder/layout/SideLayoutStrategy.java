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
 * SideLayoutStrategy arranges nodes horizontally, where children are layed out
 * from left to right.
 */
public class SideLayoutStrategy extends LayoutStrategy {
	/**
	 * The factory that will be used to make elements is passed in. A layout
	 * strategy can use different elements for the same node, depending on the
	 * element factory passed in.
	 * 
	 * @param factory
	 *            the factory used to make elements for the processed nodes.
	 */
	protected SideLayoutStrategy(ElementFactory factory) {
		super(factory);
	}

	/**
	 * Do layout of given node and its children nodes.
	 */
	protected void doLayout(Engine engine, GraphicsNode top,
			IDataProvider dataProvider, IDataRequester requester) {
		int width = top.getSize().width;
		int height = top.getSize().height;
		int myLeft = top.getPosition().x;
		int top2 = top.getPosition().y;

		// The width is split among the visible children, and every child gets the full height.
		int[] sizes = getElementsPixelSizes(width,
				top.getVisibleNodesIterator());
		// A fresh iterator is needed because the one used for the sizes is already exhausted. Both
		// must yield the same visible children.
		SubtreeNode.NodeEnumerator children = top.getVisibleNodesIterator();
		int i = 0;
		while (children.hasMoreNodes()) {
			Node abstractChild = children.getNextChild();
			if (abstractChild.isVisible()) {
				GraphicsNode child = (GraphicsNode) abstractChild;

				int elementWidth = sizes[i];
				Point startpoint = new Point(myLeft, top2);
				Dimension size = new Dimension(elementWidth, height);
				attachElement(engine, child, startpoint, size, dataProvider,
						requester);
				// Children are placed left to right. For example, x 0 with widths 200 and 100 puts
				// them at x 0 and 200.
				myLeft += elementWidth;
				i++;
				LayoutStrategy strategy = getLayoutStrategy(child,
						_elementFactory);
				strategy.process(engine, child, dataProvider, requester);
			}
		}
	}
}
