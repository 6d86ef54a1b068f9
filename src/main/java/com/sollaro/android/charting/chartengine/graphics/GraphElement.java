/*
 * Draws one chart pane. Each draw registers the element and its rectangle with the engine, fetches
 * the data-sets group, and renders the visible data sets in ascending z-depth through a drawer
 * chosen by each set's numeric style. When exactly two non-empty sets have style 14 (mountain
 * difference), one shared drawer renders them first and the per-set pass skips every style-14 set.
 * After a set is drawn, optional min/max and average overlays follow, and sets marked for output
 * get their key screen points and values stored back on them.
 */
package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Rectangle;
import com.sollaro.android.charting.chartengine.data.Chartable;
import com.sollaro.android.charting.chartengine.data.DataSetCoordinate;
import com.sollaro.android.charting.chartengine.data.QuoteDataSet;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.data.VisibleDataSetCoordinates;
import com.sollaro.android.charting.chartengine.engine.ElementFactory;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.drawers.AverageValueDrawer;
import com.sollaro.android.charting.chartengine.graphics.drawers.BarDrawer;
import com.sollaro.android.charting.chartengine.graphics.drawers.CandleDrawer;
import com.sollaro.android.charting.chartengine.graphics.drawers.DotDrawer;
import com.sollaro.android.charting.chartengine.graphics.drawers.Drawer;
import com.sollaro.android.charting.chartengine.graphics.drawers.HlcBarDrawer;
import com.sollaro.android.charting.chartengine.graphics.drawers.IchimokuCloudDrawer;
import com.sollaro.android.charting.chartengine.graphics.drawers.LevelDrawer;
import com.sollaro.android.charting.chartengine.graphics.drawers.LineDrawer;
import com.sollaro.android.charting.chartengine.graphics.drawers.MinMaxDrawer;
import com.sollaro.android.charting.chartengine.graphics.drawers.MountainDifferenceDrawer;
import com.sollaro.android.charting.chartengine.graphics.drawers.MountainDrawer;
import com.sollaro.android.charting.chartengine.graphics.drawers.PlainStripDrawer;
import com.sollaro.android.charting.chartengine.graphics.drawers.StrawDrawer;
import com.sollaro.android.charting.chartengine.graphics.drawers.StripDrawer;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.treebuilder.node.LeafNode;
import com.sollaro.android.charting.chartengine.treebuilder.node.SubtreeNode;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

/*************************************************************************/
/*                          GraphElement                                 */
/*************************************************************************/
public class GraphElement extends DataSetsGroupElement {
	/**
	 * Assigned at the start of each drawElement and read by every drawing and coordinate helper,
	 * so those helpers depend on drawElement having run first.
	 */
	protected DataSetsGroup _dataGroup;
	protected Engine _engine;
	protected Locale _locale;

	public GraphElement(Engine engine, Dimension size,
			Attributes attribs, ElementFactory factory, Locale locale)
			throws AttributeException {
		super(engine, size, attribs, factory);
		_engine = engine;
		_locale = locale;
	}

	/**
	 * Draw the element
	 */
	public void drawElement(ElementGraphics g) throws AttributeException {
		// Registration with the engine happens on every draw call, before any data is fetched.
		_engine.chartsVector.add(this);
		// The node name decides whether the rectangle is also recorded as the main or the volume
		// chart area; the general chart rectangle below is set either way.
		if (_attribs.getNodeName().equals("chart")) 
			_engine.setMainChartRectangle( new Rectangle( _position.x, _position.y, _size.width, _size.height  ));
		if (_attribs.getNodeName().equals("volumechart")) 
			_engine.setVolumeChartRectangle( new Rectangle( _position.x, _position.y, _size.width, _size.height  ));
		_engine.setChartRectangle( new Rectangle( _position.x, _position.y, _size.width, _size.height  ));

		// The engine receives the group for initialisation before any data set is drawn from it.
		_dataGroup = getDataSetsGroup();
		_engine.addDataSetGroupToInitialise(_dataGroup);
		VisibleDataSet[] dataSets = _dataGroup.getVisibleDataSets();

		drawDataSets(g, dataSets);
	}

	/**
	 * Sorting a copy leaves the caller's array in its original order; Arrays.sort on objects is
	 * stable, so sets with equal z-depth keep their relative order and higher z-depths are painted
	 * last, on top.
	 */
	protected void drawDataSets(ElementGraphics g, VisibleDataSet[] dataSets) {

		// sort the dataSets according to zDepth
		VisibleDataSet[] idataSets = new VisibleDataSet[dataSets.length];
		for (int i = 0; i < dataSets.length; i++)
			idataSets[i] = dataSets[i];
		Arrays.sort(idataSets, new DataSetZDepthComparator());

		VisibleDataSet[] mountainDifferenceDataSets = getMountainDifferenceDataSets(idataSets);

		// Zero or one style-14 set takes the plain path, where a single style-14 set is drawn as
		// an ordinary mountain.
		if (mountainDifferenceDataSets.length == 2) {
			drawMountainDifference(g, mountainDifferenceDataSets);
			drawNonMountainDifferenceDataSets(g, idataSets);
		}
		else {
			
			drawAllDataSets(g, idataSets);
		}
	}

	/**
	 * Collects the first two non-empty style-14 sets in z-depth order; any further ones are
	 * ignored here.
	 */
	private VisibleDataSet[] getMountainDifferenceDataSets(
			VisibleDataSet[] dataSets) {
		Vector mountainDifferenceDataSetsVector = new Vector();
		VisibleDataSet[] mountainDifferenceDataSets;
		VisibleDataSet currentDataSet;
		int i;

		for (i = 0; i < dataSets.length; i++) {
			currentDataSet = dataSets[i];

			// The size check runs before the next element is examined, so the scan stops as soon
			// as two sets are collected.
			if (mountainDifferenceDataSetsVector.size() == 2)
				break;

			if (currentDataSet.isEmpty())
				continue;

			// style 14: mountain difference
			if (currentDataSet.getStyle() == 14) {
				mountainDifferenceDataSetsVector.add(currentDataSet);
			}
		}

		// Returns an empty array unless exactly two were found, which the caller reads as "no
		// mountain difference".
		if (mountainDifferenceDataSetsVector.size() != 2)
			return new VisibleDataSet[0];

		mountainDifferenceDataSets = new VisibleDataSet[2];

		for (i = 0; i < mountainDifferenceDataSetsVector.size(); i++) {
			mountainDifferenceDataSets[i] = (VisibleDataSet) mountainDifferenceDataSetsVector
					.elementAt(i);
		}

		return mountainDifferenceDataSets;
	}

	/**
	 * Same loop as drawAllDataSets except that every style-14 set, including a third one not
	 * paired, is skipped because the shared drawer handles the pair.
	 */
	private void drawNonMountainDifferenceDataSets(ElementGraphics g,
			VisibleDataSet[] dataSets) {

		for (int i = 0; i < dataSets.length; i++) {
			VisibleDataSet currentDataSet = dataSets[i];

			// do not draw Mountain Difference
			if (currentDataSet.isEmpty()
					|| currentDataSet.getStyle() == 14)
				continue;

			Drawer cdr = getDrawer(currentDataSet, _dataGroup);
			cdr.drawElement(g);

			if (currentDataSet.showMinMax()) {
				MinMaxDrawer minMaxDrawer = new MinMaxDrawer(_engine, _size,
						currentDataSet, _dataGroup, _locale);

				minMaxDrawer.drawElement(g);
				// The average overlay is drawn only when min/max is also on, since this check is
				// nested inside it.
				if (currentDataSet.showAverage()) {
					AverageValueDrawer averageValueDrawer = new AverageValueDrawer(
							_engine, _size, currentDataSet, _dataGroup, _locale);
					averageValueDrawer.drawElement(g);
				}
			}

			if (currentDataSet.goesToOutput()) {
				addCoordinates(currentDataSet);
			}
		}

	}

	private void drawAllDataSets(ElementGraphics g, VisibleDataSet[] dataSets) {

		for (int i = 0; i < dataSets.length; i++) {
			VisibleDataSet currentDataSet = dataSets[i];

			if (currentDataSet.isEmpty())
				continue;

			Drawer cdr = getDrawer(currentDataSet, _dataGroup);
			cdr.drawElement(g);

			if (currentDataSet.showMinMax()) {
				MinMaxDrawer minMaxDrawer = new MinMaxDrawer(_engine, _size,
						currentDataSet, _dataGroup, _locale);

				minMaxDrawer.drawElement(g);
				if (currentDataSet.showAverage()) {
					AverageValueDrawer averageValueDrawer = new AverageValueDrawer(
							_engine, _size, currentDataSet, _dataGroup, _locale);
					averageValueDrawer.drawElement(g);
				}
			}

			if (currentDataSet.goesToOutput()) {
				addCoordinates(currentDataSet);
			}
		}

	}

	/**
	 * Both sets go to one MountainDifferenceDrawer rather than their style drawers, then each gets
	 * the same overlay and output steps as in the other passes.
	 */
	private void drawMountainDifference(ElementGraphics g,
			VisibleDataSet[] dataSets) {

		if (dataSets.length != 2)
			return;

		MountainDifferenceDrawer mountainDifferenceDrawer = new MountainDifferenceDrawer(
				_engine, _size, dataSets[0], dataSets[1], _dataGroup, this);

		mountainDifferenceDrawer.drawElement(g);

		for (int i = 0; i < dataSets.length; i++) {
			VisibleDataSet currentDataSet = dataSets[i];

			if (currentDataSet.showMinMax()) {
				MinMaxDrawer minMaxDrawer = new MinMaxDrawer(_engine, _size,
						currentDataSet, _dataGroup, _locale);

				minMaxDrawer.drawElement(g);
				if (currentDataSet.showAverage()) {
					AverageValueDrawer averageValueDrawer = new AverageValueDrawer(
							_engine, _size, currentDataSet, _dataGroup, _locale);
					averageValueDrawer.drawElement(g);
				}
			}
			if (currentDataSet.goesToOutput()) {
				addCoordinates(currentDataSet);
			}
		}
	}
	
	/**
	 * Min, max and last indices are absolute bar indices, so the visible start is subtracted to
	 * get visible indices; e.g. start 100 and min index 130 give visible index 30. The two corners
	 * convert pixel x 0 and width to dates and pixel y height and 0 to values, giving the
	 * bottom-left and top-right of the pane's range.
	 */
	private void addCoordinates(VisibleDataSet visibleDataSet) {
		VisibleDataSetCoordinates coordinats = new VisibleDataSetCoordinates();

		int startPointIndex = visibleDataSet.getVisibleStartBarIndex();

		coordinats.min = getPoint(visibleDataSet, visibleDataSet
				.getMinIndex()
				- startPointIndex);
		coordinats.max = getPoint(visibleDataSet, visibleDataSet
				.getMaxIndex()
				- startPointIndex);
		coordinats.bottomLeft = new DataSetCoordinate(new Point(
				_position.x, _position.y + _size.height),
				_dataGroup.getHorizontalMetrics().getDateForXCoord(
						_size.width, 0),
				_dataGroup.getVerticalMetrics().convertYCoordToValue(
						visibleDataSet, _size.height, _size.height));
		coordinats.topRight = new DataSetCoordinate(new Point(
				_position.x + _size.width, _position.y),
				_dataGroup.getHorizontalMetrics().getDateForXCoord(
						_size.width, _size.width),
				_dataGroup.getVerticalMetrics().convertYCoordToValue(
						visibleDataSet, _size.height, 0));
		// The first visible bar is at visible index 0, so no offset applies.
		coordinats.first = getPoint(visibleDataSet, 0);
		coordinats.last = getPoint(visibleDataSet, visibleDataSet
				.getVisibleEndBarIndex()
				- startPointIndex);
		visibleDataSet.setCoordinates(coordinats);
	}
	
	/**
	 * The converter returns a point relative to this element, which is shifted by _position into
	 * the engine's coordinate space; the date and value come from the bar at the same visible
	 * index, using the set's kind of value.
	 */
	private DataSetCoordinate getPoint(VisibleDataSet visibleDataSet,
			int pointIndex) {
		Point thePoint = _dataGroup
				.getBarPointConverter()
				.convertBarIndexToPoint(visibleDataSet, _size,
						pointIndex, 3);
		thePoint.translate(_position.x, _position.y);
		
		Chartable chartable = visibleDataSet
				.getBarAtVisibleIndex(pointIndex);
		return new DataSetCoordinate(thePoint, 
				chartable.getDate(), 
				chartable.getValue(visibleDataSet.getKindOfValue()));
	}

	/**
	 * Styles 3 and 14 both use MountainDrawer, 12 and 13 share the Ichimoku cloud drawer, and any
	 * unlisted style falls back to a line; only the line and cloud drawers receive the shadow
	 * flag.
	 */
	private Drawer getDrawer(VisibleDataSet dataSet, DataSetsGroup dataSets) {
		int style = dataSet.getStyle();
		if (style == 0)
			return new LineDrawer(_engine, _size, dataSet, dataSets,
					_currentlyDrawingShadow, this);
		else if (style == 1)
			return new BarDrawer(_engine, _size, dataSet, dataSets, this);
		else if (style == 9)
			return new HlcBarDrawer(_engine, _size, dataSet, dataSets, this);
		else if (style == 10)
			return new DotDrawer(_engine, _size, dataSet, dataSets, this);
		else if (style == 2)
			return new CandleDrawer(_engine, _size, dataSet, dataSets, this);
		else if (style == 3)
			return new MountainDrawer(_engine, _size, dataSet, dataSets, this);
		else if (style == 14)
			return new MountainDrawer(_engine, _size, dataSet, dataSets, this);
		else if (style == 4)
			return new StrawDrawer(_engine, _size, dataSet, dataSets, this);
		else if (style == 5)
			return new StripDrawer(_engine, _size, dataSet, dataSets, this);
		else if (style == 6)
			return new PlainStripDrawer(_engine, _size, dataSet, dataSets, this);
		else if (style == 11)
			return new LevelDrawer(_engine, _size, dataSet, dataSets);
		else if ((style == 12)||(style == 13))
		{
			return new IchimokuCloudDrawer(_engine, _size, dataSet, dataSets, _currentlyDrawingShadow, this);
		}
		else
			return new LineDrawer(_engine, _size, dataSet, dataSets,
					_currentlyDrawingShadow, this);
	}

	/**
	 * True exactly when the set has range colors.
	 */
	private boolean shouldDrawDateRangeBars(VisibleDataSet dataSet) {
		if (dataSet.getRangeColors() != null)
			return true;
		else
			return false;
	}

	/**
	 * Quote data sets never get value range bars; others do when either colour key is present.
	 */
	private boolean shouldDrawValuesRangeBars(VisibleDataSet dataSet) {
		if (dataSet instanceof QuoteDataSet)
			return false;

		if (dataSet.getAttributes().containsKey("topValuesColor")
				|| dataSet.getAttributes().containsKey("TopValuesMountainColor"))
			return true;
		else
			return false;
	}

	/**
	 * Copies each listed attribute from this element onto the data set, so values set on the chart
	 * node replace those on the set.
	 */
	private void overrideDataSetAttributes(VisibleDataSet dataSet) {
		overrideSingleDataSetAttribute(dataSet, "style");

		overrideSingleDataSetAttribute(dataSet, "color");
		overrideSingleDataSetAttribute(dataSet, "EqualColor");
		overrideSingleDataSetAttribute(dataSet, "FallingColor");
		overrideSingleDataSetAttribute(dataSet, "RisingColor");
		overrideSingleDataSetAttribute(dataSet, "TransparentColor");
		overrideSingleDataSetAttribute(dataSet, "RangeColors");
		overrideSingleDataSetAttribute(dataSet, "UseMainColorForBars");
		overrideSingleDataSetAttribute(dataSet, "UseMainColorForCandles");
		overrideSingleDataSetAttribute(dataSet, "EdgeColor");
		overrideSingleDataSetAttribute(dataSet, "CandleType");
		overrideSingleDataSetAttribute(dataSet, "LineWidth");
		overrideSingleDataSetAttribute(dataSet, "InnerLineWidth");
		overrideSingleDataSetAttribute(dataSet, "InnerLineColor");
		overrideSingleDataSetAttribute(dataSet, "DrawDashedLine");
		overrideSingleDataSetAttribute(dataSet, "DashSize");
		overrideSingleDataSetAttribute(dataSet, "GapSize");
		overrideSingleDataSetAttribute(dataSet, "DrawShadowLine");
		overrideSingleDataSetAttribute(dataSet, "ShadowLineWidth");
		overrideSingleDataSetAttribute(dataSet, "ShadowLineColor");
		overrideSingleDataSetAttribute(dataSet, "LineJoin");
		overrideSingleDataSetAttribute(dataSet, "LineEnd");
		overrideSingleDataSetAttribute(dataSet, "InnerLineJoin");
		overrideSingleDataSetAttribute(dataSet, "InnerLineEnd");
	}

	private void overrideSingleDataSetAttribute(VisibleDataSet dataSet,
			String name) {
		// A missing attribute or an empty string leaves the data set's value untouched.
		String attribute = _attribs.getString(name, "");
		if (attribute.equals(""))
			return;
		Attributes dataSetAttributes = dataSet.getAttributes();
		// An existing key is updated in place; otherwise a new leaf is appended to the set's node,
		// which must be a SubtreeNode or the cast throws ClassCastException.
		if (dataSetAttributes.containsKey(name))
			dataSetAttributes.setValue(name, attribute);
		else {
			SubtreeNode subtree = (SubtreeNode) dataSetAttributes.getNode();
			subtree.addNode(new LeafNode(name, subtree, attribute));
		}
	}

	private class DataSetZDepthComparator implements Comparator {
		public int compare(Object first, Object second) {
			VisibleDataSet dataSet0 = (VisibleDataSet) first;
			VisibleDataSet dataSet1 = (VisibleDataSet) second;

			int zDepth0 = dataSet0.getZDepth();
			int zDepth1 = dataSet1.getZDepth();

			// Comparing rather than subtracting keeps the result correct even for z-depths far
			// apart, where a difference could overflow int.
			if (zDepth0 < zDepth1)
				return -1;
			else if (zDepth0 > zDepth1)
				return 1;
			else
				return 0;
		}

	}

}
