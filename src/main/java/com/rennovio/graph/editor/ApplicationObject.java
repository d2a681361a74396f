/*
 * Contract for objects that give out a data container and fill one.
 */
package com.rennovio.graph.editor;

public interface ApplicationObject {

    public ApplicationObject getDataContainer();

    public void fillDataContainer(ApplicationObject dataContainer);
}
