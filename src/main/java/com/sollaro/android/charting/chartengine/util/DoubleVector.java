/*
 * A growable list of double values backed by a Vector of boxed Doubles, which unboxes on every
 * read. convertToArray copies the values into a new primitive array in insertion order.
 */
package com.sollaro.android.charting.chartengine.util;

import java.util.Vector;

public class DoubleVector {

	private Vector<Double> _vector = new Vector<>();

	public double firstElement() {
		// Throws NoSuchElementException when nothing has been added.
		return _vector.firstElement().doubleValue();

	}

	public void add(double d) {
		_vector.add(new Double(d));
	}

	public int size() {
		return _vector.size();
	}

	public double elementAt(int i) {
		return _vector.elementAt(i).doubleValue();
	}


	public double[] convertToArray() {
		int size = size();
		double[] array = new double[size];
		for (int i=0; i < size; i++) {
			array[i] = elementAt(i);
		}
		return array;
	}

}
