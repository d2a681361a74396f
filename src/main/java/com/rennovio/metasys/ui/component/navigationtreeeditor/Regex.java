/*
 * Wraps one case-insensitive pattern built from a search string and uses it to find the first
 * match or to replace the first occurrence. The string matches literally unless regular
 * expressions are allowed.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regex provides methods for searching strings case-insensitively, with or
 * without regular expressions (without them the string is used literally).
 * 
 */
public class Regex {

  private Pattern pattern;
  private Matcher matcher;
  private String  text;
  private boolean allowRegEx;

  public Regex(String text) {
    this(text, false);
  }

  public Regex(String text, boolean allowRegEx) {
    if (text == null) {
      throw new IllegalArgumentException("text must be non-null");
    }
    this.text = text;
    this.allowRegEx = allowRegEx;
    compile();
  }

  private void compile() {
    // An empty text compiles as an empty pattern, which matches at the start of any input, so find
    // then returns an empty string.
    pattern = Pattern.compile(
      (allowRegEx || text.length() == 0) ? text : Pattern.quote(text),
      Pattern.CASE_INSENSITIVE);
  }

  public String find(String text) {
    String found = "";
    if (text != null) {
      matcher = pattern.matcher(text);
      if (matcher.find()) {
        found = matcher.group();
      }
    }
    return found;
  }

  public String replace(String sourceString, String replaceString) {
    matcher = pattern.matcher(sourceString);
    // quoteReplacement keeps any $ or backslash in the replacement literal instead of treating it
    // as a group reference.
    return matcher.replaceFirst(Matcher.quoteReplacement(replaceString));
  }

}
