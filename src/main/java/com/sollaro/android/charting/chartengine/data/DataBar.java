package com.sollaro.android.charting.chartengine.data;

import java.text.ParsePosition;
import java.util.Date;

/***
 * This class represents an DataBar. 
 * DataBar holds the date, open, high, low, close and volume for the defined time interval inside a charting period.
 */
public class DataBar implements Chartable
{
   protected Date _date;
   /**
    * Fixed at six slots, so index 5 is the last valid one and any higher index throws
    * ArrayIndexOutOfBoundsException.
    */
   protected double  _values[] = new double[6];  // open - _values[0], high - _values[1],
                                                 // low - _values[2], close - _values[3],
                                                 // volume - _values[4], other - _values[5,...]
   protected Date _notConvertedDate;

   /** Creates a DataBar.
    @param tick a simple value (such as stock price) to be transformed into a DataBar
   */
    public DataBar(Tick tick)
    {
    	// A single tick becomes a flat bar: open, high, low and close all take the tick value, and
    	// volume and the extra value start at 0.
    	_date = tick.getDate();
    	_values[0] = tick.getValue();
    	_values[1] = tick.getValue();
    	_values[2] = tick.getValue();
    	_values[3] = tick.getValue();
    	_values[4] = 0;
    	_values[5] = 0;
    }
  /** Creates a DataBar.
    @param date the date of this data point
    @param open the open value on time interval set
    @param high the high value on time interval set
    @param low the low value on time interval set
    @param close the close value on time interval set
    @param volume the volume on time interval set, negative values are set to 0
    @exception InvalidDataBarException when date is null
  */
   public DataBar( Date date, double open, double high, double low, double close, double volume ) throws InvalidDataBarException {
      // The date is checked before any value is stored, so a null date rejects the bar outright.
      _date = date;

      // validation
      if (_date == null) {
         throw new InvalidDataBarException("Invalid value <null>", "DATE");
      }

      _values[0] = open;
      _values[1] = high;
      _values[2] = low;
      _values[3] = close;
      _values[4] = volume;
      _values[5] = 0; //additional value.

      // Negative volume is clamped to 0, so volume is never negative after this constructor.
      if( _values[4] < 0 ) {
         _values[4] = 0;
      }
   }

   /*** Another implementation of the DataBar.
    * @param date
    * @param m_open
    * @param m_high
    * @param m_low
    * @param m_close
    * @param m_volume
    */
   public DataBar( Date date, String m_open, String m_high, String m_low, String m_close, String m_volume )
   {
      // Close is parsed first and has no fallback, because it is the fallback for open, high and
      // low. A null or unparsable close throws here.
      Double close = new Double( m_close );

      _date = date;
      _values[3] = close;

      if (m_open != null) {
         try {
            Double open = new Double( m_open );
            _values[0] = open;
         }
         catch( Exception e ) {
            _values[0] = close;
         }
      }
      else {
         _values[0] = close;
      }

      if (m_high != null ){
    	  try{
    		  Double high = new Double( m_high );
    		  _values[1] = high;
    	  }
    	  catch( Exception e ){
    		  _values[1] = close;
    	   }
      }
      else{
    	  _values[1] = close;
      }
      
      if (m_low != null){
    	  try {
    		  Double low = new Double( m_low );
    		  _values[2] = low;
    	  }
    	  catch( Exception e ){
    		  _values[2] = close;
    	  }
      }
      else{
    	  _values[2] = close;
      }

      if (m_volume != null) {
         try {
        	 Double volume = new Double( m_volume );
        	 // The new array starts at 0, so adding here gives the same result as assigning the
        	 // parsed volume.
        	 _values[4] += volume;
         }
         catch( Exception e ){
            _values[4] = 0;
         }
      }
      else {
         _values[4] = 0;
      }

      // adjust high, low and close with the close value
      updateBar( close.doubleValue() );
   }


   /***
       Another implementation of the DataBar.
       @param date the date of this data point
       @param open the open value on time interval set
       @param high the high value on time interval set
       @param low the low value on time interval set
       @param close the close value on time interval set
       @param volume the volume on time interval set
     @exception InvalidDataBarException when the date cannot be parsed
   */
   public DataBar( String date, double open, double high, double low, double close, double volume ) throws InvalidDataBarException {
      // DateFormat.parse with a ParsePosition returns null instead of throwing. An unparsable
      // string therefore reaches the null-date check and becomes InvalidDataBarException.
      this( initialDateFormatter.parse(date, new ParsePosition(0) ),
            open, high, low, close, volume );
   }

   /*** Sets the date for this value.
    * @param date
    */
   @Override
   public void setDate( Date date )
   {
      _date = date;
   }

   /*** Sets the value of an item in the DataBar.
    @param value a value is passed on.
    @param index the value of index
    0 - open,
    1 - high,
    2 - low,
    3 - close,
    4 - volume.
    */
   public void setValue( double value, int index )
   {
      // The index is not range-checked. Values 0 to 5 are valid and anything else throws.
      _values[index] = value;
   }

   /*** Updates high, low, close and volume from String data. The open value is not used.
    * @param open
    * @param high
    * @param low
    * @param close
    * @param volume
    */
   public void updateBar( String open, String high, String low, String close, String volume )
   {
      // High is only ever raised and low only ever lowered, so an update cannot narrow the bar's
      // range.
      if( high != null ) {
         try {
            Double d = new Double( high );
            if( d.doubleValue() > _values[1] ) {
               _values[1] = d.doubleValue();
            }
         }
         catch( Exception ex ) {
            //ignore don't update high
         }
      }

      if( low != null ) {
         try {
            Double d = new Double( low );
            if( d.doubleValue() < _values[2] ) {
               _values[2] = d.doubleValue();
            }
         }
         catch( Exception ex ) {
            //ignore don't update low
         }
      }
      
      // Volume accumulates across updates instead of being replaced.
      if( volume != null ) {
          try {
             Double d = new Double( volume );
             	_values[4] += d.doubleValue();
          }
          catch( Exception ex ) {
             //ignore don't update volume
          }
       }

      // Close is parsed last and without a guard. A null or bad close throws after high, low and
      // volume have already changed.
      updateBar( new Double( close ).doubleValue() );
   }

   /*** Updates the high, low and close values from a simple value, 
    * used when there need to update values for this day.
    * @param value
    */
   public void updateBar( double value )
   {
      // Example: with high 10 and low 8, a value of 11 gives high 11, low 8 and close 11. Open is
      // never touched.
      if( value > _values[1] ) _values[1] = value;
      if( value < _values[2] ) _values[2] = value;
      _values[3] = value;
   }

   /*** Returns true if the close value is higher than the open value for this day.
    * @return boolean
    */
   @Override
   public boolean isRising()
   {
      // When close equals open, both isRising and isFalling return false, and getMovement reports
      // "Equal".
      return _values[3] > _values[0];
   }

   /*** Returns true if the close value is lower than the open value from this day.
    * @return
    */
   @Override
   public boolean isFalling()
   {
      return _values[3] < _values[0];
   }
	
   /***
    * @see com.sollaro.android.charting.chartengine.data.Chartable#getDate()
    */
   @Override
   public Date getDate()
   {
      return _date;
   }

   /**
    * Returns the required value at the defined index.
    * index of value : 0 - open, 1 - high, 2 - low, 3 - close, 4 - volume, 6 - last close.
    * @see com.sollaro.android.charting.chartengine.data.Chartable#getValue(int)
    */
   @Override
   public double getValue( int index ) {
	   
   	// Index 6 is an alias for close. Without this check it would fall outside the six-slot array.
   	if (index != 6) {
   		return _values[index];
   	}
   	else {
   		return _values[3];
   	}
   }


   /***
    * @see com.sollaro.android.charting.chartengine.data.Chartable#getMovement()
    */
   @Override
   public String getMovement()
   {
      if( isRising() ) {
         return "Rising";
      }
      else if( isFalling() ) {
         return "Falling"; 
      }
      else {
         return "Equal";
      }
   }
   
   /***
    * Multiplies all values of this bar but volume by factor.
    * The date of the bar remains the same.
    * @param factor
    */
   @Override
   public void normalizeValues(double factor) {
	   // Only open, high, low and close (0 to 3) are scaled. Volume and the extra slot keep their
	   // values. Example: factor 0.5 turns close 20 into 10.
	   for(int i=0; i <= 3; i++) {
		   _values[i] *= factor;
	   }	   
   }

   /*** Returns a string with the data.
    * @return 
    */
   @Override
   public String toString()
   {
      StringBuffer buffer = new StringBuffer( 50 );
      buffer.append( dateFormatter.format( _date) ).append( ", ");
      buffer.append( numberFormatter.format( getValue(0) ) ).append( ", ");
      buffer.append( numberFormatter.format( getValue(1) ) ).append( ", ");
      buffer.append( numberFormatter.format( getValue(2) ) ).append( ", ");
      buffer.append( numberFormatter.format( getValue(3) ) ).append( ", ");
      buffer.append( numberFormatter.format( getValue(4) ) );
      return buffer.toString();
   }

   
   /*** only clones date, open, high, low, close and volume ***/
   @Override
   public Object clone() throws CloneNotSupportedException {
      
	   Object retObj;
      
      try {
         // The copy goes through the numeric constructor. The date is copied into a new Date, the
         // extra value is reset to 0, and the not-converted date is not carried over.
         retObj =
            new DataBar(new Date( _date.getTime()), _values[0],
            		_values[1], _values[2],
            		_values[3], _values[4] );
         }
         catch( InvalidDataBarException e ) {
          // Falls back to Object.clone only when the constructor rejects the bar.
          retObj = super.clone();
      }
      return retObj;
   }


   /***
    * Keeps the not converted date set for this bar
    */
   @Override
   public void keepNotConvertedDate(){
	   // Stores a separate Date copy, so later changes to the bar's date do not alter this value.
	   // It must be called before the date is converted.
	   _notConvertedDate = new Date(_date.getTime());
   }
   
   /***
    * Returns the not converted date set for this bar
    * @return Date
    */
   @Override
   public Date getNotConvertedDate(){
	   // Returns null until keepNotConvertedDate has been called.
	   return _notConvertedDate;
   }
   
   @Override
   public String toShortDataString() {
      return "[" + debugFormater.format( _date ) + " " + numberFormatter.format( getValue( 3 ) ) + "]";
	}

@Override
public void calculateValue(double value, int index) {
    // no use
}

//Each databar should be displayed in most of the cases
@Override
public boolean shouldBeDisplayed() {
	// Always true, so every DataBar counts toward DataSource min, max and performance.
	return true;
}
}
