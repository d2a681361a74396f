/*
 * Exposes the editor's graph, its domain document (readable and replaceable), its application
 * document, the isLCT flag and a version string.
 */
package com.rennovio.graph.editor;

import com.rennovio.domain.graph.CommonDomainObj;
import com.rennovio.graph.dataobject.JCGMFDocument;

public interface EditorApp {
    public GraphExt getGraph();
    
    public CommonDomainObj getGMFDocument();
    
    public void setGMFDocument(CommonDomainObj graphDocument);

    public boolean isLCT();
    
    public JCGMFDocument getAppGMFDocument();
    
    public String getVersion();
}
