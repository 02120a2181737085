// Stands in for the spam model's dictionary: a list of words, cut from text by longest match.
package com.xiaomi.smsspam.dict;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public class Dict {
    private final HashSet<String> mWords = new HashSet<String>();
    private int mMaxLength;

    /**
     * The file holds a word count, then for each word its byte length and its UTF-8 bytes, the
     * numbers as big-endian ints.
     */
    public void load(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        byte[] bytes = out.toByteArray();
        int count = DictUtils.getInt(bytes, 0);
        for (int i = 0, pos = 4; i < count; i++) {
            int length = DictUtils.getInt(bytes, pos);
            String word = new String(bytes, pos + 4, length, StandardCharsets.UTF_8);
            mWords.add(word);
            mMaxLength = Math.max(mMaxLength, word.length());
            pos += 4 + length;
        }
    }

    /**
     * A run of Latin letters or digits is one word; elsewhere the longest dictionary word, else
     * one character. Spaces are dropped and Latin letters lower-cased.
     */
    public String[] cut(String text) {
        String s = text.toLowerCase(Locale.ROOT);
        ArrayList<String> words = new ArrayList<String>();
        int i = 0;
        while (i < s.length()) {
            int end = i + 1;
            if (isAsciiLetterOrDigit(s.charAt(i))) {
                while (end < s.length() && isAsciiLetterOrDigit(s.charAt(end))) {
                    end++;
                }
            } else {
                for (int j = Math.min(s.length(), i + mMaxLength); j > end; j--) {
                    if (mWords.contains(s.substring(i, j))) {
                        end = j;
                        break;
                    }
                }
            }
            if (!Character.isWhitespace(s.charAt(i))) {
                words.add(s.substring(i, end));
            }
            i = end;
        }
        return words.toArray(new String[words.size()]);
    }

    private static boolean isAsciiLetterOrDigit(char c) {
        return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9');
    }

    public boolean inDict(String word) {
        return mWords.contains(word.toLowerCase(Locale.ROOT));
    }
}
