package com.sollaro.android.charting.chartengine.treebuilder.layout;

/**
 * DirectionManipulator objects determine defines the layout direction.
 *
 */
public interface DirectionManipulator 
{
	/**
	 * The elements of the node are layed out vertically where they're children are layed out from top to bottom.
	 */
	public static final int DOWN = 0;
	
	/**
     * The elements of the node are layed out horizontally where they're children are layed out from left to right.
     */
	public static final int ACROSS = 1;
	
	/**
     * The elements of the node are layed out on top of each other in the provided space.
     */
	public static final int OVERLAY = 2;
	/**
	 * Returns DOWN, ACROSS or OVERLAY. LayoutStrategy.getLayoutStrategy treats any other value as
	 * DOWN.
	 */
	public int getDirection();
}
