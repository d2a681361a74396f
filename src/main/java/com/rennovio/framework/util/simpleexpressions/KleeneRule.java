/*
 * Implements the '*' wildcard. While matching it asks the parent expression whether the rules
 * after it can match from each later position, and it consumes the shortest span for which they
 * can. Matching '*b' against "aab" consumes "aa" and stops at position 2.
 */
package com.rennovio.framework.util.simpleexpressions;

import java.util.List;

/**
 * Matches any run of characters (the '*' wildcard).
 */
public class KleeneRule implements IRule {

    static final char[] specialCharacters = new char[]{'*'};

    public KleeneRule() {
    }

    @Override
    public char[] getSpecialCharacters() {
        return specialCharacters;
    }

    @Override
    public Match match(SimpleExpression expression, int index, String str, int startingAt, IntegerReference newPos) {

        // Holds the rules after this one; the check at 516 starts them at the next rule index.
        List<IRule> remainingRules = expression.getRemainingRules(index);

        /* Anything is matched by this...*/
        if (remainingRules.size() == 0) {
            newPos.value = str.length();
            return new Match(str, startingAt, newPos.value, this);
        }

        /* Start at the beginning, and keep matching until the remaining rules match... */
        for (int i = startingAt; i < str.length(); i++) {
            // Tries positions from the start forward, so the shortest span that lets the rest
            // match wins.
            if (expression.match(remainingRules, (index + 1), str, i)) {
                newPos.value = i;
                return new Match(str, startingAt, newPos.value, this);
            }
        }

        /* Nothing is matched by this...*/
        newPos.value = startingAt;
        // When no split works, a zero-length match is still returned rather than null, so this
        // rule itself never fails.
        return new Match(str, startingAt, newPos.value, this);

    }

    @Override
    public IRule parse(SimpleExpression expression, String expr, int startPos, IntegerReference newPos) {
        if (expr.charAt(startPos) == '*') {
            newPos.value = startPos + 1;
            return new KleeneRule();
        } else {
            newPos.value = startPos;
            return null;
        }
    }
}
