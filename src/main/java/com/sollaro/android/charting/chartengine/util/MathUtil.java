package com.sollaro.android.charting.chartengine.util;

public class MathUtil {


 public static final boolean isEven(int value) {
  // The remainder takes the sign of the dividend, so -4 gives 0 and -3 gives -1, and negative
  // values still test correctly.
  return (value%2 ==0);
 }


 /**
  * Determines sign of a double.
  * @param value Value to check.
  * @return int Sign of a number (-1,0,1).
  */
 public static int sign(double value) {
  // For 0.0, 0/0 is NaN, and Math.round(NaN) returns 0, so zero yields 0.
  return (int)Math.round(value / Math.abs(value));
 }

 /**
  * Determines sign of an integer.
  */
 public static int sign(int value) {
  if (value == 0) {
   return 0;
  }
  return (value / Math.abs(value));
 }

 /**
  * Checks if <code>value</code> is zero within a tolerance of 1e-11.
  * @param value
  * @return boolean <code>true</code> if value is zero, <code>false</code> otherwise.
  */
 public static boolean isZero(double value) {
  // Anything closer to zero than 1e-11, such as 5e-12, counts as zero.
  return Math.abs(value) < 1e-11;
 }

 /**
  * Returns <code>true</code> if number is integer and <code>false</code>
  * otherwise.
  *
  * @param aDoubleValue Value to check
  * @return boolean <code>true</code> if number is integer.
  */
 public static boolean isInteger(double aDoubleValue) {
  int anIntValue = (int)aDoubleValue;
  return (double)anIntValue == aDoubleValue;
 }
}
