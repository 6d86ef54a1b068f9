package com.sollaro.android.charting.chartengine.awtsurrogate;

/**
 * Callers laying out text get zero width and height, and no font is consulted.
 */
public class FontMetrics {

  // Stub metrics: all measurements return 0
  public int getHeight() { return 0; }
  public int getAscent() { return 0; }
  public int stringWidth(String text) { return 0; }
  
}
