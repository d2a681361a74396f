/*
 * Builds a multi-object property read from a map of object references to attribute ids, sends it
 * through ItemMonitoringAndCommandingWSImpl, and pulls values out of the returned Items. The
 * constructor and factory only store the map, and execute turns it into one input per reference
 * with one prop per attribute id. The static extractors scan Items in order, skipping items with
 * no object and properties that carry an error. The single-reference helpers build a one-object,
 * one-attribute instance with a new web service and pass the reference itself as the source
 * reference.
 */
package com.rennovio.framework.util;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.Items;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReadPropertyUtil {

	/** The Constant logger. */
	private static final Logger logger = LogManager.getLogger(ReadPropertyUtil.class);

	private String sourceReference;
	private Map<String, Collection<Integer>> fqrToAttrIds;
	private ItemMonitoringAndCommandingWSImpl webService;

	
	/**
	 * The map is stored as given, not copied, so later changes to it are seen by execute.
	 */
	public ReadPropertyUtil(String sourceReference, Map<String, Collection<Integer>> fqrToAttrIds , ItemMonitoringAndCommandingWSImpl webService) {
		if (sourceReference == null) {
			throw new IllegalArgumentException("sourceReference");
		}
		if (fqrToAttrIds == null) {
			throw new IllegalArgumentException("fqrToAttrIds");
		}
		if (webService == null) {
			throw new IllegalArgumentException("webService");
		}
		this.sourceReference = sourceReference;
		this.fqrToAttrIds = fqrToAttrIds;
		this.webService = webService;
	}
	
	/**
	 * Every reference shares the same attributes collection instance; the LinkedHashMap keeps the
	 * set's iteration order, so request order follows fqrs.
	 */
	public static ReadPropertyUtil createWithIdenticalAttributeLists(final String sourceReference, final Set<String> fqrs, final Collection<Integer> attributes, ItemMonitoringAndCommandingWSImpl webService) {
		if (fqrs == null) {
			throw new IllegalArgumentException("fqrs");
		}
		if (attributes == null) {
			throw new IllegalArgumentException("attributes");
		}

		Map<String, Collection<Integer>> fqrToAttrIds = new LinkedHashMap<>();
		for (String fqr : fqrs) {
			fqrToAttrIds.put(fqr, attributes);
		}

		return new ReadPropertyUtil(sourceReference, fqrToAttrIds, webService);
	}

	/**
	 * Any exception, including a failed remote call, is logged without its cause and becomes an
	 * empty Items, so callers cannot tell a failure from an empty result.
	 */
	public Items execute() {
		try {
			ReadProperties readProperties = new ReadProperties();
			readProperties.setObjects(getReadPropertyInputs());
			return webService.readPropertyMultiple(sourceReference, readProperties).getItems();
		}
		catch (Exception e) {
			logger.error("Could not read properties for Metasys objects.");
			return new Items();
		}
	}

	/**
	 * Yields one input per map key in map order; an empty map gives an empty request list.
	 */
	private List<ReadPropertiesInputs> getReadPropertyInputs() {
		List<ReadPropertiesInputs> inputList = new ArrayList<>(fqrToAttrIds.size());

		for (String fqr : fqrToAttrIds.keySet()) {
			ReadPropertiesInputs inputs = new ReadPropertiesInputs();
			inputs.setName(fqr);
			inputs.setReadProps(createReadPropertiesProp(fqrToAttrIds.get(fqr)));
			inputList.add(inputs);
		}

		return inputList;
	}

	private static List<ReadPropertiesProp> createReadPropertiesProp(final Collection<Integer> attrIds) {
		List<ReadPropertiesProp> props = new ArrayList<>();
		for (Integer attrId : attrIds) {
			ReadPropertiesProp prop = new ReadPropertiesProp();
			prop.setId(attrId);
			props.add(prop);
		}

		return props;
	}

	public Map<String, String> executeAndGetFqrAndStringValues(Integer attrId) {
		return getFqrAndStringValues(attrId, execute());
	}

	/**
	 * A property counts only when it has no error and its id equals attrId; if two items carry the
	 * same ref, the later value overwrites the earlier one in the map.
	 */
	public static Map<String, String> getFqrAndStringValues(Integer attrId, final Items items) {

		Map<String, String> fqrToValues = new LinkedHashMap<>();

		if (items == null || items.getItems() == null) {
			return fqrToValues;
		}

		for (Item item : items.getItems()) {
			com.rennovio.domain.getview.Object object = item.getObject();
			if (object != null) {
				for (Property property : object.getProperty()) {
					if (property.getError() == null) {
						if (property.getId().equals(attrId)) {
							fqrToValues.put(object.getRef(), property.getValueAsString());
						}
					}
				}
			}
		}

		return fqrToValues;
	}

	public Object executeAndGetFirstFqrAttributeValue(Integer attrId) {
		return getFirstFqrAttributeValue(attrId, execute());
	}

	/**
	 * Returns the current value of the first matching error-free property in item order; null
	 * means no match, an empty response or a failed read.
	 */
	public static Object getFirstFqrAttributeValue(Integer attrId, final Items items) {

		if (items == null || items.getItems() == null) {
			return null;
		}

		for (Item item : items.getItems()) {
			com.rennovio.domain.getview.Object object = item.getObject();
			if (object != null) {
				for (Property property : object.getProperty()) {
					if (property.getError() == null) {
						if (property.getId().equals(attrId)) {
							return property.getData().getCurrentValue();
						}
					}
				}
			}
		}

		return null;
	}

	public static Object readAttributeValue(final String fqr, final int attrId) {
		ReadPropertyUtil instance = getReadPropertyUtilForFqr(fqr, attrId);
		return instance.executeAndGetFirstFqrAttributeValue(attrId);
	}

	/**
	 * Gives -1 unless the response holds exactly one item with a non-null object; for example, two
	 * items or a failed read both yield -1.
	 */
	public static int getClassId(final String fqr, final int attrId) {
		ReadPropertyUtil instance = getReadPropertyUtilForFqr(fqr, attrId);
		Items items = instance.execute();

		Collection<Item> items2 = items.getItems();
		int classId = -1;

		if (items2 != null && items2.toArray().length == 1) {
			Item item = (Item) items2.toArray()[0];
			if (item.getObject() != null) {
				classId = item.getObject().getClassId();
			}
		}

		return classId;

	}

	/**
	 * The one-element set and list feed the factory, giving a request for exactly one reference
	 * and one attribute.
	 */
	private static ReadPropertyUtil getReadPropertyUtilForFqr(String fqr, int attrId) {

		Set<String> fqrs = new LinkedHashSet<>();
		fqrs.add(fqr);

		Collection<Integer> attrIds = new ArrayList<Integer>();
		attrIds.add(attrId);

		return ReadPropertyUtil.createWithIdenticalAttributeLists(fqr, fqrs, attrIds, new ItemMonitoringAndCommandingWSImpl());
	}
}
