package com.rennovio.ugt;

import com.rennovio.graph.editor.ExToggleButton;

/**
 * Extended implementation of a toggle button
 * that is associated to a node type in the graph.
 */
public class JCToggleButton extends ExToggleButton {

    /**
     * Instantiates a new toggle button.
     *
     * @param in the path of icon to show, also used as the node image path
     * @param UIClass the UI class for this button
     * @param nodeType the node type associated with this button
     * @param toolTip the tooltip
     */
    public JCToggleButton(String in, Class UIClass, String nodeType, String toolTip) {
        // The icon path is also used as the node image path, and the type defaults to -1.
        this(in, UIClass, nodeType, in, toolTip, -1);
    }

    /**
     * Instantiates a new toggle button.
     * 
     * @param in the path of icon to show, also used as the node image path
     * @param UIClass the UI class for this button
     * @param nodeType the node type associated with this button
     * @param toolTip the tooltip
     * @param type the type
     */
    public JCToggleButton(String in, Class UIClass, String nodeType, String toolTip, int type) {
        // The icon path is also used as the node image path.
        this(in, UIClass, nodeType, in, toolTip, type);
    }

    /**
     * Instantiates a new toggle button.
     *
     * @param in the path of icon to show
     * @param UIClass the UI class for this button
     * @param nodeType the node type associated with this button
     * @param nodeImagePath the node image path
     * @param toolTip the tooltip
     */
    public JCToggleButton(String in, Class UIClass, String nodeType, String nodeImagePath, String toolTip) {
        // The type defaults to -1.
        this(in, UIClass, nodeType, nodeImagePath, toolTip, -1);
    }

    /**
     * Instantiates a new toggle button.
     *
     * @param in the path of icon to show
     * @param UIClass the UI class for this button
     * @param nodeType the node type associated with this button
     * @param nodeImagePath the node image path
     * @param toolTip the tooltip
     * @param type the type
     */
    public JCToggleButton(String in, Class UIClass, String nodeType, String nodeImagePath, String toolTip, int type) {
        super(in, UIClass, nodeType, nodeImagePath, toolTip, type);
    }

    /**
     * Returns a new <code>JCToggleButton</code> object, using the info from this instance.
     *
     * @return the copy of this toggle button
     */
    public JCToggleButton copy() {
        // The copy is a new button built from this one's image path, UI class, node type, node
        // image path, tooltip and type. Other state, such as the pressed or selected state, is not
        // carried over.
        return new JCToggleButton(this.getImagePath(), this.getUIClass(), this.getNodeType(),
                                    this.getNodeImagePath(), this.getToolTip(), this.getType());
    }

}
