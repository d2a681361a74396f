/*
 * Holds the parameters for an archive import (reference, import name, full flag and a base64
 * payload) and announces the import by firing an ImportArchiveDataEvent that carries this object
 * to listeners registered through the helper. Callers set the parameters and add listeners before
 * calling importArchiveData. A result is stored through setReturnValue and read back by both
 * getReturnValue and getErrorCode.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.event.ImportArchiveDataEvent;

import java.util.EventObject;

/**
 * ImportArchiveDataDirectable provides a directable wrapper that fires an
 * ImportArchiveDataEvent to import archive data.
 *
 */
public class ImportArchiveDataDirectable implements DirectableComponent {
	private DirectableComponentHelper componentHelper = null;
	private String reference = new String("");
	private String importName = new String("");
	private Boolean full = new Boolean(true);
	/**
	 * Starts as null, unlike the reference and import name, which start as empty strings.
	 */
	private String base64;
	/**
	 * Stays null until setReturnValue is called.
	 */
	private Integer returnValue = null;

	public ImportArchiveDataDirectable() {
		// The helper is set only here, so the listener methods below always have a non-null
		// helper.
		setComponentHelper(new DirectableComponentHelper());
	}
	
	public void importArchiveData() {
		fireComponentChangedEvent(new ImportArchiveDataEvent(this));
	}
	
	public void setReference(String reference) {
		this.reference = reference;
	}
	public void setImportName(String importName) {
		this.importName = importName;
	}
	public void setFull(Boolean full) {
		this.full = full;
	}
	public String getReference() {
		return (reference);
	}
	public String getImportName() {
		return (importName);
	}
	public Boolean getFull() {
		return (full);
	}
	public void setReturnValue(Integer returnValue) {
		this.returnValue = returnValue;
	}
	public Integer getReturnValue() {
		return(returnValue);
	}
	/**
	 * Returns the same field as getReturnValue.
	 */
	public Integer getErrorCode() {
		return(returnValue);
	}
	
	@Override
	public void addComponentChangedListener(ComponentChangedListener listener) {
		getComponentHelper().addComponentChangedListener(listener);
	}

	@Override
	public void fireComponentChangedEvent(EventObject componentChangedEvent) {
		getComponentHelper().fireComponentChangedEvent(componentChangedEvent);
	}

	@Override
	public void removeComponentChangedListener(ComponentChangedListener listener) {
		getComponentHelper().removeComponentChangedListener(listener);
	}
	
	private DirectableComponentHelper getComponentHelper() {
		return componentHelper;
	}

	private void setComponentHelper(DirectableComponentHelper componentHelper) {
		this.componentHelper = componentHelper;
	}

	public String getBase64() {
		return base64;
	}

	public void setBase64(String base64) {
		this.base64 = base64;
	}
}
