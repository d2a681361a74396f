package com.rennovio.metasys.command.remote;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Internal annotation for defining command attributes.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface CommandAttribute
{
    /** The elements xpath. */
    public String xpath();

    /** The name of the attribute. */
    public String name();

    /** The value of the attribute. */
    public String value() default "";

    /** Should this attribute be removed? */
    public boolean remove() default false;
}
