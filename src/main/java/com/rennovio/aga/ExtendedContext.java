package com.rennovio.aga;

import org.apache.batik.script.Window;
import org.apache.batik.script.rhino.RhinoInterpreter;
import org.mozilla.javascript.Context;

/**
 * Script context made by a UserLogicRhinoInterpreter; the global functions it exposes reach the
 * AGA runtime through the context's window.
 */
public class ExtendedContext extends Context
{
    private final RhinoInterpreter interpreter;

    ExtendedContext(RhinoInterpreter interpreter)
    {
        this.interpreter = interpreter;
    }

    /**
     * Returns the window of the interpreter given at construction; the script helpers reach the
     * AGA runtime through that window's interpreter.
     */
    public Window getWindow()
    {
        return interpreter.getWindow();
    }
}
