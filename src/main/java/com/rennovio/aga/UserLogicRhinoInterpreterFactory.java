/*
 * Plugs UserLogicRhinoInterpreter into Batik's interpreter lookup for "text/ecmascript" scripts,
 * giving each interpreter the AGARuntime held by this factory.
 */
package com.rennovio.aga;

import java.net.URL;

import org.apache.batik.script.Interpreter;
import org.apache.batik.script.InterpreterFactory;

public class UserLogicRhinoInterpreterFactory implements InterpreterFactory {
    
    private AGARuntime aga;
    
    UserLogicRhinoInterpreterFactory(AGARuntime aga) {
        this.aga = aga;
    }
    
    public Interpreter createInterpreter(URL documentURL) {
        return new UserLogicRhinoInterpreter(documentURL, aga);
    }
    
    /**
     * The svg12 flag is ignored; every call builds a new interpreter that shares the same runtime.
     */
    public Interpreter createInterpreter(URL documentURL, boolean svg12) {
        return createInterpreter(documentURL);
    }

    public String[] getMimeTypes() {
        return new String[] { getMimeType() };
    }

    /*
     * Gets the MIME type associated with this interpreter.
     */
    public String getMimeType() {
        return "text/ecmascript";
    }
    
}
