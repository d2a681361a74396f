package com.rennovio.framework.util;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the custom enumeration XML of a site (the file held in attribute 902 of the site device)
 * and picks enumeration sets out of it. The XML holds one child element per set, carrying the set
 * id in its "id" attribute; each set holds one child element per value, carrying the value id in
 * its "id" attribute and the text as its content. The XML read for each reference is kept until
 * clearCache is called.
 */
public class CustomDictionaryUtil
{
	private static final Logger logger = LogManager.getLogger(CustomDictionaryUtil.class);

	/** attribute holding the content of a file item */
	private static final int FILE_CONTENT_ATTRIBUTE = 902;

	private static final String ID_ATTRIBUTE = "id";

	/** custom enumeration XML already read, keyed by the reference it was read from */
	private static final Map<String, Element> xmlCache = new HashMap<String, Element>();

	private CustomDictionaryUtil()
	{
	}

	/**
	 * @return the custom enumeration XML of the given site device, or null if there is none or it
	 *         could not be read
	 */
	public static Element getCustomEnumXML(FullyQualifiedReference reference, ItemMonitoringAndCommandingWSImpl wsImpl)
	{
		// Null or empty references are neither looked up nor cached.
		if (reference == null || reference.isEmpty())
		{
			return null;
		}
		String key = reference.toString();
		// The lock is not held during the remote read, so two callers missing the same key may
		// both read it. The later put replaces the earlier one.
		synchronized (xmlCache)
		{
			Element xml = xmlCache.get(key);
			if (xml != null)
			{
				return xml;
			}
		}
		Element xml = null;
		try
		{
			// A failed read is logged and yields null. Null is never cached, so the next call asks
			// the server again.
			xml = wsImpl.readFileXml(key, FILE_CONTENT_ATTRIBUTE);
		}
		catch (CommandExecutionException e)
		{
			logger.info("Unable to read custom enumerations of " + key, e);
		}
		if (xml != null)
		{
			synchronized (xmlCache)
			{
				xmlCache.put(key, xml);
			}
		}
		return xml;
	}

	/**
	 * @return the values of set dictionaryId, keyed by the value id as a string; empty if the XML
	 *         holds no such set
	 */
	public static Properties getPropertiesFromXML(int dictionaryId, Element xml)
	{
		Properties properties = new Properties();
		Element set = findSet(dictionaryId, xml);
		if (set != null)
		{
			for (Element entry : childElements(set))
			{
				// getAttribute returns an empty string, not null, when the attribute is missing,
				// so entries without an id are skipped.
				String id = entry.getAttribute(ID_ATTRIBUTE);
				if (!id.isEmpty())
				{
					// Keys are trimmed but the text keeps its whitespace. If an id is repeated,
					// the last entry wins.
					properties.setProperty(id.trim(), entry.getTextContent());
				}
			}
		}
		return properties;
	}

	/**
	 * @return the ids of all sets the XML holds, in document order
	 */
	public static List<Integer> getEnuemrationIDSfromXML(Element xml)
	{
		List<Integer> ids = new ArrayList<Integer>();
		for (Element set : childElements(xml))
		{
			Integer id = parseId(set);
			// Sets with a missing or non-numeric id are skipped, and a repeated id is listed only
			// once.
			if (id != null && !ids.contains(id))
			{
				ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * Forgets all XML read so far, so the next read fetches it from the server again.
	 */
	public static void clearCache()
	{
		synchronized (xmlCache)
		{
			xmlCache.clear();
		}
	}

	private static Element findSet(int dictionaryId, Element xml)
	{
		for (Element set : childElements(xml))
		{
			Integer id = parseId(set);
			// If the XML repeats a set id, the first matching set wins.
			if (id != null && id.intValue() == dictionaryId)
			{
				return set;
			}
		}
		return null;
	}

	private static Integer parseId(Element element)
	{
		// Surrounding spaces are allowed, so an id of " 7 " reads as 7.
		String id = element.getAttribute(ID_ATTRIBUTE).trim();
		try
		{
			return id.isEmpty() ? null : Integer.valueOf(id);
		}
		catch (NumberFormatException e)
		{
			logger.debug("Ignoring custom enumeration set with id " + id);
			return null;
		}
	}

	private static List<Element> childElements(Element parent)
	{
		List<Element> children = new ArrayList<Element>();
		// A null parent gives an empty list, so every reader returns empty results for null XML.
		if (parent != null)
		{
			NodeList nodes = parent.getChildNodes();
			// Only direct element children are kept. Text, comments and deeper elements are
			// skipped.
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Node node = nodes.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					children.add((Element)node);
				}
			}
		}
		return children;
	}
}
