// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.service.layout.jlayout.client;

import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.TSServiceException;

/**
 * Reaches the layout service. The stand-in has no automatic layout: no proxy can be made and
 * running one fails.
 */
public class TSLayoutProxy {

    public TSLayoutProxy() throws TSServiceException {
        throw new TSServiceException("no layout service", TSServiceException.NOT_AVAILABLE);
    }

    public void run(TSEAllOptionsServiceInputData inputData) throws TSServiceException {
        throw new TSServiceException("no layout service", TSServiceException.NOT_AVAILABLE);
    }
}
