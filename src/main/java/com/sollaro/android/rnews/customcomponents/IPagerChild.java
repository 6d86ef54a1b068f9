/*
 * Contract for pager pages that report a control name string.
 */
package com.sollaro.android.rnews.customcomponents;

public interface IPagerChild {
    public String getPagerControlName();
}
