package com.sollaro.android.charting.chartengine.treebuilder.layout;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.engine.ElementFactory;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.AttributedElement;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.treebuilder.node.GraphicsNode;
import com.sollaro.android.charting.chartengine.treebuilder.node.GraphicsNodeProcessor;
import com.sollaro.android.charting.chartengine.treebuilder.node.Node;
import com.sollaro.android.charting.chartengine.treebuilder.node.SubtreeNode;
import com.sollaro.android.charting.interfaces.IDataProvider;

import java.util.Enumeration;
import java.util.Vector;

/**
 * LayoutStrategy handles layout of elements where their space and position is calculated and arranged.
 *
 */
public abstract class LayoutStrategy extends GraphicsNodeProcessor 
{
	/**
	 * The factory that will be used to make elements is passed in. A layout strategy can use different
	 * elements for the same node, depending on the element factory passed in.
	 * 
	 * @param factory the factory used to make elements for the processed nodes.
	 */
	protected LayoutStrategy( ElementFactory factory )
	{
		_elementFactory = factory;
	}
	
	/**
	 * Returns the layout strategy that is registered for this direction.
     * @param element has to implement the DirectionManipulator interface which determines the layout strategy.
     * @param provider returns the elements used by the layout strategies.
     */
	public static LayoutStrategy getLayoutStrategy( DirectionManipulator element , ElementFactory provider )
	{
		// A new strategy is created on every call. Unknown directions fall back to a top-to-bottom
		// layout.
		if ( element.getDirection() == Direction.DOWN )
		{
			return new DownLayoutStrategy( provider );
		}
		if ( element.getDirection() == Direction.ACROSS )
		{
			return new SideLayoutStrategy( provider );
		}
		if ( element.getDirection() == Direction.OVERLAY )
		{
			return new OverlayLayoutStrategy( provider );
		}
		return new DownLayoutStrategy( provider );
	}

	/**
	 * Generic code for computing the bounds of a managed node is excuted and then
	 * <code>doLayout()</code> is called.
	 */
	public void processGraphicsNode( Engine engine, GraphicsNode node, IDataProvider dataProvider, IDataRequester requester)
	{
		// The order matters: doLayout reads the size and position that come from the bounds and
		// margins set here.
		setBounds( node );
		addMargins( node );
		doLayout( engine, node, dataProvider, requester );
	}
	
	/**
	 * Method is used to add left top right bottom margins to node.
	 */
	private void addMargins(GraphicsNode node) 
	{
		Attributes attributes = node.getAttributes();
		// A missing margin attribute defaults to a REST weight.
		ElementWeight elementWeight = new ElementWeight ( ElementWeight.REST );
		ElementWeight leftMargin = attributes.getElementWeight ( "leftmargin", elementWeight  );
		ElementWeight rightMargin = attributes.getElementWeight ( "rightmargin", elementWeight  );
		ElementWeight topMargin = attributes.getElementWeight ( "topmargin", elementWeight  );
		ElementWeight bottomMargin = attributes.getElementWeight ( "bottommargin", elementWeight  );
		node.addMargins ( topMargin, bottomMargin, leftMargin, rightMargin);
	}

	/**
	 * Setting bounds for given node based on node attributes.
	 * @param node for which we are setting bounds
	 */
	private void setBounds( GraphicsNode node ) 
	{
		Attributes attributes = node.getAttributes();
		
		ElementWeight elementWeight = new ElementWeight ( ElementWeight.REST );
		// A missing width or height defaults to a RELATIVE weight of 100. A missing x or y
		// defaults to REST.
		ElementWeight weight = new ElementWeight ( ElementWeight.RELATIVE, 100 );

		
		ElementWeight x = attributes.getElementWeight ( "x", elementWeight  );
		ElementWeight y = attributes.getElementWeight ( "y", elementWeight  );
		ElementWeight width = attributes.getElementWeight ( "width", weight );
		ElementWeight height = attributes.getElementWeight ( "height", weight  );
		node.setBounds( x, y , width, height);
	}

	/**
	 * Execute the actual layout of the managed node.
	 */
	protected abstract void doLayout(Engine engine, GraphicsNode managedNode,
			IDataProvider dataProvider, IDataRequester requester);
	
	protected int countVisibleChildren( Enumeration enumeration )
	{
		int count = 0;
		while ( enumeration.hasMoreElements() )
		{
			// Every element must be a Node, or a ClassCastException is thrown.
			if ( ( ( Node ) enumeration.nextElement() ).isVisible() )
			{
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Called to use the <code>ElementFactory</code> to make a new element
	 * that will then be attached to the <code>GraphicsNode</code>.
	 */
	protected void attachElement(Engine engine, GraphicsNode node, Point startpoint, Dimension size, IDataProvider dataProvider, IDataRequester requester) 
	{
		// The factory creates the element at the given size. Its position is set afterwards, and
		// then the node takes ownership of it.
		AttributedElement element = _elementFactory.makeElement( engine, size, node.getAttributes(), dataProvider, requester );
		element.setPosition( startpoint );
		node.setElement( element );
	}
	
	/**
	 * Returns pixel sizes for each visible graphics node in the provided record.
     * @param size - the height or width available for the sized elements
  	 * @param record the record which contains the elements
  	 */
	protected int[] getElementsPixelSizes( int size, SubtreeNode.NodeEnumerator record )
	{
		WeightCalculator weightcalculator = new WeightCalculator();
 		// Returns one size per weight, in enumeration order.
 		return weightcalculator.calculateWeight( size, getWeights( record ) );
	}

	/**
    * Returns the element base sizes for each visible node in the provided record.
    * The returned vector contains ElemenWeight objects.
    * @param record the subtree record containing the visible nodes
    */
	protected Vector getWeights( SubtreeNode.NodeEnumerator record ) 
	{
		Vector weights = new Vector();
		while ( record.hasMoreNodes() ) 
		{
			// Weights are collected for every node the enumerator returns, with no isVisible
			// check. The enumerator must yield only visible nodes, or the sizes will not line up
			// with doLayout's index.
			GraphicsNode child = ( GraphicsNode ) record.getNextChild();
			weights.addElement( child.getWeight() );
		}
		return weights;
	}
	
	protected ElementFactory _elementFactory;

}
