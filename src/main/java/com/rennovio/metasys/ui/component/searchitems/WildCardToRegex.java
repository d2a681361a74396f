package com.rennovio.metasys.ui.component.searchitems;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WildCardToRegex {
	private final Pattern wildCardPattern;

	/**
	 * Creates the instance to determine if the strings matches the given
	 * wildCard
	 * 
	 * @param wildCard
	 *            the wild card in String form
	 */
	public WildCardToRegex(String wildCard) {
		// "*" matches any run of characters and "?" matches zero or one character. Other regex
		// metacharacters in the wildcard are matched as literal text.
		StringBuilder builder = new StringBuilder();
		for (char c : wildCard.toCharArray()) {
			if (c == '*') {
				builder.append(".*");
			} else if (c == '?') {
				builder.append(".?");
			} else {
				builder.append(Pattern.quote(String.valueOf(c)));
			}
		}
		String regex = builder.toString();
		// The trailing "$" has no effect under matches(), which already requires the whole string
		// to match.
		regex += "$";
		wildCardPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
	}

	/**
	 * This method returns true if the whole given string matches the
	 * wildcard passed in to the constructor, ignoring case.
	 * 
	 * @param comparisonString
	 *            the String to match to the wild card
	 * @return true if the string recieved matches the wild card
	 */
	public boolean foundMatch(String comparisonString) {
		final Matcher wildCardMatcher = wildCardPattern
				.matcher(comparisonString);
		return wildCardMatcher.matches();
	}
}
