package com.rennovio.graph.editor;

/**
 * Gives the parameters the editor application was started with to its resource bundle.
 */
public interface ParameterReader {

    /**
     * Returns the parameter's value, or null when it is not set.
     */
    String getParameter(String key);
}
