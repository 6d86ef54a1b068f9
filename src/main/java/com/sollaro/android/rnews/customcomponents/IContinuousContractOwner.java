/*
 * Callback contract notified when the continuous contract type changes.
 */
package com.sollaro.android.rnews.customcomponents;

public interface IContinuousContractOwner {

    public void continuousContractTypeChanged();
}
