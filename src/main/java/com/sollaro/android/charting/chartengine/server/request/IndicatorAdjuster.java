/*
 * Aligns the bar offsets of data sets that depend on each other. Each set gets a group id by
 * following getDataSetThisOneDependsOn up to a set that depends on nothing, so a whole chain
 * shares one id. adjustDataSets then moves every set in a group to the largest bar offset in that
 * group. This runs only when every set reports isAdjustingRequired or at least one set needs date
 * range adjusting.
 */
package com.sollaro.android.charting.chartengine.server.request;

import com.sollaro.android.charting.chartengine.data.VisibleDataSet;

import java.util.Vector;

public class IndicatorAdjuster {

	protected VisibleDataSet[] _dataSets;
	/**
	 * One group id per data set, parallel to _dataSets; 0 means not yet assigned, and assigned ids
	 * run from 1 to _maxId.
	 */
	protected int[] _groupIds;
	protected int _maxId = 0;
	
	public IndicatorAdjuster (Vector dataSets) {
		_dataSets = new VisibleDataSet[dataSets.size ()];
		_groupIds = new int[dataSets.size ()];
		
		for (int i = 0; i < dataSets.size (); i++) {
			VisibleDataSet nextDataSet = (VisibleDataSet) dataSets.elementAt (i);
			_dataSets[i] = nextDataSet;
			_groupIds[i] = 0;
		}
	}
	
	public void adjustDataSets () {
		if (isOffsetAdjustingRequired () || isDateRangeAdjustingRequired ()) {
			determineDependencyGroups ();
			for (int i = 1; i <= _maxId; i++) {
				adjustOffsets (i);
			}
		}
	}
	
	private void adjustOffsets (int groupId) {
		// Starting at 0 keeps the target from going below 0; a group with offsets 0, 14 and 20
		// moves every member to 20.
		int maxOffset = 0;
		for (int i = 0; i < _dataSets.length; i++) {
			if (_groupIds[i] == groupId) {
				maxOffset = Math.max (maxOffset, _dataSets[i].getBarOffset ());
			}
		}
		resetOffsetAdjustmentFlags (groupId);
		for (int i = 0; i < _dataSets.length; i++) {
			if (_groupIds[i] == groupId) {
				_dataSets[i].adjustToIndicatorOffset (maxOffset);
			}
		}
	}
	
	private void resetOffsetAdjustmentFlags (int groupId) {
		for (int i = 0; i < _dataSets.length; i++) {
			if (_groupIds[i] == groupId) {
				_dataSets[i].resetOffsetAdjustmentFlag ();
			}
		}
	}
	
	protected boolean isOffsetAdjustingRequired () {
		for (int i = 0; i < _dataSets.length; i++) {
			VisibleDataSet nextDataSet = _dataSets[i];
			if (!nextDataSet.isAdjustingRequired ()) {
				return false;
			}
		}
		return true;
	}

	protected boolean isDateRangeAdjustingRequired () {
		for (int i = 0; i < _dataSets.length; i++) {
			VisibleDataSet dataSet = _dataSets[i];
			if (dataSet.isDateRangeAdjustingRequired ()) {
				return true;
			}
		}
		
		return false;
	}

	private void determineDependencyGroups () {
		for (int i = 0; i < _dataSets.length; i++) {
			determineGroup (i);
		}
	}
	
	/**
	 * Recursion gives each set on a chain the id of its root. If A depends on nothing, B depends
	 * on A, C depends on B, and D is independent, then A, B and C get 1 and D gets 2. The set
	 * depended on must be in this list, or findDataSet returns -1.
	 */
	private int determineGroup (int i) {
		int currentGroupId = _groupIds[i]; 
		if (currentGroupId == 0) {		// group was not set yet
			VisibleDataSet dataSet = _dataSets[i];
			VisibleDataSet dependingDataSet = dataSet.getDataSetThisOneDependsOn ();
			if (dependingDataSet == null) {	// depends on nothing: start a new group
				currentGroupId = _maxId + 1;
				_maxId = currentGroupId;
			}
			else {
				int groupIndex = findDataSet (dependingDataSet);
				// this one depends on another one, so it joins the group of the other one
				currentGroupId = determineGroup (groupIndex);
			}
			
			_groupIds[i] = currentGroupId;
		}
		return currentGroupId;
	}

	/**
	 * Returns the live array, not a copy.
	 */
	protected int[] getGroupIds () {
		return _groupIds;
	}
	
	private int findDataSet (VisibleDataSet dataSet) {
		int ret = -1;
		for (int i = 0; i < _dataSets.length; i++) {
			if (_dataSets[i] == dataSet) {
				ret = i;
				break;
			}
		}
		
		return ret;
	}
	
}
