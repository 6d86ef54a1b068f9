package com.sollaro.android.charting.chartengine.engine;

/**
 This exception is thrown during the image drawing routine.
 */
public class ImageDrawingException extends Exception                           
{                   
    /**
     Constructs an instance of <code>ImageDrawingException</code> with
     the specified detail message.
     @param msg the detail message.
     */
    public ImageDrawingException(String msg)
    {
        // Only a message is carried. No cause is chained.
        super(msg);
    }
}
