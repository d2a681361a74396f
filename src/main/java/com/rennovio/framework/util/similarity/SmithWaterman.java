/*
 * Scores how similar two strings are with a local alignment that allows gaps, returning a float
 * that getSimilarity normalises by the shorter length. Character pairs score 5 when equal, 4.75
 * when equal ignoring case, 3 when both fall in the same group of related characters, and -3
 * otherwise. A table of running scores is filled in three passes (first column, then first row,
 * then the rest), and the highest cell seen is the raw score.
 */
package com.rennovio.framework.util.similarity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Implement a Smith-Waterman Algorithm
 *
 */
public class SmithWaterman {
	
    /**
     * The exact score also sets the base gap penalty and the normaliser used in getSimilarity.
     */
    private static final int EXACT_MATCH_SCORE = 5;                         /* exactly the same */
    private static final float CASE_MATCH_SCORE = EXACT_MATCH_SCORE - .25f; /* same letters; different case */
    private static final int APPROX_MATCH_SCORE = 3;                        /* a 'reasonable' match */
    private static final int MISMATCH_MATCH_SCORE = -3;                     /* characters do not match */
    
    /**
     * Groups of related characters, filled once when the class loads; getCost compares them after
     * lowercasing, so uppercase letters match these groups too.
     */
    private static final List<HashSet<Character>> approx = new ArrayList<HashSet<Character>>();
    static {
        /* Vowels */
        approx.add(new HashSet<Character>(Arrays.asList('a', 'e', 'i', 'o', 'u')));

        /* Bi-labials */
        approx.add(new HashSet<Character>(Arrays.asList('b', 'p', 'v')));

        /* Dentals */
        approx.add(new HashSet<Character>(Arrays.asList('d', 't')));

        /* Palatals */
        approx.add(new HashSet<Character>(Arrays.asList('g', 'j')));

        /* Liquids */
        approx.add(new HashSet<Character>(Arrays.asList('l', 'r')));

        /* Nasals */
        approx.add(new HashSet<Character>(Arrays.asList('m', 'n')));

        /* Comma & Period */
        approx.add(new HashSet<Character>(Arrays.asList(',', '.')));

        /* SemiColons */
        approx.add(new HashSet<Character>(Arrays.asList(';', ':')));

        /* Brackets */
        approx.add(new HashSet<Character>(Arrays.asList('[', '{', '(')));
        approx.add(new HashSet<Character>(Arrays.asList(']', '}', ')')));

        /* Slashes */
        approx.add(new HashSet<Character>(Arrays.asList('\\', '/')));
    }

    private SmithWaterman() {

    }

    /**
     * An index outside either string scores as a mismatch. Otherwise the checks go from strongest
     * to weakest, so 'B' against 'p' falls through to the bilabial group and scores 3.
     */
    private static final float getCost(String s1, int i1, String s2, int i2) {
        if ((s1.length() <= i1) || (i1 < 0)) {
            return MISMATCH_MATCH_SCORE;
        }

        if ((s2.length() <= i2) || (i2 < 0)) {
            return MISMATCH_MATCH_SCORE;
        }

        /* Exact Match */
        if (s1.charAt(i1) == s2.charAt(i2)) {
            return EXACT_MATCH_SCORE;
        } /* Case Change */ else {

            /* normalize strings and compare for explicit equality */
            Character ch1 = Character.toLowerCase(s1.charAt(i1));
            // Boxed so the pair can be compared with equals and looked up in the character sets.
            Character ch2 = Character.toLowerCase(s2.charAt(i2));
            if (ch1.equals(ch2)) {
                return CASE_MATCH_SCORE;
            }

            /* Interchangable Characters, i.e. aeiou or bpv, etc... */
            for (HashSet<Character> l : approx) {
                if (l.contains(ch1) && l.contains(ch2)) {
                    return APPROX_MATCH_SCORE;
                }
            }

        }

        /* Mismatch of characters in the string */
        return MISMATCH_MATCH_SCORE;
    }

    /**
     * Gap penalty for jumping from index pos to newPos: for example pos 1 to newPos 3 costs 5 + 1
     * = 6. A position that does not move forward costs 0.
     */
    private static final float getCost(int pos, int newPos) {
        if (pos >= newPos) {
            return 0;
        }

        return EXACT_MATCH_SCORE + (newPos - 1 - pos);  /* Gap penalty: 5, plus 1 per additional skipped character */
    }

    public static float getSimilarity(String s1, String s2) {

        /* Handle nulls */
        if (((s1 == null) || s1.isEmpty()) && ((s2 == null) || (s2.isEmpty()))) {
            return 1f;
        }
        if ((s1 == null) || (s1.isEmpty()) || (s2 == null) || (s2.isEmpty())) {
            return (float)0;
        }

        // Divides by the best possible score for the shorter string. For example, "Rome" against
        // "rome" gives 4.75 + 5 + 5 + 5 = 19.75 over 4 * 5, which is 0.9875.
        return getSmithWatermanDistance(s1, s2) / (Math.min(s1.length(), s2.length()) * EXACT_MATCH_SCORE);
    }

    /**
     * Algorithm Implementation.
     * @param s1
     * @param s2
     * @return
     */
    private static float getSmithWatermanDistance(String s1, String s2) {
        // Tracks the best cell anywhere in the table, since a local alignment may end at any
        // position.
        float maxScore = 0;
        
        int m = s1.length();
        int n = s2.length();

        float dist[][] = new float[m][n];
        
        
        if (s1.isEmpty()) {
            return (float)s2.length();
        }
        if (s2.isEmpty()) {
            return (float)s2.length();
        }
        
        /* First column */
        for (int i = 0; i < m; i++) {
            // The first column pairs each character of s1 with the first character of s2, so no
            // diagonal predecessor exists here.
            float f = getCost(s1, i, s2, 0);
            if (i==0) {
                dist[0][0] = Math.max(0,f);
            } /* Later rows also consider gaps from earlier rows */
            else {
            	float best = 0.0f;
            	// Tries reaching row i by a gap from each earlier row i-1 down to 1, subtracting
            	// the jump's penalty.
            	for (int j = 1; j < i; j++) {
            		float v = dist[i-j][0] - getCost(i-j, i);
            		best = Math.max(best, v);
            	}
            	
            	// The floor of 0 lets an alignment start fresh at any cell instead of carrying a
            	// negative score.
            	dist[i][0] = Math.max(0, Math.max(best, f));
            }
            if (dist[i][0] > maxScore) {
                maxScore = dist[i][0];
            }
        }
        
        // The first row mirrors the first column, with gaps taken along s2.
        for (int j = 1; j < n; j++) {
            float f = getCost(s1, 0, s2, j);
        	float best = 0.0f;
        	for (int i = 1; i < j; i++) {
        		float v = dist[0][j-i] - getCost(j-i, j);
        		best = Math.max(best, v);
        	}
            dist[0][j] = Math.max(0, Math.max(best, f));
            
            if (dist[0][j] > maxScore) {
                maxScore = dist[0][j];
            }
        }
        
        /* remaining iterations */
        for (int i = 1; i < m; i++) {
            for (int j = 1; j < n; j++) {
                float f = getCost(s1, i, s2, j);
                
            	// Both gap searches start at 0, so a gap that would only lower the score never
            	// wins.
            	float bestI = 0.0f;
            	for (int i2 = 1; i2 < i; i2++) {
            		float v = dist[i-i2][j] - getCost(i-i2, i);
            		bestI = Math.max(bestI, v);
            	}
            	float bestJ = 0.0f;
            	for (int j2 = 1; j2 < j; j2++) {
            		float v = dist[i][j-j2] - getCost(j-j2, j);
            		bestJ = Math.max(bestJ, v);
            	}
                
                // A cell takes the best of a fresh start, a vertical gap, a horizontal gap, or
                // extending the diagonal alignment by this character pair's cost.
                dist[i][j] = Math.max(Math.max(0,bestI), Math.max(bestJ, dist[i-1][j-1] + f));
                
                if (dist[i][j] > maxScore) {
                    maxScore = dist[i][j];
                }
            }
        }

        return maxScore;
    }
}
