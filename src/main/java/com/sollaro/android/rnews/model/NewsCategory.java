/*
 * Category with an id and a name whose natural order puts id "-1" first, id "0" second, and the
 * rest by name.
 */
package com.sollaro.android.rnews.model;

public class NewsCategory implements Comparable {

    public String id;
    public String name;

    public NewsCategory() {
    }

    public NewsCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Example: ids "-1", "0", "7" named "Stocks" and "3" named "Bonds" sort as -1, 0, Bonds,
     * Stocks. Ids are compared as exact strings, and names with case-sensitive String.compareTo.
     */
    public int compareTo(Object obj) {
        NewsCategory nc = (NewsCategory) obj;

        // -1 is placed before every other element
        if (nc.id.equals("-1"))
            return 1;

        if (this.id.equals("-1"))
            return -1;

        // 0 comes after -1
        if (this.id.equals("0") && nc.id.equals("-1"))
            return 1;

        if (this.id.equals("-1") && nc.id.equals("0"))
            return -1;

        if (this.id.equals("0") && !nc.id.equals("-1"))
            return -1;

        if (!this.id.equals("-1") && nc.id.equals("0"))
            return 1;

        return this.name.compareTo(nc.name);
    }
}
