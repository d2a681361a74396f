// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing.geometry;

/**
 * A world-to-local transform.
 */
public class TSExpTransform {
}
