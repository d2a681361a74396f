package com.rennovio.domain.core;

/**
 * A value list element of type none: it carries no value, only the nil flag of TypePointer.
 */
public class None extends TypePointer {
}
