package com.sollaro.android.charting.chartengine.treebuilder.layout;

/**
 * Defines layout direction of node elements.
 */
public class Direction
{
	/**
	 * The elements of the node are layed out vertically where they're children
	 * are layed out from top to bottom.
	 */
	public static final int DOWN = 0;

	/**
	 * The elements of the node are layed out horizontally where they're children
	 * are layed out from left to right.
	 */
	public static final int ACROSS = 1;

	/**
	 * The elements of the node are layed out on top of each other in the
	 * provided space.
	 */
	public static final int OVERLAY = 2;
}
