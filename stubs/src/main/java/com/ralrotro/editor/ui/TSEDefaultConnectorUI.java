// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.ui;

/**
 * The UI a new connector gets.
 */
public class TSEDefaultConnectorUI extends TSEConnectorUI {
}
