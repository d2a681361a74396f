/*
 * Declares an annotation for type declarations that carries an array of CommandAttribute entries.
 */
package com.rennovio.metasys.command.remote;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention keeps the annotation readable through reflection while the program runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface CommandAttributes {
   CommandAttribute[] attributes();
}
