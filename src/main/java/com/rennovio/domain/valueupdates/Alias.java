/*
 * Wraps a 64-bit alias that can be built from, or split into, two 32-bit halves. Equality, hashing
 * and printing all go by that single long value.
 */
package com.rennovio.domain.valueupdates;

/**
 * This is the aliased property.
 */
public class Alias {
    private final long alias;
    public static final Alias ZERO = valueOf(0);

    private Alias(long alias) {
        this.alias = alias;
    }

    /**
     * Shifts the high piece into the upper 32 bits and adds the low piece; for example, high 1 and
     * low 2 give 0x0000000100000002.
     */
    public static Alias fromPieces(long aliasHigh, long aliasLow) {
        return new Alias(aliasLow + (aliasHigh << 32));
    }

    public static Alias valueOf(long alias) {
        return new Alias(alias);
    }

    public long longValue() {
        return alias;
    }

    public long getAliasLow() {
        return alias & 0xffffffffL;
    }

    /**
     * Returns the upper 32 bits, the piece fromPieces takes as the high one.
     */
    public long getAliasHigh() {
        return (alias & (~0xffffffffL)) >> 32;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Alias o = (Alias) obj;
        return alias == o.alias;
    }

    @Override
    public String toString() {
        // Prints all 16 hex digits with leading zeros, for example 0x0000000100000002.
        return String.format("0x%016X", alias);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(alias);
    }
}
