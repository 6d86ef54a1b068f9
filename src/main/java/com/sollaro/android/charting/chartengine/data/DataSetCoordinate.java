/*
 * Pairs a Point with the Date and value it stands for; all three are set once in the constructor
 * and only read back afterward through the getters.
 */
package com.sollaro.android.charting.chartengine.data;

import com.sollaro.android.charting.chartengine.awtsurrogate.Point;

import java.util.Date;

public class DataSetCoordinate
{
   Point _coordinate;
   Date _date;
   double _value;
   
   /**
    * Keeps the given references as they are, with no null checks.
    */
   public DataSetCoordinate(Point coordinate, Date date, double value)
   {
      _coordinate = coordinate;
      _date = date;
      _value = value;
   }

   public Point getCoordinate()
   {
      return _coordinate;
   }

   
   
   public Date getDate()
   {
      return _date;
   }

   public double getValue()
   {
      return _value;
   }
}
