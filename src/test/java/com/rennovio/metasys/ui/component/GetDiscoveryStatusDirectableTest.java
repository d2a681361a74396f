/*
 * Tests how the replies behind the discovery and name views are turned into what those views show.
 * Each test builds a reply, either by hand or by parsing XML through BusinessObjectFactory, and
 * passes it to a directable's setReturnValue. It then checks the directable's getters and, in the
 * second test, the reply's own category lists. The cases are: manual properties where a dependent
 * pair is followed by free properties, an extension object whose value matches a point object, and
 * error elements that carry text but no code.
 */
package com.rennovio.metasys.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getDiscoveryStatus.AvailableObjects;
import com.rennovio.domain.getDiscoveryStatus.GetDiscoveryStatus;
import com.rennovio.domain.getDiscoveryStatus.ManProperty;
import com.rennovio.domain.getDiscoveryStatus.UniqueData;
import com.rennovio.domain.getImportData.Category;
import com.rennovio.domain.getpropertylist.PropertyList;
import com.rennovio.domain.retrieveArchiveNames.RetrieveArchiveNames;
import com.rennovio.domain.retrieveExportNames.RetrieveExportNames;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;

public class GetDiscoveryStatusDirectableTest {

	/**
	 * One import-data object with a single property, attribute id attrId holding the string value.
	 * The second test uses it to give two objects the same value "AHU1" under different attribute
	 * ids (77 and 2089).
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

	/**
	 * A manual property with exactly one UniqueData. dependent is null for a property that depends
	 * on nothing. Arrays.asList gives a fixed-size list, so the copy into an ArrayList gives the
	 * property a list that can grow.
	 */
	private static ManProperty manProperty(int id, Data data, Property dependent) {
		UniqueData unique = new UniqueData();
		unique.setData(data);
		unique.setDependentProperty(dependent);
		ManProperty prop = new ManProperty();
		prop.setId(id);
		prop.setUniqueData(new ArrayList<UniqueData>(Arrays.asList(unique)));
		return prop;
	}

	@Test
	public void propertiesWithoutADependentAfterAPairGetTheirOwnBoxes() throws Exception {
		// the states' names come from the site's enumeration sets
		HttpServer server = StandInLogin.logIn("config");
		// property 2 offers its choices for the state of property 1; 3 and 4 depend on nothing
		Data state = new Data();
		// The same state Data is the value of properties 1, 3 and 4 and the dependent property of
		// 2. choices wraps a one-entry list in the Data's listof field.
		state.setEnum(new Enum("0", 5));
		ValueList list = new ValueList();
		list.setEnum(new Enum[] {new Enum("1", 5)});
		Data choices = new Data();
		choices.setListof(list);
		GetDiscoveryStatus.Manual manual = new GetDiscoveryStatus.Manual();
		// The order is the pair first (1, then 2 depending on 1), then 3 and 4 with no dependent.
		// This is the trailing case the test name describes.
		manual.setManProperty(Arrays.asList(manProperty(1, state, null), manProperty(2, choices, new Property(state, 1)),
				manProperty(3, state, null), manProperty(4, state, null)));
		GetDiscoveryStatus status = new GetDiscoveryStatus();
		status.setManual(manual);

		GetDiscoveryStatusDirectable directable = new GetDiscoveryStatusDirectable();
		directable.setReturnValue(status);

		// The server is stopped before the assertion so that a failing assert does not leave it
		// running.
		server.stop(0);
		// 4 is one box per manual property, counting 3 and 4 even though they come after the pair.
		assertEquals(4, directable.getManComboBoxes().size());
	}

	@Test
	public void extensionIsFoldedIntoTheCategoryOfItsParentObject() {
		// Both categories share the arguments -1, -1 and true and differ only in their names.
		Category points = new Category(-1, -1, "Points", true);
		com.rennovio.domain.getImportData.Object ahu = object(77, "AHU1");
		points.getObject().add(ahu);
		Category extensions = new Category(-1, -1, "Extensions", true);
		com.rennovio.domain.getImportData.Object trend = object(2089, "AHU1");
		extensions.getObject().add(trend);

		AvailableObjects available = new AvailableObjects();
		// The top-level object list is set to an empty list rather than left unset, so only the
		// two categories carry objects.
		available.setObject(new ArrayList<com.rennovio.domain.getImportData.Object>());
		Collection<Category> categories = new ArrayList<Category>();
		categories.add(points);
		categories.add(extensions);
		available.setCategory(categories);
		GetDiscoveryStatus status = new GetDiscoveryStatus();
		status.setAvailableObjects(available);

		GetDiscoveryStatusDirectable directable = new GetDiscoveryStatusDirectable();
		directable.setSubReference("site:SD1/FB-1.ZC1");
		directable.setReturnValue(status);

		// After setReturnValue the trend object sits in Points, Extensions is empty, and the
		// import data holds one category, so the emptied Extensions category is not passed on.
		assertTrue(points.getObject().contains(trend));
		assertTrue(extensions.getObject().isEmpty());
		assertEquals(1, directable.getImportData().getCategory().size());
	}

	@Test
	public void errorsWithoutACodeAreShownByTheirText() {
		// replies whose error gives its text and no code, read as their remote commands read them
		PropertyListDirectable directable = new PropertyListDirectable();
		// Each reply is parsed from XML and has an error element with text only. getErrorString
		// must return that text unchanged for all three directables.
		directable.setReturnValue((PropertyList) BusinessObjectFactory.createBusinessObject(PropertyList.class,
				new StringReader("<propertyList><error>Object not found</error></propertyList>")));
		assertEquals("Object not found", directable.getErrorString());
		RetrieveArchiveNamesDirectable archives = new RetrieveArchiveNamesDirectable();
		archives.setReturnValue((RetrieveArchiveNames) BusinessObjectFactory.createBusinessObject(RetrieveArchiveNames.class,
				new StringReader("<archiveNames><error>No archives</error></archiveNames>")));
		assertEquals("No archives", archives.getErrorString());
		RetrieveExportNamesDirectable exports = new RetrieveExportNamesDirectable();
		exports.setReturnValue((RetrieveExportNames) BusinessObjectFactory.createBusinessObject(RetrieveExportNames.class,
				new StringReader("<exports><error>No exports</error></exports>")));
		assertEquals("No exports", exports.getErrorString());
	}
}
