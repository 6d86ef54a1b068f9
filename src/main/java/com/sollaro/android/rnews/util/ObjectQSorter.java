/*
 * Sorts Vectors of ISortable elements in place: it copies them into an array, runs a recursive
 * quicksort on the array and writes the result back. Three quicksort variants compare different
 * keys: String keys, keys fetched with a String argument and held as double, and keys fetched with
 * an int argument and held as float. Each variant takes its direction from the ascending flag it
 * passes to its comparison helper. The range overloads sort only the elements strictly between two
 * indexes and leave the rest of the Vector in place. An element that does not implement ISortable
 * makes the cast throw ClassCastException.
 */
package com.sollaro.android.rnews.util;

import java.util.Vector;

public class ObjectQSorter
{
	/**
	 * For an empty Vector, size is 0 and quickSort gets right = -1, so it returns at once and the
	 * Vector is cleared and refilled with nothing.
	 */
	public static void sort(Vector v, boolean ascending, int key)
	{
		int size = v.size();
		Object[] o = new Object[size];
		for (int i = 0; i < size; i++)
		{
			o[i] = v.elementAt(i);
		}
		quickSort(o, 0, size-1, ascending, key);
		v.removeAllElements();
		for (int i = 0; i < size; i++)
		{
			v.addElement(o[i]);
		}
	}
	public static void sortByDoubleValue(Vector v, boolean ascending, String key)
	{
		int size = v.size();
		Object[] o = new Object[size];
		for (int i = 0; i < size; i++)
		{
			o[i] = v.elementAt(i);
		}
		quickSortByDouble(o, 0, size-1, ascending, key);
		v.removeAllElements();
		for (int i = 0; i < size; i++)
		{
			v.addElement(o[i]);
		}
	}
	public static void sortByFloatValue(Vector v, boolean ascending, int key)
	{
		int size = v.size();
		Object[] o = new Object[size];
		for (int i = 0; i < size; i++)
		{
			o[i] = v.elementAt(i);
		}
		
		// If the sort throws, the array still holds every element in some partly sorted order, so
		// the refill below loses none of them.
		try{
				quickSortByFloat(o, 0, size-1, ascending, key);
		}
		catch (Exception e)
		{
			TTLog.e("Exception", "ObjectQSorter sortByFloatValue  "  + e.toString());
		}
		
		
		v.removeAllElements();
		for (int i = 0; i < size; i++)
		{
			v.addElement(o[i]);
		}
	}
	/**
	 * Both bounds are exclusive: with startIndex 2 and endIndex 6, size is 3 and the elements at
	 * indexes 3, 4 and 5 are sorted.
	 */
	public static void sort(Vector v, boolean ascending, int key, int startIndex, int endIndex)
	{	
		int size = endIndex - startIndex-1;
		
		if(size<1)
			return;
		
		Object[] o = new Object[size];
		for (int i = 0; i < size; i++)
		{
			o[i] = v.elementAt(startIndex+1+i);
		}
		// The direction is inverted because the loop below inserts every element at the same
		// index, which reverses the array. For an ascending sort the array is ordered c, b, a, and
		// inserting c, then b, then a at startIndex+1 leaves a, b, c.
		quickSort(o, 0, size-1, !ascending, key);
		for (int i = 0; i < size; i++)
		{
			v.removeElementAt(startIndex+1);
		}
		for (int i = 0; i < size; i++)
		{
			v.insertElementAt(o[i], startIndex+1);
		}
		
	}
	public static void sortByFloat(Vector v, boolean ascending, int key, int startIndex, int endIndex)
	{	
		int size = endIndex - startIndex-1;
		
		// Unlike the check in sort above, a size of 0 passes here; the array is then empty and
		// every loop does nothing.
		if(size<0)
			return;
		
		Object[] o = new Object[size];
		for (int i = 0; i < size; i++)
		{
			o[i] = v.elementAt(startIndex+1+i);
		}
		quickSortByFloat(o, 0, size-1, !ascending, key);
		for (int i = 0; i < size; i++)
		{
			v.removeElementAt(startIndex+1);
		}
		for (int i = 0; i < size; i++)
		{
			v.insertElementAt(o[i], startIndex+1);
		}
		
	}

	
	public static void sort(Vector v, int key)
	{
		sort(v, true, key);
	}

	/**
	 * Partitions around the key of the middle element. i moves right past elements that sort
	 * before the pivot, and j moves left past elements that sort after it. Out-of-place pairs are
	 * swapped until the indexes cross, and then each side holding more than one element is sorted
	 * recursively. The i < right and j > left guards keep both scans inside the range.
	 */
	private static void quickSort(Object[] o, int left, int right,
			boolean ascending, int key)
	{
		if (right > left)
		{
			int i = left;
			int j = right;
			String pivot = ((ISortable) o[(i + j) / 2]).getSortKey(key);
			while (i <= j)
			{

				while (i < right && greater(pivot, ((ISortable) o[i]).getSortKey(key), ascending))
				{
					i++;
				}
				while (j > left && greater(((ISortable) o[j]).getSortKey(key), pivot, ascending))
				{
					j--;
				}
				if (i <= j)
				{
					swap(o, i, j);
					i++;
					j--;
				}
			}
			if (left < j)
			{
				quickSort(o, left, j, ascending, key);
			}
			if (i < right)
			{
				quickSort(o, i, right, ascending, key);
			}
		}
	}
	
	private static void quickSortByDouble(Object[] o, int left, int right,
			boolean ascending, String key)
	{
		if (right > left)
		{ 
			int i = left;
			int j = right;
			double pivot = ((ISortable) o[(i + j) / 2]).getFloatSortKey(key);
			while (i <= j)
			{
				while (i < right && greaterDouble(pivot, ((ISortable) o[i]).getFloatSortKey(key), ascending))
				{
					i++;
				}
				while (j > left && greaterDouble(((ISortable) o[j]).getFloatSortKey(key), pivot, ascending))
				{
					j--;
				}
				if (i <= j)
				{					
					swap(o, i, j);
					i++;
					j--;
				}
			}

			if (left < j)
			{
				quickSortByDouble(o, left, j, ascending, key);
			}
			if (i < right)
			{
				quickSortByDouble(o, i, right, ascending, key);
			}
		}
	}
	
	private static void quickSortByFloat(Object[] o, int left, int right,
			boolean ascending, int key)
	{
		if (right > left)
		{ 
			int i = left;
			int j = right;
			float pivot = ((ISortable) o[(i + j) / 2]).getFloatSortKey(key);
			while (i <= j)
			{
				while (i < right && greaterFloat(pivot, ((ISortable) o[i]).getFloatSortKey(key), ascending))
				{
					i++;
				}
				while (j > left && greaterFloat(((ISortable) o[j]).getFloatSortKey(key), pivot, ascending))
				{
					j--;
				}
				if (i <= j)
				{					
					swap(o, i, j);
					i++;
					j--;
				}
			}

			if (left < j)
			{
				quickSortByFloat(o, left, j, ascending, key);
			}
			if (i < right)
			{
				quickSortByFloat(o, i, right, ascending, key);
			}
		}
	}

	private static void swap(Object[] o, int i, int j)
	{
		Object t = o[i];
		o[i] = o[j];
		o[j] = t;
	}

	/**
	 * Returns true only when s1 sorts strictly after s2 in the requested direction, by
	 * String.compareTo; equal keys are never greater, so they stop both scans.
	 */
	private static boolean greater(String s1, String s2, boolean ascending)
	{
		if (ascending)
		{
			return s1.compareTo(s2) > 0;
		} else
		{
			return s1.compareTo(s2) < 0;
		}
	}
	
	private static boolean greaterDouble(double pivot, double comp, boolean ascending)
	{
		if (ascending)
		{
			return pivot > comp;
		} else
		{
			return pivot < comp;
		}
	}
	
	private static boolean greaterFloat(float pivot, float comp, boolean ascending)
	{
		if (ascending)
		{
			return pivot > comp;
		} else
		{
			return pivot < comp;
		}
	}
}
