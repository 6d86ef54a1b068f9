/*
 * Thrown when an attribute exists but its value can't be parsed or resolved; the message reports
 * the reason, the key and the value.
 */
package com.sollaro.android.charting.chartengine.treebuilder.node;

public class InvalidAttributeException extends AttributeException
{
	public InvalidAttributeException(String key, String value)
	{
		this(key, value, "No further information.");
	}
	
	public InvalidAttributeException(String key, String value, String msg)
	{
		super("Reason: "+msg+", "+"attribute: '"+key+"', value: "+value);
	}
}
