/*
 * Checked base type for failures in attribute lookup and parsing.
 */
package com.sollaro.android.charting.chartengine.treebuilder.node;

public class AttributeException extends Exception
{
   public AttributeException(String msg)
   {
      super (msg);
   }
}
