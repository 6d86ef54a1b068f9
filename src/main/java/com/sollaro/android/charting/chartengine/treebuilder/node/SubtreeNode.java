/*
 * Holds the named children of one container node in a parsed chart tree and routes attribute text
 * down to them. Each child sits in a name-keyed table and in one of three lists, chosen from its
 * visibility and leaf status when it is added. Removal chooses the list the same way, using the
 * node's state at that moment. Text from applyCommand or addNode(path, ...) is split at dots and
 * passed down to matching children until the remainder is parsed into a node. toString writes the
 * tree back out as nested bracketed text.
 */
package com.sollaro.android.charting.chartengine.treebuilder.node;

import com.sollaro.android.charting.chartengine.engine.TemplateParser;
import com.sollaro.android.charting.chartengine.treebuilder.parser.Parser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * @invisible
 */
public abstract class SubtreeNode extends Node
{
    /**
     * Name lookup for children. An empty name is never removed before a put, so it maps only to
     * the most recently added unnamed child.
     */
    private Hashtable<String, Node> _childNodes = new Hashtable<String, Node>();

    /**
     * Visible children, leaf or not; the invisible list holds non-visible non-leaves and the leaf
     * list holds non-visible leaves.
     */
    private Vector<Node> _visibleNodes = new Vector<Node>();
    private Vector<Node> _invisibleNodes = new Vector<Node>();
    private Vector<Node> _leafNodes = new Vector<Node>();

    private static final String APPEND_KEYWORD = "append";

    public SubtreeNode(String name, Node parent)
    {
        super(name, parent);
    }

    public boolean isLeaf()
    {
        return false;
    }

    public void addNode(Node node)
    {
        // Drops any same-named child first, so a re-added name replaces the old entry. For an
        // empty name this does nothing, so unnamed children accumulate in the lists.
        removeNode(node.getName());
        String name = node.getName();
        _childNodes.put(name, node);

        if (node.isVisible())
            _visibleNodes.addElement(node);
        else
        {
            if (!node.isLeaf())
                _invisibleNodes.addElement(node);
            else
                _leafNodes.addElement(node);
        }
    }

    public void removeNode(String nodeName)
    {
        // Unnamed children cannot be removed by name, which is what lets several of them coexist.
        if (nodeName.length() <= 0) {
            return;
        }
        Node node = _childNodes.get(nodeName);
        if (node != null)
        {
            _childNodes.remove(nodeName);
 
            if (node.isVisible())
                _visibleNodes.removeElement(node);
            else
                if (!node.isLeaf())
                    _invisibleNodes.removeElement(node);
                else
                    _leafNodes.removeElement(node);
        }
    }

    public void removeNode(Node node)
    {
        // Removes whatever child is mapped to this name, even if it is a different object, then
        // removes this object from the list that matches its current state.
        if (_childNodes.get(node.getName()) != null) {
            _childNodes.remove(node.getName());        
        }
        if (node.isVisible())
            _visibleNodes.removeElement(node);
        else
            if (!node.isLeaf())
                _invisibleNodes.removeElement(node);
            else
                _leafNodes.removeElement(node);

    }
    @Override
    public Node getNode(String name)
    {
        // The name is compared with UNDEFINED_NAME ignoring case, while the table lookup below is
        // case-sensitive.
        if (name.equalsIgnoreCase(UNDEFINED_NAME)) {
            return null;
        }

        return (Node)_childNodes.get(name);
    }

    public void clearAll()
    {
        // Replaces the collections instead of clearing them, so enumerators handed out earlier
        // keep walking the old contents.
        _childNodes = new Hashtable<String, Node>();
        _visibleNodes = new Vector<Node>();
        _invisibleNodes = new Vector<Node>();
        _leafNodes = new Vector<Node>();
    }

    public NodeEnumerator getVisibleNodesIterator()
    {
        // dont return hidden visible nodes
        Vector<Node> tempVector = new Vector<Node>();
    
        // Copies only the children that report isVisible() now, so the enumerator and its count
        // reflect visibility at call time.
        for (int i=0; i<_visibleNodes.size(); i++) {
            Node testNode = (Node)_visibleNodes.elementAt(i);
            if (testNode.isVisible()) {
                tempVector.add(testNode);
            }
        }
        
        return new NodeEnumerator(tempVector);
    }

    public NodeEnumerator getInvisibleNodesIterator()
    {
        // Wraps the live list, so changes made during iteration show in the walk while count()
        // keeps the size taken here.
        return new NodeEnumerator(_invisibleNodes);
    }

    public NodeEnumerator getLeafNodesIterator()
    {
        return new NodeEnumerator(_leafNodes);
    }

    public String getValue()
    {
        return null;
    }
    public void setValue(String value) {}

    public class NodeEnumerator
    {
        private int elementCount = 0;
        private Enumeration<Node> enumeration;

        public NodeEnumerator(Vector<Node> vector)
        {
            elementCount = vector.size();
            enumeration = vector.elements();
        }

        public Node getNextChild()
        {
            return enumeration.nextElement();
        }

        public boolean hasMoreNodes()
        {
            return enumeration.hasMoreElements();
        }

        public int count()
        {
          return elementCount;
        }

    }

    /**
     * Adds a node to the selected container. If 'path' is a single identifier,
     * a simple parsing of the attributes contained in template is performed.
     * Else the method calls itself recursively in order to build up the whole 
     * subtree.
     * 
     */
    protected void addNode(String path, String value, TemplateParser parser) 
    {
        // An empty path means the text is for this node itself. A TemplateParser parses it with
        // its exceptions discarded; otherwise a basic Parser adds leaves and containers directly
        // here.
        if (path.length() == 0) { // -- No children
         if (parser != null) { // -- Template, parse the langauge with the full parser
          try { 
           parser.parse(value, this);
          } catch (Exception e) { }
         } else { // -- No template parser, do basic parsing
             Parser p = new Parser(this); 
             p.parse(value); 
         }
        } else { // -- Build tree recursively
          // Splits at the first dot: 'text.font' gives child 'text' and remainder 'font', while
          // 'text' gives remainder ''.
          int indexOfDot = path.indexOf(".");
          String childName;
          String nodePath;
  
          if (indexOfDot == -1) {
              childName = path;
              nodePath = "";
          } else {
              childName = path.substring(0, indexOfDot );
              nodePath = path.substring(indexOfDot + 1);
          }
          // Invisible children are handled before visible ones; leaf children are never targets.
          addNodeToSubtreeChildren(childName, nodePath, path, value, _invisibleNodes, parser);
          addNodeToSubtreeChildren(childName, nodePath, path, value, _visibleNodes,   parser);
        }
    }

    /**
     * Adds node recursively into subtree children
     * @param childName
     * @param nodePath
     * @param path
     * @param value
     * @param childrenNodes
     * @param parser
     */
    private void addNodeToSubtreeChildren(String childName, String nodePath, String path, String value,Vector<Node> childrenNodes, TemplateParser parser) {
        int size = childrenNodes.size();
        for (int i = 0; i < size; i++) {
            SubtreeNode child = (SubtreeNode)childrenNodes.elementAt(i);
            String name = child.getName();
            // A matching child gets the remainder. An unnamed child gets the whole path unchanged,
            // so unnamed containers pass text through to their own children. Every match receives
            // it.
            if (name.equals(childName)) {
                child.addNode(nodePath, value, parser);  
            } else if (name.length() == 0) {
                child.addNode(path, value, parser);  
            }
        }
    }

    /**
     * Modifies the current object by applying the command (eg.: text.color:red)
     * 
     * @param command
     */
    public void applyCommand(String command, TemplateParser parser) 
    {
        // Correct input ?
        int indexOfColon = command.indexOf(":");
        // A command with no colon, or with nothing after it such as 'text.color:', is ignored.
        if (indexOfColon == -1 || indexOfColon == command.length() -1) return;
  
        // Extract name,value
        // ---------------------------------------------------------
        String identifier = command.substring(0,indexOfColon).trim();
        String value = command.substring(indexOfColon + 1);

        // Splits at the last dot. 'Text.Color:red' gives 'text' and 'color' after lowercasing, so
        // addNode('text', 'color:red') reaches every 'text' child, which parses it into a leaf.
        int indexOfDot = identifier.lastIndexOf(".");

        String lastPart, restOfChain;

        // -- Identifier depth = 1
        if (indexOfDot == -1) {
            lastPart = identifier;
            restOfChain = "";
        } else { //-- Identifier depth > 1
         // A trailing dot, as in 'text.:red', means append: the raw value 'red' is passed to the
         // chain instead of a 'name:value' pair.
         if (indexOfDot == identifier.length() - 1) {
             restOfChain = identifier.substring(0, indexOfDot );
             lastPart = AppendIdentifier;
         } else {
             restOfChain = identifier.substring(0, indexOfDot );
             lastPart = identifier.substring(indexOfDot + 1);
         }
        }

        // Only the path is lowercased and the value keeps its case; because children are matched
        // by exact name, mixed-case child names are not reached this way.
        lastPart = lastPart.toLowerCase();
        restOfChain = restOfChain.toLowerCase();

        // With no dot the chain is empty, so 'color:red' is parsed straight into this node.
        if (lastPart.equals(AppendIdentifier)) {
            addNode(restOfChain, value,parser);
        } else {
            String extended = new StringBuilder(String.valueOf(lastPart)).append(":").append(value).toString();
           addNode(restOfChain, extended,parser);
        } 
    }

    private static final String AppendIdentifier = APPEND_KEYWORD;

    @Override
    public String toString(String tabs)
    {
        StringBuffer buf = new StringBuffer();
        buf.append(tabs);
        // Writes 'name:', then the opening character, then the children one tab deeper in
        // invisible, leaf, visible order, then the closing character. The root writes only its
        // children.
        if (_name.length() != 0) {
            buf.append(_name).append(':');
        }

        if (!isRoot())
        {
            buf.append(getStartIdent()).append('\n');
            tabs = new StringBuilder(String.valueOf(tabs)).append('\t').toString();
        }

        buf.append(nodesToString(_invisibleNodes, tabs));
        buf.append(nodesToString(_leafNodes, tabs));
        buf.append(nodesToString(_visibleNodes, tabs));

        if (!isRoot()) {
            // Strips the tab added above so the closing character lines up with the name.
            buf.append(tabs.substring(0, tabs.length()-1));
            buf.append(getEndIdent()).append('\n');
        }

        return buf.toString();
    }


    /**
     * @invisible
     */
    protected abstract char getStartIdent();

    /**
     * @invisible
     */
    protected abstract char getEndIdent();

    /**
     * @invisible
     */
    private String nodesToString(Vector<Node> nodes, String tabs)
    {
        StringBuffer buf = new StringBuffer();
        for (int i=0; i<nodes.size(); i++) {
            buf.append(((Node)nodes.elementAt(i)).toString(tabs));
        }
        return buf.toString();
    }
}
