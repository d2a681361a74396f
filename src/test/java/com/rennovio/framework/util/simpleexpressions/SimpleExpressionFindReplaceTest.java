/*
 * Checks two text helpers. The first is a simple expression whose # stands for the digits after a
 * fixed prefix; its matches are found as spans and replaced span by span. The second is a fuzzy
 * name search over a queue of nodes, which picks the closest item name or returns null when no
 * name is close enough.
 */
package com.rennovio.framework.util.simpleexpressions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.util.similarity.FuzzySearch;
import com.rennovio.framework.util.similarity.Match;

import org.junit.Test;

/**
 * Find and replace with simple expressions, and fuzzy matching of item names.
 */
public class SimpleExpressionFindReplaceTest {

	@Test
	public void numberPatternFindsEachItemAndReplacesOnlyThose() throws Exception {
		String text = "AHU12.SAT and AHU7.SAT";
		List<Span> spans = SimpleExpression.findAll("AHU#", text);

		assertEquals(2, spans.size());
		assertEquals("AHU12", spans.get(0).getSpannedText());
		assertEquals("AHU7", spans.get(1).getSpannedText());
		// Only the spans are replaced, so the text around them stays: "AHU12.SAT" becomes
		// "VAV.SAT".
		assertEquals("VAV.SAT and VAV.SAT", SimpleExpression.replaceAll(text, spans, "VAV"));
	}

	@Test
	public void fuzzySearchPicksTheClosestNameAndRefusesUnlikeOnes() {
		// The tolerance is set on the class, not passed to each search, so it must be set before
		// either search runs.
		FrameworkProperties.setFuzzySearchTolerance(0.7f);

		// "Supply Air Tmp" lacks one letter of "Supply Air Temp", so that name is expected to win
		// over the other two.
		Match match = FuzzySearch.searchForMatch(nodes("Zone Temp", "Supply Air Temp", "Return Fan"), "Supply Air Tmp");
		assertNotNull(match);
		assertEquals("Supply Air Temp", match.candidate.getItemName());

		assertNull(FuzzySearch.searchForNode(nodes("Zone Temp", "Return Fan"), "Chiller Plant"));
	}

	/**
	 * Builds nodes that carry only an item name, queued in the order given.
	 */
	private static Queue<Node> nodes(String... names) {
		Queue<Node> nodes = new LinkedList<Node>();
		for (String name : names) {
			Node node = new Node();
			node.setItemName(name);
			nodes.add(node);
		}
		return nodes;
	}
}
