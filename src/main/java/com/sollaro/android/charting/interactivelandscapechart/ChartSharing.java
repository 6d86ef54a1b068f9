/*
 * Builds a PNG of the current chart and offers it through the system share chooser. shareChart
 * takes the view's bitmap, paints the trend lines and then the chart name onto it, writes it to a
 * fixed file under external storage and attaches that file to an ACTION_SEND intent. It also sets
 * the activity's public killTheApp field to false by reflection before starting the chooser.
 */
package com.sollaro.android.charting.interactivelandscapechart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import com.sollaro.android.charting.InteractiveFinanceChartingView;
import com.sollaro.android.charting.chartengine.InteractiveChartEngine;
import com.sollaro.android.charting.tools.trendline.TrendLineDrawer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

public class ChartSharing {
    public static void shareChart(Activity activity, InteractiveFinanceChartingView chartView) {
        File imagePath = null;
        Bitmap chartBitmap = chartView.getChartBitmap();
        // Both drawing steps paint onto the same bitmap in place, so the saved file includes the
        // trend lines and the name.
        drawTrendLines(chartBitmap, chartView.getChartEngine());
        drawChartName(chartBitmap, chartView.getChartEngine());
        imagePath = writeToExternalStorage(chartBitmap, activity);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("image/png");

        // the uri must be a pointer to an image
        try {
            // Any exception here, including a missing killTheApp field, is only printed; the
            // chooser still starts, with whatever extras were set before the failure.
            Uri uri = Uri.fromFile(imagePath);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sollaro Andorid Chart");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Sollaro Andorid Chart");
            Field booleanField = activity.getClass().getField("killTheApp");
            booleanField.setBoolean(activity, false);
        } catch (Exception e) {
            System.out.println("Exception in ChartSharing.shareChart booleanField.setBoolean " + e.toString());
        }
        activity.startActivity(Intent.createChooser(emailIntent, "Share Image"));
    }

    /**
     * Writes into a folder named after the package, with a leading dot, under external storage.
     * The file is always chart.png, so each share overwrites the last one. Returns null on any
     * failure.
     */
    public static File writeToExternalStorage(Bitmap image, Context context) {
        FileOutputStream outS = null;
        File outputFile = null;
        try {
            String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            String fileName = "chart.png";
            String newFolder = "/." + context.getPackageName() + "/charts/";
            String extStorageDirectory = baseDir + newFolder;
            File f = new File(extStorageDirectory);
            f.mkdirs();
            outputFile = new File(extStorageDirectory, fileName);
            outS = new FileOutputStream(outputFile);
            image.compress(Bitmap.CompressFormat.PNG, 100, outS);
            outS.flush();
            outS.close();
            return outputFile;
        } catch (Exception e) {
            System.err.println(e.toString());
            return null;
        }
    }

    private static void drawTrendLines(Bitmap chartBitmap, InteractiveChartEngine chartEngine) {
        Canvas canvas = new Canvas(chartBitmap);
        TrendLineDrawer.getInstance().drawExistingTrendLines(canvas, chartEngine);
    }

    private static void drawChartName(Bitmap chartBitmap, InteractiveChartEngine chartEngine) {
        try {
            Canvas canvas = new Canvas(chartBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.rgb(255, 255, 255));
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);
            // Bitmaps narrower than 1000 pixels get text size 30 and wider ones 40; the name is
            // drawn in white at x 20 with its baseline at y 120.
            if (chartBitmap.getWidth() < 1000) {
                paint.setTextSize(30);
            } else {
                paint.setTextSize(40);
            }
            canvas.drawText(chartEngine.chartName, 20, 120, paint);
        } catch (Exception e) {
        }
    }
}
