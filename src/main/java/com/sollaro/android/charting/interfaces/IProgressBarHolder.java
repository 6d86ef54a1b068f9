/*
 * Lets a caller set a progress bar's visibility from an integer value.
 */
package com.sollaro.android.charting.interfaces;

public interface IProgressBarHolder 
{
    public void setProgresBarVisibility(int visibility);
}
