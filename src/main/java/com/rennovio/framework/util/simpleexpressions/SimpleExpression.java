package com.rennovio.framework.util.simpleexpressions;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple Regex Engine Allows matching against handed strings, with the added
 * advantage of marking the matched items within the evaluated expression.
 *
 * This class exists as a proof of concept, and much could be done in improving
 * it by addressing the following:
 *
 * * There is no well defined structure for parsing/interpreting rules * Some
 * matches are more 'fair' than others... when a fair match is made on one
 * segment, it is not re-evaluated if the remaining canidate doesn't fully
 * match. The list of rules is static, and known to the, expression evaluator
 *
 */
public class SimpleExpression {

    /**
     * The parser uses availableRules, while matching uses the parsed rules in order.
     */
    List<IRule> availableRules;
    List<IRule> rules = new ArrayList<>();

    public SimpleExpression(String expression) throws Exception {

        /* Rules */
        availableRules = new ArrayList<>();
        availableRules.add(new ExactRule());
        availableRules.add(new OneOrNoneRule());
        availableRules.add(new KleeneRule());
        availableRules.add(new NumberRule());
        availableRules.add(new SingleDigitRule());

        parseExpression(expression);
    }

    /**
     * Special instancing to allow custom rule sets
     *
     * @param expression
     * @param rules the rules available to the parser
     */
    public SimpleExpression(String expression, List<IRule> rules) throws Exception {

        /* Rules */
        this.availableRules = new ArrayList<>(rules);
        parseExpression(expression);
    }

    /**
     * Parse the expression
     *
     * @throws java.lang.Exception if no available rule can parse part of the
     * expression
     */
    private void parseExpression(String expression) throws Exception {

        int pos = 0;

        /* Parse the expression */
        while (pos < expression.length()) {
            IntegerReference newPos;

            /* Keep track of prior position, such that we can ensure matches are being found... */
            int lastPos = pos;

            /* Find a rule matching the expression */
            for (int i = 0; i < availableRules.size() && pos < expression.length(); i++) {
                newPos = new IntegerReference(0);
                IRule z = availableRules.get(i).parse(this, expression, pos, newPos);
                if (z != null) {
                    rules.add(z);
                    pos = newPos.value;
                }
            }

            /* We were unable to parse the expression... indicate such... */
            if (pos == lastPos) {
                throw new Exception("Unable to parse the given expression: " + expression);
            }
        }
    }

    public List<IRule> getAvailableRules() {
        return new ArrayList<>(availableRules);
    }

    /**
     * Returns the rules after currentIndex. The index refers to the full rules list, not a
     * sublist.
     */
    public List<IRule> getRemainingRules(int currentIndex) {
        List<IRule> rulesLeft = new ArrayList<>();
        for (int i = (currentIndex + 1); i < rules.size(); i++) {
            rulesLeft.add(rules.get(i));
        }
        return rulesLeft;
    }

    /**
     * Match the parsed expression against the handed string.
     *
     * @param str
     * @return true if matched completely, otherwise false
     *
     */
    public boolean match(String str) {
        return match(rules, 0, str, 0);
    }

    /**
     * Matches rules from startingRuleIndex onward against str from positionInString. The whole
     * remaining input must be consumed.
     */
    public boolean match(List<IRule> rules, int startingRuleIndex, String str, int positionInString) {

        IntegerReference pos = new IntegerReference(positionInString);

        int x = startingRuleIndex;
        // Each rule's index is passed on so that it can look at the rules after it.
        for (IRule r : rules) { // O(avg length of each expressionPart)
            if (r.match(this, x, str, pos.value, pos) == null) {
                return false;
            }
            x++;
        }

        /* A match only if the entire string matches the given expression */
        return pos.value == str.length();
    }

    /**
     * Obtain Matches found within the expression from the handed string
     *
     * @param str
     * @return
     */
    public List<Match> getMatches(String str) {

        List<Match> matches = new ArrayList<>();
        IntegerReference pos = new IntegerReference(0);

        int x = 0;
        for (IRule expressionPart : rules) { // O(avg length of each expressionPart)
            Match m = expressionPart.match(this, x, str, pos.value, pos);
            if (m != null) {
                matches.add(m);
            } else {
                return null;
            }
            x++;
        }

        /* A match only if the entire string matches the given expression */
        return (pos.value == str.length() ? matches : null);
    }

    public static void find(String expression, String str, int fromPosition, IntegerReference startingAt, IntegerReference endingAt) throws Exception {
        find(new SimpleExpression(expression), str, fromPosition, startingAt, endingAt);
    }

    /**
     * Obtain the first (leftmost) index where the expression partially matches
     * the handed string. NOTE: An empty set we consider as matched.
     *
     * @param expression
     * @param str
     */
    public static void find(SimpleExpression expression, String str, int fromPosition, IntegerReference startingAt, IntegerReference endingAt) throws Exception {
        boolean needsLeadingWildcard = false;
        boolean needsTrailingWildcard = false;

        if (expression.rules.size() == 0) {
            startingAt.value = -1;
            endingAt.value = -1;
            return;
        }
        if (expression.rules.get(0).getClass() == KleeneRule.class) {
            needsLeadingWildcard = true;
        } else {
            expression.rules.add(0, new KleeneRule());
        }
        if (expression.rules.get(expression.rules.size() - 1).getClass() == KleeneRule.class) {
            needsTrailingWildcard = true;
        } else {
            expression.rules.add(new KleeneRule());
        }

        /* Check whole string evaluation against the expression- since start and end is given */
        List<Match> matches = new ArrayList<>();
        IntegerReference pos = new IntegerReference(fromPosition);

        boolean matched = true;
        int x = 0;
        for (IRule expressionPart : expression.rules) {
            Match m = expressionPart.match(expression, x, str, pos.value, pos);
            if (m != null) {
                matches.add(m);
            } else {
                matched = false;
                break;
            }
            x++;
        }

        /* Remove the wildcards added above */
        if (!needsLeadingWildcard) {
            expression.rules.remove(0);
        }
        if (!needsTrailingWildcard) {
            expression.rules.remove(expression.rules.size() - 1);
        }

        if (!matched) {
            startingAt.value = -1;
            endingAt.value = -1;
            return;
        }

        // An added leading wildcard's match is skipped, so the start is that of the first real
        // rule.
        startingAt.value = matches.get(needsLeadingWildcard ? 0 : 1).getStart();
        // In the same way, an added trailing wildcard's match is skipped.
        endingAt.value = matches.get(matches.size() - (needsTrailingWildcard ? 1 : 2)).getEnd();

        return;
    }

    public static List<Span> findAll(String expression, String str) throws Exception {
        List<Span> matches = new ArrayList<>();

        IntegerReference fromPosition = new IntegerReference(0);
        IntegerReference startingAt = new IntegerReference(0);
        IntegerReference endingAt = new IntegerReference(0);

        SimpleExpression se = new SimpleExpression(expression);

        // Each search resumes at the previous end. An empty match makes no progress and could
        // repeat forever.
        for (int fail = 0; ((fail == 0) && (fromPosition.value < str.length()));) {
            find(se, str, fromPosition.value, startingAt, endingAt);
            if ((startingAt.value != -1) && (endingAt.value != -1)) {
                matches.add(new Span(str, startingAt.value, endingAt.value));
                fromPosition.value = endingAt.value;
            } else {
                fail = 1;
            }
        }

        return matches;
    }

    /**
     * Replaces each span with replacementText. The spans must be in order and must not overlap.
     */
    public static String replaceAll(String str, List<Span> matches, String replacementText) {
        if (matches.size() < 0) {
            return str;
        }
        StringBuilder finalizedText = new StringBuilder();
        int lastEndPos = 0;

        for (int i = 0; i < matches.size(); i++) {
            Span span = matches.get(i);
            // Copies the unmatched text between spans unchanged.
            if (lastEndPos < span.getStart()) {
                finalizedText.append(str.substring(lastEndPos, span.getStart()));
            }

            finalizedText.append(replacementText);
            lastEndPos = span.getEnd();
        }

        if (lastEndPos < str.length()) {
            finalizedText.append(str.substring(lastEndPos));
        }

        return finalizedText.toString();
    }

    public static String keepOnly(List<Span> matches) {
        StringBuilder leftOvers = new StringBuilder();
        for (int i = 0; i < matches.size(); i++) {
            Span span = matches.get(i);
            leftOvers.append(span.getSpannedText());
        }
        return leftOvers.toString();
    }

    /**
     * Keeps the spans and collapses each gap between them, including a trailing gap, into a single
     * replacement. A leading gap before the first span is also replaced.
     */
    public static String replaceAllNonMatches(String str, List<Span> matches, String replacement) {
        StringBuilder finalizedText = new StringBuilder();
        int lastEndPos = 0;

        for (int i = 0; i < matches.size(); i++) {
            Span span = matches.get(i);
            if (lastEndPos < span.getStart()) {
                finalizedText.append(replacement);
            }
            finalizedText.append(span.getSpannedText());
            lastEndPos = span.getEnd();
        }

        if (lastEndPos < str.length()) {
            finalizedText.append(replacement);
        }

        return finalizedText.toString();
    }
}
