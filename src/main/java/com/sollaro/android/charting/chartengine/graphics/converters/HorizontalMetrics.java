package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.data.Period;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;

import java.util.Date;

/**
 * The interface horizontal metrics defines the bars metrics
 * on the horizontal axis (the grid lines placement).
 *
 */
public interface HorizontalMetrics {
	
	/** The grid spacing. */
  public static final int MIN_GRID_SPACING = 16;
	
	/**
	 * Returns the horizontal coordinate of the given bar index.
	 * @param vds
	 * @param barIndex
	 * @param totalDataWidth
	 * @return
	 */
	public int convertBarIndexToXCoord(VisibleDataSet vds,int barIndex, int totalDataWidth);

	/**
	 * Returns the bar index having the x coordinate barXCoord
	 * @param vds
	 * @param barXCoord
	 * @param totalDataWidth
	 * @return
	 */
	public int convertXCoordToBarIndex(VisibleDataSet vds,int barXCoord, int totalDataWidth);

	/**
	 * Returns an array of horizontal grid coordinates.
	 * 
	 * @param totalDataWidth
	 *            width of chart area
	 * @return array of horizontal grid coordinates
	 */
	public int[] getGridCoords(int totalDataWidth);

	/**
	 * Returns the horizontal coordinates of the grid points, for the given grid
	 * time period.
	 * 
	 * @param gridTP
	 *            the grid's time period
	 * @return the horizontal coordinates of the grid points, for the given grid
	 *         time period
	 */
	public int[] getGridCoords(int totalDataWidth, Period gridTP);

	/**
	 * Returns the horizontal coordinates of the grid points, for the given grid
	 * time period.
	 * 
	 * @param totalDataWidth
	 *            the total data width
	 * @param gridTP
	 *            the grid's time period
	 * @param synch
	 *            a flag indicating whether to synchronize with the daily
	 *            period, if applicable
	 * @return the horizontal coordinates of the grid points
	 */
	public int[] getGridCoords(int totalDataWidth, Period gridTP, boolean synch);

	/**
	 * Returns the dash width of a bar in pixels.
	 */
	public int getBarDashWidth(int totalDataWidth, boolean independent);
	
	/**
	 * Returns the dash width of a bar of the visible data set in pixels.
	 */
	public int getBarDashWidth(VisibleDataSet vds,int totalDataWidth, boolean independent);

	/**
	 * Returns the horizontal coordinates of the grid points for the given
	 * visible data set and grid time period.
	 */
	public int[] getGridCoords(VisibleDataSet vds,int totalDataWidth,
			Period gridTP, int minX);
	
	/**
	 * Returns an array of horizontal grid coordinates.
	 * 
	 * @param totalDataWidth
	 *            total width of data region area
	 * @return array of x-coordinates of horizontal grid dits
	 */
	public int[] getGridCoords(VisibleDataSet vds, int totalDataWidth);

	/**
	 * Returns the horizontal coordinates of the grid points that
	 * overlap with the visible data set, for the given grid time period.
	 * 
	 * @param vds the visible data set
	 * @param totalDataWidth the total data width
	 * @param gridTP the grid's time period
	 * @return the horizontal coordinates of the grid points
	 */
	public int[] getGridCoords(VisibleDataSet vds, int totalDataWidth, Period gridTP);
	
	/**
	 * Returns the horizontal coordinate of given bar index.
	 * 
	 * @param vds
	 *            the vds
	 * @param barIndex
	 *            the bar index
	 * @param totalDataWidth
	 *            the total data width
	 * @return the x-coordinate of given bar index
	 */
	public int getXCoord(VisibleDataSet vds, int totalDataWidth, int barIndex);
	
	/**
	 * Returns the horizontal coordinate of x-axis point closest to given date.
	 * 
	 * @param totalDataWidth
	 *            the total data width
	 * @param date
	 *            the date
	 * @return the x-coordinate of x-axis point closest to given date
	 */
	public int getXCoord(int totalDataWidth, Date date);
	
	/**
	 * Returns date for the given x coordinate.
	 * 
	 * @param xCoord
	 *            x coordinate
	 * @param totalDataWidth
	 *            the total data width
	 * @return date closest to given x coordinate point
	 */
	public Date getDateForXCoord(int xCoord, int totalDataWidth);
	
	/**
	 * Returns an array of x-axis grid dates.
	 * 
	 * @param totalDataWidth
	 *            total width of data region area
	 * @return array of x-axis grid dates
	 */
	public Date[] getGridDates(int totalDataWidth);
	
	/**
	 * Returns the dates of the grid points, for the given grid time period.
	 * 
	 * @param totalDataWidth
	 *            the total data width
	 * @param gridTP
	 *            the grid's time period
	 * @return the dates of the grid points, for the given grid time period
	 */
	public Date[] getGridDates(int totalDataWidth, Period gridTP);
	
	/**
	 * Returns the dates of the grid points, for the given grid time period.
	 * 
	 * @param totalDataWidth
	 *            the total data width
	 * @param gridTP
	 *            the grid's time period
	 * @param synch
	 *            a flag indicating whether to synchronize with the daily
	 *            period, if applicable
	 * @return the dates of the grid points, for the given grid time period
	 */
	public Date[] getGridDates(int totalDataWidth, Period gridTP, boolean synch);
	
	/**
	 * Returns an array of x-axis grid dates overlapping with the given visible
	 * data sets. Date of the first grid line is thus not below the start of the
	 * first visible data set and date of the last grid line is not above of the
	 * last visible data set.
	 * 
	 * @param vds
	 *            visible data sets
	 * @param totalDataWidth
	 *            total width of data region area
	 * @return array of x-axis grid dates overlapping with the given visible
	 *         data sets
	 */
	public Date[] getGridDates(VisibleDataSet vds, int totalDataWidth);
	
	/**
	 * Returns the dates of the grid points that
	 * overlap with the visible data set.
	 * 
	 * @param vds the visible data set
	 * @param totalDataWidth the total data width
	 * @param gridTP the grid's time period
	 * @return the dates of the grid points that
	 * overlap with the visible data set
	 */
	public Date[] getGridDates(VisibleDataSet vds, int totalDataWidth, Period gridTP);
	
	/**
	 * Returns the dates of the grid points that
	 * overlap with the visible data set.
	 * 
	 * @param vds the visible data set
	 * @param totalDataWidth the total data width
	 * @param gridTP the grid's time period
	 * @param flags flags indicating whether to synchronize with the daily
	 * period, if applicable, and/or to omit creating single axis label,
	 * if applicable 
	 * @return the dates of the grid points that
	 * overlap with the visible data set
	 */
	public Date[] getGridDates(VisibleDataSet vds, int totalDataWidth, Period gridTP, int flags);	
	
	/**
	 * Returns an array of the first and the last grid coordinate for the given
	 * visible data set.
	 * 
	 * @param vds
	 *            visible data set
	 * @param totalDataWidth
	 *            total width of data region area
	 * @return array of the first and the last grid coordinate
	 */
	public int[] getFirstAndLastGridCoords(VisibleDataSet vds, int totalDataWidth);
	
	/**
	 * Returns an array of first and last grid dates for the given visible data
	 * sets or empty array if there are no grid lines in between visible data
	 * sets.
	 * 
	 * @param vds
	 *            visible data sets
	 * @return array of first and last grid dates for the given visible data
	 *         sets
	 */
	public Date[] getFirstAndLastGridDates(VisibleDataSet vds);

	/**
	 * Returns the mid coordinate you get when taking the average of the first
	 * and last grid line coordinate.
	 * 
	 * @param visibleDataSet
	 *            the visible data set
	 * @param totalDataWidth
	 *            the total data width
	 * @return the mid coordinate you get when taking the average of the first
	 *         and last grid line coordinate
	 */
	public int getMiddleGridCoord(VisibleDataSet visibleDataSet, int totalDataWidth);
	
	/**
	 * Returns the mid date you get when taking the average of the first and
	 * last grid line date.
	 * 
	 * @param visibleDataSet
	 *            the visible data set
	 * @return the mid date you get when taking the average of the first and
	 *         last grid line date
	 */
	public Date getMiddleGridDate(VisibleDataSet visibleDataSet);
}
