/*
 * Wraps another DataType as a read-only view whose data is the wrapped type's prop string.
 * Options, category, tooltip, domain object, priority, reliability, property id, prop map and
 * parent reference are read from the wrapped instance, and the property id, domain object and
 * parent reference setters are forwarded to it. Other setters and listener registrations do
 * nothing, the data setters return false, and fixed answers report the view as valid, required,
 * unmodified and not writable.
 */
package com.rennovio.framework.type;

import java.util.Hashtable;
import java.util.UUID;

import javax.swing.event.ChangeListener;

public class PropertyDataType implements DataType {

    /**
     * Random per instance and replaced again in clone, so a copy gets its own identifier.
     */
    private java.util.UUID uuid = UUID.randomUUID();
    private DataType dataType = null;

    /**
     * There is no null check, and nearly every getter dereferences dataType, so it must be
     * non-null.
     */
    public PropertyDataType(DataType dataType) {
        this.dataType = dataType;
    }

    @Override
    public UUID getUUID() {
        return uuid;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public void setModified(boolean modified) {
    }

    @Override
    public String getData() {
        // The data is the wrapped type's prop, not its data, so getData, getProp and
        // getFormatedData all yield the same string.
        return dataType.getProp();
    }

    @Override
    public Option getOptionData() {
        // The same string serves as display text and as value, so two results are equal exactly
        // when the prop strings are.
        return new Option(getData(), getData());
    }

    @Override
    public boolean setData(String data) {
        // Rejects every input by returning false and leaves the wrapped type untouched.
        return false;
    }

    @Override
    public boolean setData(Option option) {
        return false;
    }

    @Override
    public String getProp() {
        return dataType.getProp();
    }

    @Override
    public Option[] getOptions() {
        return dataType.getOptions();
    }

    @Override
    public int getCategory() {
        return dataType.getCategory();
    }

    @Override
    public boolean isWritable() {
        return false;
    }

    @Override
    public void setWritable(boolean writable) {
    }

    @Override
    public boolean isConfigurable() {
        return false;
    }

    @Override
    public void setConfigurable(boolean configurable) {
    }

    @Override
    public String getToolTipText() {
        return dataType.getToolTipText();
    }

    @Override
    public Object getDomainObject() {
        return dataType.getDomainObject();
    }

    /**
     * Listeners are discarded, and nothing here raises change events.
     */
    @Override
    public void addValidityChangeListener(ChangeListener listener) {
    }

    @Override
    public void removeValidityChangeListener(ChangeListener listener) {
    }

    @Override
    public void addValueChangeListener(ChangeListener listener) {
    }

    @Override
    public void removeValueChangeListener(ChangeListener listener) {
    }

    @Override
    public void setPrioritized(boolean prioritized) {
    }

    @Override
    public boolean isPrioritized() {
        return false;
    }

    @Override
    public void setValueRequired(boolean required) {
    }

    @Override
    public boolean isValueRequired() {
        return true;
    }

    @Override
    public void setRefreshable(boolean refreshable) {
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public void setPriority(int priority) {
    }

    @Override
    public int getPriority() {
        return dataType.getPriority();
    }

    @Override
    public void setReliability(int reliability) {
    }

    @Override
    public int getReliability() {
        return dataType.getReliability();
    }

    @Override
    public String getFormatedData() {
        return getData();
    }

    @Override
    public int getPropertyId() {
        return dataType.getPropertyId();
    }

    @Override
    public void setPropertyId(int propertyID) {
        // One of the few writes that reach the wrapped type, so it changes the wrapped instance's
        // own state.
        dataType.setPropertyId(propertyID);
    }

    @Override
    public void setDomainObject(Object result, Hashtable<Integer, RedirectedValue> redirectedPropertyMap) throws InvalidPropertyException {
        dataType.setDomainObject(result, redirectedPropertyMap);
    }

    @Override
    public Hashtable<Integer, RedirectedValue> getPropMap() {
        return dataType.getPropMap();
    }

    @Override
    public void setParentReference(String ref) {
        dataType.setParentReference(ref);
    }

    @Override
    public String getParentReference() {
        return dataType.getParentReference();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the copy keeps the same wrapped dataType and only the UUID
        // is replaced.
        PropertyDataType propertyDataType = (PropertyDataType) super.clone();
        propertyDataType.uuid = java.util.UUID.randomUUID();
        return propertyDataType;
    }

    @Override
    public int compareTo(DataType other) {
        String myData = this.getData();
        String otherData = other.getData();
        return myData.compareTo(otherData);
    }
}
