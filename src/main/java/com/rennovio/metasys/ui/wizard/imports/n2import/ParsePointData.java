package com.rennovio.metasys.ui.wizard.imports.n2import;

/*
 * Marker interface for the point data objects passed to registerPoint
 */
public interface ParsePointData {}		// inherit only
