/*
 * Pairs a keyword id with its display name; News.findKeywordElement looks these up by name.
 */
package com.sollaro.android.rnews.model;

public class KeywordElement {

    public String keywordId;
    public String keywordName;

    public KeywordElement(String id, String name) {
        this.keywordId = id;
        this.keywordName = name;
    }

    public String toString() {
        return keywordId + " " + keywordName;
    }
}
