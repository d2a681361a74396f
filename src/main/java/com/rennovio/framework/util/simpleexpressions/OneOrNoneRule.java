package com.rennovio.framework.util.simpleexpressions;

import java.util.List;

/**
 * This represents a Zero or One expression, the counterpart to the Kleene
 * Asterisk.
 *
 */
public class OneOrNoneRule implements IRule {

    static final char[] specialCharacters = new char[]{'?'};

    public OneOrNoneRule() {

    }

    @Override
    public char[] getSpecialCharacters() {
        return OneOrNoneRule.specialCharacters;
    }

    @Override
    public Match match(SimpleExpression expression, int index, String str, int startingAt, IntegerReference newPos) {

        List<IRule> remainingRules = expression.getRemainingRules(index);

        /* First, we prefer to use the 'one', assuming the remaining rules will match... */
        if (startingAt < str.length() && expression.match(remainingRules, (index + 1), str, (startingAt + 1))) {
            newPos.value = startingAt + 1;
            return new Match(str, startingAt, newPos.value, this);
        }

        /* If the one doesn't match, try to match it as zero characters long... */
        if (expression.match(remainingRules, (index + 1), str, startingAt)) {
            newPos.value = startingAt;
            return new Match(str, startingAt, newPos.value, this);
        }

        /* Nothing is matched by this...*/
        newPos.value = startingAt;
        return null;

    }

    @Override
    public IRule parse(SimpleExpression expression, String expr, int startPos, IntegerReference newPos) {
        if (expr.charAt(startPos) == OneOrNoneRule.specialCharacters[0]) {
            newPos.value = startPos + 1;
            return new OneOrNoneRule();
        } else {
            newPos.value = startPos;
            return null;
        }
    }

}
