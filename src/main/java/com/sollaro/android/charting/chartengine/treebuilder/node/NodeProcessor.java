/*
 * Callback run on a subtree node with the engine, a data provider and a data requester.
 */
package com.sollaro.android.charting.chartengine.treebuilder.node;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.interfaces.IDataProvider;

public interface NodeProcessor
{
	void process(Engine e, SubtreeNode node, IDataProvider comp, IDataRequester requester);
}
