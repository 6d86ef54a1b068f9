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
 * DownLayoutStrategy arranges nodes vertically, where children are layed out
 * from top to bottom.
 */
public class DownLayoutStrategy extends LayoutStrategy {
	/**
	 * The factory that will be used to make elements is passed in. A layout
	 * strategy can use different elements for the same node, depending on the
	 * element factory passed in.
	 * 
	 * @param factory
	 *            the factory used to make elements for the processed nodes.
	 */
	protected DownLayoutStrategy(ElementFactory factory) {
		super(factory);
	}

	/**
	 * Do layout of given node and its children nodes.
	 */
	protected void doLayout(Engine engine, GraphicsNode top,
			IDataProvider dataProvider, IDataRequester requester) {
		int width = top.getSize().width;
		int height = top.getSize().height;
		int left = top.getPosition().x;
		int myTop = top.getPosition().y;

		// Sizes are taken from one pass and indexed from a second, fresh iterator. Both passes
		// must yield the same visible children in the same order.
		int[] sizes = getElementsPixelSizes(height,
				top.getVisibleNodesIterator());
		SubtreeNode.NodeEnumerator children = top.getVisibleNodesIterator();
		int elementNumber = 0;
		while (children.hasMoreNodes()) {
			Node abstractChild = children.getNextChild();
			if (abstractChild.isVisible()) {
				GraphicsNode child = (GraphicsNode) abstractChild;
				int elementHeigth = sizes[elementNumber];
				Point startpoint = new Point(left, myTop);
				Dimension size = new Dimension(width, elementHeigth);
				attachElement(engine, child, startpoint, size, dataProvider,
						requester);
				elementNumber++;
				// Children are stacked downward. For example, top 10 with heights 100 and 50 puts
				// the children at y 10 and 110.
				myTop += elementHeigth;
				// Each child's element gets its position and size before its own subtree is laid
				// out with its own direction.
				LayoutStrategy strategy = getLayoutStrategy(child,
						_elementFactory);
				strategy.process(engine, child, dataProvider, requester);
			}
		}
	}

}
