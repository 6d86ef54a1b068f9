package com.sollaro.android.charting.chartengine.util;

import java.util.Vector;

public class CollectionUtil {

	/**
	 * Converts <code>Vector</code> with <code>Double</code> values to array of <code>double</code> values.
	 * @param aVector
	 * @return
	 */
	public static double[] convertVectorToDoubleArray(Vector<Double> aVector) {
		int numberOfElements = aVector.size();
		double[] doubleArray = new double[numberOfElements];
		for (int i=0; i < numberOfElements; i++) {
			doubleArray[i] = aVector.elementAt(i).doubleValue();
		}
		return doubleArray;
	}


	/**
	 * Converts <code>Vector</code> with <code>Integer</code> values to array of <code>int</code> values.
	 * @param aVector
	 * @return
	 */
	public static int[] convertVectorToIntArray(Vector<Integer> aVector) {
		int numberOfElements = aVector.size();
		int[] doubleArray = new int[numberOfElements];
		for (int i=0; i < numberOfElements; i++) {
			doubleArray[i] = aVector.elementAt(i).intValue();
		}
		return doubleArray;
	}

	/**
	 * Converts <code>double</code> array to <code>Vector</code> with <code>Double</code>.
	 * @param anArray
	 * @return
	 */
	public static Vector<Double> convertArrayToVector(double[] anArray) {
		Vector<Double> vector = new Vector<Double>();
		for (int i=0; i < anArray.length; i++) {
			vector.addElement(new Double(anArray[i]));
		}
		return vector;
	}

	/**
	 * Converts <code>int</code> array to <code>Vector</code> with <code>Integer</code>.
	 * @param anArray
	 * @return
	 */
	public static Vector<Integer> convertArrayToVector(int[] anArray) {
		Vector<Integer> vector = new Vector<Integer>();
		for (int i=0; i < anArray.length; i++) {
			vector.addElement(new Integer(anArray[i]));
		}
		return vector;
	}

}
