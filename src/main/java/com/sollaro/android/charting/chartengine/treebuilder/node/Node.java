/*
 * Abstract base of the attribute tree. Each node keeps its parent, a lowercased name and one
 * Attributes view built on itself, while subclasses decide child lookup, value storage and
 * visibility.
 */
package com.sollaro.android.charting.chartengine.treebuilder.node;

public abstract class Node
{
    public static String UNDEFINED_NAME = "";
    protected Node _parent;
    protected Attributes _attribs;
    protected String _name;

    protected Node(String name, Node parent)
    {
        _parent = parent;
        _attribs = new Attributes(this);
        // Lowercasing here pairs with Attributes lowercasing its keys, which makes lookups
        // case-insensitive. A null name becomes the empty UNDEFINED_NAME.
        if (name != null)
            _name = name.toLowerCase();
        else
            _name = UNDEFINED_NAME;
    }
    
    public abstract boolean isVisible();

    public String getName()
    {
        return _name;
    }

    public Node getParent()
    {
        return _parent;
    }
    
    public abstract String getValue();

    public abstract void setValue(String value);
    
    public String toString()
    {
        return _attribs.toString();
    }

    public Attributes getAttributes()
    {
        return _attribs;
    }

    public boolean isRoot()
    {
        return _parent == null ? true : false;
    }
    
    public abstract Node getNode(String name);

    public abstract String toString(String indent);
    
    public abstract boolean isLeaf();
}
