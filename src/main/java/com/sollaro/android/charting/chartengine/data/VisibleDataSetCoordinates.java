/*
 * Holds six public, mutable coordinates for the corners and the first, last, minimum and maximum
 * points of a visible data set, with no behavior.
 */
package com.sollaro.android.charting.chartengine.data;

public class VisibleDataSetCoordinates {
    public DataSetCoordinate bottomLeft;
    public DataSetCoordinate topRight;
    public DataSetCoordinate first;
    public DataSetCoordinate last;
    public DataSetCoordinate min;
    public DataSetCoordinate max;
}
