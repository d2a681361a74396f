package com.rennovio.framework.util.simpleexpressions;

/**
 * A run of a text found by a simple expression: from start (inclusive) to end (exclusive).
 */
public class Span {
    private String text;
    private int start;
    private int end;

    public Span(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * Needs 0 <= start <= end <= text length, otherwise substring throws
     * StringIndexOutOfBoundsException.
     */
    public String getSpannedText() {
        return text.substring(start, end);
    }
}
