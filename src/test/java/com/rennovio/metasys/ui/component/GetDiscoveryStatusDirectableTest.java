package com.rennovio.metasys.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getDiscoveryStatus.AvailableObjects;
import com.rennovio.domain.getDiscoveryStatus.GetDiscoveryStatus;
import com.rennovio.domain.getImportData.Category;
import com.rennovio.domain.getview.Property;

import java.util.ArrayList;
import java.util.Collection;

import org.junit.Test;

/**
 * setReturnValue moves an object of the Extensions category, which shares the value "AHU1" with a
 * point under another attribute, into the point's category, and the emptied category is dropped.
 */
public class GetDiscoveryStatusDirectableTest {

	/**
	 * An object with one string property under the given attribute id.
	 */
	private static com.rennovio.domain.getImportData.Object object(int attrId, String value) {
		com.rennovio.domain.getImportData.Object object = new com.rennovio.domain.getImportData.Object();
		Data data = new Data();
		data.setString(value);
		Collection<Property> props = new ArrayList<Property>();
		props.add(new Property(data, new Integer(attrId)));
		object.setProperty(props);
		return object;
	}

	@Test
	public void extensionIsFoldedIntoTheCategoryOfItsParentObject() {
		Category points = new Category(-1, -1, "Points", true);
		com.rennovio.domain.getImportData.Object ahu = object(77, "AHU1");
		points.getObject().add(ahu);
		Category extensions = new Category(-1, -1, "Extensions", true);
		com.rennovio.domain.getImportData.Object trend = object(2089, "AHU1");
		extensions.getObject().add(trend);

		AvailableObjects available = new AvailableObjects();
		// The uncategorised list is empty, so only the two categories carry objects.
		available.setObject(new ArrayList<com.rennovio.domain.getImportData.Object>());
		Collection<Category> categories = new ArrayList<Category>();
		categories.add(points);
		categories.add(extensions);
		available.setCategory(categories);
		GetDiscoveryStatus status = new GetDiscoveryStatus();
		status.setAvailableObjects(available);

		GetDiscoveryStatusDirectable directable = new GetDiscoveryStatusDirectable();
		directable.setSubReference("site:SD1/FB-1.ZC1");
		// The folding happens here, when the status is handed over.
		directable.setReturnValue(status);

		assertTrue(points.getObject().contains(trend));
		assertTrue(extensions.getObject().isEmpty());
		// Only the Points category is left.
		assertEquals(1, directable.getImportData().getCategory().size());
	}
}
