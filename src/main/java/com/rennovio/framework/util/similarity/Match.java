/*
 * Holds one scored node candidate, with the score checked to lie in 0.0 to 1.0, and compares
 * candidates by that score alone.
 */
package com.rennovio.framework.util.similarity;

import com.rennovio.domain.getnavview.Node;

import java.security.InvalidParameterException;

public class Match implements Comparable<Match> {
	public final Node candidate;
	public final double score;
	
	public Match(Node candidate, double score) {
		// Both bounds are inclusive, so 0.0 and 1.0 are accepted, and the score is checked before
		// the candidate.
		if (score > 1.0 || score < 0.0) {
			throw new InvalidParameterException("Score not in range of 0.0-1.0: score="+score);
		}
		else if (null == candidate) {
			throw new InvalidParameterException("Candidate cannot be null");
		}
		else {
			this.candidate = candidate;
			this.score = score;
		}
		
	}
	
	
	@Override
	public int compareTo(Match o) {
		// Orders ascending by score, so a sorted list ends with the highest-scoring candidate.
		return Double.compare(this.score, o.score);
	}
}
