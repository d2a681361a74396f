package com.rennovio.framework.util.simpleexpressions;

/**
 * Provide an reference so that we can emulate Pass-By-Reference of integers
 *
 */
public class IntegerReference {

    public IntegerReference(int value) {
        this.value = value;
    }
    public int value;
}
