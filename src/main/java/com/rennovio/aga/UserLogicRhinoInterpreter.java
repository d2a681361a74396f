/*
 * A Batik Rhino interpreter that gives scripts a fixed set of global functions wired to an
 * AGARuntime. The constructor installs the static methods named in its list as global functions.
 * Each function gets the runtime from the calling Context: it casts the context to
 * ExtendedContext, asks its window for the interpreter, and reads that interpreter's AGARuntime.
 * This works because the contexts this interpreter creates come from ExtendedContextFactory. The
 * getters take a name and an optional Action: the l*v functions read local variables and the b*v
 * functions read bound references. The others navigate, set local variables, show windows or
 * remove bound references.
 */
package com.rennovio.aga;

import java.net.URL;

import org.apache.batik.script.InterpreterException;
import org.apache.batik.script.rhino.RhinoInterpreter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.w3c.dom.Element;

public class UserLogicRhinoInterpreter extends RhinoInterpreter {
    
    private AGARuntime aga;

    private static final Logger logger = LogManager.getLogger(UserLogicRhinoInterpreter.class);
    
    public UserLogicRhinoInterpreter(URL documentURL, AGARuntime aga) {
        
        // No document URL is passed to the base class; the documentURL parameter is unused.
        super(null);
        // With no class loader, makeContext sets optimization level -1, so scripts run in Rhino's
        // interpreted mode instead of being compiled to classes.
        rhinoClassLoader = null;
        // Replacing the factory makes every entered context an ExtendedContext, which the cast in
        // getAGAFromContext relies on.
        contextFactory = new ExtendedContextFactory();
        
        this.aga = aga;
        
        // Each name must match a public static method of this class with the Rhino (Context,
        // Scriptable, Object[], Function) signature. getTarget is not listed, so scripts cannot
        // call it.
        String [] args = new String [] { "print", "nav", "setlv", "lsv", "liv", "lfv", "lbv", "bsv", "biv", "bfv",
                                         "bbv", "getTargetId", "back", "ShowCmdWindow", "ShowObjWindow","RemoveBoundRefences" };
        
        try {
            // DONTENUM keeps these helpers out of for-in enumeration of the global object.
            getGlobalObject().defineFunctionProperties(args, UserLogicRhinoInterpreter.class, ScriptableObject.DONTENUM);
        } catch (Exception e) {
            // A failed registration aborts construction with an Error that carries only the
            // original message.
            throw new Error(e.getMessage());
        }
    }
    
    /**
     * Being synchronized, this overload lets only one thread at a time evaluate source strings on
     * this interpreter.
     */
    public synchronized Object evaluate(String source) throws InterpreterException {
        {
            return super.evaluate(source);
        }
    }

    public AGARuntime getAGA()
    {
        return aga;
    }

    /**
     * Enters a context of this interpreter on the current thread; the caller exits it with
     * Context.exit().
     */
    public Context enterContext()
    {
        return contextFactory.enter();
    }

    /**
     * Makes this interpreter's contexts as ExtendedContext, set up as the base factory sets them.
     */
    protected class ExtendedContextFactory extends ContextFactory
    {
        /**
         * Each new context gets the wrap factory, security controller and class shutter held by
         * the enclosing interpreter, so these settings apply to every script call.
         */
        protected Context makeContext()
        {
            Context cx = new ExtendedContext(UserLogicRhinoInterpreter.this);
            cx.setWrapFactory(wrapFactory);
            cx.setSecurityController(securityController);
            cx.setClassShutter(classShutter);
            if (rhinoClassLoader == null)
            {
                cx.setOptimizationLevel(-1);
            }
            return cx;
        }
    }

    private static AGARuntime getAGAFromContext(Context cx)
    {
        // If the context was not built by ExtendedContextFactory, this cast fails with a
        // ClassCastException.
        return (( (UserLogicRhinoInterpreter) ((ExtendedContext) cx).getWindow().getInterpreter()).getAGA());
    }

    /**
     * Each argument becomes its own debug log entry, with a separate " " entry between arguments
     * and an empty entry at the end. So print("a", "b") logs "a", " ", "b" and "".
     */
    public static void print(Context cx, Scriptable thisObj,
                             Object[] args, Function funObj) {
        for (int i=0; i < args.length; i++) {
            if (i > 0) {
                logger.debug(" ");
            }

            // Convert the arbitrary JavaScript value into a string form.
            String s = Context.toString(args[i]);

            logger.debug(s);
        }
        logger.debug("");
    }
    
    /**
     * The l*v and b*v getters share a shape: they take one or two arguments and look up the first
     * one converted with toString. A second argument is used only when it is an Action; otherwise
     * null is passed, so lsv("x", 5) behaves like lsv("x").
     */
    public static String lsv(Context cx, Scriptable thisObj,
                             Object[] args, Function funObj)
        throws JavaScriptException
    {
        // reportRuntimeError builds an EvaluatorException, and throwing it raises a script error
        // at the call site.
        if (args.length > 2 || args.length < 1)
            throw
            Context.reportRuntimeError("Wrong number of arguments passed to lsv. lsv expects 1 or 2 arguments.");
        AGARuntime aga = getAGAFromContext(cx);
        Action a = null;
        if (args.length == 2 && (args[1] instanceof Action))
            a = (Action) args[1];
        // The lookup goes to the runtime's local variable store, not to bound references.
        return aga.lvs.getLocalStringVar(args[0].toString(), a);
    }
    
    /**
     * The result comes back as a Java double, which Rhino hands to the script as a number.
     */
    public static double lfv(Context cx, Scriptable thisObj,
                             Object[] args, Function funObj)
        throws JavaScriptException
    {
        if (args.length > 2 || args.length < 1)
            throw
            Context.reportRuntimeError("Wrong number of arguments passed to lfv. lfv expects 1 or 2 arguments.");
        AGARuntime aga = getAGAFromContext(cx);
        Action a = null;
        if (args.length == 2 && (args[1] instanceof Action))
            a = (Action) args[1];
        return aga.lvs.getLocalFloatVar(args[0].toString(), a);
    }
    
    /**
     * Same argument rules as lsv, with the result read as an int.
     */
    public static int liv(Context cx, Scriptable thisObj,
                          Object[] args, Function funObj)
        throws JavaScriptException
    {
        if (args.length > 2 || args.length < 1) {
            throw Context.reportRuntimeError("Wrong number of arguments passed to liv. liv expects 1 or 2 arguments.");
        }
        AGARuntime aga = getAGAFromContext(cx);
        Action a = null;
        if (args.length == 2 && (args[1] instanceof Action))
            a = (Action) args[1];
        return aga.lvs.getLocalIntegerVar(args[0].toString(), a);
    }
    
    /**
     * Same argument rules as lsv, with the result read as a boolean.
     */
    public static boolean lbv(Context cx, Scriptable thisObj,
                              Object[] args, Function funObj)
        throws JavaScriptException
    {
        if (args.length > 2 || args.length < 1)
            throw
            Context.reportRuntimeError("Wrong number of arguments passed to lbv. lbv expects 1 or 2 arguments.");
        AGARuntime aga = getAGAFromContext(cx);
        Action a = null;
        if (args.length == 2 && (args[1] instanceof Action))
            a = (Action) args[1];
        return aga.lvs.getLocalBooleanVar(args[0].toString(), a);
    }
    
    /**
     * The b*v functions read bound references through aga.brs instead of local variables.
     */
    public static String bsv(Context cx, Scriptable thisObj,
                             Object[] args, Function funObj)
        throws JavaScriptException
    {
        if (args.length > 2 || args.length < 1)
            throw
            Context.reportRuntimeError("Wrong number of arguments passed to bsv. bsv expects 1 or 2 arguments.");
        AGARuntime aga = getAGAFromContext(cx);
        Action a = null;
        if (args.length == 2 && (args[1] instanceof Action))
            a = (Action) args[1];
        
        // Only bsv and biv log each request through AGALogger before the lookup; bfv and bbv do
        // not.
        AGALogger.log(new String("Requesting bsv(" + args[0].toString() + ")").getBytes());
        return aga.brs.getBoundRefAsString(args[0].toString(), a);
    }
    
    /**
     * Unlike the local getters, this one declares Exception, so any checked failure from the
     * lookup reaches the script call.
     */
    public static int biv(Context cx, Scriptable thisObj,
                          Object[] args, Function funObj)
        throws Exception
    {
        if (args.length > 2 || args.length < 1)
            throw
            Context.reportRuntimeError("Wrong number of arguments passed to biv. biv expects 1 or 2 arguments.");
        AGARuntime aga = getAGAFromContext(cx);
        Action a = null;
        if (args.length == 2 && (args[1] instanceof Action))
            a = (Action) args[1];
        
        AGALogger.log(new String("Requesting biv(" + args[0].toString() + ")").getBytes());
        return aga.brs.getBoundRefAsInteger(args[0].toString(), a);
    }
    
    public static double bfv(Context cx, Scriptable thisObj,
                             Object[] args, Function funObj)
        throws Exception
    {
        if (args.length > 2 || args.length < 1)
            throw
            Context.reportRuntimeError("Wrong number of arguments passed to bfv. bfv expects 1 or 2 arguments.");
        AGARuntime aga = getAGAFromContext(cx);
        Action a = null;
        if (args.length == 2 && (args[1] instanceof Action))
            a = (Action) args[1];
        return aga.brs.getBoundRefAsFloat(args[0].toString(), a);
    }
    
    public static boolean bbv(Context cx, Scriptable thisObj,
                              Object[] args, Function funObj)
        throws JavaScriptException
    {
        if (args.length > 2 || args.length < 1)
            throw
            Context.reportRuntimeError("Wrong number of arguments passed to bbv. bbv expects 1 or 2 arguments.");
        AGARuntime aga = getAGAFromContext(cx);
        Action a = null;
        if (args.length == 2 && (args[1] instanceof Action))
            a = (Action) args[1];
        return aga.brs.getBoundRefAsBoolean(args[0].toString(), a);
    }
    
    /**
     * Exactly one argument is accepted; the error text spells getTargetID, while scripts call
     * getTargetId.
     */
    public static String getTargetId(Context cx, Scriptable thisObj,
                                     Object[] args, Function funObj)
        throws JavaScriptException
    {
        if (args.length != 1)
            throw
            Context.reportRuntimeError("Wrong number of arguments passed to getTargetID. getTargetID expects 1 argument.");
        AGARuntime aga = getAGAFromContext(cx);
        return aga.getTargetID(args[0].toString());
    }

    /**
     * Always returns null.
     */
    public static Element getTarget(Context cx, Scriptable thisObj,
                            Object[] args, Function funObj)
            throws JavaScriptException
    {
        return null;
    }
    
    /**
     * Missing trailing arguments are passed as null: nav("a", "b") calls AGANavigate("a", "b",
     * null, null).
     */
    public static void nav(Context cx, Scriptable thisObj,
                           Object[] args, Function funObj)
        throws JavaScriptException
    {
        if (args.length > 4 || args.length < 1)
            throw
            Context.reportRuntimeError("Wrong number of arguments passed to nav. nav expects 1 to 4 arguments.");
        AGARuntime aga = getAGAFromContext(cx);
        aga.AGANavigate(args[0].toString(),
                        (args.length>1?args[1].toString():null),
                        (args.length>2?args[2].toString():null),
                        (args.length>3?args[3].toString():null));
    }
    
    public static void setlv(Context cx, Scriptable thisObj,
                             Object[] args, Function funObj)
        throws JavaScriptException
    {
        if (args.length != 2)
            throw
            Context.reportRuntimeError("Wrong number of arguments passed to setlv. setlv expects 2 arguments.");
        AGARuntime aga = getAGAFromContext(cx);
        // Both arguments go through toString, so the value is stored as text whatever its script
        // type.
        aga.lvs.setLocalVar(args[0].toString(),args[1].toString());
    }

    /**
     * Accepts no arguments.
     */
    public static void back(Context cx, Scriptable thisObj,
                             Object[] args, Function funObj) throws JavaScriptException{
        if (args.length != 0)
            throw
                    Context.reportRuntimeError("Wrong number of arguments passed to back. back expects 0 arguments.");
        AGARuntime aga = getAGAFromContext(cx);
        aga.AGABack();
    }

    /**
     * Exactly one argument is accepted; a Java null argument is ignored without error.
     */
    public static void ShowCmdWindow(Context cx, Scriptable thisObj,
                             Object[] args, Function funObj) throws JavaScriptException
    {
        if (args.length != 1)
            throw
                    Context.reportRuntimeError("Wrong number of arguments passed to ShowCmdWindow. ShowCmdWindow expects 1 argument.");
        AGARuntime aga = getAGAFromContext(cx);
        if (args[0] != null)
            aga.AGAShowCommands( args[0].toString());
    }

    public static void ShowObjWindow(Context cx, Scriptable thisObj,
                             Object[] args, Function funObj) throws JavaScriptException
    {
        if (args.length != 1)
            throw
                    Context.reportRuntimeError("Wrong number of arguments passed to ShowObjWindow. ShowObjWindow expects 1 argument.");
        AGARuntime aga = getAGAFromContext(cx);
        // Same as nav called with one argument.
        aga.AGANavigate( args[0].toString(), null, null, null);
    }

    /**
     * Scripts call this function by this exact name from the constructor's list, while its error
     * text says RemoveBoundReferences.
     */
    public static void RemoveBoundRefences(Context cx, Scriptable thisObj,
                                           Object[] args, Function funObj) throws JavaScriptException
    {
        if (args.length != 0)
            throw
                    Context.reportRuntimeError("Wrong number of arguments passed to RemoveBoundReferences. RemoveBoundReferences expects 0 arguments.");
        AGARuntime aga = getAGAFromContext(cx);
        aga.brs.RemoveBoundReferences();

    }

}
