package com.sollaro.android.charting.chartengine.treebuilder.layout;

/**
 * ElementWeight is used to define weight for elements.
 * 
 */
public class ElementWeight
{
	/**
	 * Absolute weight type.
	 */
	public static final int ABSOLUTE = 0;

	/**
	 * Relative weight type.
	 */
	public static final int RELATIVE = 1;

	/**
	 * Rest weight type.
	 */
	public static final int REST = 2;

	/**
	 * Stays 0 when only the type is given, as for the REST defaults in LayoutStrategy.
	 */
	private double _weight = 0;
	private int _type = ABSOLUTE;

	public ElementWeight( int type )
	{
		_type = type;
	}

	public ElementWeight( int type, double weight )
	{
		_type = type;
		_weight = weight;
	}

	public int getType()
	{
		return _type;
	}

	public double getWeight()
	{
		return _weight;
	}

}
