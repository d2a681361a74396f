package com.rennovio.framework.util.simpleexpressions;

/**
 * Base functionality for an expression rule
 *
 */
public interface IRule {

    /**
     * On success this returns the match and sets newPos to its end. On failure it returns null.
     */
    Match match(SimpleExpression expression, int index, String str, int startingAt, IntegerReference newPos);

    /**
     * Returns null when the text at startPos does not belong to this rule.
     */
    IRule parse(SimpleExpression expr, String expression, int startPos, IntegerReference newPos);

    char[] getSpecialCharacters(); /* Special Characters belonging to rule */

}
