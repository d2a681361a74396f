/*
 * Enumerates the three connection types that decide which login page is shown and which request
 * fields are sent.
 */
package com.rennovio.metasys.ui.wizard.trunkUtilities;

public enum ControllerConnectionType
{
    PASSTHRU, DIRECTETHERNET, MSTPROUTER
}
