package com.rennovio.framework.command.remote;

import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.getviewlist.ViewListData;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.w3c.dom.Node;

/**
 * This class is responsible for converting XML to a business object using the mapping specified in the
 * mapping xml files stored with corresponding business objects in the local resources added to the classpath.
 * This class will create a com.rennovio.framework.command.remote.BusinessObject based off a mapping file that matches its
 * simple class name, where the location of the mapping name == "/com/rennovio/domain/mapping/" + class.getSimpleName() + ".xml"
 */
public class BusinessObjectFactory {
    /**
     * Shared by every static method here, so all log output is attributed to this factory class.
     */
    private static final Logger logger = LogManager.getLogger(BusinessObjectFactory.class);

    private static final String PATH = "/com/rennovio/domain/mapping/";
    private static final String EXT = ".xml";
    /**
     * Cache of one unmarshaller per business object class name. It is a plain HashMap with no
     * locking, so concurrent first lookups for the same class may each build an unmarshaller, and
     * the last put wins.
     */
    private static Map<String, Unmarshaller> unmarshallers = new HashMap<>();

    /**
     * Same as the three-argument form with ignoreExtraElements false, so any XML element without a
     * mapping makes unmarshalling fail and null is returned.
     */
    public static BusinessObject createBusinessObject(Class c, Node node) {
        return createBusinessObject(c, node, false);
    }

    /**
     * This method creates a business object based on business object class/node passed in
     *
     * @param c                   business object type
     * @param node                node containing data describing business object
     * @param ignoreExtraElements specifies if xml contains elements for which is no mapping
     * @return bo
     */
    public static BusinessObject createBusinessObject(Class c, Node node, boolean ignoreExtraElements) {

        BusinessObject obj = null;

        // May be null when the mapping could not be loaded; the later call on it then throws
        // inside the try and is logged, giving a null result.
        Unmarshaller unmarshaller = createObjectHelper(c);

        try {

            // whitespace in these values must be preserved
            if (c == ViewData.class || c == ViewListData.class) {
                // The unmarshaller is cached and shared, so this flag stays set on it for every
                // later call for these two classes.
                unmarshaller.setWhitespacePreserve(true);
            }

            // Set on every call, because the cached unmarshaller keeps whatever value the previous
            // caller left on it.
            synchronized (unmarshaller) {
                unmarshaller.setIgnoreExtraElements(ignoreExtraElements);

                obj = (BusinessObject) unmarshaller.unmarshal(node);
            }
        } catch (Throwable e) {
            logger.error("Error creating BusinessObject: " + c.getName(), e);
        }

        return obj;
    }

    /**
     * Reader form of the default overload; extra unmapped elements cause failure and a null
     * result.
     */
    public static BusinessObject createBusinessObject(Class c, Reader reader) {
        return createBusinessObject(c, reader, false);
    }

    /**
     * This method creates a business object based on business object class/reader passed in
     *
     * @param c                   business object type
     * @param reader              reader for data describing business object
     * @param ignoreExtraElements specifies if xml contains elements for which is no mapping
     * @return bo
     */
    public static BusinessObject createBusinessObject(Class c, Reader reader, boolean ignoreExtraElements) {

        BusinessObject obj = null;

        // Shares the same cache as the Node form, so the whitespace and extra-element flags carry
        // across both forms.
        Unmarshaller unmarshaller = createObjectHelper(c);

        try {

            // whitespace in these values must be preserved
            if (c == ViewData.class || c == ViewListData.class) {
                unmarshaller.setWhitespacePreserve(true);
            }

            synchronized (unmarshaller) {
                unmarshaller.setIgnoreExtraElements(ignoreExtraElements);

                // The reader is not closed here; its owner stays responsible for it.
                obj = (BusinessObject) unmarshaller.unmarshal(reader);
            }
        } catch (Throwable e) {
            logger.error("Error creating BusinessObject: " + c.getName(), e);
        }

        return obj;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Serialize Business Object
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void serializeBusinessObject(BusinessObject obj, Node node) throws Exception {

        // Unlike unmarshalling, marshalling loads a new mapping on every call and caches nothing.
        Mapping mapping = new Mapping();

        // For example, a class with simple name ViewData resolves to
        // /com/rennovio/domain/mapping/ViewData.xml.
        String mappingName = PATH + obj.getClass().getSimpleName() + EXT;

        try {
            mapping.loadMapping(obj.getClass().getResource(mappingName));
        } catch (IOException e) {
            // A missing mapping is only logged. Marshalling still goes ahead with an empty
            // mapping, and failures from marshal propagate to the caller.
            logger.error("Error loading mapping " + mappingName, e);
        }

        Marshaller marshaller = new Marshaller(node);

        if (logger.isDebugEnabled()) {
            marshaller.setDebug(true);
        }

        marshaller.setValidation(false);
        marshaller.setMapping(mapping);
        // Writes only the object's element with no XML declaration, so the output can be appended
        // under an existing node.
        marshaller.setMarshalAsDocument(false);

        marshaller.marshal(obj);
    }

    public static void serializeBusinessObject(BusinessObject obj, Writer writer) throws Exception {

        Mapping mapping = new Mapping();

        // Same resource lookup as the Node form; the path is absolute, so the package of the class
        // has no effect on it.
        String mappingName = PATH + obj.getClass().getSimpleName() + EXT;

        try {
            mapping.loadMapping(obj.getClass().getResource(mappingName));
        } catch (IOException e) {
            logger.error("Error loading mapping " + mappingName, e);
        }

        Marshaller marshaller = new Marshaller(writer);

        if (logger.isDebugEnabled()) {
            marshaller.setDebug(true);
        }

        marshaller.setValidation(false);
        marshaller.setMapping(mapping);
        marshaller.setMarshalAsDocument(false);

        // The writer is neither flushed nor closed here.
        marshaller.marshal(obj);
    }

    /**
     * This method creates a castor unmarshaller and loads (sets) a mapping based on the given business objects class. All
     * business objects are created with a castor mapping. The name of the mapping file is the simple name
     * of the class, and the file is found in the mapping resource folder using this naming convention.
     *
     * @param c business object type
     * @return unmarshaller
     */
    private static Unmarshaller createObjectHelper(Class c) {

        // Only used when the cache misses; on a hit it is discarded.
        Mapping mapping = new Mapping();
        Unmarshaller unmarshaller = null;

        // The key is the fully qualified name, but the mapping file uses the simple name, so two
        // classes with the same simple name share one mapping file.
        String className = c.getName();

        // unmarshallers are cached per class name
        unmarshaller = unmarshallers.get(className);

        if (unmarshaller == null) {

            String mappingName = PATH + c.getSimpleName() + EXT;

            if (logger.isDebugEnabled()) {
                logger.debug("Mapping: " + "" + className + "\n" + "URL: " + c.getResource(mappingName));
            }

            try {
                mapping.loadMapping(c.getResource(mappingName));

                unmarshaller = new Unmarshaller(mapping);
                unmarshaller.setValidation(false);

                // Only successful builds are cached. A failed class is retried, and logged again,
                // on every call.
                unmarshallers.put(className, unmarshaller);

            } catch (Throwable e) {
                logger.error("Error creating unmarshaller: " + className, e);
            }
        }

        // Null if the mapping or the unmarshaller could not be created.
        return unmarshaller;
    }
}
