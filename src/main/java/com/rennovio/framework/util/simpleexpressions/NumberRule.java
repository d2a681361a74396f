package com.rennovio.framework.util.simpleexpressions;

import java.util.List;

/**
 * Matches a run of digits ('#').
 */
public class NumberRule implements IRule {

    static final char[] specialCharacters = new char[]{'#'};

    public NumberRule() {
    }

    @Override
    public char[] getSpecialCharacters() {
        return specialCharacters;
    }

    @Override
    public Match match(SimpleExpression expression, int index, String str, int startingAt, IntegerReference newPos) {

        /* Not a number */
        if (startingAt >= str.length()) {
            newPos.value = startingAt;
            return null;
        }

        List<IRule> remainingRules = expression.getRemainingRules(index);
        int count = 0;

        /* How many number characters do we have? */
        for (int i = startingAt; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {
                count++;
            } else {
                break;
            }
        }

        /* No digits found */
        if (count == 0) {

            /* No digits found, but a literal '#' is accepted in place of a number */
            if (str.charAt(startingAt) == '#') {
                newPos.value = startingAt + 1;
                return new Match(str, startingAt, newPos.value, this);
            }

            /* Not a number */
            newPos.value = startingAt;
            return null;
        }

        /* Try the longest run of digits first, shrinking until the remaining rules match... */
        for (int i = count; i > 0; i--) {
            if (expression.match(remainingRules, (index + 1), str, startingAt + i)) {
                newPos.value = startingAt + i;
                return new Match(str, startingAt, newPos.value, this);
            }
        }

        /* Nothing is matched by this...*/
        newPos.value = startingAt;
        return null;

    }

    @Override
    public IRule parse(SimpleExpression expression, String expr, int startPos, IntegerReference newPos) {
        if (expr.charAt(startPos) == '#') {
            newPos.value = startPos + 1;
            return new NumberRule();
        } else {
            newPos.value = startPos;
            return null;
        }
    }
}
