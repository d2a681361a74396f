package com.rennovio.framework.util.similarity;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.FrameworkProperties;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Picks the node whose name scores best against any of several strings. The node queue is consumed
 * while searching.
 */
public class FuzzySearch {

	private static Logger logger = LogManager.getLogger(FuzzySearch.class);
	
	private FuzzySearch() {
		//utility class
	}
	
	/**
	 * Search for Node whose name best matches toMatch parameter.
	 * @param nodes
	 * @param toMatch
	 * @return
	 */
	public static Node searchForNode(final Queue<Node> nodes, final String... toMatch) {
		// Returns null when the queue is empty or no candidate reaches the configured tolerance.
		Node result = null;
		final Match myMatch = searchForMatch(nodes, toMatch);
		if (null != myMatch && myMatch.score >= FrameworkProperties.getFuzzySearchTolerance()) {
			result = myMatch.candidate;
		}
		
		return result;
	}
	
	/**
	 * Drains the queue, so callers must not expect their nodes to be there afterwards. Only
	 * toMatch[0] is logged, so at least one string is required.
	 */
	public static Match searchForMatch(final Queue<Node> nodes, final String... toMatch) {
		Match result = null;
		if (nodes.isEmpty()) {
			//nothing to do
		}
		else {
			logger.debug("Searching Node: "+nodes.peek().getItemName() + " for string: " + toMatch[0]);
			
			final Collection<Match> candidates = findMatch(nodes, toMatch);
			
			if (!candidates.isEmpty()) {
				/**
				 * Sorting from lowest score to highest score, so the best candidate is last
				 */
				final LinkedList<Match> myCandidates = new LinkedList<>(candidates);
				// Match orders by score ascending, so the best candidate ends up last.
				Collections.sort(myCandidates);
				
				Match potentialMatch = myCandidates.getLast();
				if (potentialMatch.score >= FrameworkProperties.getFuzzySearchTolerance()) {
				    // only set the result if it is >= tolerance
				    result = potentialMatch;
				}
			}
		}
		return result;
	}
	
	private static Collection<Match> findMatch(final Queue<Node> nodes, final String... toMatch) {
	    Collection<Match> result = new LinkedList<Match>();
		while (!nodes.isEmpty()) {
			// Removing the node consumes it. Nodes after a perfect hit are left in the queue.
			Node currentNode = nodes.remove();
			
			//score current node
			Double potentialMatchScore = scorePotentialMatch(currentNode.getItemName(), toMatch);
			
			result.add(new Match(currentNode, potentialMatchScore));
			
			// A score of exactly 1.0 can only come from an equal name, because fuzzy scores are
			// capped at 0.9999.
			if (potentialMatchScore.equals(1.0)) {
				//perfect match, stop searching
				break;
			}	
		}
		
		return result;
	}
	
	/**
	 * Scores 1.0 for an exact match. Otherwise it takes the best Smith-Waterman similarity, capped
	 * below 1.0 so that only exact equality counts as perfect.
	 */
	private static Double scorePotentialMatch(final String candidate, final String... realValues) {
		Double potentialMatchScore = 0.0;
		for (String str : realValues) {
		    // start with an exact match check
		    if (candidate.equals(str)) {
		        return 1.0;
		    }
		}
		
		// if not exact, continue with SmithWaterman scoring
		Float score = 0.0f;
		for (String str : realValues) {
		    Float s = SmithWaterman.getSimilarity(str, candidate);
		    // A NaN score would break the ordering in Match and its range check, so it is treated
		    // as no similarity.
		    if (Float.isNaN(s)) {
		        s = 0.0f;
		    }
		    // Fuzzy similarity can exceed 1 when the strings have different lengths, which is why
		    // it is capped below.
		    score = Math.max(score, s);
		}
		
		// clamp to a Double between 0.0 and just below 1.0
		potentialMatchScore = Math.max(0.0, Math.min(score, 0.9999f));
		
		return potentialMatchScore;
	}
}
