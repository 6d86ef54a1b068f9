/*
 * Contract for objects that refresh a connection status, given a boolean sendToChild flag.
 */
package com.sollaro.android.rnews.customcomponents;

public interface IStatusLineHolder {
    public void setConnectionStatus(boolean sendToChild);
}
