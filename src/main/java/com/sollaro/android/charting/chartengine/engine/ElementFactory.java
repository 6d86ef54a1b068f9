/*
 * Builds chart elements from attribute sets, choosing the concrete element class by the "type"
 * attribute and handing most of them this factory and its locale. Each makeElement call records
 * the attributes, data provider and data requester it was given, and the data set factory methods
 * later reuse those stored values. All DataSetFactory instances made here share one
 * RequestFactory, and fetchData and getDataSets work on that same request factory. On the first
 * successful call, makeElement also loads the data sets group for the component dimension before
 * it builds the element.
 */
package com.sollaro.android.charting.chartengine.engine;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.data.DataSetFactory;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.graphics.AttributedElement;
import com.sollaro.android.charting.chartengine.graphics.BackgroundElement;
import com.sollaro.android.charting.chartengine.graphics.BorderElement;
import com.sollaro.android.charting.chartengine.graphics.DataFetchingElement;
import com.sollaro.android.charting.chartengine.graphics.DateTimeDebugElement;
import com.sollaro.android.charting.chartengine.graphics.EmptyElement;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;
import com.sollaro.android.charting.chartengine.graphics.InvalidAttributeElement;
import com.sollaro.android.charting.chartengine.graphics.LastValueCallout;
import com.sollaro.android.charting.chartengine.graphics.Legend;
import com.sollaro.android.charting.chartengine.graphics.PieChartElement;
import com.sollaro.android.charting.chartengine.graphics.axes.HorizontalAxisElement;
import com.sollaro.android.charting.chartengine.graphics.axes.VerticalAxisElement;
import com.sollaro.android.charting.chartengine.graphics.grids.HorizontalGridElement;
import com.sollaro.android.charting.chartengine.graphics.grids.VerticalGridElement;
import com.sollaro.android.charting.chartengine.graphics.titles.TitleElement;
import com.sollaro.android.charting.chartengine.server.request.RequestFactory;
import com.sollaro.android.charting.chartengine.server.request.RequestFailedException;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.interfaces.IDataProvider;

import java.util.Locale;
import java.util.Vector;

public class ElementFactory
{

	private IDataProvider dataProvider;
	private IDataRequester dataRequester;
	private Attributes attribs;
	/**
	 * Set only after getDataSetsGroup returns normally, so if the first load fails, the next
	 * makeElement call tries again.
	 */
	private boolean doneOnce= false;

	/** Used on demand to fetch and hold the data to display. */
	protected RequestFactory _requestFactory = new RequestFactory();
	
	/** Passed on to the created elements. */
	protected Locale _locale;

	/**
	 * Constructor.
	 */
	public ElementFactory(Locale locale)
	{
		_locale = locale;
	}
	
	/**
	 * Creates a new data set factory for the given attributes.
	 */
	public DataSetFactory createDataSetFactory(Attributes attribs)
	{
		// Any exception from the DataSetFactory constructor is turned into a null return, so
		// callers must check for null.
		try {
			return (new DataSetFactory(attribs, _requestFactory, dataProvider, dataRequester));
		}
		catch (Exception ex) { return(null); }
	}
	
	/**
	 * Creates a data set factory for the drawing source, using the attributes of the last made element.
	 */
	public DataSetFactory createDrawingDataSetFactory()
	{
		try {
			// Uses the fields stored by the latest makeElement call. If makeElement has not run
			// yet, those fields are still null, and a constructor failure from that gives null
			// here.
			return (new DataSetFactory(attribs, _requestFactory, "drawingSource", dataProvider, dataRequester));
		}
		catch (Exception ex) { return(null); }
	}
	
	/**
	 * Create the Element based on the given attributes.
	 */
	public AttributedElement makeElement(Engine engine, Dimension componentDimension,  Attributes attribs,
			IDataProvider dataProvider, IDataRequester dataRequester){
				// These are stored before anything else so that createDataSetFactory and
				// createDrawingDataSetFactory, whether called below or later by the element, see
				// the values from this call.
				this.attribs= attribs;
				this.dataProvider= dataProvider;
				this.dataRequester= dataRequester;

				// Load the data sets group only for the first element.
				try
				{
					if (!doneOnce){
						// A null factory or a failure in getDataSetsGroup is swallowed by the
						// empty catch and skips the assignment below. Element creation then goes
						// ahead whether or not the data loaded.
						this.createDataSetFactory(attribs).getDataSetsGroup(componentDimension);
						doneOnce = true;
					}
				}
				catch (Exception ex) { }

				try
				{
					// A missing type defaults to "", which matches no branch and yields an
					// EmptyElement.
					String type = attribs.getString("type", "");

					// Matching ignores case, so "Chart" or "H-AXIS" select the same classes. The
					// grid, background, border, pie chart and legend elements do not receive this
					// factory, and only some elements receive the locale.
					if(type.equalsIgnoreCase("chart"))
						return new GraphElement(engine, componentDimension, attribs, this, _locale);
					else if(type.equalsIgnoreCase("dataFetching"))
						return new DataFetchingElement(engine, componentDimension, attribs, this, _locale);
					else if(type.equalsIgnoreCase("dateTimeDebug"))
						return new DateTimeDebugElement(engine, componentDimension, attribs, this, _locale);
					else if(type.equalsIgnoreCase("h-axis"))
						return new HorizontalAxisElement(engine, componentDimension, attribs, this, _locale);
					else if(type.equalsIgnoreCase("v-axis"))
						return new VerticalAxisElement(engine, componentDimension, attribs, this, _locale);
					else if(type.equalsIgnoreCase("v-grid"))
						return new VerticalGridElement(engine, componentDimension, attribs, this);
					else if(type.equalsIgnoreCase("h-grid"))
						return new HorizontalGridElement(engine, componentDimension, attribs, this);
					else if(type.equalsIgnoreCase("title"))
						return new TitleElement(engine, componentDimension, attribs, this, _locale);
					else if(type.equalsIgnoreCase("background"))
						return new BackgroundElement(engine, componentDimension, attribs);
					else if(type.equalsIgnoreCase("border"))
						return new BorderElement(engine, componentDimension, attribs);
					else if(type.equalsIgnoreCase("pieChart"))
						return new PieChartElement(engine, componentDimension, attribs);
					else if(type.equalsIgnoreCase("lastValueCallout"))
						return new LastValueCallout(engine, componentDimension, attribs, this, _locale);
					else if(type.equalsIgnoreCase("legend"))
						return new Legend(engine, componentDimension, attribs, _locale);
					else
						return new EmptyElement(engine, componentDimension, attribs);
					}
				catch(AttributeException e){
					// An AttributeException from getString or from any element constructor becomes
					// a placeholder element that carries the exception. Other exceptions are not
					// caught here and reach the caller.
					return(new InvalidAttributeElement(engine, componentDimension, attribs, e));
				}

			}

	/**
	 * Fetches the data of this factory's request factory.
	 */
	public void fetchData() throws RequestFailedException
	{
		// Unlike getDataSets, a RequestFailedException here is passed on to the caller.
		_requestFactory.fetchData();
	}

	/**
	 * Returns all data sets that are associated with this factory.
	 */
	public Vector<VisibleDataSet> getDataSets()
	{
		try
		{
			return(_requestFactory.getAllDataSets("element factory"));
		}
		catch (RequestFailedException ex)
		{
			// A failed request gives null rather than an empty vector, so callers must handle
			// null.
			return(null);
		}
	}


}
