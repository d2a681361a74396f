package com.rennovio.framework.ui.component.xamlgraphic.prefetch;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Finds the data a XAML graphic will register for, so it can be registered before the graphic asks.
 * An element binds to data through an attribute whose name ends in "Reference" (the item
 * reference) together with an attribute named "Attribute", "AttributeId" or "Attributes" (one or
 * more attribute ids, separated by commas or blanks). A reference without a site part (no ':') is
 * relative to the graphic's alias and is appended to it as an item fragment.
 */
public class XAMLParser
{
	private static final Logger logger = LogManager.getLogger(XAMLParser.class);

	private final String xaml;
	private final String alias;

	public XAMLParser(String xaml, String alias)
	{
		this.xaml = xaml;
		this.alias = alias;
	}

	/**
	 * @return the attribute ids bound in the graphic, by item reference; empty if the XAML cannot
	 *         be read
	 */
	public Map<FullyQualifiedReference, ArrayList<Integer>> findAllRegistrations()
	{
		// A LinkedHashMap keeps references in order of first appearance in the XAML.
		Map<FullyQualifiedReference, ArrayList<Integer>> registrations = new LinkedHashMap<FullyQualifiedReference, ArrayList<Integer>>();
		// Null or blank XAML returns an empty map without starting a parser.
		if (xaml == null || xaml.trim().isEmpty())
		{
			return registrations;
		}
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness lets getLocalName return the name without its prefix, which
			// collect matches on.
			factory.setNamespaceAware(true);
			// These settings stop the parser from loading external entities, external DTDs or
			// XIncludes named in the XAML.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xaml))).getDocumentElement();
			// If collect throws part way, the registrations gathered so far are still returned.
			collect(root, registrations);
		}
		catch (Exception e)
		{
			logger.error("Unable to read the graphic for data registrations.", e);
		}
		return registrations;
	}

	private void collect(Element element, Map<FullyQualifiedReference, ArrayList<Integer>> registrations)
	{
		String reference = null;
		ArrayList<Integer> attributeIds = new ArrayList<Integer>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Attr attribute = (Attr)attributes.item(i);
			// getLocalName can be null for a node built without namespace support, so the
			// qualified name is used instead.
			String name = attribute.getLocalName() != null ? attribute.getLocalName() : attribute.getName();
			String value = attribute.getValue().trim();
			if (name.endsWith("Reference"))
			{
				// An element keeps one reference: a later matching attribute replaces an earlier
				// one.
				reference = value;
			}
			else if (name.equals("Attribute") || name.equals("AttributeId") || name.equals("Attributes"))
			{
				// For example, "85, 32 7" gives 85, 32 and 7. A leading separator yields an empty
				// first token, which is skipped below.
				for (String id : value.split("[,\\s]+"))
				{
					try
					{
						if (!id.isEmpty())
						{
							attributeIds.add(Integer.valueOf(id));
						}
					}
					catch (NumberFormatException e)
					{
						// Only the unreadable id is dropped. The other ids on the element are
						// kept.
						logger.debug("Ignoring attribute id " + id);
					}
				}
			}
		}
		FullyQualifiedReference fqr = resolve(reference);
		// An element with only a reference or only ids registers nothing, but its children are
		// still visited.
		if (fqr != null && !attributeIds.isEmpty())
		{
			ArrayList<Integer> registered = registrations.get(fqr);
			if (registered == null)
			{
				registered = new ArrayList<Integer>();
				registrations.put(fqr, registered);
			}
			for (Integer id : attributeIds)
			{
				// Ids already registered for the same reference are not added twice, so each list
				// keeps first-seen order.
				if (!registered.contains(id))
				{
					registered.add(id);
				}
			}
		}

		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				collect((Element)child, registrations);
			}
		}
	}

	/**
	 * @return the full reference, or null if there is none or it cannot be read
	 */
	private FullyQualifiedReference resolve(String reference)
	{
		// Values starting with "{" are XAML markup extensions, not literal references, so they are
		// skipped.
		if (reference == null || reference.isEmpty() || reference.startsWith("{"))
		{
			return null;
		}
		String full = reference;
		if (reference.indexOf(':') < 0)
		{
			if (alias == null || alias.isEmpty())
			{
				return null;
			}
			// For example, alias "Site:Dev" and reference "AV1" give "Site:Dev.AV1". With no
			// alias, a relative reference cannot be resolved.
			full = alias + "." + reference;
		}
		try
		{
			FullyQualifiedReference fqr = FullyQualifiedReference.parse(full);
			// An empty parse result counts as no reference.
			return fqr.isEmpty() ? null : fqr;
		}
		catch (FullyQualifiedReferenceFormatException e)
		{
			logger.debug("Ignoring reference " + full);
			return null;
		}
	}
}
