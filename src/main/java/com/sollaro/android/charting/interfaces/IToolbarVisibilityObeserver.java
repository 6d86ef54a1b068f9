/*
 * Observer callback that receives the new toolbar visibility as a boolean.
 */
package com.sollaro.android.charting.interfaces;

public interface IToolbarVisibilityObeserver 
{
    public void toolbarVisibilityChanged(boolean visibility);
}
