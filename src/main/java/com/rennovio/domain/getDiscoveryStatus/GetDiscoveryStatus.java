/*
 * Mirrors a discovery status reply as a business object: status and progress codes, an optional
 * error, three nested groups (integration options, manual properties, common properties) and the
 * objects found so far. Every field is a nullable reference with a plain getter and setter, so any
 * part missing from the reply stays null and readers must check each before use. The two static
 * nested classes only wrap collections so the reply's nesting is kept.
 */
package com.rennovio.domain.getDiscoveryStatus;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getImportData.CommonProperties;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

/**
 * Reply to a discovery status request: the status, the progress (start, stop and current node),
 * the integration options, the manually set properties, and the objects found so far.
 */
public class GetDiscoveryStatus extends AbstractBusinessObject {
	private Integer status;
	/**
	 * The three node fields are independent nullable Integers; whatever the reply holds is stored
	 * as is.
	 */
	private Integer startNode;
	private Integer stopNode;
	private Integer currentNode;
	/**
	 * Written in full so the name Error does not resolve to java.lang.Error.
	 */
	private com.rennovio.domain.core.Error error;
	private IntegrationOptions integrationOptions;
	private Manual manual;
	/**
	 * Uses the import package's CommonProperties, so its base objects are the same import Object
	 * type as in the available objects.
	 */
	private CommonProperties commonProperties;
	private AvailableObjects availableObjects;

	/**
	 * The integration options, one Data per option (by its property id).
	 */
	public static class IntegrationOptions {
		private Collection<Data> data;

		public Collection<Data> getData() {
			return data;
		}

		public void setData(Collection<Data> data) {
			this.data = data;
		}
	}

	/**
	 * The properties the user has to set by hand.
	 */
	public static class Manual {
		private Collection<ManProperty> manProperty;

		public Collection<ManProperty> getManProperty() {
			return manProperty;
		}

		public void setManProperty(Collection<ManProperty> manProperty) {
			this.manProperty = manProperty;
		}
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getStartNode() {
		return startNode;
	}

	public void setStartNode(Integer startNode) {
		this.startNode = startNode;
	}

	public Integer getStopNode() {
		return stopNode;
	}

	public void setStopNode(Integer stopNode) {
		this.stopNode = stopNode;
	}

	public Integer getCurrentNode() {
		return currentNode;
	}

	public void setCurrentNode(Integer currentNode) {
		this.currentNode = currentNode;
	}

	public com.rennovio.domain.core.Error getError() {
		return error;
	}

	public void setError(com.rennovio.domain.core.Error error) {
		this.error = error;
	}

	public IntegrationOptions getIntegrationOptions() {
		return integrationOptions;
	}

	public void setIntegrationOptions(IntegrationOptions integrationOptions) {
		this.integrationOptions = integrationOptions;
	}

	public Manual getManual() {
		return manual;
	}

	public void setManual(Manual manual) {
		this.manual = manual;
	}

	public CommonProperties getCommonProperties() {
		return commonProperties;
	}

	public void setCommonProperties(CommonProperties commonProperties) {
		this.commonProperties = commonProperties;
	}

	public AvailableObjects getAvailableObjects() {
		return availableObjects;
	}

	public void setAvailableObjects(AvailableObjects availableObjects) {
		this.availableObjects = availableObjects;
	}
}
