package com.rennovio.graph.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * One button of the editor's side menu as read from the menu description: an id, a text, an
 * image, the number of columns for its children, the item it stands for directly and its child
 * items.
 */
public class MenuButton {

    private int id;
    private String text;
    private String image;
    private int columns;
    /**
     * Stored as given; this class never reads or checks its type.
     */
    private Object direct;

    /**
     * Null until the first child is added.
     */
    private List childList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public Object getDirect() {
        return direct;
    }

    public void setDirect(Object direct) {
        this.direct = direct;
    }

    /**
     * Null rather than an empty list for a button without children, so callers must check for
     * null.
     */
    public List getChildList() {
        return childList;
    }

    /**
     * Children keep the order they were added in. Duplicates and null are stored as well.
     */
    public void addChild(Object child) {
        if (childList == null) {
            childList = new ArrayList();
        }
        childList.add(child);
    }
}
