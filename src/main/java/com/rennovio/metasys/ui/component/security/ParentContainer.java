package com.rennovio.metasys.ui.component.security;

/**
 * Implemented by holders told when their contents change.
 */
public interface ParentContainer {
    /**
     * Sets whether the contents have been changed.
     *
     * @param dirty
     *            true if changed
     */
    public void setChanged(boolean dirty);
}
