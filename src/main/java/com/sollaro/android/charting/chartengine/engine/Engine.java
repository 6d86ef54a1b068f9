/*
 * Builds a chart from a template and draws it. createRootNode parses the template into a node
 * tree. attachElementsAndFetchData then attaches the root element, lays the tree out and fetches
 * data. draw repaints the tree and lays it out once more if an element asked for that while
 * painting. The same instance also holds the visible bar range of the main data set: addNewBar,
 * addNewTick, zoom, unzoom, goLeft, goRight and setVisibleBounds change it and push it into the
 * dependent data sets, whose group metrics are then recomputed.
 */
package com.sollaro.android.charting.chartengine.engine;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Rectangle;
import com.sollaro.android.charting.chartengine.data.ComparisonDataSet;
import com.sollaro.android.charting.chartengine.data.IndicatorDataSet;
import com.sollaro.android.charting.chartengine.data.QuoteDataSet;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.data.VolumeDataSet;
import com.sollaro.android.charting.chartengine.graphics.AttributedElement;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;
import com.sollaro.android.charting.chartengine.graphics.axes.HorizontalAxisElement;
import com.sollaro.android.charting.chartengine.graphics.axes.VerticalAxisElement;
import com.sollaro.android.charting.chartengine.graphics.converters.BarPointConverter;
import com.sollaro.android.charting.chartengine.graphics.converters.BarPointConverterWrapper;
import com.sollaro.android.charting.chartengine.server.request.RequestFailedException;
import com.sollaro.android.charting.chartengine.treebuilder.layout.LayoutStrategy;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.treebuilder.node.GraphicsNode;
import com.sollaro.android.charting.chartengine.treebuilder.treeutil.TreePainter;
import com.sollaro.android.charting.chartengine.util.DefaultColors;
import com.sollaro.android.charting.chartengine.util.FontFactory;
import com.sollaro.android.charting.interfaces.IDataProvider;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 Heart of the chart engine. It manages the node tree and directs the drawing operations.
 */
public class Engine 
{
    /** 
     A recursively directed acyclic graph that contains all the objects used to construct
     the final image.
     */
    private GraphicsNode          _rootNode;

    /**
     * Set only here, so getCoordinatesString returns this value.
     */
    private final String _coordinatesString = null;
	/**
	 * Main, volume and comparison data sets are picked in theDrawRoutine from the factory's list;
	 * each keeps its last value if a later draw finds no data set of that kind.
	 */
	private VisibleDataSet _mainDataSet;
	private VolumeDataSet _volumeDataSet;
	private ComparisonDataSet _comparisonDataSet;
	private ElementFactory _elementFactory;
   
	/**
	 * Replaced with empty vectors on every successful draw pass, before the tree is painted.
	 */
	public Vector<GraphElement> chartsVector = new Vector<GraphElement>();
	public Vector<VerticalAxisElement> verticalAxesVector = new Vector<VerticalAxisElement>();
    public Vector<HorizontalAxisElement> horizontalAxesVector = new Vector<HorizontalAxisElement>();

    /**
     * Groups whose metrics must be recomputed when data or bounds change; replaced with an empty
     * vector at the start of each draw, so it holds only groups registered since then.
     */
    private Vector<DataSetsGroup> dataSetGroupsForMetricsInitialisation = new Vector<DataSetsGroup>();
    private Vector<VisibleDataSet> _dataSets;
    
    /**
     * Sticky request for a second layout pass; once set it stays true until resetLayoutAgain,
     * which draw calls before relaying out.
     */
    private boolean _layoutAgain = false;
    
    /**
     * Image size used when the root node lacks width or height attributes, or when no root node
     * exists.
     */
    private final int _defaultWidth = 400;
    private final int _defaultHeight = 300;
        
    private final float moveIncrementCalculationFactor = 5;
    private final float zoomIncrementCalculationFactor = 5;
        
    /**
     * Visible range last passed to setVisibleBounds; an endIndex of zero is read as "no range set"
     * by isChartOnTheEnd and addNewBarForAllDataSets.
     */
    public boolean boundsExists = false;
    public int startIndex = 0;
    public int endIndex = 0; 
    	
	/**
	 * Kept from attachElementsAndFetchData so that draw can run a second layout with the same
	 * provider and requester.
	 */
	private IDataProvider dataProvider;
    private IDataRequester dataRequester;    
    private Rectangle mainChartRectangle;
    private Rectangle volumeChartRectangle;
    /**
     * One rectangle per chart area, added through setChartRectangle; reset before each draw and
     * before the second layout pass.
     */
    private Vector<Rectangle> allChartsRectanglesVector;
    
    /**
     Creates an empty <code>Engine</code> object.
     */
    public Engine()
    {
    }
    
    /**
     Creates the node tree from the given template text.
     @param text text of the template
     @param commands commands to be applied to the resulting tree
     */
    public void createRootNode(String text, String commands) throws ImageDrawingException
    {
    	TemplateParser parser;
        // Groups registered for an earlier template are dropped so they are not initialised
        // against the new tree.
        dataSetGroupsForMetricsInitialisation.removeAllElements();
        
    	try
    	{
	        // A fresh root replaces any previous tree, so each call rebuilds the chart from
	        // scratch.
	        _rootNode = GraphicsNode.createRootNode();
	        parser = new TemplateParser(text);
	        parser.parse(text, _rootNode);
	        // Commands are applied after parsing, so they act on nodes the template already
	        // created.
	        parser.applyCommand(commands, _rootNode);
    	}
    	catch (IOException e)
    	{
    		// On a read failure a second parser is built from a centred title line, and one more
    		// parse is tried with its result ignored.
    		String errorText = "type: title; text: Missing template:" + text + "; align: center";
    		try
    		{
    			parser = new TemplateParser(errorText);
    			parser.parse(text, _rootNode);
    		}
    		catch (IOException e1){}

    		// The exception is thrown whether or not the fallback parse succeeded.
    		throw new ImageDrawingException("Missing template: " + text);
    	}    	
    }
    
    public void addNewBar(Date date, String openValue, String highValue, String lowValue, String closeValue, String volumeValue)
    {
    	// Live updates are ignored until a draw has chosen a main data set.
    	if(_mainDataSet==null) return;
    	
    	try
		{
    		// The data set list is refreshed from the factory so new bars reach data sets created
    		// since the last draw.
    		_dataSets = _elementFactory.getDataSets();
    		// True means a new bar was started, so every dependent data set must also append one;
    		// false means the last bar was changed in place, and only the volume bars need
    		// updating.
    		if(_mainDataSet.addNewBar(date, openValue, highValue, lowValue, closeValue, volumeValue))
    		{    			
    			addNewBarForAllDataSets();
    		}
    		else if(_volumeDataSet!=null)
    			_volumeDataSet.updateLastBar();
		}
		catch (Exception e)	{}
    }
   
	public void addNewTick(Date date, String value, String volumeValue)
    {
    	if(_mainDataSet==null) return;
    	
    	try
		{	    	
	    	// Same rule as addNewBar: true starts a new bar, false only updates the last bar. This
	    	// path uses the data set list stored by the last draw or addNewBar.
	    	if(_mainDataSet.addNewTick(date, value, volumeValue))
	    	{
	            addNewBarForAllDataSets();
			}
	    	else if(_volumeDataSet!=null) _volumeDataSet.updateLastBar();
		}
		catch (Exception e)	{}
    }
    
	private void addNewBarForAllDataSets()
	{    	
    	VisibleDataSet dataSet;
    	// Volume, comparison and indicator data sets each append a bar; other kinds, such as the
    	// main data set itself, are skipped.
    	for(int i=0;i<_dataSets.size();i++)
		{
			dataSet = _dataSets.elementAt(i);
			if(dataSet instanceof VolumeDataSet)
				((VolumeDataSet)dataSet).addNewBar();
			
			if(dataSet instanceof ComparisonDataSet)
				((ComparisonDataSet)dataSet).addNewBar();
			
			if(dataSet instanceof IndicatorDataSet)
				((IndicatorDataSet)dataSet).addNewBar();
		}
    	
		// When a range is set, its end grows by one so the new bar stays inside it. The start
		// stays put, so the range widens, e.g. 20..70 becomes 20..71.
		if(startIndex != 0 && endIndex != 0) 
			endIndex++;
	}
	
	public void setLayoutAgain(boolean _layoutAgain) 
	{
		// Combined with OR so that a later false cannot clear a request made earlier in the same
		// pass.
		this._layoutAgain = _layoutAgain ||  this._layoutAgain;
	}
	
	public void resetLayoutAgain() 
	{
		this._layoutAgain = false;
	}

	public boolean getLayoutAgain() 
	{
		return _layoutAgain;
	}

    /**
     Attaches elements for all components that appeared in the node tree and fetches data
     needed for the image.
     @param dataProvider data provider
     @param dataRequester data requester
     */
    public void attachElementsAndFetchData(IDataProvider dataProvider, IDataRequester dataRequester) throws RequestFailedException
    {
        // parameters set on the root node override defaults       
        Locale locale =  _rootNode.getAttributes().getLocale( "locale", Locale.getDefault() );

    	// Reads the locale attribute of the root node, or the JVM default locale, and builds a new
    	// element factory with it. createRootNode must have been called first, because this reads
    	// the root node's attributes.
    	attachElementsAndFetchData(_elementFactory = new ElementFactory( locale ), dataProvider, dataRequester);
    }

    /**
    Attaches elements for all components that appeared in the node tree and fetches data
    needed for the image.
    @param factory factory of Element objects for all types of elements
    @param dataProvider data provider
    @param dataRequester data requester
    */
    private void attachElementsAndFetchData(ElementFactory factory, IDataProvider dataProvider, IDataRequester dataRequester) throws RequestFailedException
    {
        // Read from the root node's width and height attributes, so the root element covers the
        // whole image.
        Dimension imageSize = getImageSize();
        this.dataProvider = dataProvider;
        this.dataRequester = dataRequester;

        // attach the element for the root
        _elementFactory = factory;
        AttributedElement rootElement = factory.makeElement(this, imageSize, _rootNode.getAttributes(), this.dataProvider, this.dataRequester);
        // The root sits at the image origin; the layout places all other elements relative to this
        // tree.
        rootElement.setPosition( new Point(0,0) );
        _rootNode.setElement(rootElement);

        // Layout runs before fetchData, so elements are positioned before their data arrives.
        doLayout(dataProvider, dataRequester);
        _elementFactory.fetchData();
    }
    
    /**
     Applies the layout strategy to the node tree to set the position of all elements.
     @param dataProvider data provider
     @param dataRequester data requester
     */
    public void doLayout(IDataProvider dataProvider, IDataRequester dataRequester)
    {
        // Does nothing until attachElementsAndFetchData has created a factory.
        if (_elementFactory != null)
        {
            LayoutStrategy layout = LayoutStrategy.getLayoutStrategy(_rootNode, _elementFactory);
            layout.process(this, _rootNode, dataProvider, dataRequester);
        }
    }

    /**
     Draws an image for all components that appeared in the node tree according to their attributes.
     @param g graphics object to draw on
     */
    public void draw(ElementGraphics g)  
    {
    	draw(g, null);
    }
    
    /**
     Draws an image for all components that appeared in the node tree according to their attributes.
     @param g graphics object to draw on
     @param bounds visible start and end bar indices, or null
     */
    public void draw(ElementGraphics g, int[] bounds)  
    {
     	// A new group list and rectangle list are created for every draw, so registrations from
     	// the last draw do not pile up.
     	this.dataSetGroupsForMetricsInitialisation = new Vector<DataSetsGroup>();
     	this.allChartsRectanglesVector = new Vector<Rectangle>();	
     	this.theDrawRoutine(g, bounds);    	
        // At most one relayout and redraw happens per call, even if the second pass asks for
        // another layout.
        if(getLayoutAgain())        	
        {
        	resetLayoutAgain();
        	this.allChartsRectanglesVector = new Vector<Rectangle>();
        	// The second layout uses the provider and requester stored by
        	// attachElementsAndFetchData.
        	doLayout(this.dataProvider, this.dataRequester);
        	this.theDrawRoutine(g, bounds);
        }        
    }
    
    private void theDrawRoutine(ElementGraphics g, int[] bounds)  
    {
        try 
    	{
        	this._dataSets = _elementFactory.getDataSets();
        	// Nothing is drawn until the factory has produced data sets.
        	if(this._dataSets==null) return;
               	
    		for(VisibleDataSet vds : this._dataSets)
    		{
    			//main
    			if(vds.isMainDataSet())
    				this._mainDataSet = vds;
    			//comparison
    			else if(vds.isComparisonDataSet())
    				this._comparisonDataSet = (ComparisonDataSet)vds;
    			//volume
    			else if(vds.isVolumeDataSet())
    				this._volumeDataSet = (VolumeDataSet)vds;
    		}
    		
    		// With no data set marked as main, the first one in the list is used, e.g. for a
    		// single indicator chart.
    		if(this._mainDataSet==null)
    			this._mainDataSet = this._dataSets.elementAt(0);
    		
    		//there are no bars
            if(this._mainDataSet.getTotalNrOfBars()==0)
            {  
            	//comparison chart, draw no data image
            	if(this._comparisonDataSet!=null)
            		this.drawErrorImage(g);
            		
            	// With no bars, nothing more is drawn; only a comparison chart gets the "no data"
            	// image.
            	return;
            }
            
			// bounds holds the start and end bar indices; both go to setVisibleBounds, which also
			// recomputes the group metrics.
			if(bounds!=null)
				this.setVisibleBounds( bounds[0], bounds[1] );
			
            if(_rootNode==null) return;
               
            paintBackground(g);
        }
        catch (Exception e)  
        { 
        	// Any failure while choosing data sets or applying bounds shows the error image and
        	// skips painting the tree.
        	this.drawErrorImage(g);
        	return; 
        }
        
        try 
        {
        	//if some data changed, init metrics
        	if(this._mainDataSet.areDataChanged())
        		initMetrics();

        	// Cleared just before painting, so each pass starts with empty chart and axis lists.
        	this.chartsVector = new Vector<GraphElement>();
        	this.verticalAxesVector = new Vector<VerticalAxisElement>();
        	this.horizontalAxesVector = new Vector<HorizontalAxisElement>();

            TreePainter painter = new TreePainter(g);
            // Exceptions while painting are swallowed, so a failed element leaves a partial image
            // and no error image.
            painter.paintGraphicsNode(_rootNode);
        }
        catch (Exception e)  
        { 
        }
    }
	
    /**
     Lays out and draws a pie chart for the node tree.
     @param g graphics object to draw on
     */
    public void drawPieChart(ElementGraphics g)  
    {
    	// A pie chart is laid out with no data provider or requester and skips all bar data set
    	// handling.
    	this.doLayout(null, null);
    	
        if(_rootNode!=null)
        {
            paintBackground(g);
            try  { (new TreePainter(g)).paintGraphicsNode(_rootNode); }
            catch (Exception e)  { }
        }
    }
    
	public void addDataSetGroupToInitialise(DataSetsGroup dataSetsGroup)
	{
		// Duplicates are found with indexOf, which uses equals, so each group is initialised only
		// once per metrics pass.
		if(this.dataSetGroupsForMetricsInitialisation.indexOf(dataSetsGroup)==-1)
			this.dataSetGroupsForMetricsInitialisation.addElement(dataSetsGroup);
	}
	
	private void initMetrics() 
	{  
		for(DataSetsGroup dsg : this.dataSetGroupsForMetricsInitialisation)
			dsg.initMetrics();
	}
    
	public BarPointConverterWrapper getCurrentBarPointConverter()
	{
		VisibleDataSet[] visibleDataSets;
		// Returns a converter from the first group that contains the main data set, sized to that
		// group; null if no registered group holds it, such as before the first draw.
		for(DataSetsGroup dsg : this.dataSetGroupsForMetricsInitialisation)
		{
			visibleDataSets = dsg.getVisibleDataSets();
			for(VisibleDataSet vds : visibleDataSets)
			{
				if(vds.equals(this._mainDataSet))
				{
					BarPointConverter bpc = dsg.getBarPointConverter();
					return new BarPointConverterWrapper(bpc,this._mainDataSet,dsg.getSize().width,dsg.getSize().height);
				}
			}
		}
			
		return null;
	}
	
    private void paintBackground(ElementGraphics g)
    {
        // Nothing is painted unless the root defines backColor.
        if(_rootNode==null) return;
        Attributes attributes = _rootNode.getAttributes();
        if(!attributes.containsKey("backColor")) return;
            
        g.setColor( getColor(attributes, "backColor", "CHART_BACK_COLOR") );
        if(attributes.containsKey("alpha"))
        {
            // alpha is a fraction from 0 to 1 and is scaled to 0..255 with truncation, e.g. 0.5
            // gives 127.
            int alpha = (int)(255*(attributes.getDouble("alpha", 1.0)));
            Color c = g.getColor();
            c = new Color(c.red, c.green, c.blue, alpha);
            g.setColor(c);
        }
        
        Dimension imageSize = getImageSize();
        // Fills the whole image area, not just the chart rectangles.
        g.fillRect( 0, 0, imageSize.width, imageSize.height);
    }
    
    /**
     Handles an error while creating the image. The background is painted and, if the
     errorImage attribute is missing, the error text is drawn centered in the image.
     @param g graphics object to draw on
     */
    public void drawErrorImage(ElementGraphics g)
    {                   
        paintBackground(g);

        Dimension imageSize = getImageSize();
        Attributes attributes = _rootNode.getAttributes();
                
        try
        {
            // The lookup throws when errorImage is missing, and the catch block uses that as the
            // signal to draw text.
            attributes.getString("errorImage");
        }
        catch (Exception e)
        {
            String message = attributes.getString("errorText", "No data");
            
            g.setColor( getColor(attributes, "errorTextColor", "TEXT_COLOR") );
            g.setFont( attributes.getFont("errorTextFont", FontFactory.DEFAULT_FONT) );
    
            // The text is centred horizontally, and the baseline is half the ascent below the
            // middle; e.g. width 400 and text width 60 give x = 170, and height 300 and ascent 12
            // give y = 156.
            int x = imageSize.width/2 - g.stringWidth(message)/2;
            int y = (imageSize.height + g.getMaxAscent())/2;
            g.drawString(message, x, y);
        }
    }

    private Color getColor(Attributes attributes, String paramName, String defaultKey)
    {
        // Uses the named attribute when present, else the shared default colour stored under
        // defaultKey.
        return attributes.getColor(paramName, DefaultColors.getInstance().getColor(defaultKey));
    }
    
    /**
     Returns the size of the image
     @return the image size
     */
    public Dimension getImageSize()
    {                    
        if(_rootNode != null)
        {
            Attributes attributes = _rootNode.getAttributes();
            int width = attributes.getInt("width", _defaultWidth);
            int height = attributes.getInt("height", _defaultHeight);

            return new Dimension( width, height );
        }	 
       return new Dimension( _defaultWidth, _defaultHeight ); 
    }
    
    public Attributes getRootAttribs()
    {
    	if(_rootNode != null)
            return _rootNode.getAttributes();
 
    	// With no tree yet, the attributes of a new, unstored root node are returned, so changes
    	// to them are lost.
    	return GraphicsNode.createRootNode().getAttributes();
    }
    
    public GraphicsNode getRootNode()
    {
    	return _rootNode; 
    }
    
    public String getCoordinatesString()
    {
    	return _coordinatesString;
    }
    
    public VisibleDataSet getMainVisibleDataSet()
    {
    	return this._mainDataSet;
    }
    
    public void setMainChartRectangle(Rectangle rec)
    {
    	this.mainChartRectangle = rec;
    }
    
    public Rectangle getMainChartRectangle()    {
    	return this.mainChartRectangle;
    }
    
    public void setVolumeChartRectangle(Rectangle rec)    {
    	this.volumeChartRectangle = rec;
    }
    
    public Rectangle getVolumeChartRectangle()	{
    	return this.volumeChartRectangle;
    }	
    
    public boolean hasAdditionalCharts()
    {
    	if(this.allChartsRectanglesVector==null) return false;
    	// True only when more than one chart rectangle has been registered since the last reset.
    	return this.allChartsRectanglesVector.size()>1;
    }
    
    public void setChartRectangle(Rectangle rec)
    {
    	if(this.allChartsRectanglesVector==null) this.allChartsRectanglesVector = new Vector<Rectangle>();
    	this.allChartsRectanglesVector.addElement(rec);
    }
    
    public Vector<Rectangle> getAllChartsRectanglesVector()
    {
    	if(this.allChartsRectanglesVector==null) this.allChartsRectanglesVector = new Vector<Rectangle>();

    	return this.allChartsRectanglesVector;
    }
    
    private int calculateIncrement(boolean isZoom)
    {
    	if(this._mainDataSet==null) return 0;
    	
    	int totalNrOfBars = this._mainDataSet.getTotalNrOfBars();
    	// Subtracting these two totals leaves end minus start, the width of the visible range.
    	int nrOfInvisibleBarsLeft = totalNrOfBars - this._mainDataSet.getVisibleStartBarIndex();
    	int nrOfInvisibleBarsRight = totalNrOfBars - this._mainDataSet.getVisibleEndBarIndex();
    	nrOfInvisibleBarsLeft = nrOfInvisibleBarsLeft - nrOfInvisibleBarsRight;
    	// About one fifth of that width is taken, rounded; e.g. start 20 and end 70 give 50 / 5 =
    	// 10 bars.
    	int result = java.lang.Math.round(nrOfInvisibleBarsLeft / moveIncrementCalculationFactor);
    	
    	// Zoom steps are at least 3 bars and move steps at least 1, so small ranges still change.
    	if(isZoom && result<3)
    		return 3;

    	if(!isZoom && result<1)
    		return 1;
    	
    	return result;
    }
    
    public void setVisibleBounds(int start,int end)
    {
    	// _dataSets must already be set by a draw or addNewBar; before that the loop fails.
    	for(VisibleDataSet vds : this._dataSets)
    	{
    		//set bounds for main dataset
    		if(vds.isMainDataSet())
        	{
    			vds.setVisibleStartBarIndex(start);
        		vds.setVisibleEndBarIndex(end);
        	}
        	//set bounds for volume dataset
    		if(vds instanceof VolumeDataSet)
    		{
    			vds.setVisibleStartBarIndex(start);
        		vds.setVisibleEndBarIndex(end);
    		}
    		//quote dataset bounds are left unchanged
    		if(vds instanceof QuoteDataSet)
    		{
    			
    		}
    		//set bounds for comparison dataset
    		if(vds instanceof ComparisonDataSet)
    		{
    			vds.setVisibleStartBarIndex(start);
        		vds.setVisibleEndBarIndex(end);
    		}
    		//set bounds for indicator dataset
    		if(vds instanceof IndicatorDataSet)
    		{
    			vds.setVisibleStartBarIndex(start);
        		vds.setVisibleEndBarIndex(end);
    		}
    	}
		
    	this.boundsExists = true;
		this.startIndex = start;
		this.endIndex = end;
		// The ranges are stored before the registered groups recompute their metrics for them.
		this.initMetrics();
    }
    
    public void resetBounds()
    {
    	this.boundsExists = false;
    }
    
    public void moveChartToTheEnd()
    {
    	// Keeps the current width while moving the range to the last bar, e.g. start 20, end 70,
    	// last index 199 gives 149..199.
    	int size = this.endIndex - this.startIndex;
    	int lastBarIndex = this._mainDataSet.getLastBarIndex();
    	this.setVisibleBounds(lastBarIndex - size,lastBarIndex);
    }
    
    public boolean isChartOnTheEnd()
    {
    	if(this._mainDataSet!=null)
    	{
    		// An endIndex of zero means no range has been set, so the chart counts as showing the
    		// latest bar.
    		if(this.endIndex==0) return true;
    		return this.endIndex==this._mainDataSet.getLastBarIndex();
    	}
    	return true;
    }       

    public boolean zoom()
    {
    	try
    	{
    		int increment = calculateIncrement(true);
    		int visibleStartBar = this._mainDataSet.getVisibleStartBarIndex();
    		int visibleEndBar = this._mainDataSet.getVisibleEndBarIndex();
    		
    		// Ranges narrower than 10 bars are left as they are, and the call returns false.
    		if((visibleEndBar - visibleStartBar) < 10)
    			return false;
    		
        	// Both ends move inward by the same step, e.g. 0..100 gives a step of 20 and a range
        	// of 20..80.
        	this.setVisibleBounds(visibleStartBar + increment,visibleEndBar - increment);
        	return true;
    	}
        catch (Exception e)  
        {	
        	return false; 
        }
    }           
    
    public boolean unzoom()
    {
    	try
    	{
    		int increment = calculateIncrement(true);    		
        	// Both ends move outward by the zoom step, e.g. 20..80 gives a step of 12 and a range
        	// of 8..92.
        	this.setVisibleBounds(this._mainDataSet.getVisibleStartBarIndex()-increment, this._mainDataSet.getVisibleEndBarIndex()+increment);
        	return true;
    	}
        catch (Exception e)  
        {	
        	return false; 
        }
    }           

    public boolean unzoomToAll()
    {
    	try
    	{
    		// The old range is saved first so the method can report whether showing all bars
    		// changed anything.
    		int si = this._mainDataSet.getVisibleStartBarIndex();
    		int ei = this._mainDataSet.getVisibleEndBarIndex();

    		this.setVisibleBounds(0, this._mainDataSet.getLastBarIndex());
        	
        	// Returns false when the chart already showed every bar, from 0 to the last index.
        	if(si == (0) && ei == (this._mainDataSet.getLastBarIndex()))
        		return false;
        	else
        		return true;
    	}
        catch (Exception e)  
        {	
        	return false; 
        }
    }           
    
    public boolean goLeft()
    {
    	try
    	{
    		int increment = calculateIncrement(false);
    		int visibleStartBar = this._mainDataSet.getVisibleStartBarIndex();
    		int visibleEndBar = this._mainDataSet.getVisibleEndBarIndex();
    		
    		// Stops at the first bar; otherwise the range shifts left by the move step, keeping
    		// its width.
    		if(visibleStartBar<=0) return false;
    		
        	this.setVisibleBounds(visibleStartBar-increment,visibleEndBar-increment);
        	return true;
    	}
        catch (Exception e)  
        {	
        	return false; 
        }
    }           
    
    public boolean goRight()
    {
    	try
    	{
    		int increment = calculateIncrement(false);
    		int visibleStartBar = this._mainDataSet.getVisibleStartBarIndex();
    		int visibleEndBar = this._mainDataSet.getVisibleEndBarIndex();
    		
    		// Stops once the range reaches the last bar; otherwise the range shifts right by the
    		// move step, e.g. 20..70 with a step of 10 becomes 30..80.
    		if(visibleEndBar>=(this._mainDataSet.getTotalNrOfBars()-1)) return false;
    		
        	this.setVisibleBounds(visibleStartBar+increment,visibleEndBar+increment);
        	return true;
    	}
        catch (Exception e)  
        {	
        	return false; 
        }
    }           
}
