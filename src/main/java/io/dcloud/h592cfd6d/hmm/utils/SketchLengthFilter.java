package io.dcloud.h592cfd6d.hmm.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input length limit in which a character outside ASCII (Chinese, full-width, emoji halves)
 * counts as two and an ASCII character as one. Input that would pass the limit is cut to what
 * still fits.
 */
public class SketchLengthFilter implements InputFilter {

    private final int maxLength;

    public SketchLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Weighted length of text: 1 per ASCII character, 2 per other character.
     */
    public static int sketchLength(CharSequence text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += weight(text.charAt(i));
        }
        return length;
    }

    private static int weight(char c) {
        return c < 0x80 ? 1 : 2;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = maxLength - (sketchLength(dest) - sketchLength(dest.subSequence(dstart, dend)));
        if (keep <= 0) {
            return "";
        }
        int inserted = sketchLength(source.subSequence(start, end));
        if (inserted <= keep) {
            // accept as is
            return null;
        }
        return source.subSequence(start, fitEnd(source, start, end, keep));
    }

    /**
     * Where the longest run of text from start (not past end) that weighs at most budget ends,
     * without splitting a surrogate pair.
     */
    public static int fitEnd(CharSequence text, int start, int end, int budget) {
        int used = 0;
        int i = start;
        while (i < end && used + weight(text.charAt(i)) <= budget) {
            used += weight(text.charAt(i));
            i++;
        }
        if (i > start && Character.isHighSurrogate(text.charAt(i - 1))) {
            i--;
        }
        return i;
    }
}
