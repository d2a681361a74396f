// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.ui;

/**
 * The UI a new node gets: a filled box with its text.
 */
public class TSEDefaultNodeUI extends TSENodeUI {
}
