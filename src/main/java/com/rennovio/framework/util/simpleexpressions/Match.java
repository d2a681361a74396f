package com.rennovio.framework.util.simpleexpressions;

/**
 * An instance of this class holds details of the matching text, associated
 * rule, and positional information
 *
 */
public class Match {

    private String text;
    private int start;
    private int end;
    private IRule rule;

    public Match(String text, int startsAt, int endsAt, IRule rule) {
        this.text = text;
        this.start = startsAt;
        this.end = endsAt;
        this.rule = rule;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @return the start
     */
    public int getStart() {
        return start;
    }

    /**
     * @return the end
     */
    public int getEnd() {
        return end;
    }

    /**
     * @return the rule
     */
    public IRule getRule() {
        return rule;
    }

    public String getMatchedText() {
        return text.substring(start, end);
    }
}
