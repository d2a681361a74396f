package com.rennovio.framework.util.simpleexpressions;

/**
 * A special rule that matches exact text
 *
 */
public class ExactRule implements IRule {

    String matchingText;
    /**
     * Has no special characters, so it never ends another rule's literal text.
     */
    static final char[] specialCharacters = new char[]{}; /* None */

    public ExactRule() {
    }

    public ExactRule(String matchingText) {
        this.matchingText = matchingText;
    }

    @Override
    public char[] getSpecialCharacters() {
        return ExactRule.specialCharacters;
    }

    /**
     * @return the matchingText
     */
    public String getMatchingText() {
        return matchingText;
    }

    @Override
    public Match match(SimpleExpression expression, int index, String str, int startingAt, IntegerReference newPos) {

        /* Match the entire matchingText sequence */
        for (int i = 0; i < matchingText.length(); i++) {
            // Running past the end of the input is a failure.
            if ((i + startingAt) >= str.length()) {
                newPos.value = startingAt;
                return null;
            }
            if (!((str.charAt(i + startingAt) == matchingText.charAt(i)) || (Character.toLowerCase(str.charAt(i + startingAt)) == Character.toLowerCase(matchingText.charAt(i))))) {
                newPos.value = startingAt;
                return null;
            }
        }

        /* A perfect match */
        newPos.value = startingAt + matchingText.length();
        return new Match(str, startingAt, newPos.value, this);
    }

    @Override
    public IRule parse(SimpleExpression expression, String expr, int startPos, IntegerReference newPos) {
        StringBuilder tempMatch = new StringBuilder();

        /* Keep parsing until... */
        newPos.value = startPos;
        int currentPos;
        for (currentPos = startPos; currentPos < expr.length(); currentPos++) {
            char c = expr.charAt(currentPos);
            boolean hit = false;

            /* the next character is the start of a new rule.. */
            for (IRule r : expression.getAvailableRules()) {
                if (r.getClass() != ExactRule.class) // not of interest
                {
                    for (int i = 0; i < r.getSpecialCharacters().length; i++) {
                        hit = (hit || r.getSpecialCharacters()[i] == c);
                    }
                }
            }

            if (hit == true) {
                break;
            } else {
                /* Add it to the constitutive parts of this ExactRule, and keep going */
                tempMatch.append(c);
            }
        }

        if (tempMatch.length() > 0) {
            // The stop position lets the next rule start at the special character.
            newPos.value = currentPos;
            return new ExactRule(tempMatch.toString());
        } else {
            return null; /* No match via Exact Rule... */
        }
    }
}
