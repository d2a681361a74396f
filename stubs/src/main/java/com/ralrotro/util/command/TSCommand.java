// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.util.command;

/**
 * An undoable change. execute runs doAction; undo runs undoAction; redo runs redoAction, which
 * repeats doAction unless overridden.
 */
public abstract class TSCommand {

    private boolean addToUndoStack = true;

    protected abstract void doAction() throws Throwable;

    protected void undoAction() throws Throwable {
    }

    protected void redoAction() throws Throwable {
        doAction();
    }

    /**
     * Called when the command leaves the redo side for good.
     */
    protected void doCleanup() {
    }

    /**
     * Called when the command leaves the undo side for good.
     */
    protected void undoCleanup() {
    }

    public boolean isAddToUndoStack() {
        return addToUndoStack;
    }

    public void setAddToUndoStack(boolean addToUndoStack) {
        this.addToUndoStack = addToUndoStack;
    }

    public boolean execute() {
        return run(0);
    }

    public boolean undo() {
        return run(1);
    }

    public boolean redo() {
        return run(2);
    }

    private boolean run(int what) {
        try {
            if (what == 0) {
                doAction();
            } else if (what == 1) {
                undoAction();
            } else {
                redoAction();
            }
            return true;
        } catch (RuntimeException e) {
            throw e;
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public void cleanupDo() {
        doCleanup();
    }

    public void cleanupUndo() {
        undoCleanup();
    }
}
