/*
 * Keeps the trend lines of the current symbol in one lazily created instance, draws them on the
 * chart canvas and stores them in SharedPreferences. A press method finds the stored line under
 * the finger, removes it from trendLineVector and makes it currentSelectedTrendLine. On each frame
 * drawCurrentTrendLine then rebuilds a temporary currentDrawnTrendLine from the press and current
 * coordinates of TrendLineEventProcessor, choosing how by mode and type.
 * addCurrentDrawnTrendLineToVector converts that temporary line with the bar-point converter, puts
 * it back in the vector and clears both temporaries. drawExistingTrendLines converts the stored
 * lines back to pixels and drops those of other symbols, and saveExistingTrendLines and
 * readTrendLines store the lines as one ';'-joined string per symbol.
 */
package com.sollaro.android.charting.tools.trendline;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.sollaro.android.charting.chartengine.InteractiveChartEngine;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Rectangle;
import com.sollaro.android.charting.chartengine.graphics.axes.VerticalAxisElement;
import com.sollaro.android.charting.chartengine.graphics.converters.BarPointConverterWrapper;
import com.sollaro.android.charting.interactivelandscapechart.InteractiveChartingLayout;
import com.sollaro.android.charting.interactivelandscapechart.TrendLineToolsHandler;
import com.sollaro.android.charting.tools.magnifier.MagnifierDrawer;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class in charge with management, drawing and persistence of trend lines on the chart
 */
public class TrendLineDrawer
{
    /**
     * Created on the first call to getInstance and returned by every later call.
     */
    private static TrendLineDrawer thisTrendLineDrawer = null;
    /**
     * x used for both ends of a stored horizontal line, since only its y matters; drawTrendLine
     * spans it from 0 to VERY_FAR anyway.
     */
    public static int FIXED_X_DIMENSION_FOR_HORIZONTAL_LINE = 100;
    // modes of drawing
    public static int UNDEFINED_MODE = -1;
    /**
     * Each mode selects one branch of drawCurrentTrendLine; any value outside these constants
     * draws nothing there.
     */
    public static int LINE_MOVING_MODE = 1;
    public static int LINE_DRAWING_MODE = 0;
    public static int LINE_EDITING_MODE = 2;
    public static int LINE_EDITING_PARALLEL_SPAN_MODE = 3;
    /**
     * Starts in moving mode, so a drag over a picked-up line translates it unless another mode is
     * set first.
     */
    public int mode = LINE_MOVING_MODE;
    // draw parameters
    public static int VERY_FAR = 5000; // in pixels, used for lines reaching outside graphics

    /**
     * Kind of line being built; the press methods copy the hit line's type here so the drag
     * rebuilds the same kind.
     */
    public int type = TrendLine.REGULAR;

    // saved trend lines
    public Vector<TrendLine> trendLineVector = new Vector<TrendLine>();
    /**
     * Line lifted out of trendLineVector by a press method; while dragging it stays unchanged and
     * is the base from which every frame is computed, and addCurrentDrawnTrendLineToVector sets it
     * back to null.
     */
    public TrendLine currentSelectedTrendLine = null;
    /**
     * The line last taken out of trendLineVector to be moved or edited.
     */
    public TrendLine deletedTrendLine = null;
    /**
     * Rebuilt on every drawn frame and null between gestures; addCurrentDrawnTrendLineToVector
     * uses its presence to tell a real drag from a tap.
     */
    private TrendLine currentDrawnTrendLine = null;

    /**
     * Symbol the lines belong to; it filters the lines drawn, is given to each new line and is the
     * preference key for saving and reading.
     */
    private String currentStock = "";

    // persistence of trend lines
    private static final String preferencesName = "com.sollaro.android.charting.trendlines";
    /**
     * Fetched again on every save, read and delete.
     */
    private SharedPreferences templatesSharedPref;

    /**
     * Lazy creation with no locking; the first caller creates the instance.
     */
    public static TrendLineDrawer getInstance()
    {
        if (thisTrendLineDrawer == null)
        {
            thisTrendLineDrawer = new TrendLineDrawer();
        }
        return thisTrendLineDrawer;
    }

    public void drawCurrentTrendLine(Canvas canvas, InteractiveChartEngine engine, TrendLineToolsHandler handler)
    {
        float start_x, start_y, end_x, end_y;
        // Vertical drag distance, used only in the parallel span mode.
        float spanDelta = 0;
        // Source of pressX/pressY (where the gesture began) and currentX/currentY (where the
        // finger is now).
        TrendLineEventProcessor eventProcessor = TrendLineEventProcessor.getInstance();

        // draw no line - undefined mode
        if (mode == UNDEFINED_MODE)
        {
            // Undefined mode only clears the selection flag of every stored line; nothing is
            // drawn.
            Iterator<TrendLine> it = trendLineVector.iterator();
            while (it.hasNext())
            {
                it.next().selected = false;
            }
        }

        // create new line - drawing mode
        else if (mode == LINE_DRAWING_MODE)
        {
            // Press point anchors the new line and the current finger point is its free end.
            start_x = eventProcessor.pressX;
            start_y = eventProcessor.pressY;
            end_x = eventProcessor.currentX;
            end_y = eventProcessor.currentY;

            // Nothing is built while all four coordinates are zero or negative.
            if (start_x > 0 || start_y > 0 || end_x > 0 || end_y > 0)
            {
                if (type == TrendLine.REGULAR)
                    currentDrawnTrendLine = new TrendLine(start_x, start_y, end_x, end_y, currentStock);
                else if (type == TrendLine.HORIZONTAL)
                {
                    // A horizontal line keeps only the finger's y and spans from 0 to VERY_FAR.
                    currentDrawnTrendLine = new TrendLine(0, end_y, VERY_FAR, end_y, currentStock);
                    currentDrawnTrendLine.setType(TrendLine.HORIZONTAL);
                }
                else if (type == TrendLine.PARALLEL)
                {
                    currentDrawnTrendLine = new TrendLine(start_x, start_y, end_x, end_y, currentStock);
                    currentDrawnTrendLine.setType(TrendLine.PARALLEL);
                }

                // Carries colour, weight, dashing, extensions and span of the picked line onto the
                // new one; transferTrendLineAttributes also copies the type, overriding the
                // setType calls above.
                if (currentSelectedTrendLine != null)
                    transferTrendLineAttributes(currentDrawnTrendLine, currentSelectedTrendLine);

                // Marks the new line as the only selected one so its end handles are drawn.
                selectTrendLine(currentDrawnTrendLine);

                drawTrendLine(currentDrawnTrendLine, canvas, engine.getMainChartRectangle());

                try
                {
                    // Magnifier failures are swallowed so the line and the dialog still appear.
                    MagnifierDrawer.drawMagnifier((int) eventProcessor.currentX, (int) eventProcessor.currentY, canvas, engine.getChartBitmap(),
                            ((VerticalAxisElement) engine.getVerticalAxes().elementAt(0)).getPosition().x);
                }
                catch (Exception e1)
                {
                }
                handler.setSelectedTrendLineToolDialogVisibility(View.VISIBLE);
            }
        }

        // move existing line - moving mode
        else if (mode == LINE_MOVING_MODE)
        {
            if (currentSelectedTrendLine != null)
            {
                // Shifts both ends by the drag offset (current minus press); e.g. line
                // (100,200)-(300,250), press (150,210), current (170,190) gives
                // (120,180)-(320,230). Computed from the unchanged original each frame, so offsets
                // never accumulate.
                start_x = currentSelectedTrendLine.startX - (eventProcessor.pressX - eventProcessor.currentX);
                start_y = currentSelectedTrendLine.startY - (eventProcessor.pressY - eventProcessor.currentY);
                end_x = currentSelectedTrendLine.endX - (eventProcessor.pressX - eventProcessor.currentX);
                end_y = currentSelectedTrendLine.endY - (eventProcessor.pressY - eventProcessor.currentY);

                // A parallel line moves only its base here; its span comes over with the
                // attributes below, so the second line moves with it.
                if (type == TrendLine.REGULAR || type == TrendLine.PARALLEL)
                {
                    currentDrawnTrendLine = new TrendLine(start_x, start_y, end_x, end_y, currentStock);
                }
                else if (type == TrendLine.HORIZONTAL)
                {
                    currentDrawnTrendLine = new TrendLine(0, end_y, VERY_FAR, end_y, currentStock);
                    currentDrawnTrendLine.setType(TrendLine.HORIZONTAL);
                }

                // Needed for the HORIZONTAL case too, and copies the source type onto lines built
                // with the default type.
                transferTrendLineAttributes(currentDrawnTrendLine, currentSelectedTrendLine);

                selectTrendLine(currentDrawnTrendLine);
                drawTrendLine(currentDrawnTrendLine, canvas, engine.getMainChartRectangle());

                try
                {
                    MagnifierDrawer.drawMagnifier((int) eventProcessor.currentX, (int) eventProcessor.currentY, canvas, engine.getChartBitmap(),
                            ((VerticalAxisElement) engine.getVerticalAxes().elementAt(0)).getPosition().x);

                }
                catch (Exception e)
                {
                    System.err.println("Exception in MagnifierDrawer.drawMagnifier " + e.toString());
                }
            }
        }

        // edit existing line
        else if (mode == LINE_EDITING_MODE)
        {
            // Start point stays fixed and the end follows the finger; a horizontal line gets no
            // branch and is not drawn in this mode.
            if (currentSelectedTrendLine != null)
            {
                start_x = currentSelectedTrendLine.startX;
                start_y = currentSelectedTrendLine.startY;
                end_x = eventProcessor.currentX;
                end_y = eventProcessor.currentY;

                if (type == TrendLine.REGULAR || type == TrendLine.PARALLEL)
                {
                    currentDrawnTrendLine = new TrendLine(start_x, start_y, end_x, end_y, currentStock);
                    transferTrendLineAttributes(currentDrawnTrendLine, currentSelectedTrendLine);
                    selectTrendLine(currentDrawnTrendLine);

                    drawTrendLine(currentDrawnTrendLine, canvas, engine.getMainChartRectangle());
                    MagnifierDrawer.drawMagnifier((int) eventProcessor.currentX, (int) eventProcessor.currentY, canvas, engine.getChartBitmap(),
                            ((VerticalAxisElement) engine.getVerticalAxes().elementAt(0)).getPosition().x);
                }
            }
            else
            {
                // With no line picked up the tool dialog is hidden.
                handler.setSelectedTrendLineToolDialogVisibility(View.INVISIBLE);
            }
        }
        else if (mode == LINE_EDITING_PARALLEL_SPAN_MODE)// edit parallel
        {
            // Without a picked-up line this mode draws nothing and returns before the magnifier.
            if (currentSelectedTrendLine == null)
                return;

            start_x = currentSelectedTrendLine.startX;
            start_y = currentSelectedTrendLine.startY;
            end_x = currentSelectedTrendLine.endX;
            end_y = currentSelectedTrendLine.endY;

            // Positive when the finger moved down the screen.
            spanDelta = eventProcessor.currentY - eventProcessor.pressY;
            float newSpan = 0;

            // Set by pressOnHalfLine when the base handle was hit: the base moves by spanDelta and
            // the span grows by the same amount, so the parallel line (base y minus span) stays
            // where it was; e.g. y 200, span 40, drag 10 gives base 210, span 50, parallel still
            // at 160.
            if (currentSelectedTrendLine.spanChangeOnBase)
            {
                end_y += spanDelta;
                start_y += spanDelta;
                currentDrawnTrendLine = new TrendLine(start_x, start_y, end_x, end_y, currentStock);
                newSpan = currentSelectedTrendLine.parallelSpan + spanDelta;
            }

            else
            {
                currentDrawnTrendLine = new TrendLine(currentSelectedTrendLine.startX, currentSelectedTrendLine.startY, currentSelectedTrendLine.endX,
                        currentSelectedTrendLine.endY, currentStock);
                // Base unchanged; parallel line at y minus span moves with the finger, e.g. span
                // 40 and drag 10 gives span 30, ten pixels lower.
                newSpan = currentSelectedTrendLine.parallelSpan - spanDelta;
            }
            transferTrendLineAttributes(currentDrawnTrendLine, currentSelectedTrendLine);
            // Set after the transfer, which would otherwise restore the old span.
            currentDrawnTrendLine.parallelSpan = newSpan;

            selectTrendLine(currentDrawnTrendLine);

            drawTrendLine(currentDrawnTrendLine, canvas, engine.getMainChartRectangle());
            // Unlike the other modes, a magnifier exception here is not caught.
            MagnifierDrawer.drawMagnifier((int) eventProcessor.currentX, (int) eventProcessor.currentY, canvas, engine.getChartBitmap(),
                    ((VerticalAxisElement) engine.getVerticalAxes().elementAt(0)).getPosition().x);
        }
    }

    /**
     * Each stored line is converted to pixels with the engine's converter and drawn if it belongs
     * to the current symbol; lines of other symbols are removed from memory.
     */
    public void drawExistingTrendLines(Canvas canvas, InteractiveChartEngine engine)
    {
        for (int i = 0; i < trendLineVector.size(); i++)
        {
            TrendLine line;
            line = trendLineVector.elementAt(i);

            // An exception skips only that line, so the others are still drawn.
            try
            {
                BarPointConverterWrapper converter = engine.getBarPointConverter();
                Rectangle mainRect = engine.getMainChartRectangle();
                line.transformToPixelSpace(converter);
                if (line.symbol.equals(currentStock))
                    drawTrendLine(line, canvas, mainRect);
                else
                {
                    // Removal shifts later elements down by one, so i is stepped back to avoid
                    // skipping the next line.
                    trendLineVector.remove(line);
                    // the next line has moved into the current index
                    i--;
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Drawing trend line
     */
    private void drawTrendLine(TrendLine currentDrawnTrendLine, Canvas canvas, Rectangle mainSubchartRect)
    {
        // Without a chart rectangle there is no clip area, so nothing is drawn.
        if (mainSubchartRect == null)
        {
            return;
        }
        float start_x, start_y, end_x, end_y;
        float dx, dy;

        Paint paint;
        // A fresh Paint per line; dashed lines use 50-pixel dashes and gaps.
        paint = new Paint();
        paint.setColor(currentDrawnTrendLine.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(currentDrawnTrendLine.getLineWeight());
        if (currentDrawnTrendLine.getDashed())
            paint.setPathEffect(new DashPathEffect(new float[]
            { 50f, 50f }, 0));

        start_x = currentDrawnTrendLine.startX;
        end_x = currentDrawnTrendLine.endX;
        start_y = currentDrawnTrendLine.startY;
        end_y = currentDrawnTrendLine.endY;

        // extend regular and parallel lines to the chart edges, horizontal lines always span the whole width
        if (currentDrawnTrendLine.getType() == TrendLine.REGULAR || currentDrawnTrendLine.getType() == TrendLine.PARALLEL)
        {
            // Extrapolates along the slope to x = VERY_FAR; e.g. (100,200)-(200,150) has slope
            // -0.5, giving end y = -0.5 * 4900 + 200 = -2250. The extended point is stored on the
            // line through setExetendedRightPoints.
            if (currentDrawnTrendLine.extendRight)
            {
                dx = end_x - start_x;
                dy = end_y - start_y;
                end_y = dy / dx * (VERY_FAR - start_x) + start_y;
                end_x = VERY_FAR;
                currentDrawnTrendLine.setExetendedRightPoints(end_x, end_y);
            }
            // Uses the end that may already be extended; the slope is the same, so the result is
            // too. Extrapolates to x = 0 and stores the point through setExetendedLeftPoints.
            if (currentDrawnTrendLine.extendLeft)
            {
                dx = end_x - start_x;
                dy = end_y - start_y;
                start_y = start_y + dy / dx * (0 - start_x);
                start_x = 0;
                currentDrawnTrendLine.setExetendedLeftPoints(start_x, start_y);

            }
        }
        else if (currentDrawnTrendLine.getType() == TrendLine.HORIZONTAL)
        {
            // Horizontal lines always cover 0 to VERY_FAR at their y.
            end_x = VERY_FAR;
            start_x = 0;
        }

        // Clipping keeps lines reaching VERY_FAR, or beyond 0, inside the main chart area.
        canvas.clipRect(mainSubchartRect.x, mainSubchartRect.y, mainSubchartRect.x + mainSubchartRect.width,
                mainSubchartRect.y + mainSubchartRect.height);
        Path path = new Path();
        path.moveTo(start_x, start_y);
        path.lineTo(end_x, end_y);
        canvas.drawPath(path, paint);

        // The companion line sits parallelSpan pixels above the base (y minus span) and is
        // extended on its own; its extended points are not stored.
        if (currentDrawnTrendLine.getType() == TrendLine.PARALLEL)
        {
            start_x = currentDrawnTrendLine.startX;
            end_x = currentDrawnTrendLine.endX;
            start_y = currentDrawnTrendLine.startY - currentDrawnTrendLine.parallelSpan;
            end_y = currentDrawnTrendLine.endY - currentDrawnTrendLine.parallelSpan;

            if (currentDrawnTrendLine.extendRight)
            {
                dx = end_x - start_x;
                dy = end_y - start_y;
                end_y = dy / dx * (VERY_FAR - start_x) + start_y;
                end_x = VERY_FAR;
            }
            if (currentDrawnTrendLine.extendLeft)
            {
                dx = end_x - start_x;
                dy = end_y - start_y;
                start_y = start_y + dy / dx * (0 - start_x);
                start_x = 0;

            }

            path = new Path();
            path.moveTo(start_x, start_y);
            path.lineTo(end_x, end_y);
            canvas.drawPath(path, paint);
        }
        // Handles are drawn only for the selected line, reusing its paint.
        if (currentDrawnTrendLine.selected)
            drawTrendLineEndPoints(currentDrawnTrendLine, canvas, paint);

    }

    /**
     * Drawing rectangles for selected line, at its start and end points
     */
    private void drawTrendLineEndPoints(TrendLine currentDrawnTrendLine, Canvas canvas, Paint paint)
    {
        // Removes dashing so the handle squares are drawn with a solid stroke.
        paint.setPathEffect(null);
        float start_x, start_y, end_x, end_y;
        start_x = currentDrawnTrendLine.startX;
        start_y = currentDrawnTrendLine.startY;
        end_x = currentDrawnTrendLine.endX;
        end_y = currentDrawnTrendLine.endY;

        // 10x10 squares centred on the unextended start and end points.
        canvas.drawRect(start_x - 5, start_y - 5, start_x + 5, start_y + 5, paint);
        canvas.drawRect(end_x - 5, end_y - 5, end_x + 5, end_y + 5, paint);

        if (currentDrawnTrendLine.getType() == TrendLine.PARALLEL)
        {
            // Midpoint of the base segment; half_y is evaluated on the line, so it equals the mid
            // y. The second square is the same point moved up by parallelSpan.
            float half_x = (end_x - start_x) / 2 + start_x;
            float half_y = (end_y - start_y) / (end_x - start_x) * (half_x - start_x) + start_y;
            canvas.drawRect(half_x - 5, half_y - 5, half_x + 5, half_y + 5, paint);

            canvas.drawRect(half_x - 5, half_y - currentDrawnTrendLine.parallelSpan - 5, half_x + 5, half_y - currentDrawnTrendLine.parallelSpan + 5,
                    paint);
        }

    }

    /**
     * These setters act on the stored line flagged as selected; with none, getSelectedTrendLine
     * returns null and the exception is swallowed, so nothing changes.
     */
    public void setSelectedLineWeight(int weight)
    {
        try
        {
            getSelectedTrendLine().setLineWeight(weight);
        }
        catch (Exception e)
        {
        }
    }

    public void setSelectedLineDashed(boolean dashed)
    {
        try
        {
            getSelectedTrendLine().setDashed(dashed);

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Removes the selected stored line and hides the tools layout; with nothing selected, removing
     * null leaves the vector as it is.
     */
    public void deleteSelectedLine()
    {
        try
        {
            trendLineVector.remove(getSelectedTrendLine());
            TrendLineEventProcessor.getInstance().setSelectedTrendLineToolsLayoutVisibility(View.INVISIBLE);

        }
        catch (Exception e)
        {
        }
    }

    public void switchSelectedLineRightExtend()
    {
        try
        {
            getSelectedTrendLine().extendRight = !getSelectedTrendLine().extendRight;

        }
        catch (Exception e)
        {
        }
    }

    public void switchSelectedLineLeftExtend()
    {
        try
        {
            getSelectedTrendLine().extendLeft = !getSelectedTrendLine().extendLeft;

        }
        catch (Exception e)
        {
        }
    }

    public void setSelectedLineColor(int color)
    {
        try
        {
            getSelectedTrendLine().setColor(color);

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns the first stored line with the selected flag, or null; a line being dragged is out
     * of the vector and is never returned.
     */
    public TrendLine getSelectedTrendLine()
    {
        int i;
        TrendLine line;
        for (i = 0; i < trendLineVector.size(); i++)
        {
            line = (TrendLine) trendLineVector.elementAt(i);
            if (line.selected == true)
                return line;
        }
        return null;
    }

    /**
     * Select line at pressure point (x,y)
     * 
     * @param x
     * @param y
     * @return true if a line is selected
     */
    public boolean pressOnLine(float x, float y)
    {
        // The first line hit wins; it is removed so drawExistingTrendLines does not draw it while
        // it is dragged, and deletedTrendLine keeps a reference to it. The loop returns at once,
        // so the removal shifting indexes does not matter.
        int i;
        TrendLine line;

        // iterate on all drawn lines and select the first that is on user pressure
        for (i = 0; i < trendLineVector.size(); i++)
        {
            line = (TrendLine) trendLineVector.elementAt(i);
            // The base line is tested with its press-check points; a PARALLEL line is also tested
            // on its companion line in the next branch.
            if (PointLineHitCalculator.isPointOnLine(line.getStartPointForPressOnLineCheck(), line.getEndPointForPressOnLineCheck(), new Point(x, y)))
            {
                currentSelectedTrendLine = line;
                deletedTrendLine = line;
                trendLineVector.remove(line);
                type = line.getType();
                return true;
            }
            else if (line.getType() == TrendLine.PARALLEL
                    && PointLineHitCalculator.isPointOnLine(line.getParallelStartPointForPressOnLineCheck(), line.getParallelEndPointForPressOnLineCheck(),
                            new Point(x, y)))
            {
                currentSelectedTrendLine = line;
                deletedTrendLine = line;
                trendLineVector.remove(line);
                type = line.getType();
                return true;
            }
        }
        return false;
    }

    public boolean pressOnLineEnd(float x, float y)
    {
        // Horizontal lines are skipped because they have no ends to drag; a positive result from
        // the hit calculator tells setFixedPoint which end was hit.
        int i;
        TrendLine line;

        // iterate on all drawn lines and select the first that is on user pressure
        for (i = 0; i < trendLineVector.size(); i++)
        {
            line = (TrendLine) trendLineVector.elementAt(i);
            if (line.getType() == TrendLine.HORIZONTAL)
                continue;
            int endOfLine = PointLineHitCalculator.isPointAtEndOfLine(line.getStartPoint(), line.getEndPoint(), new Point(x, y));
            if (endOfLine > 0)
            {
                currentSelectedTrendLine = line;
                deletedTrendLine = line;
                line.setFixedPoint(endOfLine);
                trendLineVector.remove(line);
                type = line.getType();
                return true;
            }

        }
        return false;
    }

    public boolean pressOnHalfLine(float x, float y)
    {
        // Only PARALLEL lines have half handles; a result equal to HALF_LINE_BASE sets
        // spanChangeOnBase, which chooses the branch in the span mode of drawCurrentTrendLine.
        int i;
        TrendLine line;
        int result = 0;

        // iterate on all drawn lines and select the first that is on user pressure
        for (i = 0; i < trendLineVector.size(); i++)
        {
            line = (TrendLine) trendLineVector.elementAt(i);
            if (line.getType() != TrendLine.PARALLEL)
                continue;
            result = PointLineHitCalculator.isPointOnHalfLine(line.getStartPoint(), line.getEndPoint(), line.parallelSpan, new Point(x, y));
            if (result > 0)
            {
                currentSelectedTrendLine = line;
                deletedTrendLine = line;
                trendLineVector.remove(line);
                currentSelectedTrendLine.spanChangeOnBase = result == TrendLine.HALF_LINE_BASE;
                type = line.getType();
                return true;
            }
        }
        return false;
    }

    /**
     * Mark line as selected, unselecting the other ones
     */
    private void selectTrendLine(TrendLine line)
    {
        // The line given may be a temporary one not in the vector; every stored line is cleared
        // first so at most one line shows as selected.
        Iterator<TrendLine> it = trendLineVector.iterator();
        while (it.hasNext())
        {
            it.next().selected = false;
        }
        line.selected = true;
    }

    /**
     * Appends as is, without conversion or symbol check.
     */
    public void addTrendLineToVector(TrendLine newLine)
    {
        trendLineVector.addElement(newLine);
    }

    public void addCurrentDrawnTrendLineToVector(BarPointConverterWrapper barPointConverter, TrendLineToolsHandler handler)
    {
        // With no frame drawn (a tap without a drag) the picked line is put back as it was; if
        // nothing was picked either, the exception hides the tool dialog. Horizontal lines are
        // stored with both x at FIXED_X_DIMENSION_FOR_HORIZONTAL_LINE and the end y.
        try
        {
            TrendLine line;
            if (currentDrawnTrendLine == null)
            {
                line = new TrendLine(currentSelectedTrendLine.startX, currentSelectedTrendLine.startY, currentSelectedTrendLine.endX,
                        currentSelectedTrendLine.endY, currentStock);
                transferTrendLineAttributes(line, currentSelectedTrendLine);

                if (line.getType() == TrendLine.HORIZONTAL)
                {
                    line.startX = FIXED_X_DIMENSION_FOR_HORIZONTAL_LINE;
                    line.endX = line.startX;
                    line.startY = currentSelectedTrendLine.endY;
                    line.endY = currentSelectedTrendLine.endY;
                }
            }
            else
            {
                line = new TrendLine(currentDrawnTrendLine.startX, currentDrawnTrendLine.startY, currentDrawnTrendLine.endX, currentDrawnTrendLine.endY,
                        currentStock);
                transferTrendLineAttributes(line, currentDrawnTrendLine);

                if (line.getType() == TrendLine.HORIZONTAL)
                {
                    line.startX = FIXED_X_DIMENSION_FOR_HORIZONTAL_LINE;
                    line.endX = line.startX;
                    line.startY = currentDrawnTrendLine.endY;
                    line.endY = currentDrawnTrendLine.endY;
                }
            }
            // Converted with the bar-point converter before storing; drawExistingTrendLines
            // converts it back to pixels for every frame.
            line.transformToTimeValueSpace(barPointConverter);
            trendLineVector.addElement(line);
            selectTrendLine(line);
        }
        catch (Exception e)
        {
            handler.setSelectedTrendLineToolDialogVisibility(View.INVISIBLE);
        }
        finally
        {
            // Cleared in every case, so the next gesture starts from nothing.
            currentSelectedTrendLine = null;
            currentDrawnTrendLine = null;
        }
    }

    public void resetTrendLines()
    {
        // A new empty vector; the old one is not modified.
        trendLineVector = new Vector<TrendLine>();
        try
        {
            // A NullPointerException from hiding the layout is ignored silently; other exceptions
            // are only logged.
            TrendLineEventProcessor.getInstance().setSelectedTrendLineToolsLayoutVisibility(View.INVISIBLE);
        }
        catch (NullPointerException e)
        {

        }
        catch (Exception e)
        {
            System.err.println("Exception in TrendLineDrawer.resetTrendLines setSelectedTrendLineToolsLayoutVisibility " + e.toString());
        }
    }

    public void resetTrendLinesPixelsSpace()
    {
        for (int i = 0; i < trendLineVector.size(); i++)
        {
            // Calls resetPixelsSpace on each stored line.
            trendLineVector.elementAt(i).resetPixelsSpace();
        }
    }

    private void transferTrendLineAttributes(TrendLine trendLineDestination, TrendLine trendLineSource)
    {
        // Copies every attribute except coordinates, symbol and the selected flag.
        trendLineDestination.extendLeft = trendLineSource.extendLeft;
        trendLineDestination.extendRight = trendLineSource.extendRight;
        trendLineDestination.setLineWeight(trendLineSource.getLineWeight());
        trendLineDestination.setColor(trendLineSource.getColor());
        trendLineDestination.setType(trendLineSource.getType());
        trendLineDestination.setDashed(trendLineSource.getDashed());
        trendLineDestination.spanChangeOnBase = trendLineSource.spanChangeOnBase;
        trendLineDestination.parallelSpan = trendLineSource.parallelSpan;
    }

    public void setCurentSymbol(String stock)
    {
        this.currentStock = stock;
    }

    public void saveExistingTrendLines()
    {
        // Uses the static context of the charting layout.
        templatesSharedPref = InteractiveChartingLayout.chartingLayoutContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

        // With no lines the symbol's key is removed, so readTrendLines later leaves the vector
        // untouched.
        if (trendLineVector.size() == 0)
        {
            templatesSharedPref.edit().remove(currentStock).commit();
            return;
        }
        // Each line's description is joined with ';', so no description may contain ';' or it
        // would be split on reading.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < trendLineVector.size(); i++)
        {
            if (i > 0)
                buffer.append(";");
            buffer.append(trendLineVector.elementAt(i).toDescriptionString());
        }
        // Old value removed and new one written in two separate commits.
        templatesSharedPref.edit().remove(currentStock).commit();
        templatesSharedPref.edit().putString(currentStock, buffer.toString()).commit();
    }

    public void readTrendLines()
    {
        // Reads the string saved under the current symbol.
        templatesSharedPref = InteractiveChartingLayout.chartingLayoutContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

        String descriptiveString = templatesSharedPref.getString(currentStock, "");

        // A missing or empty entry returns early and keeps the lines already in memory.
        if (descriptiveString.equals(""))
            return;
        StringTokenizer tokens = new StringTokenizer(descriptiveString, ";");
        // Stored lines are replaced only when something was saved; a token that fails to parse is
        // skipped and the rest are still loaded.
        trendLineVector.removeAllElements();
        String token;
        TrendLine line;
        while (tokens.hasMoreTokens())
        {
            try
            {
                token = tokens.nextToken();
                line = new TrendLine(token);
                trendLineVector.addElement(line);
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * Clears the saved lines of every symbol, then the lines in memory; each step catches its own
     * exception so one failing does not skip the other.
     */
    public void deleteSavedTrendLines(Context chartingLayoutContext)
    {
        try
        {
            templatesSharedPref = chartingLayoutContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            templatesSharedPref.edit().clear().commit();
        }
        catch (Exception e)
        {
            System.err.println("TrendLineDrawer.deleteSavedTrendLines, emptying shared preferences " + e.toString());
        }
        try
        {
            trendLineVector.removeAllElements();
        }
        catch (Exception e)
        {
            System.err.println("TrendLineDrawer.deleteSavedTrendLines, emptying vector " + e.toString());
        }
    }

}
