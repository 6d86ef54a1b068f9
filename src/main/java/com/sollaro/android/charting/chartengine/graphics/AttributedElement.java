package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Font;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Rectangle;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.treebuilder.layout.ElementWeight;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.FontFactory;

/**
 * Base class for all elements implementing attributes handling
 */
public abstract class AttributedElement implements Element {
    protected Engine _engine;
    protected Attributes _attribs;
    protected Dimension _size;
    protected Point _position = null;
    protected Color _backColor = null;
    protected boolean _currentlyDrawingShadow = false;
    protected boolean _useCliping;

    private final static Font		DEFAULT_FONT = FontFactory.DEFAULT_FONT;
    private final boolean 			_drawShadow;
    private final int 				_shadowX;
    private final int 				_shadowY;

    public AttributedElement(Engine theEngine, Dimension size, Attributes attribs) {
        _engine = theEngine;
        _size = size;
        _attribs = attribs;
        _backColor = attribs.getColor("backcolor", null);
        _drawShadow = _attribs.getBoolean("shadow", false);
        _shadowX = _attribs.getInt("shadowx", 5);
        _shadowY = _attribs.getInt("shadowy", 5);
        _useCliping = _attribs.getBoolean("clip", true);
    }

    public Attributes getAttributes()
    {
        return _attribs;
    }

    public Dimension getSize() {
        return _size;
    }

    public Point getPosition() {
        return _position;
    }

    public void setPosition(Point p) {
        _position = p;
    }

    public void draw(ElementGraphics graphics) throws AttributeException {
        graphics.translate(_position.x, _position.y);

        try { 
            if (_drawShadow) {
                _currentlyDrawingShadow = true;
                graphics.translate(_shadowX, _shadowY);
                try { // draw shadow with given params
                    graphics.setColor(_attribs.getColor("shadowcolor", new Color(100, 100, 100)));
                    drawElementWithGradient(graphics, "shadow");
                } finally {
                    //restore previous translation
                    graphics.translate(-_shadowX, -_shadowY);
                    _currentlyDrawingShadow = false;
                }
            }
            drawElementWithGradient(graphics, "");
        } finally {
            // restore previous translation
            graphics.translate(-_position.x, -_position.y);
        }
    }

    /**
     * @param graphics
     * @param attrPrefix prefix of the attribute names ("shadow" or "")
     */
    private void drawElementWithGradient(ElementGraphics graphics, String attrPrefix) throws AttributeException {

        boolean attrWithAlpha = _attribs.containsKey(attrPrefix + "alpha");
        try {
            boolean antiAliasing = _attribs.getBoolean("antialiasing", false);
            //  attributes with 'shadow' prefix are attributes that apply to the element
            //  shadow and are using prefix 'shadow'
            //
            double alpha = 1.0;
            if(attrWithAlpha) {
            	alpha = _attribs.getDouble(attrPrefix + "alpha", 1.0);
            }

            // fill background rect 
            // this element can be used with shadow too!
            if (_backColor != null) {
                graphics.setColor(_backColor);
                graphics.fillRect(0, 0, _size.width, _size.height);
            }

            //  important! AFTER fill _backColor rect so the following
            //  call will set default gradient instead
            setGradientPaint(graphics, attrPrefix);

            // call draw of the actual element
            drawElement(graphics);
            graphics.resetGradientUsage();
        } catch (Exception excp) {
            //TODO: handle normal exception in this case
        } finally {
            //  make sure there's no gradient settings left
            //  (should be handled by draw elements themselves?)
            graphics.resetGradientUsage();
        }
    }

    /**
     * All children must implement this method, this can be anything
     * from a bar chart to just painting part of the chart.
     * 
     * @param graphics The ElementGraphics graphics to use to paint the
     * 				   all or part of the chart.
     * 
     * @throws AttributeException The AttributeException that is thrown if there
     * 							  is a problem with the attributes.
     */
    public abstract void drawElement(ElementGraphics graphics) throws AttributeException;

    /**
     * Adds a margin measured by a ElementWeight relative to the horizontal and vertical size.
     * 
     * @param top The ElementWeight top.
     * @param bottom The ElementWeight bottom.
     * @param left The ElementWeight left.
     * @param right The ElementWeight right.
     */
    public void addMargins(ElementWeight top, ElementWeight bottom, ElementWeight left, ElementWeight right) {

        int leftMarginInPixels 	= convertElementWeightToPixels(left, _size.width);
        int rightMarginInPixels = convertElementWeightToPixels(right, _size.width);
        int topMarginInPixels	= convertElementWeightToPixels(top, _size.height);
        int bottomMarginInPixels= convertElementWeightToPixels(bottom, _size.height);

        // adjust the position an the size
        _position.x += leftMarginInPixels;
        _position.y += topMarginInPixels;
        _size.width -= (leftMarginInPixels + rightMarginInPixels); 
        _size.height -= (topMarginInPixels + bottomMarginInPixels);
    }

    /**
     * Sets the bounds that will be used for this element.
     * 
     * @param x The ElementWeight x for the starting x.
     * @param y The ElementWeight y for the starting y.
     * @param width The ElementWeight for the width.
     * @param height The ElementWeight for the height.
     */
    public void setBounds(ElementWeight x, ElementWeight y, ElementWeight width,
            ElementWeight height) {
        _position.x += convertElementWeightToPixels(x, _size.width);
        _position.y += convertElementWeightToPixels(y, _size.height);
        
        _size.width = convertElementWeightToPixels(width, _size.width);
        _size.height = convertElementWeightToPixels(height, _size.height);
    }

    /**
     * Gets the bounds for this element.
     * @return The bounding rect for this element.
     */
    public Rectangle getBounds() {

        return new Rectangle(_position.x, _position.y, _size.width, _size.height);
    }

    // ABSOLUTE: pixels, RELATIVE: percent of startSize
    private int convertElementWeightToPixels(ElementWeight weight, int startSize) {

        return (weight.getType() == ElementWeight.ABSOLUTE ? (int)weight.getWeight() :
            (weight.getType() == ElementWeight.RELATIVE ?
                    (int)(weight.getWeight() * startSize / 100.0) : 0));
    }

    /**
     * get the default font for this class.
     * 
     * @return The default font for the chart drawing.
     */
    protected Font getDefaultFont() {

        return DEFAULT_FONT;
    }
    
    /**
     * Set the gradient that is to be used when drawing.
     * 
     * @param graphics The ElementGraphics graphics to use to paint the
     * 				   all or part of the chart.
     * 
     */
    private void setGradientPaint(ElementGraphics graphics, String attrPrefix){

        //  prefix: aware
        boolean attrWithGradient = _attribs.getBoolean(attrPrefix + "gradient", false);
    
        if (attrWithGradient) {
            //  color1 = _top color
            //  color2 = _bottom color
        	Color C1 = _attribs.getColor(attrPrefix + "gradtopcolor", Color.BLUE);
        	Color C2 = _attribs.getColor(attrPrefix + "gradbotcolor", Color.WHITE);
            double alpha1 = _attribs.getDouble(attrPrefix + "gradtopalpha", 1.0);
            double alpha2 = _attribs.getDouble(attrPrefix + "gradbotalpha", 1.0);
            // Alpha is given as a fraction, as for the chart background: 0.5 gives 127.
            graphics.setGradientPaint(0, 0, 0, _size.height, new Color(C1.red, C1.green, C1.blue, (int)(255 * alpha1)),
                    new Color(C2.red, C2.green, C2.blue, (int)(255 * alpha2)));
        }
    }
}
