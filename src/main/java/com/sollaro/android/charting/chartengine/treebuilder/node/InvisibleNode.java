/*
 * A subtree node that is never visible and has no layout weight, since getWeight returns null; it
 * uses braces as its start and end idents.
 */
package com.sollaro.android.charting.chartengine.treebuilder.node;

import com.sollaro.android.charting.chartengine.treebuilder.layout.ElementWeight;

public class InvisibleNode extends SubtreeNode
{
    public InvisibleNode(String name, Node parent)
    {
        super(name, parent);
    }

    protected char getEndIdent()
    {
        return '}';
    }

    public ElementWeight getWeight()
    {
        return null;
    }

    protected char getStartIdent()
    {
        return '{';
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }
}
