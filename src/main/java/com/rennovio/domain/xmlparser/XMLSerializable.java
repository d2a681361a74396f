package com.rennovio.domain.xmlparser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Holds the annotations that drive XML serialization and deserialization.
 * 
 */
public interface XMLSerializable
{
    /**
     * Put this annotation on the Class; the value is its XML element name.
     * 
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface XMLClassTag
    {
        String value();
    }

    /**
     * Marks a field that is filled from the XML attribute named by the annotation value.
     * 
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface XMLFieldTag
    {
        String value();
    }

    /**
     * Marks a Collection Field and the type of its child elements.
     * 
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface XMLChildListType
    {
        Class type();
    }

    /**
     * Up to four extra element classes for a list; slots left at Unused are ignored.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface XMLChildSubTypes
    {
        Class type1();

        Class type2();

        Class type3();

        Class type4();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface XMLHolder
    {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface XMLChild
    {

    }

    /**
     * Placeholder class that marks an empty XMLChildSubTypes slot.
     */
    public class Unused
    {

    }
}
