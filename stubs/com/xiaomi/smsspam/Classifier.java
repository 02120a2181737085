// Stands in for the SMS spam classifier, whose trained model can't be had here: it counts the words of its word list in the text.
package com.xiaomi.smsspam;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

public class Classifier {
    // Words of the list a message needs to count as spam.
    private static final int SPAM_WORDS = 2;
    private Segment mSegment;

    /**
     * Options.SPAM_URL for spam with a link, Options.SPAM_OTHER for other spam, else Options.NORMAL.
     */
    public int classify(Context context, String number, String body) {
        if (TextUtils.isEmpty(body)) {
            return Options.NORMAL;
        }
        if (mSegment == null) {
            mSegment = new Segment();
            mSegment.init(context);
        }
        int count = 0;
        for (String word : mSegment.cut(body)) {
            if (mSegment.inDict(word)) {
                count++;
            }
        }
        if (count < SPAM_WORDS) {
            return Options.NORMAL;
        }
        return Patterns.WEB_URL.matcher(body).find() ? Options.SPAM_URL : Options.SPAM_OTHER;
    }
}
