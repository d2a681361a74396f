package com.rennovio.domain.core;

/**
 * A value list element of type numeric; only its nil flag is read by the client.
 */
public class Numeric extends TypePointer {
}
