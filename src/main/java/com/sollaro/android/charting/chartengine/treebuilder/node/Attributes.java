/*
 * Reads a node's child values as typed settings, following "&" links up the tree when a value
 * names another attribute. Keys are lowercased and looked up through the wrapped node, and every
 * typed getter reads the raw text through getString before parsing it. Throwing getters raise
 * MissingAttributeException when nothing is found and InvalidAttributeException when text or a
 * link is malformed. Each overload that takes a default catches both and returns the default
 * instead. Group lookups return the Attributes of a nested node and resolve links the same way.
 */
package com.sollaro.android.charting.chartengine.treebuilder.node;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Font;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.data.Period;
import com.sollaro.android.charting.chartengine.treebuilder.layout.ElementWeight;
import com.sollaro.android.charting.chartengine.util.FontFactory;
import com.sollaro.android.charting.chartengine.util.IntPair;
import com.sollaro.android.charting.chartengine.util.KeyWords;
import com.sollaro.android.charting.chartengine.util.KeyWordsException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class Attributes
{
	/**
	 * A value starting with this marker is a reference to another attribute, not literal text.
	 */
	private final String LINK_CHAR = "&";
	private final Node _node;

	protected Attributes(Node node)
	{
		_node = node;
	}

	public Node getNode()
	{
		return _node;
	}
	
	/**
	 * Unknown keys are ignored. When the stored value is a link such as "&size", the link stays in
	 * place and the new value is written to the attribute named size on the ancestor found by
	 * getAttributesRecursively. If no ancestor is found, the write is dropped.
	 */
	public void setValue(String key, String value)
	{
		key = key.toLowerCase();
		Node node = _node.getNode(key);
		if (node!=null)
		{
			String nodeVal = node.getValue();
			if (nodeVal.startsWith(LINK_CHAR))
			{
				Attributes target = getAttributesRecursively(nodeVal.substring(1));
				if (target!=null) target.setValue(nodeVal.substring(1), value);
			}
			else
			{
				node.setValue(value);
			}
		}
	}
	
	public String getString(String key) throws AttributeException
	{
		String lowerKey = key.toLowerCase();
		Node node = _node.getNode(lowerKey);
		String retval = null;
		if (node!=null) retval = node.getValue();
		
		if (retval!=null && retval.startsWith(LINK_CHAR))
		{
			try
			{
				// There are three link forms. "&axis.color" reads color from the nearest node
				// named axis above this one. A link to the key's own name starts at the parent,
				// and any other name is searched here and then upward. Each path ends in
				// getString, so a target that is itself a link is resolved in turn.
				if (retval.indexOf(".")!=-1)
					retval = getStringFromTheNode(retval.substring(1, retval.indexOf(".")), retval.substring(retval.indexOf(".")+1));
				else if (retval.substring(1).toLowerCase().equals(lowerKey))
				{
					// A link to its own name is resolved from the parent upward.
					Node parent = _node.getParent();
					if (parent==null) throw new MissingAttributeException(lowerKey);
					retval = parent.getAttributes().getStringRecursively(retval.substring(1));
				}
				else
					retval = getStringRecursively(retval.substring(1)); // remove the link-char
			}
			catch (IndexOutOfBoundsException e)
			{
				throw new InvalidAttributeException(key, retval, e.toString());
			}
		}
		
		// throw Exception instead of return null
		if (retval==null) throw new MissingAttributeException(lowerKey);
		return retval;
	}
	
	/**
	 * Any failure, whether a missing key, a bad link or an unresolvable chain, yields defVal,
	 * which may itself be null.
	 */
	public String getString(String key, String defVal)
	{
		String retval = defVal;
		try { retval = getString(key); }
		catch (AttributeException e) { }
		return retval;
	}
	
	/**
	 * Look at only one node with the specified name 
	 * 
	 * @param nodeName
	 * @param key attribute value in that node
	 * @return attribute value if found
	 * 
	 * @throws AttributeException
	 */
	private String getStringFromTheNode(String nodeName, String key) throws AttributeException
	{
		// The search starts at the parent and stops at the first ancestor that has a child named
		// nodeName. If that child lacks key, its getString exception propagates and the search
		// does not continue higher.
		Node startPoint =	_node.getParent();
		while (startPoint!=null)
		{
			Node node = startPoint.getNode(nodeName);
			if (node!=null) return node.getAttributes().getString(key);
		
			startPoint = startPoint.getParent();
		}
		
		throw new MissingAttributeException(nodeName+"."+key);
	}
	
	/**
	 * Any AttributeException here, not only a missing key, sends the lookup one level up.
	 * MissingAttributeException is thrown only when the root also fails.
	 */
	private String getStringRecursively(String key) throws AttributeException
	{
		String retval = null;
		try { retval = getString(key); }
		catch (AttributeException e)
		{
			Node parent = _node.getParent();
			if (parent!=null)
				retval = parent.getAttributes().getStringRecursively(key);
			else
				throw new MissingAttributeException(key);
		}										 
		return retval;
	}
	
	/**
	 * Walks ancestors from the parent until one contains key. If the value read there through
	 * getString still starts with the link character, the walk goes on above it. Returns null when
	 * no ancestor qualifies.
	 */
	private Attributes getAttributesRecursively(String key)
	{
		Node parent = _node.getParent();
		Attributes retval = null;			
		if (parent!=null)
		{
			if (!parent.getAttributes().containsKey(key))
			{
				retval = parent.getAttributes().getAttributesRecursively(key);
			}
			else
			{
				retval = parent.getAttributes();
				if (retval.getString(key, "").startsWith(LINK_CHAR))
				{
					retval = parent.getAttributes().getAttributesRecursively(key);
				}
			}
		}
		return retval;
	}

	public int getInt(String key) throws AttributeException {
		// Integer.parseInt does not trim, so a value with surrounding spaces is reported as
		// invalid.
		return parseInt(key, getString(key));
	}

	public int getInt(String key, int defVal)
	{
		int retval = defVal;
		try { retval = getInt(key); } catch (AttributeException e) { }
		return retval;

	}

	public int getKeyWordsCode(String key, KeyWords keyWords) throws AttributeException
	{
		String s = getString(key);
		try { return keyWords.getCodeForName(s); }
		catch (KeyWordsException e)
		{
			throw new InvalidAttributeException(key, s);
		}
	}

	public int getKeyWordsCode(String key, int defVal, KeyWords keyWords)
	{
		try { return getKeyWordsCode(key, keyWords); }
		catch (AttributeException e) { return defVal; }
	}

	public boolean getBoolean(String key) throws AttributeException
	{
		return parseBoolean(key, getString(key));
	}
	
	public boolean getBoolean(String key, boolean defVal)
	{
		boolean retval = defVal;
		try { retval = getBoolean(key); }
		catch (AttributeException e) { }
		return retval;

	}
	
	public double getDouble(String key) throws AttributeException
	{
		return parseDouble(key, getString(key));
	}
		
	public double getDouble(String key, double defVal)
	{
		double retval = defVal;
		try { retval = getDouble(key); }
		catch (AttributeException e) { }
		return retval;
	}
	
	public double getPercent(String key) throws AttributeException
	{
		return parsePercent(key, getString(key));
	}
	
	public double getPercent(String key, double defVal)
	{
		double retval = defVal;
		try { retval = getPercent(key); }
		catch (AttributeException e) { }
		return retval;
	}
	
	public Color getColor(String key) throws AttributeException
	{
		return parseColor(key, getString(key));
	}

	public Color getColor(String key, Color defValue)
	{
		Color retval = defValue;
		try
		{
			retval = getColor(key);
		}
		catch (AttributeException e)
		{
		}
		return retval;
	}

	public Dimension getDimension(String key) throws AttributeException
	{
		return parseIntPair(key, getString(key)).toDimension();
	}
	
	public Font getFont(String key) throws AttributeException
	{
		String value = null;
		try
		{
			value = getString(key); 
			// Tokens are split on commas or bars, so "Serif,1,12" and "Serif|1|12" both give the
			// name Serif and the integers 1 and 12. Fewer than three tokens, or a non-integer
			// token, is reported as invalid; extra tokens are ignored.
			StringTokenizer st = new StringTokenizer(value, ",|");
			return FontFactory.getFont(st.nextToken().trim(), 
									   new Integer(st.nextToken().trim()), 
									   new Integer(st.nextToken().trim()));
		}
		catch (NoSuchElementException e)
		{
			throw new InvalidAttributeException(key, value, e.toString());
		}
		catch (NumberFormatException e)
		{
			throw new InvalidAttributeException(key, value, e.toString());
		}
	}
	
	public Font getFont(String key, Font defVal)
	{
		try { return getFont(key); }
		catch (AttributeException e) { }
		return defVal;
	}
	
	public Point getPoint(String key) throws AttributeException
	{
		return parseIntPair(key, getString(key)).toPoint();
	}
	
	public Locale getLocale(String key) throws AttributeException
	{
		String value = null;
		try
		{
			value = getString(key);
			// "en,US" becomes new Locale("en", "US"). A value with a single token fails on the
			// second nextToken and is reported as invalid.
			StringTokenizer st = new StringTokenizer(value, ",");
			String l = st.nextToken().trim();
			String c = st.nextToken().trim();
			return new Locale(l, c);
		}
		catch (NoSuchElementException e)
		{
			throw new InvalidAttributeException(key, value, e.toString());
		}
	}
	
	public Locale getLocale(String key, Locale defVal)
	{
		try { return getLocale(key); } catch (AttributeException e) { }
		return defVal;
	}
	
	public Date getDate(String key) throws AttributeException
	{
		String value = null;
		value = getString(key); 
		// The longer pattern must come first, because SimpleDateFormat.parse accepts a matching
		// prefix: the date-only pattern would also accept a value with time fields and drop them.
		// A value without time fails here and is retried with the shorter pattern, and the
		// reported error offset comes from that second attempt.
		try { return new SimpleDateFormat("yyyy-MM-dd-HH-mm").parse(value); }
		catch (ParseException e)
		{
			try { return new SimpleDateFormat("yyyy-MM-dd").parse(value); }
			catch (ParseException e2)
			{
				throw new InvalidAttributeException(key, value, "Error occured at offset "+e2.getErrorOffset());
			}
		}
	}

	public Date getDate(String key, Date defValue)
	{
		try { return getDate(key); } catch (AttributeException e) { }
		return defValue;
	}

	public Period getPeriod(String key) throws AttributeException
	{
		String value = null;
	   value = getString(key); 
		try { return new Period(value); }
		catch (Period.InvalidPeriodException e2)
		{
			throw new InvalidAttributeException(key, value, "Invalid period");
		}
	}

	public Period getPeriod(String key, Period defValue)
	{
		try { return getPeriod(key); } catch (AttributeException e) { }
		return defValue;
	}

	public ElementWeight getElementWeight(String key) throws AttributeException
	{
		int type;
		double weight;
		// A value with '%', such as "30%", becomes type 1 with weight 30.0; otherwise "120"
		// becomes type 0 with weight 120.0. If both parses fail, the exception from getInt
		// propagates, so a missing key surfaces as MissingAttributeException.
		try
		{
			weight = getPercent(key); // so if it got here, it is % value, all good
			type = 1; // relative
		}
		catch (AttributeException e)
		{
			weight = getInt(key); // if it wasn't %, it has to be int, for otherwise throw inner exception
			type = 0; // absolute
		}
		return new ElementWeight(type, weight);
	}

	public ElementWeight getElementWeight(String key, ElementWeight defValue)
	{
		try { return getElementWeight(key); } catch (AttributeException e) { }
		return defValue;
	}

	/**
	 * Returns the attributes of the group with the specified name that belongs to this node.
	 * If the entry is a leaf node whose value is a link, the linked group is looked up
	 * in this node and then recursively in the parent nodes.
	 * If no group is found, this node's attributes are returned when the name of this node
	 * matches the name parameter; otherwise an exception is thrown.
	 * 
	 * @param key The name of the group
	 *
	 * @return a reference to the attributes of the group with the specified name
	 *
	 * @throws AttributeException if there is no group with the name equal to key
	 */
	public Attributes getGroup(String key) throws AttributeException
	{
		String lowerKey = key.toLowerCase();
      Node node = _node.getNode(lowerKey);
		String value = null;
      Attributes retval = null;
		
		if (node!=null)
		{
			if (node.isLeaf())
			{
				try
				{
					value = node.getValue();
					// Links are followed only when this node has a parent. At the root, as with a
					// leaf whose value is not a link, retval stays null and the name check below
					// decides the result.
					if (_node.getParent()!=null && value.startsWith(LINK_CHAR))
					{
						if (value.substring(1).toLowerCase().equals(lowerKey))
							retval = _node.getParent().getAttributes().getGroupRecursively(value.substring(1));
						else
							retval = getGroupRecursively(value.substring(1)); // remove the link-char
					}
				}
				catch (IndexOutOfBoundsException e)
				{
					throw new InvalidAttributeException(key, value);
				}
			}
			else
			{
				retval = node.getAttributes();
			}
		}
		
		// throw Exception instead of return null
		if (retval==null)
		{
			// A request for this node's own name returns this node's attributes. This also lets an
			// ancestor named key answer a recursive group lookup.
			if (_node.getName().equals(lowerKey))
				retval = this;
			else
				throw new MissingAttributeException(key);
		}
		return retval;
	}
	
	/**
	 * Mirrors getStringRecursively for groups: any failure at this level moves the search to the
	 * parent, and only a failure at the root throws.
	 */
	private Attributes getGroupRecursively(String key) throws AttributeException
	{
		Attributes retval = null;
		try { retval = getGroup(key); }
		catch (AttributeException e)
		{
			Node parent = _node.getParent();
			if (parent!=null)
				retval = parent.getAttributes().getGroupRecursively(key);
			else
				throw new MissingAttributeException(key);
		}										 
		return retval;
	}

	/**
	 * Any exception IntPair raises for the text with the character 'x', not just a number format
	 * error, is reported as an invalid value for key.
	 */
	private IntPair parseIntPair(String key, String value) throws InvalidAttributeException
	{
		try
		{
			return new IntPair(value, 'x');
		}
		catch (Exception e) { }
		throw new InvalidAttributeException(key, value);
	}

	/**
	 * Returns an enumerator over the leaf nodes of this node, or null if this node
	 * is itself a leaf.
	 */
	public SubtreeNode.NodeEnumerator getLeafNodes()
	{
		SubtreeNode.NodeEnumerator retval = null;
		if (!_node.isLeaf())
		{
			// The cast relies on every non-leaf node being a SubtreeNode.
			retval = ((SubtreeNode) _node).getLeafNodesIterator();
		}
		return retval;
	}
	
	/**
	 * Returns an enumerator over the invisible nodes of this node, or null if this node
	 * is itself a leaf.
	 */
	public SubtreeNode.NodeEnumerator getInvisibleNodes()
	{
		if (!_node.isLeaf()) return ((SubtreeNode) _node).getInvisibleNodesIterator();
		else return null;
	}

	private int parseInt(String key, String value) throws InvalidAttributeException
	{
		try
		{
			int retval = Integer.parseInt(value);
			return retval;
		}
		catch (NumberFormatException e) { }
		throw new InvalidAttributeException(key, value);
	}

	private boolean parseBoolean(String key, String value) throws InvalidAttributeException
	{
		// Only the exact strings true, false, 1 and 0 are accepted, so "TRUE" or "yes" throws.
		if (value.equals("false") || value.equals("0")) return false;
		if (value.equals("true") || value.equals("1")) return true;
		throw new InvalidAttributeException(key, value);
	}

	private double parseDouble(String key, String value) throws InvalidAttributeException
	{
		try
		{
			return (new Double(value)).doubleValue();
		}
		catch (NumberFormatException e) { }
		throw new InvalidAttributeException(key, value);
	}

	private double parsePercent(String key, String value) throws InvalidAttributeException
	{
		// The number is the text before the first '%', and anything after it is ignored. "25%"
		// gives 25.0, while "25" is rejected because it has no '%'.
		int pos = value.indexOf('%');
		try
		{
			if (pos==-1) throw new NumberFormatException();
			double retval = (new Double(value.substring(0, pos))).doubleValue();
			return retval;
		}
		catch (NumberFormatException e) { }
		throw new InvalidAttributeException(key, value);
	}
	
	private Color parseColor(String key, String value) throws InvalidAttributeException
	{
		Color retval = null;
		value = value.trim();

		// A nine-character value such as "#80FF0000" is split after its first character into two
		// hex digits of alpha (0x80 = 128) and six of RGB, which are decoded as "#FF0000".
		if (value.length() == 9)
		{
			try
			{
				String sAlphaValue = value.substring(1, 3);
				int alpha = Integer.valueOf(sAlphaValue, 16).intValue();
				String sRGBValue = "#"+value.substring(3, 9);
				sRGBValue = sRGBValue.trim();
				retval = Color.decode(sRGBValue);
				retval = new Color(retval.red, retval.green, retval.blue, alpha);
			}
			catch (NumberFormatException e)
			{
				throw new InvalidAttributeException(key, value);
			}
		}
		else
		{
			// A value of any other length is decoded as written and, on NumberFormatException,
			// retried with '#' prepended, so a value written without the '#' gets a second
			// attempt.
			try
			{
				String sRGBValue = value.trim();
				retval = Color.decode(sRGBValue);
			}
			catch (NumberFormatException e)
			{
				try
				{
					String sRGBValue = "#"+value.trim();
					retval = Color.decode(sRGBValue);
				}
				catch (NumberFormatException e2)
				{
					throw new InvalidAttributeException(key, value);
				}
			}
		}
		return retval;
	}
	
	/**
	 * Each leaf child prints as "{ name:value } ". A leaf node has no enumerator and prints as an
	 * empty string.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		SubtreeNode.NodeEnumerator it = getLeafNodes();
		if (it==null) return "";
		while (it.hasMoreNodes())
		{
			LeafNode node = (LeafNode)it.getNextChild();
			sb.append("{ ");
			sb.append(node.getName()+":"+node.getValue());
			sb.append(" } ");
		}
		return sb.toString();
	}
	
	/**
	 * Only presence is checked, so a key whose value is an unresolvable link still counts.
	 */
	public boolean containsKey(String key)
	{
		return (_node.getNode(key.toLowerCase())!=null);
	}

	public String getNodeName() {
		return _node.getName();
	}
	
}
