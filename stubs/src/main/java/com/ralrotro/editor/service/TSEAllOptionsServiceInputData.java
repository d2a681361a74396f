// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.service;

import com.ralrotro.drawing.TSDGraphManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Options of the services (such as layout) for the graphs of one graph manager.
 */
public class TSEAllOptionsServiceInputData {

    private final TSDGraphManager graphManager;
    private final Map options = new HashMap();

    public TSEAllOptionsServiceInputData(TSDGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    public TSDGraphManager getGraphManager() {
        return graphManager;
    }

    public Object getOption(Object key, String name) {
        return options.get(key + "." + name);
    }

    public void setOption(Object key, String name, Object value) {
        options.put(key + "." + name, value);
    }
}
