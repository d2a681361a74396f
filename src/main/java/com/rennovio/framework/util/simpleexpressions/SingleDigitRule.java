/*
 * Implements the '%' rule, which consumes exactly one character that is either a digit or a
 * literal '%'. Parsing turns each '%' in an expression into its own rule instance.
 */
package com.rennovio.framework.util.simpleexpressions;

/**
 * A special rule that matches any single digit character
 *
 */
public class SingleDigitRule implements IRule {

    static final char[] specialCharacters = new char[]{'%'};

    public SingleDigitRule() {
    }

    @Override
    public char[] getSpecialCharacters() {
        return SingleDigitRule.specialCharacters;
    }

    @Override
    public Match match(SimpleExpression expression, int index, String str, int startingAt, IntegerReference newPos) {

        /* Not a single digit */
        if (startingAt >= str.length()) {
            // At the end of input the position is left unchanged and null signals failure.
            newPos.value = startingAt;
            return null;
        }

        /* Single digit found */
        if (Character.isDigit(str.charAt(startingAt)) || str.charAt(startingAt) == '%') {
            // Consumes exactly one character, so "%%" in an expression needs two characters such
            // as "42".
            newPos.value = startingAt + 1;
            return new Match(str, startingAt, newPos.value, this);
        } else {
            /* Not a single digit */
            newPos.value = startingAt;
            return null;
        }
    }

    @Override
    public IRule parse(SimpleExpression expression, String expr, int startPos, IntegerReference newPos) {
        // Only a single '%' is taken per call, so repeated '%' characters parse into separate
        // rules.
        if (expr.charAt(startPos) == '%') {
            newPos.value = startPos + 1;
            return new SingleDigitRule();
        } else {
            newPos.value = startPos;
            return null;
        }
    }
}
