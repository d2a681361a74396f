package com.rennovio.ugt;

import com.ralrotro.editor.TSEImage;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Extended implementation of the JPanel class whose toggle buttons can be dragged.
 */
public class JCPanel extends JPanel implements ComponentListener {

    private static final Logger logger = LogManager.getLogger(JCPanel.class);

    // source used to start drags from registered buttons
    DragSource dragSource = null;

    // handle drag events on behalf of the panel
    DragListener dragListener;

    int lastHeight = -1;

    int maxButtons = -1;

    // copy of the button being dragged
    JCToggleButton source;

    // our main editor application
    JCUGEditorApp editorApp;

    /**
     * Instantiates a new panel.
     */
    public JCPanel() {
        this(null);
    }

    /**
     * Instantiates a new panel.
     *
     * @param editorApp the editor app
     */
    public JCPanel(JCUGEditorApp editorApp) {
        super();
        this.editorApp = editorApp;
        dragSource = new DragSource();
        dragListener = new DragListener();
        this.addComponentListener(this);
    }

    /**
     * Registers a <code>JCToggleButton</code> to the panel.
     * 
     * @param b the button to register
     * @param draggable whether the button can be dragged
     */
    public void registerButton(JCToggleButton b, boolean draggable) {
        if (draggable) {
            // initiate a drag gesture for the toggle button
            dragSource.createDefaultDragGestureRecognizer(b, DnDConstants.ACTION_COPY_OR_MOVE, dragListener);
        }
        try {
            // A failure to load the icon is logged and not rethrown, so the button is still
            // registered but has no icon.
            b.setIcon(new ImageIcon(TSEImage.loadImage(getClass(), b.getImagePath())));
        } catch (Exception ex) {
            logger.debug("Exception caught trying to set Icon for " + b.getNodeType() + ":");
            logger.error(ex);
        }
    }

    /**
     * Extend this to resize the buttons based on the size of the panel.
     */
    public void resizeButtons() {}

    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
     */
    @Override
    public void componentHidden(ComponentEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
     */
    @Override
    public void componentMoved(ComponentEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
     */
    @Override
    public void componentResized(ComponentEvent e) {
        // Resizing and showing the panel both trigger resizeButtons, which does nothing here
        // unless a subclass overrides it.
        resizeButtons();
    }

    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
     */
    @Override
    public void componentShown(ComponentEvent e) {
        resizeButtons();
    }

    /**
     * Clear refs.
     */
    public void clearRefs() {
        // After this call the panel can no longer start drags, because the drag source and the
        // listener are both null.
        dragListener = null;
        dragSource = null;
        editorApp = null;
    }

    /**
     * The listener for the drag events that occur.
     * 
     * @see java.awt.dnd.DragGestureListener
     * @see java.awt.dnd.DragSourceListener
     */
    class DragListener implements DragSourceListener, DragGestureListener {

        /**
         * Instantiates a new drag listener.
         */
        public DragListener() {
            super();
        }

        /* (non-Javadoc)
         * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
         */
        public void dragGestureRecognized(DragGestureEvent e) {
            JCToggleButton currentButton = ((JCToggleButton) e.getComponent());
            // A copy of the button is dragged, not the button itself, so the button that stays in
            // the panel is left untouched.
            source = currentButton.copy();
            if (source != null) {
                // The instanceof check already excludes null.
                if (editorApp != null && editorApp instanceof UGTEditor)
                    ((UGTEditor) editorApp).setParentActivated();
                ButtonSelection selection = new ButtonSelection(source);
                // The drag is started as a copy drop, and this listener receives the drag source
                // events, including the end of the drop.
                dragSource.startDrag(e, DragSource.DefaultCopyDrop, selection, this);
            } else {
                logger.debug("nothing was selected");
            }
        }

        /* (non-Javadoc)
         * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
         */
        public void dragDropEnd(DragSourceDropEvent e) {
            // The copy's pressed state is cleared when the drop ends. This relies on source having
            // been set when the drag started.
            source.getModel().setPressed(false);
        }

        /* (non-Javadoc)
         * @see java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
         */
        public void dragEnter(DragSourceDragEvent e) {
        }

        /* (non-Javadoc)
         * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
         */
        public void dragExit(DragSourceEvent e) {
        }

        /* (non-Javadoc)
         * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
         */
        public void dragOver(DragSourceDragEvent e) {
        }

        /* (non-Javadoc)
         * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
         */
        public void dropActionChanged(DragSourceDragEvent e) {
        }
    }

}
