package com.sollaro.android.charting.chartengine.data;

import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/***
 * A data source holds the data vector, the period of the data, and (optionally) the name and dateRange of the data.
 */
public class DataSource
{
   protected Vector _dataVector;
   protected Period _period;
   protected String _name;
   protected DateRange _dateRange;
   private boolean isTimeConversionDone = false;
   /**
    * Incremented by fillNullDataBars and never reset in this class.
    */
   public int addedNullDataBarsCount = 0;
   
   /**
    * Min, max and performance are computed once, on first access. Later changes to the vector do
    * not refresh them.
    */
   private boolean minMaxCalculated = false;
	private double min = Double.MAX_VALUE;
	private double max = Double.MIN_VALUE;
	private double performance = 0.0;
   


   /** Creates a new DataSource.
    *
    */
   public DataSource( Vector vector, Period period, String name, DateRange dateRange )
   {
      _dataVector = vector;
      _period = period;
      _name = name;
      _dateRange = dateRange;

      // Without a range, the first and last bars define it. An empty vector throws here.
      if( _dateRange == null ) {
         _dateRange = new DateRange( getBarAtIndex( 0 ).getDate(), getLastBar().getDate() );
      }
   }

   /***
    * Returns the vector with the data
    * @return Vector
    */
   public Vector getDataVector()
   {
      return _dataVector;
   }

   /***
    * Returns the period of the data
    * @return Period
    */
   public Period getPeriod()
   {
      return _period;
   }

   /***
    * Returns the name of the data
    * @return String
    */
   public String getSymbolName()
   {
      return _name;
   }

   /***
    * Sets the name of the data
    * @param name
    */
   public void setName( String name )
   {
      _name = name;
   }

   /**
    * Gets the DataBar at index.
    * @param index
    * @return DataBar value at specified index.
    */
   public Chartable getBarAtIndex( int index )
   {
      // Every element must be Chartable, or the cast throws ClassCastException.
      return (Chartable)_dataVector.elementAt( index );// get value at index.
   }

   /**
    * Gets the last DataBar.
    * @return Object on the last position from the DataBar vector.
    */
   public Chartable getLastBar()
   {
      return (Chartable)_dataVector.elementAt( getLastBarIndex() );
   }
   
   /**
    * Get the last not null bar
    * @return 
    */
   public Chartable getLastNotNullBar(){
	   int lastDataBarIndex = (getLastBarIndex());
	   // The loop stops at index 1, so index 0 is never tested. If no bar from index 1 upward is
	   // real, the last bar is returned even when it is a NullDataBar.
	   while (lastDataBarIndex > 0) {
		   Chartable dBar = (Chartable) _dataVector.elementAt(lastDataBarIndex);
		   if (!(dBar instanceof NullDataBar)) {
			   return dBar;
		   }
		   lastDataBarIndex--;
	   }
	   return (Chartable)_dataVector.elementAt( getLastBarIndex() );
   }

   /**
    * Gets the index of the last DataBar.
    * @return int Returns the number of DataBars - 1.
    */
   public int getLastBarIndex()
   {
      // Returns -1 for an empty vector.
      return _dataVector.size() - 1; 
   }

   /**
    * Returns the total number of the DataBars from data vector.
    * @return int total number of DataBars
    */
   public int getTotalNrOfBars()
   {
      return _dataVector.size(); 
   }

   /***
    * Returns the date range.
    * @return DateRange
    */
   public DateRange getDateRange()
   {
      return _dateRange;
   }

   /***
    * Sets the date range (start date and end date).
    * @param dateRange
    */
   public void setDateRange( DateRange dateRange )
   {
      _dateRange = dateRange;
   }

   /***
    * Returns the start date of the range
    * @return Date
    */
   public Date getStartDate()
   {
      return _dateRange.getStartDate();
   }

   /***
    * Returns the end date of the range.
    * @return Date
    */
   public Date getEndDate()
   {
      return _dateRange.getEndDate();
   }

   @Override
   public String toString()
   {
      StringBuilder strb = new StringBuilder( getClass().getName() );
      strb.append( "[" );
      strb.append( _name ).append( ", " );
      strb.append( _period.toString() ).append( ", " );
      strb.append( "dataBars count: " ).append( _dataVector.size() ).append( ", " );
      strb.append( "dateRange: " ).append( _dateRange.toString() ).append( "]" );

      return strb.toString();
   }

   /***
    * Removes a bar at an index position.
    * @param index
    */
   public void removeBarAt( int index )
   {
      _dataVector.remove( index );
   }

   public void removeExtraDataBars(Attributes attributes)
   {
      // first filtering is based on the date range ( if any ).. I assume that
	  // only one of the filtering if date range or trading days is possible
      if ( (_dateRange != null) && ( getTotalNrOfBars() > 0) )
      {
         // Trading-day filtering runs before the relative-to-last-day filter, and both can apply.
         if( _dateRange.countOnlyTradingDays() )
         {
        	 filterTradingDays();
         }

         if (_dateRange.relativeToLastTradingDay())
         {
        	 filterRelativeToLastTradingDate(attributes);
         }
      }
      
      // The session filter does not depend on the date range and runs only when the attribute is
      // true.
      if ( attributes!= null &&
    		  attributes.getBoolean("FilterLastTradingSession", false) ){
    	  filterLastTradingSession(attributes);
      }
   }
   
   /***
    * Appends first value of the bar to fill data that is not returned from data provider
    * in case of intraday with time range indicators
    * @param value
    */
   public void appendFirstValue( double value )
   {
	   // Throws on an empty vector. The inserted bar reuses the first bar's date, with flat values
	   // and zero volume.
	   Chartable dp = (Chartable)_dataVector.elementAt(0);
	   
	   try {
		   DataBar db = new DataBar(dp.getDate(), value, value, value, value, 0);
		   _dataVector.insertElementAt( db , 0 );
	   }
	   catch(InvalidDataBarException e) {}
   }
   
   /***
    * From each month will remain only the last bar of the month. For the month period is applied only.
    */
   public void removeAllButLastBarFromMonth()
   {
	   // Runs only for DAILY periods. Other types leave the vector untouched.
	   if(_period.getType()==Period.DAILY){
		   int index = _dataVector.size()-1;
		   Chartable currentBar =null, previewBar=null;
		   Calendar current = null, preview = null;
		   
		   // Walking backwards keeps the latest bar of each run of same-month bars. Removing at
		   // the current index does not shift the lower indices still to be visited.
		   while (index >= 0){
			   currentBar = (Chartable) _dataVector.elementAt(index);
			   current = Calendar.getInstance();
			   current.setTime(currentBar.getDate());
			   
			   if(previewBar!= null){
			    preview = Calendar.getInstance();
			    preview.setTime(previewBar.getDate()); 
				   if (current.get(Calendar.MONTH)==preview.get(Calendar.MONTH)){
					   _dataVector.remove(index);
				   }
			   }
			   index--;
			   previewBar = currentBar;
		   }
		   
		   // update and mutate the month, so when it is painted on the chart to be displayed on edge (first day of the month)
		   for(int i=0 ; i<_dataVector.size(); i++){
			   currentBar = (Chartable) _dataVector.elementAt(i);

			   current = Calendar.getInstance();
			   current.setTime(currentBar.getDate());
			   // Each kept bar moves to the first day of the following month with its time of day
			   // unchanged. Example: a bar on the 28th moves to the 1st of the next month.
			   current.set(Calendar.DAY_OF_MONTH, 1);
			   current.add(Calendar.MONTH, 1); 
			   currentBar.setDate(current.getTime());
		   }
	   }
   }
   
   private void filterTradingDays() {
      Calendar previousDate = Calendar.getInstance();
      previousDate.setTime( getLastBar().getDate() );
      previousDate.set( Calendar.HOUR_OF_DAY, 0 );
      previousDate.set( Calendar.MINUTE, 0 );
      previousDate.set( Calendar.SECOND, 0 );
      previousDate.set( Calendar.MILLISECOND, 0 );

      Calendar currentDate = Calendar.getInstance(); 
      int remainingDays = _dateRange.getSpecifiedDays();
      int totalDataBars = getTotalNrOfBars();
      int tradingDaysList = 1;
      
      // Bars are walked from newest to oldest while distinct calendar days are counted. Once the
      // count passes the specified number of days, every older bar is removed.
      for( int i = totalDataBars - 1; i >= 0; i-- ) {
         if( tradingDaysList > remainingDays ) {
            removeBarAt( i );
         }
         else {
            currentDate.setTime( getBarAtIndex( i ).getDate() );
            if( currentDate.before( previousDate ) ) {
                previousDate.setTime( currentDate.getTime() );
               previousDate.set( Calendar.HOUR_OF_DAY, 0 );
               previousDate.set( Calendar.MINUTE, 0 );
               previousDate.set( Calendar.SECOND, 0 );
               previousDate.set( Calendar.MILLISECOND, 0 );

               // The same bar is checked again against the new count. Example: with 2 days and
               // bars on days 3, 3, 2, 1, the day-1 bar raises the count to 3 and is removed.
               tradingDaysList++;
               // check the same bar again against the new day
               i++;
            }
         }
      }

      // With zero specified days every bar is removed and getBarAtIndex(0) throws.
      _dateRange = _dateRange.adjustDatesBasedOnTradingDays( getBarAtIndex( 0 ).getDate(), getLastBar().getDate() );
   }
   
   private void filterRelativeToLastTradingDate(Attributes attributes){
	   // Intraday compares not-converted dates, so every bar needs keepNotConvertedDate, otherwise
	   // setTime receives null and throws.
	   if (isTimeConversionDone){  //it's Intraday
		   Date utcOfLastDay = getLastBar().getNotConvertedDate();
		   
		   Calendar lastDate = Calendar.getInstance();
		   lastDate.setTime( utcOfLastDay );
		   lastDate.set( Calendar.HOUR_OF_DAY, 0 );
		   lastDate.set( Calendar.MINUTE, 0 );
		   lastDate.set( Calendar.SECOND, 0 );
		   lastDate.set( Calendar.MILLISECOND, 0 );
		   
		   // now filter the last trading days leaving in _dateRange - adjust
		   _dateRange = _dateRange.adjustDatesBasedOnLastTradingDay(lastDate);
		   
		   // remove those days that are not included in the day interval selected
		   Calendar firstDate = Calendar.getInstance();
		   firstDate.setTime( _dateRange.getStartDate() );
		   
	       Calendar currentDate = Calendar.getInstance(); 
	       for( int i = getTotalNrOfBars() - 1; i >= 0; i-- ) {
	    		   
	    	   currentDate.setTime( getBarAtIndex( i ).getNotConvertedDate() );
		    	   
	    	   // if the date is not in the dateRange check, then remove it
	    	   if( currentDate.before( firstDate )) {
		     removeBarAt( i );
	    	   }
	       }
		   
	   }
	   else{  //it's like EOD
		   
		   Date utcOfLastDay = getLastBar().getDate();
		   
		   Calendar lastDate = Calendar.getInstance();
		   lastDate.setTime( utcOfLastDay );
		   lastDate.set( Calendar.HOUR_OF_DAY, 0 );
		   lastDate.set( Calendar.MINUTE, 0 );
		   lastDate.set( Calendar.SECOND, 0 );
		   lastDate.set( Calendar.MILLISECOND, 0 );
		   
		   // now filter the last trading days leaving in _dateRange - adjust
		   _dateRange = _dateRange.adjustDatesBasedOnLastTradingDay(lastDate);
		   
		   // remove those days that are not included in the day interval selected
		   Calendar firstDate = Calendar.getInstance();
		   firstDate.setTime( _dateRange.getStartDate() );
		   
		   Calendar currentDate = Calendar.getInstance();
		   int totalDataBars = getTotalNrOfBars();
		   
			for (int i = getTotalNrOfBars() - 1; i >= 0; i--) {
				currentDate.setTime(getBarAtIndex(i).getDate());
	    	   
				// in the case that the user selects some days back but the data provider sends less DataBars
				// - for the purpose they want to see something on screen
				// - the bars are only removed if more than 3 dataBars remain in the selected period
				if (currentDate.before(firstDate)) {
					totalDataBars--;
				}
			}
	       
			// Bars before the start date are removed only if more than 3 bars would remain.
			// Example: 10 bars with 8 before the start leave 2, so nothing is removed.
			if(totalDataBars>3){
			      for( int i = getTotalNrOfBars() - 1; i >= 0; i-- ) {
			    		   
			    	   currentDate.setTime( getBarAtIndex( i ).getDate() );
				    	   
			    	   // if the date is not in the dateRange check, then remove it
			    	   if( currentDate.before( firstDate )) {
				     removeBarAt( i );
			    	   }
			       }
		       }
	   }
   }

   
   /***
    * It is set by the Builder in the case of intraday if the time conversion is done
    */
   public void timeConversionIsDone(){
	   isTimeConversionDone = true;	   
   }
   
   /***
    * If the data contains multiple sessions on the selected Period, then only the last session will be displayed on screen.
    */
   private void filterLastTradingSession(Attributes attributes) {

	   // Applies only to INTRADAY periods.
	   if (_period.getType()!=Period.INTRADAY){
		   return;
	   }
	   
	   // 4 * 60 * 60 * 1000 = 14,400,000 ms.
	   long dayGapSidelyEffect = 4*60*60*1000; //this is 4hrs * 60min * 60sec * 1000ms => a gap larger than this separates two sessions
	   long lastDate = -1, currentDate;
		for (int i = getTotalNrOfBars() - 1; i >= 0; i--) {
			currentDate = getBarAtIndex( i ).getDate().getTime();
	    	   
			// At the first gap wider than this, scanning backwards, the bar before the gap and
			// every older bar are removed.
			if((lastDate>-1) && (lastDate-currentDate)>dayGapSidelyEffect){
				for(; i>=0; i--){
					removeBarAt(i);
				}
				break;
			}
			lastDate = currentDate;
		}
   }
   
   /**
    * Remove the NullDataBars from the end of the chart 
    */
   public void removeNulldataBarsFromEnd() {
	   // If the vector is empty or holds only NullDataBars, elementAt(-1) eventually throws.
	   while( _dataVector.elementAt(_dataVector.size()-1) instanceof NullDataBar)
		   _dataVector.removeElementAt(_dataVector.size()-1);		   
   }

   
   /** <p>Fill the dataSource with <code>NullDataBar</code>.</p>
    * @param nrDataBarsToBeFilled number of null data bars that are added.
    */
   public void fillNullDataBars(int nrDataBarsToBeFilled) {
	   // lastElement throws NoSuchElementException on an empty vector.
	   long newDateMillis = ((Chartable)_dataVector.lastElement()).getDate().getTime();
	   
	   if(_period.getType()==Period.DAILY){
			   int count = 0; 
			   while(count<nrDataBarsToBeFilled){
				   try {
					   // Each step adds one day, plus one more when count is a multiple of 3 and
					   // one more when it is a multiple of 8. Example: count 0 adds 3 days, 1 and
					   // 2 add 1 each, 3 adds 2, and 24 adds 3.
					   if((count/3)*3==count){
					      newDateMillis += 24*60*60*1000;
					   }
					   if((count/8)*8==count)
					          newDateMillis += 24*60*60*1000; //this is one day
					   newDateMillis += 24*60*60*1000;
					   _dataVector.addElement(new NullDataBar(new Date(newDateMillis)));
					   addedNullDataBarsCount++;
				   } catch (InvalidDataBarException e) {
					   e.printStackTrace();
				   }
				   count++;
			   }
	   }
	   else if(_period.getType()==Period.INTRADAY){

		   // Example: an intraday period of 5 gives 300,000 ms between bars.
		   long minutesOfPeriodChart = _period.getIntradayPeriod()*60*1000; //this is the intraday period multiplied by milliseconds per minute
		   
		   int count = 0; 
		   while(count<nrDataBarsToBeFilled){
			   newDateMillis += minutesOfPeriodChart;
			   try {
				   _dataVector.addElement(new NullDataBar(new Date(newDateMillis)));
				   addedNullDataBarsCount++;
			   } catch (InvalidDataBarException e) {
				   e.printStackTrace();
			   }
			   count++;
		   }
	   }
	   else if(_period.getType()==Period.WEEKLY){
		   int count = 0; 
		   while(count<nrDataBarsToBeFilled){
			   // 7 * 24 * 60 * 60 * 1000 = 604,800,000, which still fits in an int.
			   newDateMillis += 7*24*60*60*1000;
			   try {
				   _dataVector.addElement(new NullDataBar(new Date(newDateMillis)));
				   addedNullDataBarsCount++;
			   } catch (InvalidDataBarException e) {
				   e.printStackTrace();
			   }
			   count++;
		   }
	   }
	   else if(_period.getType()==Period.MONTHLY){
		   int count = 0; 
		   // about one month: 30 days in milliseconds
		   while(count<nrDataBarsToBeFilled){
			   // The long literal is required: 30 days is 2,592,000,000 ms, which exceeds the int
			   // maximum of 2,147,483,647.
			   newDateMillis += 30L*24*60*60*1000;
			   try {
				   _dataVector.addElement(new NullDataBar(new Date(newDateMillis)));
				   addedNullDataBarsCount++;
			   } catch (InvalidDataBarException e) {
				   e.printStackTrace();
			   }
			   count++;
		   }
	   }
   }
   
   /** <p>Returns the min value available in the dataset.</p> */
   public double getDataMin() {
		if (minMaxCalculated == false) {
			calculateMinMaxPerformance();
		}
		return min;
	}

   /** <p>Returns the max value available in the dataset.</p> */
   public double getDataMax() {
		if (minMaxCalculated == false) {
			calculateMinMaxPerformance();
		}
		return max;
	}

   /** <p>Returns the performace of the dataset relative to the first data stuff.</p> */
	public double getDataPerformance() {
		if (minMaxCalculated == false) {
			calculateMinMaxPerformance();
		}
		return performance;
	}
	
	/** <p>Intern method internal for calculating the min, max and performace of the dataset.</p> */
	private void calculateMinMaxPerformance() {
		int i = 0;
		Chartable currentDataBar;

		try {

			// first the performance
			Chartable firstDataBar = null;
			Chartable lastDataBar = null;

			// get the last dataBar
			int lastDataBarIndex = (getLastBarIndex());
			// Both searches cover every index. If nothing is found, the bar stays null and the
			// catch below is reached.
			while (lastDataBarIndex >= 0) {
				Chartable dBar = (Chartable) _dataVector
						.elementAt(lastDataBarIndex);
				if (!(dBar instanceof NullDataBar) && dBar.shouldBeDisplayed()) {
					lastDataBar = dBar;
					break;
				}
				lastDataBarIndex--;
			}

			// get the first dataBar
			for (i = 0; i <= getLastBarIndex(); i++) {
				Chartable dBar = (Chartable) _dataVector.elementAt(i);
				if (!(dBar instanceof NullDataBar) && dBar.shouldBeDisplayed()) {
					firstDataBar = dBar;
					break;
				}
			}

			// Performance is last close relative to first open. Example: open 50 and close 55 give
			// 0.1. A first open of 0 yields Infinity or NaN.
			performance = (lastDataBar.getValue(3) - firstDataBar
					.getValue(0))
					/ firstDataBar.getValue(0);

			for (i = 0; i <= getLastBarIndex(); i++) {
				currentDataBar = getBarAtIndex(i);

				// NullDataBars are not excluded here, only bars whose shouldBeDisplayed returns
				// false.
				if (currentDataBar.shouldBeDisplayed()) {
					double low;
					double high;
					low = currentDataBar.getValue(2);
					high = currentDataBar.getValue(1);
					if (low < min)
						min = low;
					if (high > max)
						max = high;
				}
			}

			minMaxCalculated = true;

		} catch (Exception e) {
			// On any failure the flag stays false, so the next getter call recomputes.
			System.err
					.println("DataSource.calculateMinMaxPerformance Exception "
							+ e.toString());
		}
	}
}
