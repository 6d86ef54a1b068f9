/*
 * Draws a chart crosshair: a horizontal line across the first chart, vertical lines through every
 * chart, and value "clouds" on the vertical and horizontal axes. It also writes the bar's open,
 * high, low, close and volume values, plus indicator values, into two TextViews. The public entry
 * reads the touch position from a CrosshairEventProcessor and picks which TextViews to fill. The
 * private steps run in a fixed order and share one Paint, so each step sets the color, style and
 * font it needs. Vertical lines, the horizontal-axis cloud and the text rows are drawn only when
 * the touch is not to the right of the first vertical axis.
 */
package com.sollaro.android.charting.tools.crosshair;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Html;
import android.widget.TextView;

import com.sollaro.android.charting.chartengine.InteractiveChartEngine;
import com.sollaro.android.charting.chartengine.awtsurrogate.Font;
import com.sollaro.android.charting.chartengine.data.Chartable;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;
import com.sollaro.android.charting.chartengine.graphics.axes.HorizontalAxisElement;
import com.sollaro.android.charting.chartengine.graphics.axes.VerticalAxisElement;
import com.sollaro.android.charting.interactivelandscapechart.IToolsHolder;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class CrosshairDrawer
{

	private static int crossToolLinesColor = Color.BLUE;
	private static int crossToolValuesColor = Color.WHITE;

	public static void drawCrosshair(Locale locale, Canvas canvas, IToolsHolder toolsHolder, CrosshairEventProcessor eventProcessor, InteractiveChartEngine 
									engine)
	{
		// Resets the clip to the whole canvas, so the lines and clouds can reach the axis areas
		// outside the charts.
		canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
		// When the processor has been given its own layout through setOHLCDataTextViews, its rows
		// are filled; otherwise the tools holder supplies the rows.
		if (eventProcessor.layout != null){
			CrosshairDrawer.drawCrosshair(locale, canvas, eventProcessor.crossX, eventProcessor.crossY, engine, eventProcessor.firstRow, eventProcessor.secondRow);
		}else{
			CrosshairDrawer.drawCrosshair(locale, canvas, eventProcessor.crossX, eventProcessor.crossY, engine, toolsHolder.getCrosshairValueFirstRow(), toolsHolder.getCrosshairValueSecondRow());
		}
	}

	private static void drawCrosshair(Locale locale, Canvas canvas, float startX, float startY, InteractiveChartEngine engine, TextView firstRow, TextView secondRow)
	{
		// The processor sets crossX and crossY to 0 on ACTION_UP, so (0,0) means there is no touch
		// to draw.
		if (startX == 0 && startY == 0)
			return;
		
		if(engine == null)
			return;

		// One Paint is shared by every step below, and later steps change its color, style,
		// typeface and text size.
		Paint paint = new Paint();

		// If any step throws, the remaining steps are skipped for this frame.
		try
		{
			drawHorizontalCrossLine(canvas, startX, startY, engine, paint);
			drawVerticalCrossLines(canvas, startX, startY, engine, paint);
			drawCloudOnVerticalAxis(canvas, startX, startY, engine, paint);
			drawCloudOnHorizontalAxis(locale, canvas, startX, startY, engine, paint);
			drawValues(locale, startX, startY, engine, firstRow, secondRow);
		}
		catch (Exception ex)
		{
		}
	}
	
	private static void drawValues(Locale locale, float startX, float startY, InteractiveChartEngine engine, TextView firstRow, TextView secondRow)
	{		
		// Runs only when the touch is left of the first vertical axis; touches over the axis area
		// leave both rows unchanged.
		if ( startX < engine.getVerticalAxes().elementAt(0).getPosition().x)
		{
			Vector<HorizontalAxisElement> axes = engine.getHorizontalAxes();
			
				Vector<ShowValueElement> valuesVector = new Vector<ShowValueElement>();
				// Gathers the elements that every horizontal axis reports for this x; the first
				// element is taken as the main price series.
				for (int i = 0; i < axes.size(); i ++ )
				{
					ShowValueElement[] values = axes.elementAt(i).getBarForPosition((int) startX);
					for (int j = 0; j< values.length; j++){
						valuesVector.addElement(values[j]);
					}
				}
				// The pattern groups thousands and keeps 2 to 5 decimals, so 1234.5 becomes
				// "1,234.50" and 0.123456 becomes "0.12346".
				DecimalFormat df = new DecimalFormat("###,###,###,##0.00###");
				Chartable chartable = valuesVector.elementAt(0).chartable;
				String open = "O:"+df.format(chartable.getValue(0));
				String high = "H:"+df.format(chartable.getValue(1));
				String low = "L:"+df.format(chartable.getValue(2));
				String close = "C:"+df.format(chartable.getValue(3));
				
				// The date label here comes from the first horizontal axis, while the axis cloud
				// uses the bottom-most one.
				String horizontalAxisLabel = axes.elementAt(0).getLabelForPosition((int)startX, locale);
				
				String vol = "Vol:"+df.format(chartable.getValue(4));
				firstRow.setText(Html.fromHtml(
					horizontalAxisLabel+"&nbsp;&nbsp;&nbsp;&nbsp;"+open+"&nbsp;&nbsp;&nbsp;"+high+"&nbsp;&nbsp;&nbsp;"+low+"&nbsp;&nbsp;&nbsp;"+close+"&nbsp;&nbsp;&nbsp;"+vol)
				);
								
				//second line
				if (valuesVector.size() == 1)
				{
					//there are no indicators, return
					return;
				}
				// Used as a set of finished HTML snippets, so an indicator reported by more than
				// one axis appears only once.
				Hashtable hastable = new Hashtable();
				// Always shows exactly two decimals, so 1234.567 becomes "1,234.57".
				DecimalFormat df2 = new DecimalFormat("###,###,###,##0.00");
				StringBuilder builder = new StringBuilder();
				for (int i = 1; i < valuesVector.size(); i++)
				{
					// Elements with no data or an empty name are skipped; each remaining one shows
					// its value at index 3 in its own color.
					if (valuesVector.elementAt(i).chartable != null && !(valuesVector.elementAt(i).name.isEmpty()) )
					{
						String text = "<font color="+(valuesVector.elementAt(i).color) + ">"+ valuesVector.elementAt(i).name +":&nbsp;" + df2.format(valuesVector.elementAt(i).chartable.getValue(3)) +"</font>&nbsp;&nbsp;&nbsp;&nbsp;";
						if (!hastable.containsKey(text))
						{
							builder.append(text);
						}
						hastable.put(text, "");
					}
				}
				secondRow.setText(Html.fromHtml(builder.toString()));
			}
		else
			return;
	}

	/**
	 * It draws horizontalCrossLine.
	 * StartX is the X of the touch (MotionEvent) position.
	 * StartY is the Y of the touch (MotionEvent) position.
	 */
	private static void drawHorizontalCrossLine(Canvas canvas, float startX, float startY, InteractiveChartEngine engine, Paint paint)
	{
		// The line spans only the width of the first chart, from its left edge to its right edge.
		GraphElement graph = engine.getCharts().elementAt(0);
		float minXPoint = graph.getPosition().x;
		float maxXPoint = graph.getPosition().x + graph.getSize().width;
		paint.setColor(crossToolLinesColor);
		canvas.drawLine(minXPoint, startY, maxXPoint, startY, paint);		
	}
	
	/**
	 * It draws verticalCrossLine.
	 * StartX is the X of the touch (MotionEvent) position.
	 * StartY is the Y of the touch (MotionEvent) position.
	 */
	private static void drawVerticalCrossLines(Canvas canvas, float startX, float startY, InteractiveChartEngine engine, Paint paint)
	{
		// No vertical line is drawn when the touch is right of the first vertical axis.
		if (startX > engine.getVerticalAxes().elementAt(0).getPosition().x)
			return;
	
		paint.setColor(crossToolLinesColor);
		Vector<GraphElement> graphs = engine.getCharts();
		for (int i = 0; i < graphs.size(); i++)
		{
			GraphElement graph = graphs.elementAt(i);
			// One segment is drawn per chart, spanning that chart's height, so the gaps between
			// stacked charts stay empty.
			canvas.drawLine(startX, graph.getPosition().y, startX, graph.getPosition().y + graph.getSize().height, paint);
		}
	}

	private static void drawCloudOnVerticalAxis(Canvas canvas, float startX, float startY, InteractiveChartEngine engine, Paint paint)
	{
		//first we must check all the vertical axes' position to identify the one which is at crossline Y.
		//we have to draw: little cloud with numeric value of the position
		Vector<VerticalAxisElement> axes = engine.getVerticalAxes();
		String text = "";
		// If several axes contain startY, the last one in the vector supplies the label.
		for (int i = 0; i < axes.size(); i++)
		{
			VerticalAxisElement axis = axes.elementAt(i);
			if (startY >= axis.getPosition().y && startY <= axis.getPosition().y + axis.getSize().height)
			{
				text = axis.getLabelForPosition(engine.getMainVisibleDataSet(),(int)startY);
			}
		}
		
		// The font is set before the empty-label check, so the Paint keeps this size even when
		// nothing is drawn.
		Font axFont = new Font("Arial", 0, 16);
		paint.setTypeface(axFont.getTypeface());
		paint.setTextSize(axFont.size);
				
		// An empty label means startY lies on no vertical axis, so no cloud is drawn.
		if (text.equals(""))
			return;
		
    	Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
    	
    	int textWidth = rect.width();
        
    	paint.setColor(crossToolLinesColor);
		GraphElement graph0 = engine.getCharts().elementAt(0);
		
		//draw triangle
    	float rightXpoint = graph0.getPosition().x + graph0.getSize().width;
    	// The box is 10 px wider than the text; for a 40 px label it spans from rightXpoint+16 to
    	// rightXpoint+66.
    	int divWidth = textWidth + 10;
    	Path path = new Path();
    	// Builds a triangle 16 px wide and 20 px tall whose tip touches the right edge of the
    	// first chart at the crosshair height.
    	path.setLastPoint(rightXpoint, startY);
    	path.lineTo(rightXpoint + 16, startY - 10);
    	path.lineTo(rightXpoint + 16, startY + 10);
    	path.lineTo(rightXpoint, startY);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    	paint.setColor(crossToolLinesColor);
        canvas.drawPath(path, paint);
        
        //draw square

        canvas.drawRoundRect(new RectF(rightXpoint + 16, startY - 10, rightXpoint + 16 + divWidth, startY + 10), 6f, 6f, paint);

        //draw value
        paint.setColor(crossToolValuesColor);
    	// The baseline at startY+7 roughly centers 16 px text in the 20 px box.
    	canvas.drawText(text, rightXpoint + 16, startY + 7, paint);
    	
	}
	
	private static void drawCloudOnHorizontalAxis(Locale locale, Canvas canvas, float startX, float startY, InteractiveChartEngine engine, Paint paint)
	{
		if (startX > engine.getVerticalAxes().elementAt(0).getPosition().x)
			return;		
		
		Vector<HorizontalAxisElement> axes = engine.getHorizontalAxes();		

		HorizontalAxisElement bottomHorizontalAxis = axes.elementAt(0);
		// Picks the axis with the largest y, which is the one lowest on the screen.
		for (int i = 1; i < axes.size(); i++){
			if (axes.elementAt(i).getPosition().y > bottomHorizontalAxis.getPosition().y){
				bottomHorizontalAxis = axes.elementAt(i);
			}
		}
		String horizontalAxisLabel = bottomHorizontalAxis.getLabelForPosition((int)startX, locale);
		
		Font axFont = new Font("Arial", 0, 16);
		paint.setTypeface(axFont.getTypeface());
		paint.setTextSize(axFont.size);
		
    	Rect rect = new Rect();
		paint.getTextBounds(horizontalAxisLabel, 0, horizontalAxisLabel.length(), rect);
    	
    	int textWidth = rect.width();

        //draw triangle
    	int divWidth = 20 + textWidth;
    	// The triangle tip sits 4 px above the axis top, and its base is 6 px lower.
    	int yVerticalAxis = bottomHorizontalAxis.getPosition().y - 4;
    	Path path = new Path();
    	path.setLastPoint(startX, yVerticalAxis);
    	path.lineTo(startX + 8, yVerticalAxis + 6);
    	path.lineTo(startX - 8, yVerticalAxis + 6);
    	path.lineTo(startX, yVerticalAxis);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    	paint.setColor(crossToolLinesColor);
        canvas.drawPath(path, paint);
        
        //draw square
		canvas.drawRoundRect(new RectF(startX - divWidth / 2, yVerticalAxis + 6, startX + divWidth / 2, yVerticalAxis + 30), 6f, 6f, paint);

        //draw value
        paint.setColor(crossToolValuesColor);
        // The baseline sits 25 px below yVerticalAxis, which is 19 px into the box.
        canvas.drawText(horizontalAxisLabel, startX - (textWidth / 2), yVerticalAxis + 3 + 22, paint);
    }
}
