/*
 * Shows a header strip with the application icon on the left, the company icon on the right and an
 * error area in the middle. Icons are loaded once, while the pane is built, from the class path or
 * else from the file system. setAlarmEvent rebuilds the error area each time it is called. A click
 * on the company icon reaches registered listeners as a LogoPaneWebSiteEvent, sent through the
 * shared DirectableComponentHelper.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.event.LogoPaneWebSiteEvent;
import com.rennovio.framework.ui.component.header.AlarmEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LogoPane extends JPanel implements DirectableComponent, HeaderItem
{
    private static final Logger logger = LogManager.getLogger(LogoPane.class);

    /**
     * Holds the listener list; the constructor sets it, and every add, remove and fire call goes
     * through it.
     */
    private DirectableComponentHelper componentHelper = null;
    private BorderLayout               layout   = null;
    private URL                        webSiteUrl     = null;

    private JLabel ApplicationLabel = new JLabel();
    private JLabel CompanyLabel = new JLabel();
    private JLabel	errorLabel = new JLabel();
    private JPanel	errorPanel = new JPanel();
    /**
     * Read only when the details button is clicked, so the dialog shows the error stored by the
     * latest setAlarmEvent call.
     */
    private String	errorString = "";
    private MouseAdapter mouseListener = null;
    private boolean isActive = true;

    /**
     * The helper has to be in place before initComponents runs, because the click listener
     * installed there fires through it.
     */
    LogoPane()
    {
        super();
        setComponentHelper(new DirectableComponentHelper());

        super.setLayout(getLogoPaneLayout());

        add(errorPanel, BorderLayout.CENTER);
        add(ApplicationLabel, BorderLayout.WEST);
        add(CompanyLabel, BorderLayout.EAST);

       	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        initComponents();
    }

	public void setAlarmEvent(AlarmEvent ae)
	{

		// The panel is emptied first so that repeated alarm events do not pile up buttons; with an
		// empty error string it stays empty.
		errorPanel.removeAll();

		if (ae.getError().length() > 0)
		{
	       	errorLabel.setText(LangStringResources.getString("logopane.error"));
	       	// A new details button and a new listener are made for each non-empty error.
	       	JButton detailButton = BaseComponentFactorySingleton.instance().createJciButton("logopane.details");

	       	detailButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					JOptionPane.showMessageDialog(LogoPane.this, errorString, LangStringResources.getString("logopane.dialogtitle"), JOptionPane.INFORMATION_MESSAGE);
				}
			});
			errorPanel.add(detailButton);
			errorPanel.add(errorLabel);
	       	errorString = ae.getError();
			errorPanel.add(errorLabel);
		}
		else
		{
			errorString = "";
			errorLabel.setText("");
		}

		// The alarm flag is stored inverted in the field, but isActive() below does not read that
		// field.
		isActive = !ae.isAlarm();
	}

	/**
	 * Reports every event as the same alarm, whatever its content.
	 */
	public boolean isSameAlarmEvent(AlarmEvent ae)
	{
		return true;
	}

	public String getPreferredTitle()
	{
		return LangStringResources.getString("alarmpane.detachablepane.title");
	}

	public boolean isActive()
	{
		return true;
	}

	public boolean isDefault()
	{
		return true;
	}

	public Component getUIComponent()
	{
		return this;
	}

    public void removeComponentChangedListener(ComponentChangedListener
        listener)
    {
        getComponentHelper().removeComponentChangedListener(listener);
    }

    public void fireComponentChangedEvent(EventObject event)
    {
        getComponentHelper().fireComponentChangedEvent(event);
    }

    public void addComponentChangedListener(ComponentChangedListener listener)
    {
        getComponentHelper().addComponentChangedListener(listener);
    }

    /**
     * Tries the class path first and falls back to a plain file path, so a name like
     * "/images/logo.gif" resolves inside the jar if present. A missing file throws, is caught just
     * below, logged and turned into a cleared icon, so callers only see the boolean result.
     */
    private boolean setIcon(JLabel jl, String pathname)
    {
        boolean ok = false;

        try
        {
            if (getClass().getResource(pathname) == null)
            {
                File file = new File(pathname);

                if (file.exists())
                {
                    jl.setIcon(new ImageIcon(pathname));
                    ok = true;
                }
                else
                {
                    final String msg = "The file does not exist:\n" + pathname;
                    throw new RuntimeException(msg);
                }
            }
            else
            {
                URL u = getClass().getResource(pathname);
                jl.setIcon(new ImageIcon(u));
                ok = true;
            }
        }
        catch (Exception ex)
        {
            logger.error(ex);
        }

        if (!ok)
        {
            jl.setIcon(null);
        }

        return ok;
    }

    private void setComponentHelper(DirectableComponentHelper newComponentHelper)
    {
        this.componentHelper = newComponentHelper;
    }

    /**
     * Creates the BorderLayout on first use and returns the same instance after that.
     */
    private BorderLayout getLogoPaneLayout()
    {
        if (layout == null)
        {
            layout = new BorderLayout();
        }

        return layout;
    }

    private DirectableComponentHelper getComponentHelper()
    {
        return componentHelper;
    }

    private void initComponents()
    {
        // Application logo in left side.
        try
        {
            final String appBitmapName = FrameworkProperties.logoPaneBitmap;
            // The result is ignored: a missing application icon only leaves the west label empty.
            setIcon(ApplicationLabel, appBitmapName);

            final String bitmapName = FrameworkProperties.logoPaneCompanyBitmap;
            final boolean ok = setIcon(CompanyLabel, bitmapName);
            // The website link is set up only when the company icon loaded, so there is never a
            // clickable but empty label.
            if (ok)
            {
                try
                {
                    final String webSiteString = FrameworkProperties.logoPaneURL;
                    // The URL is parsed only so that a malformed value is caught here. The click
                    // event carries just this pane, not the URL.
                    webSiteUrl = new URL(webSiteString);

                    mouseListener =
                        new MouseAdapter()
                        {
                            public void mouseClicked(MouseEvent e)
                            {
                                fireComponentChangedEvent(new LogoPaneWebSiteEvent(LogoPane.this));
                            }
                        };
                    CompanyLabel.addMouseListener(mouseListener);

                }
                catch (MalformedURLException muex)
                {
                    final String msg = "Company website is malformed.";
                    logger.error(msg);
                }
            }
            else
            {
                // At construction time mouseListener is still null, and AWT ignores a null
                // listener in removeMouseListener.
                CompanyLabel.removeMouseListener(mouseListener);
                mouseListener = null;
            }
        }
        catch (Exception ex)
        {
            // Catches anything else from reading the properties, so a bad configuration never
            // stops the pane from being built.
            logger.error("Company website is bad?", ex);
        }
    }
}
