package com.rennovio.domain.graph;

/**
 * The (transient) object reference a graph domain object may carry at run time; see
 * {@link CommonDomainObj#getObjRef()}.
 */
public class ObjectReference {
}
