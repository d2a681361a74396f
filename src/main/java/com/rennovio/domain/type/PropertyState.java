/*
 * Holds an id, five property flags (writable, configurable, prioritized, value required,
 * refreshable), a priority and a reliability. Each has a plain getter and setter that stores what
 * it is given without checks.
 */
package com.rennovio.domain.type;

public class PropertyState {

    /**
     * Every field starts at Java's default, so id, priority and reliability read as 0 and every
     * flag reads as false until its setter is called.
     */
    private int id;
    private boolean writable;
    private boolean configurable;
    private boolean prioritized;
    private boolean valueRequired;
    private boolean refreshable;
    private int priority;
    private int reliability;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setConfigurable(boolean configurable) {
        this.configurable = configurable;
    }

    public boolean isConfigurable() {
        return configurable;
    }

    public void setPrioritized(boolean prioritized) {
        this.prioritized = prioritized;
    }

    public boolean isPrioritized() {
        return prioritized;
    }

    public void setValueRequired(boolean valueRequired) {
        this.valueRequired = valueRequired;
    }

    public boolean isValueRequired() {
        return valueRequired;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public boolean isRefreshable() {
        return refreshable;
    }

    /**
     * Any int is accepted; nothing here bounds or orders priority or reliability, so callers
     * comparing them must apply their own range.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setReliability(int reliability) {
        this.reliability = reliability;
    }

    public int getReliability() {
        return reliability;
    }
}
