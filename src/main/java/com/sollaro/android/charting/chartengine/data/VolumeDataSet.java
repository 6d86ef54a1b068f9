/*
 * Derives a volume data set from a main data set. For each main bar it copies the value of kind 4,
 * the date and the movement into single value bars. It shares the main set's x-axis setting, date
 * range and format fallbacks, and takes close orientation from the main bars. synchronizeWithMain
 * rebuilds all bars, while addNewBar and updateLastBar keep it in step one bar at a time as the
 * main set grows or its last bar changes.
 */
package com.sollaro.android.charting.chartengine.data;

import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.DefaultColors;

import java.util.Date;

public class VolumeDataSet
        extends VisibleDataSet {
    private VisibleDataSet _mainDataSet;

    public VolumeDataSet(Attributes i_oDataSetAttributes, VisibleDataSet i_oMainDataSet) {
        super(i_oDataSetAttributes, i_oMainDataSet);
        _mainDataSet = i_oMainDataSet;
        _barBasedXAxis = i_oMainDataSet.barBasedXAxis();
        // Set before the data vector is fetched, since that vector is looked up for this kind.
        _kindOfValue = 4;
        _dataVector = getDataSetVectorFor(_kindOfValue);
        _style = i_oDataSetAttributes.getKeyWordsCode("style", 5, CHART_TYPES);
        _scaleType = _attribs.getKeyWordsCode("scaleType", 0, SCALE_TYPES);
        _showMinMax = false;
        initVolumeColors(i_oDataSetAttributes, i_oMainDataSet);
    }

    public void synchronizeWithMain(VisibleDataSet i_oMainDataSet) {
        double dValue;
        Date oDate;
        int i;

        _mainDataSet = i_oMainDataSet;

        // Clears existing bars first, so calling this again yields one bar per main bar rather
        // than duplicates.
        _dataVector.removeAllElements();
        for (i = 0; i < _mainDataSet.getDataVector().size(); i++) {
            oDate = _mainDataSet.getBarAtIndex(i).getDate();
            dValue = _mainDataSet.getBarAtIndex(i).getValue(_kindOfValue);

            try {
                // The movement is copied so each volume bar can be colored like its main bar; a
                // main bar with a null date makes SingleValueDataBar throw and gets no volume bar.
                _dataVector.addElement(new SingleValueDataBar(oDate, dValue, _mainDataSet.getBarAtIndex(i).getMovement()));
            } catch (InvalidDataBarException aInvDtBrEx) {
            }
        }
        // Colors are applied again because the main set, and with it the fallback colors, may now
        // be a different one.
        initVolumeColors(_attribs, _mainDataSet);
    }

    protected void initVolumeColors(Attributes i_oDataSetAttributes, VisibleDataSet i_MainDataSetAttributes) {
        DefaultColors colors = DefaultColors.getInstance();

        Attributes oMainDSAttributs = i_MainDataSetAttributes.getAttributes();

        // Each color takes this set's attribute first, then the main set's attribute of the same
        // name, then the default candle color; the plain color keeps its current value when
        // absent.
        _color = i_oDataSetAttributes.getColor("color", _color);
        _equalColor = i_oDataSetAttributes.getColor("equalcolor", oMainDSAttributs.getColor("equalcolor", colors.getColor("EQUAL_CLOSE_CANDLE_COLOR")));
        _fallingColor = i_oDataSetAttributes.getColor("fallingcolor", oMainDSAttributs.getColor("fallingcolor", colors.getColor("FALLING_CLOSE_CANDLE_COLOR")));
        _risingColor = i_oDataSetAttributes.getColor("risingcolor", oMainDSAttributs.getColor("risingcolor", colors.getColor("RISING_CLOSE_CANDLE_COLOR")));

    }

    public void addNewBar() {
        Chartable oLastBar = _mainDataSet.getLastBar();
        Date date = oLastBar.getDate();
        // Reads the volume of the main set's newest bar.
        double value = oLastBar.getValue(4);

        try {
            // A new volume bar is always marked rising, the main bar's movement is not used
            _dataVector.add(new SingleValueDataBar(date, value, "Rising"));

            // The visible end index moves only after the add succeeds; an exception skips both
            // steps.
            setVisibleEndBarIndex(this.getVisibleEndBarIndex() + 1);
        } catch (Exception aEx) {
        }
    }

    public void updateLastBar() {

        // Indexes the main set with this set's bar count, which relies on both holding the same
        // number of bars.
        Chartable oMainLastBar = _mainDataSet.getBarAtIndex(getTotalNrOfBars() - 1);

        double value = oMainLastBar.getValue(4);

        // The last bar is changed in place rather than replaced, so existing references to it see
        // the new volume and movement.
        SingleValueDataBar oLastBar = (SingleValueDataBar) _dataVector.lastElement();

        oLastBar.setValue(value);
        oLastBar.setMovement(oMainLastBar.getMovement());
    }

    protected void calcExtremes() {
        super.calcExtremes();
        // Replaces the computed minimum with zero, so volumes from 300 to 900 get a lower bound of
        // 0 rather than 300 and bars rise from the axis.
        _minValue = 0.0;
    }

    protected int getCloseOrientation(int iIndex) {
        // Delegates so each volume bar is oriented by the main bar at the same index.
        return _mainDataSet.getCloseOrientation(iIndex);
    }

    public VisibleDataSet getDataSetThisOneDependsOn() {
        return _mainDataSet;
    }

    public String getFormat() {
        // Falls back to the main set's format attribute, then null.
        return _attribs.getString("format", _mainDataSet.getAttributes().getString("format", null));
    }

    public String getMillionFormat() {
        // The million and thousand suffixes default to M and T.
        return _attribs.getString("millionFormat", "M");
    }

    public String getThousandFormat() {
        return _attribs.getString("thousandFormat", "T");
    }

    public DateRange getRequestedDateRange() {
        // This set's own attributes decide the range, with the main set's requested range as the
        // default.
        return DateRange.getDateRange(_attribs, _mainDataSet.getRequestedDateRange());
    }

    public DateRange getDateRange() {
        // Uses the main set's requested range when it has one, else the main set's actual range,
        // ignoring this set's attributes.
        if (_mainDataSet.getRequestedDateRange() != null) {
            return _mainDataSet.getRequestedDateRange();
        } else {
            return _mainDataSet.getDateRange();
        }
    }

    public boolean isMainDataSet() {
        return false;
    }

    public boolean isVolumeDataSet() {
        return true;
    }

    public boolean isTrueVisibleDataSet() {
        return false;
    }

    public boolean isComparisonDataSet() {
        return false;
    }

    public String getOnChartDescriptionString() {
        return "VOL";
    }
}
