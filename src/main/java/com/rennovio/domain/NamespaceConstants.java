/*
 * Holds two namespace URI strings, one for core and one for event-and-audit content.
 */
package com.rennovio.domain;

/**
* Namespace URIs.
*/
public interface NamespaceConstants 
{
	String CORE = "http://buildingvendor.example/MetasysIII/2002/3/Core";
	String EVENT_AND_AUDIT = "http://buildingvendor.example/MetasysIII/2002/1/EventAndAudit";
}
