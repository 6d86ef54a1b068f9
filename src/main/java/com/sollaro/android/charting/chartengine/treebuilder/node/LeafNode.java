/*
 * A terminal tree node holding one replaceable string value; it is never visible, has no children
 * and answers getNode only for its own name.
 */
package com.sollaro.android.charting.chartengine.treebuilder.node;

public class LeafNode extends Node
{
    private String _value;
    
    public LeafNode(String name, Node parent, String value)
    {
        super(name, parent);
        _value = value;
    }
    
    public String getValue()
    {
        return _value;
    }
    
    public void setValue(String value)
    {
        _value = value;
    }

    public Node getNode(String name)
    {
        // The comparison is exact and Node stores names lowercased, so a mixed-case name never
        // matches.
        if (name.equals(_name))
            return this;
        return null;
    }

    public String toString(String indent)
    {
        StringBuffer sb = new StringBuffer(indent + _name);
        if (!_value.equals(""))
            sb.append(": " + _value);
        sb.append("\n");
        return sb.toString();
    }
    
    public boolean isLeaf()
    {
        return true;
    }

    public boolean isVisible()
    {
        return false;
    }
}
