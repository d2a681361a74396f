// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.dialog;

import javax.swing.JFileChooser;

/**
 * A file chooser opening in a directory.
 */
public class TSFileChooser extends JFileChooser {

    public TSFileChooser(String directory) {
        super(directory);
    }
}
