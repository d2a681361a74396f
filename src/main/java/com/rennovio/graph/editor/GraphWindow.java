package com.rennovio.graph.editor;

import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEGraphWindowCleaner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Graph window of the editors. It belongs to an editor application, carries the data a dialog
 * hands over for the next node, and runs a timer whose ticks go to onTimer.
 */
public abstract class GraphWindow extends TSEGraphWindow implements ActionListener {

    protected EditorAppImpl editorApp;

    private JCIDialogData dialogData;

    private Timer timer;

    public GraphWindow(TSEGraphManager gm, boolean useOverview) {
        super(gm, useOverview);
    }

    public EditorAppImpl getEditorApp() {
        return editorApp;
    }

    public JCIDialogData getDialogData() {
        return dialogData;
    }

    public void setDialogData(JCIDialogData dialogData) {
        this.dialogData = dialogData;
    }

    /**
     * The names the object wizard returned; none in this base class.
     */
    public Vector<String> getFromObjectWizard() {
        return null;
    }

    /**
     * Installs the drop target through which objects are dropped onto the graph.
     */
    public abstract void setGraphWindowDropTarget();

    /**
     * Timer delay in milliseconds.
     */
    public int getDefaultTimerDelay() {
        // Read once, when getTimer first makes the timer; later changes do not reach an existing
        // timer.
        return 1000;
    }

    /**
     * The window's timer, made on first use with the default delay.
     */
    public Timer getTimer() {
        if (timer == null) {
            // The window is the timer's listener; Swing timer ticks arrive on the event dispatch
            // thread.
            timer = new Timer(getDefaultTimerDelay(), this);
        }
        return timer;
    }

    public void startTimer() {
        getTimer().start();
    }

    /**
     * Stops the timer and tells whether it was running.
     */
    public boolean stopTimer() {
        // Read before stop, which ends the running state; stopping never creates the timer.
        boolean running = timer != null && timer.isRunning();
        if (timer != null) {
            timer.stop();
        }
        return running;
    }

    public boolean isTimerEvent(ActionEvent event) {
        // Action events from other sources are ignored by actionPerformed.
        return timer != null && event.getSource() == timer;
    }

    /**
     * Called on every timer tick: the graph is drawn again, so that animated nodes show their
     * current state.
     */
    public void onTimer() {
        drawGraph();
        fastRepaint();
    }

    public void actionPerformed(ActionEvent event) {
        if (isTimerEvent(event)) {
            onTimer();
        }
    }

    /**
     * Stops the timer and drops the references the window holds, so that it can be collected.
     */
    public void clearReferences() {
        // Stopping and removing the listener keep later ticks from calling onTimer after the
        // fields are cleared, and the timer no longer refers to the window.
        stopTimer();
        if (timer != null) {
            timer.removeActionListener(this);
            timer = null;
        }
        dialogData = null;
        editorApp = null;
        new TSEGraphWindowCleaner(this).clearReferences();
    }
}
