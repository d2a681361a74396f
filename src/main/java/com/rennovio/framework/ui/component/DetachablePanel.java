package com.rennovio.framework.ui.component;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;
import com.rennovio.metasys.ui.component.AlarmPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A detachable panel is a display component that can be placed within a panel or
 * on its own.  Panels, such as an alarm view panel may be wrapped within a
 * detachable panel in order to form an external floating window.  The display
 * component can be toggled between the external one and the one contained
 * within a panel.  Both components are contained within the same detachable
 * panel.
 */
public class DetachablePanel extends JRootPane implements IDisposable {
    private static final Logger logger = LogManager.getLogger(DetachablePanel.class);

    /**
     * Integer value used to indicate that the frame is detached
     */
    private static final int DETACHED = 0;

    /**
     * Integer value used to indicate that the frame is attached
     */
    private static final int ATTACHED = 1;
    public static final String  NORTH = "North";
    public static final String  SOUTH = "South";
    public static final String   EAST = "East";
    public static final String   WEST = "West";

    /**
     * The user specified display component
     */
    private Component content = null;

    /**
     * The button panel
     */
    private JComponent buttonPanel = new JPanel();


    /**
     * The detach button
     */
    private JButton detachButton = null;
    private DetachedFrame dFrame = null;

    // The size of the panel when detached
    private Dimension panelSize = null;

    // The size of the frame when detached
    private Dimension frameSize = null;

    /**
     * List of detach listeners
     */
    private EventListenerList detachListenerList = new EventListenerList();

    /**
     * List of attach listeners
     */
    private EventListenerList attachListenerList = new EventListenerList();

    /**
     * The saved detach state of the frame, used to restore it later.
     */
    private int savedState = ATTACHED;

    /**
     * Whether the detached frame is resizable or not.  True by default
     */
    private boolean resizable = true;

    /**
     * Location of the detached button
     */
    private String detachedButtonLocation = WEST;

    /**
     * Location of the attached button.  Type in the string value of
     * EAST,WEST,SOUTH,NORTH to correctly set this value
     */
    protected String attachedButtonLocation = WEST;


    /**
     * The default constructor
     */
    public DetachablePanel() {
        // The four-argument constructor runs first, so the detach button exists before design-time
        // content is set.
        this(NORTH, NORTH);
        if (Beans.isDesignTime()) {
          setContent(new JLabel(getClass().toString()));
          setBackground(Color.yellow);
          getContentPane().setBackground(Color.yellow);
          getButtonPanel().setBackground(Color.yellow);
        }

        // Fixed initial size, applied at design time and at run time alike.
        setSize(300, 300);
    }

    /**
     * A secondary constructor that allows the caller to set the location that
     * the button has to be initialized in when the display panels
     * are either attached or detached respectively.
     * @param detachedButtonLocation String the button location when placed in
     * the detached frame.
     * @param attachedButtonLocation the button location when placed in the
     * attachable frame.
     */
    public DetachablePanel(String detachedButtonLocation,
                           String attachedButtonLocation) {
        // Any failure while building the button is logged and swallowed, so the panel is still
        // created but the button may lack its icon or listener.
        try {
            detachButton = new JButton();
            this.detachedButtonLocation = detachedButtonLocation;
            this.attachedButtonLocation = attachedButtonLocation;

            detachButton.setIcon(IconResources.getIcon("detachablePanel.detach"));
            detachButton.setBorder(null);
            // margin is whitespace around the image
            detachButton.setMargin(new Insets(1, 1, 1, 1));

            // Clicking the button always detaches with the frame made visible.
            detachButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    detach();
                }
            });
        }
        catch(Exception ex) {
            logger.error(ex);
        }
    }

    /**
     * Sets the attachable frame always on top
     * @param alwaysOnTop the always on top status
     */
    public void setAlwaysOnTop(boolean alwaysOnTop) {
        if (dFrame != null)
          dFrame.setAlwaysOnTop(alwaysOnTop);
    }

    /**
     * Returns the state of the frame
     * @return int
     */
    public int getFrameState() {
        // Returns -1 when no frame exists yet, that is, before any content has been set.
        if (dFrame != null)
          return dFrame.getState();
        else
          return -1;
    }

    /**
     * Fires an attach event
     * @param event the event object that occured
     */
    private void fireAttachEvent(ActionEvent event) {
        // Listeners run in registration order on the calling thread; an exception from one stops
        // the rest.
        Object[] listeners = attachListenerList.getListeners(ActionListener.class);
        for (int i=0; i<listeners.length; i++) {
          ((ActionListener)listeners [i]).actionPerformed(event);
        }
    }

    /**
     * Fires a detach event
     * @param event the event object that occured
     */
    private void fireDetachEvent(ActionEvent event) {
        Object[] listeners = detachListenerList.getListeners(ActionListener.class);
        for (int i=0; i<listeners.length; i++) {
          ((ActionListener)listeners [i]).actionPerformed(event);
        }
    }

    /**
     * Only the default field serialization is performed, with no extra state written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        in.defaultReadObject();
    }

    /**
     * Set the button panel.
     * @param panel the button panel component
     */
    protected void setButtonPanel(JComponent panel) {
        buttonPanel = panel;
    }

    /**
     * Returns the detacth button
     * @return JButton
     */
    protected JButton getDetachButton() {
        return detachButton;
    }

    /**
     * Returns the button panel
     * @return JComponent
     */
    protected JComponent getButtonPanel() {
        return buttonPanel;
    }

    /**
     * Restores the saved detach state.  Does nothing if the saved state is
     * attached.
     */
    public void restoreDetachedState() {
        // Detaches only if the state saved by saveDetachedState was detached and the frame is not
        // already showing.
        if (savedState == DETACHED) {
          if (!isDetached())
            detach();
        }
    }

    /**
     * Add a detach listener
     * @param listener an action listener
     */
    public void addDetachListener(ActionListener listener) {
        detachListenerList.add(ActionListener.class, listener);
    }

    /**
     * Add an attach listener
     * @param listener an action listener
     */
    public void addAttachListener(ActionListener listener) {
        attachListenerList.add(ActionListener.class, listener);
    }

    /**
     * Removes a detach listener
     * @param listener an action listener
     */
    public void removeDetachListener(ActionListener listener) {
        detachListenerList.remove(ActionListener.class, listener);
    }

    /**
     * Removes an attach listener
     * @param listener an action listener
     */
    public void removeAttachListener(ActionListener listener) {
        attachListenerList.remove(ActionListener.class, listener);
    }

    /**
     * Save the detached state of the frame.  This operation may be performed
     * frequently and is harmless.
     */
    public void saveDetachedState() {
        // Detached means the frame exists and is visible, so a frame created but hidden counts as
        // attached.
        savedState = (isDetached() ? DETACHED : ATTACHED);
    }

    /**
     * Close the detached frame, if one exists, and put the content back into
     * this panel.
     */
    public void closeDetachedFrame() {
        if (dFrame != null) {
          // The frame size is kept so the next detach reopens the frame at this size rather than
          // at the panel size.
          frameSize = dFrame.getSize();
          dFrame.setVisible(false);
        }
        if (content != null) {
          // Adding the content here removes it from the frame's content pane, since a component
          // has only one parent.
          getContentPane().add(content);
        }
        setVisible(true);
        revalidate();
        this.repaint();
        // No attach event fires until a frame size has been recorded once; the event source is
        // that size.
        if (frameSize != null)
          fireAttachEvent(new ActionEvent(frameSize, 0, ""));
    }

    /**
     * Sets whether the detached frame can be resized by the user or not
     * @param resize the resize flag
     */
    public void setResizable(boolean resize) {
        resizable = resize;
    }

    /**
     * Sets the location of the detached frame, or of this panel if there is
     * no frame
     */
    public void setLocation(int x, int y) {
        // Once content has been set, positioning moves the detached frame, not this panel.
        if (dFrame != null)
          dFrame.setLocation(x, y);
        else
          super.setLocation(x, y);
    }

    /**
     * Sets the detachable frame's title
     * @param title the _title
     */
    public void setFrameTitle(String title) {
        if (dFrame != null) {
          dFrame.setTitle(title);
          dFrame.setResizable(resizable);
          // Alarm panes get their own frame icon whenever the title is set.
          if (getContent() instanceof AlarmPane) {
            dFrame.setIconImage(IconResources.getImage("detachablePanel.alarm"));
          }
        }
    }

    /**
     * Sets the alarm panes detachable frame's title
    * @param title the _title
     */
    public void setAlarmPaneTitle(String title) {
        if (dFrame != null) {
          dFrame.setTitle(title);
          dFrame.setResizable(resizable);
        }
    }

    /**
     * Set the content, hosting the content within a frame if it has not been
     * created yet.
     * @param content the component for display purposes
     */
    public void setContent(Component content) {
        // Setting the same content again is ignored, so it is not re-added.
        if (isContent(content))
          return;

        if (this.content != null && this.content.getParent() != null)
          this.content.getParent().remove(this.content);
        this.content = content;

        // Create the frame that hosts the content when detached
        if (dFrame == null) {
          // The frame is created only once; later content changes reuse it and keep its alarm-pane
          // settings from the first content.
          dFrame = new DetachedFrame("");

          if (getContent() instanceof AlarmPane) {
            // For an alarm pane the reattach button panel is removed and the frame stays usable
            // while application-modal dialogs are open.
            dFrame.setDetachable(false);
            dFrame.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
          }
          if(Beans.isDesignTime()) {
            dFrame.setBackground(Color.yellow);
          }

        }
        // Content goes in the centre of this panel's content pane, beside the button panel placed
        // by setButtonLocation.
        getContentPane().add(this.content, "Center");
    }

    /**
     * Set the location of the button panel
     * @param constraint the BorderLayout constraint of the button
     */
    public void setButtonLocation(String constraint) {
        // Removing first lets the same panel be moved to a new BorderLayout side without a
        // duplicate.
        getContentPane().remove(buttonPanel);
        getContentPane().add(buttonPanel, constraint);
    }

    /**
     * Returns the attached button location.
     * @return String
     */
    public String getAttachedButtonLocation() {
        return attachedButtonLocation;
    }

    /**
     * Is this component the same content that is set
     * @param content the content to compare
     * @return boolean
     */
    public boolean isContent(Component content) {
        return (this.content == content);
    }

    /**
     * Returns a reference to the content
     * @return Component
     */
    public Component getContent() {
        return content;
    }

    /**
     * Whether this frame has been detached
     * @return boolean
     */
    public boolean isDetached() {
        return (dFrame != null && dFrame.isVisible());
    }

    /**
     * Detach the panel that is containing the component
     */
    public void detach() {
        detach(true);
    }

    /**
     * Detach the panel that is containing the component
     * @param makeVisible whether the frame is then made visible or not.  Often,
     * this is used prior to restoring and resizing the frame.  If set to false,
     * a call to <code>bringToFront</code> would make the frame visible.
     */
    public void detach(boolean makeVisible) {
        // Does nothing without content; with content, dFrame is always non-null because setContent
        // created it.
        if (content != null) {
          // The panel size is read before hiding, while the content still has its attached layout
          // size.
          panelSize = content.getSize();
          setVisible(false);

          getContentPane().remove(content);
          // A size saved from an earlier close wins over the current panel size, e.g. a frame
          // closed at 800x600 reopens at 800x600.
          dFrame.setSize((frameSize != null ? frameSize : panelSize));
          dFrame.getContentPane().add(content);
          dFrame.setVisible(makeVisible);
          // The detach event source is the panel size taken before detaching.
          fireDetachEvent(new ActionEvent(panelSize, 0, ""));
          // The navigation frame title and icon are applied after the frame is shown.
          if (content instanceof NavFrame) {
            dFrame.setIconImage(IconResources.getImage("detachablePanel.navtree"));
            setFrameTitle(LangStringResources.getString("navframe.detachablepanel.title"));
          }
        }
    }

    /**
     * Same as <code>bringToFront</code>
     */
    public void toFront() {
        bringToFront();
    }

    /**
     * Bring the detached frame to the front
     */
    public void bringToFront() {
        // if we hide the frame then than we need to make it visible if we want to
        // bring it to the front
        if (!dFrame.isVisible())
          dFrame.setVisible(true);
        // Throws NullPointerException if no content was ever set, because dFrame is then null.
        FrameworkUIUtilities.bringToFront(dFrame);
    }

  /**
   * Flashes the detached frame in the toolbar
   */
    public void flashInToolbar() {
      // Expects dFrame to exist, that is, content must have been set.
      FrameworkUIUtilities.flashInToolbar(dFrame);
    }

    /**
     * Detachable frame visibility
     * @return boolean
     */
    public boolean isDetachableFrameVisible() {
      boolean visible = false;

      if (dFrame != null)
        visible = dFrame.isVisible();

      return visible;
    }

    /**
     * Detachable panel visibility
     * @return boolean
     */
    public boolean isDetachablePanelVisible() {
      return isVisible();
    }

    /**
     * Sets whether closing the detached frame hides it or does nothing.  The
     * frame is never disposed of here.
     * @param status whether to close the window or not
     */
    public void allowClose(boolean status) {
      // Expects dFrame to exist; with DO_NOTHING_ON_CLOSE the window listener still reattaches the
      // content on closing.
      if (status)
        dFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
      else
        dFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }

    /**
     * After this, closing the frame no longer reattaches the content; only the reattach button
     * does.
     */
    public void removeFrameWindowListeners() {
        if (dFrame != null) {
          dFrame.removeWindowListeners();
        }
    }

    /**
     * dispose
     */
    public void dispose() {
        if (dFrame != null) {
          dFrame.dispose();
        }
    }

    /**
     * Clean up routine
     */
    public void cleanUp() {
        // Order matters: the frame is disposed before the listener lists are nulled, and dispose()
        // below then disposes it again harmlessly.
        if (buttonPanel != null) {
          buttonPanel.removeAll();
          buttonPanel = null;
        }
        content = null;
        if (dFrame != null) {
          dFrame.dispose();
        }


        if (detachListenerList != null) {
          // getListenerList returns alternating class and listener entries; only the listener
          // entries pass the instanceof check.
          Object[] listeners = detachListenerList.getListenerList();
          for (int i=0; i<listeners.length; i++) {
            if (listeners [i] instanceof ActionListener)
              detachListenerList.remove(ActionListener.class, (ActionListener)listeners [i]);
          }

          detachListenerList = null;
        }

        if (attachListenerList != null) {
          Object[] listeners = attachListenerList.getListenerList();
          for (int i=0; i<listeners.length; i++) {
            if (listeners [i] instanceof ActionListener)
              attachListenerList.remove(ActionListener.class, (ActionListener)listeners [i]);
          }
          attachListenerList = null;
        }

        dispose();
    }
    /**
     * The detached frame
     */
    private class DetachedFrame extends JFrame {

        /**
         * Whether this frame has been resized
         */
        private boolean resized = false;
        private JButton reattachButton = new JButton();
        private JPanel detachedButtonPanel = new JPanel();
        private WindowListener winListener = null;

        public DetachedFrame(String title) {
            super(title);
            try {
                jbInit();
            }
            catch(Exception ex) {
                logger.error(ex);
            }
        }

        public void removeWindowListeners() {
            if (winListener != null)
            	this.removeWindowListener(winListener);
        }

        private void jbInit() throws Exception {
            winListener = new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    closeDetachedFrame();
                }
            };
            addWindowListener(winListener);

            reattachButton.setBorder(null);
            reattachButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    closeDetachedFrame();
                }
            });
            detachedButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            detachedButtonPanel.add(reattachButton, null);
            getContentPane().add(detachedButtonPanel, detachedButtonLocation);
            reattachButton.setIcon(IconResources.getIcon("detachablePanel.detach"));
            reattachButton.setMargin(new Insets(1, 1, 1, 1));

          }

        /**
         * paint overload
         * @param g Graphics
         */
        public void paint(Graphics g) {
           super.paint(g);

            // Grow the frame once by its insets when no frame size was saved
            if (!resized && frameSize == null) {
              resized = true;
              setSize(getSize().width, (getSize().height + (getInsets().bottom + getInsets().top)));
            }
            // Validates on every paint so layout changes from detach show at once.
            validate();
        }

        /**
         * Add or remove the button layout.
         * @param detachable whether frame is detachable or not
         */
        void setDetachable(boolean detachable) {
          // Used to hide or show the reattach buttons; false is set for alarm-pane content.
          if (detachable)
            add(detachedButtonPanel, detachedButtonLocation);
          else
            remove(detachedButtonPanel);
        }
      }
  }
