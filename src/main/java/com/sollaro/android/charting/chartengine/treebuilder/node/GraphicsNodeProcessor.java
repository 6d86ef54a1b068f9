/*
 * Narrows NodeProcessor to graphics nodes: process downcasts only GraphicsNode instances and
 * passes them to processGraphicsNode, ignoring every other subtree node.
 */
package com.sollaro.android.charting.chartengine.treebuilder.node;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.interfaces.IDataProvider;

public abstract class GraphicsNodeProcessor implements NodeProcessor
{
	public void process(Engine engine, SubtreeNode node, IDataProvider comp, IDataRequester requester)
	{
		if (node instanceof GraphicsNode)
		{
			processGraphicsNode(engine, (GraphicsNode) node, comp, requester);
		}
	}

	public abstract void processGraphicsNode(Engine engine, GraphicsNode node, IDataProvider comp, IDataRequester requester);
}
