// Stands in for the vendor platform's Chinese-to-pinyin converter, over ICU's Han-Latin transliterator.
package miui.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class HanziToPinyin {
    private static HanziToPinyin sInstance;
    private final Transliterator mTransliterator =
            Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");

    public static class Token {
        /** Pinyin of one Han character, or a run of other text as it is. */
        public String target;
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += ch.length();
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                add(tokens, other.toString());
                other.setLength(0);
                add(tokens, mTransliterator.transliterate(ch));
            } else {
                other.append(ch);
            }
        }
        add(tokens, other.toString());
        return tokens;
    }

    private static void add(ArrayList<Token> tokens, String target) {
        if (target.length() > 0) {
            Token token = new Token();
            token.target = target;
            tokens.add(token);
        }
    }
}
