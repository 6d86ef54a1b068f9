package com.sollaro.android.rnews.baharank;

/*
 Raw BR picture URLs may come without a scheme (//host/path...),
 they need the http: prepended when we fetch them
 */

public class ImageUrlCorrector {
    public static String correctImageUrl(String imageUrl) {
        if (!imageUrl.startsWith("http")) {
            imageUrl = "http:" + imageUrl;
        }
        return imageUrl;
    }
}
