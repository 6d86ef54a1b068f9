/*
 * Declares an empty class in the data-mining package, with no members.
 */
package com.sollaro.android.rnews.datamining;

public class DataMiningConstans {
}
