/*
 * Thrown when a requested attribute or link target cannot be found.
 */
package com.sollaro.android.charting.chartengine.treebuilder.node;

public class MissingAttributeException extends AttributeException
{
	public MissingAttributeException(String attrib)
	{
		super("Attribute '"+attrib+"' is missing");
	}
}
