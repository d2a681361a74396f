/*
 * Turns a string that names a frame type into one of four print or preview events and passes it to
 * registered listeners. Each of the four events is one static object shared by all instances, and
 * its source is a fixed string rather than the initiator. Listeners must be registered before
 * firing, and no method that uses the helper may run after cleanUp.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.event.PreviewDisplayFrameEvent;
import com.rennovio.framework.ui.component.event.PreviewNavFrameEvent;
import com.rennovio.framework.ui.component.event.PrintDisplayFrameEvent;
import com.rennovio.framework.ui.component.event.PrintNavFrameEvent;

import java.util.EventObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PrintInitiator
    implements DirectableComponent, IDisposable
{
    /**
     * The only two values that firePreviewEvent and firePrintEvent act on; any other value is
     * logged and ignored.
     */
    public static final String INITIATE_DISPLAY_FRAME = "DISPLAY_FRAME";
    public static final String INITIATE_NAV_FRAME     = "NAV_FRAME";

    // Preserve events (don't use each time created)
    private DirectableComponentHelper helper = new DirectableComponentHelper();
    private final static Logger logger = LogManager.getLogger(PrintInitiator.class.getName());
    /**
     * Static and built once, so every fire of a given kind hands listeners the same object; a
     * listener cannot learn from it which initiator sent it.
     */
    private static PreviewDisplayFrameEvent previewDisplayFrameEvent = new PreviewDisplayFrameEvent("source is not used");
    private static PrintDisplayFrameEvent printDisplayFrameEvent = new PrintDisplayFrameEvent("source is not used");
    private static PreviewNavFrameEvent previewNavFrameEvent = new PreviewNavFrameEvent("source is not used");
    private static PrintNavFrameEvent printNavFrameEvent = new PrintNavFrameEvent("source is not used");

    PrintInitiator()
    {
    }

    public void addComponentChangedListener(ComponentChangedListener listener)
    {
        helper.addComponentChangedListener(listener);
    }

    public void fireComponentChangedEvent(EventObject event)
    {
        helper.fireComponentChangedEvent(event);
    }

    public void firePreviewEvent(String previewType)
    {
        // The match is exact and case-sensitive, so "display_frame" is only logged as a warning. A
        // null type also just logs, because equals is called on the constant.
        if (INITIATE_DISPLAY_FRAME.equals(previewType))
        {
            fireComponentChangedEvent(previewDisplayFrameEvent);
        } else if (INITIATE_NAV_FRAME.equals(previewType))
        {
            fireComponentChangedEvent(previewNavFrameEvent);
        } else
        {
            logger.warn("Could not initiate preview for '" + previewType + "'.");
        }
    }
    /**
     * Matches the type the same way as firePreviewEvent but sends the print events instead.
     */
    public void firePrintEvent(String previewType)
    {
        if (INITIATE_DISPLAY_FRAME.equals(previewType))
        {
            fireComponentChangedEvent(printDisplayFrameEvent);
        } else if (INITIATE_NAV_FRAME.equals(previewType))
        {
            fireComponentChangedEvent(printNavFrameEvent);
        } else
        {
            logger.warn("Could not initiate printing for '" + previewType + "'.");
        }
    }

    public void removeComponentChangedListener(ComponentChangedListener listener)
    {
        helper.removeComponentChangedListener(listener);
    }

    public void cleanUp()
    {
        // The null check makes a second call do nothing. After the first call, the helper is gone,
        // so add, remove and fire would throw NullPointerException.
        if (helper != null)
        {
            helper.cleanUp();
            helper = null;
        }
    }
}
