/*
 * Callbacks a list page uses for its progress bar and search text.
 */
package com.sollaro.android.rnews.baharank;

public interface IBahaRankPageHolder {
    void showProgressbar(boolean show);
    String getSearchString();
    void setChosenString(String chosenString);

}
