/*
 * Wizard page that puts a header at the top, an info text panel on the east and a ManualDataPanel
 * in the centre. It sits between that panel and its owner as a child listener. populateData passes
 * false for removeAll, so a panel that already has rows is left unchanged. validateItem shows an
 * error text in the info panel when any box is invalid. updateValidation tells the owner only when
 * the page's validity changes.
 */
package com.rennovio.metasys.ui.wizard.integrationWizards;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.component.GetDiscoveryStatusDirectable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.TextPanel;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ManualDataSourcePage extends JPanel
    implements ChildListener, IDisposable
{
    private static final Logger cat = LogManager.getLogger(ManualDataSourcePage.class);
    private BorderLayout         borderLayout         = new BorderLayout();
    private TextPanel            info                 = null;
    private HeaderPanel          header               = null;
    private ManualDataPanel      manualDataPanel      = null;
    /**
     * Starts true, so an owner is told only once the page first turns invalid.
     */
    private boolean              isValid              = true;
    private ChildListener        owner;
    
    
    public ManualDataSourcePage(int pageIdx, ChildListener owner)
    {
        this.owner        = owner;
        this.setLayout(borderLayout);
        isValid = true;
        
        // Set up header
        header = new HeaderPanel();
        // UIManager returns null for a key that is not defined, leaving the header on its default
        // colours.
        header.setBackground(UIManager.getColor("JCI.background"));
        header.setForeground(UIManager.getColor("JCI.foreground"));
        String txt = LangStringResources.getString("SelectDataSource.title");
        header.setHeaderText(txt);
        
        this.add(header, BorderLayout.NORTH);
        
        //  Set up text panel
        info = new TextPanel(this);
        info.setDescription(LangStringResources.getString("SelectDataSource.PointManualInfo"));
        this.add(info, BorderLayout.EAST);

        // Passing this makes box validity changes arrive at updateValidation here.
        manualDataPanel = new ManualDataPanel(this);
        // No constraint given, so BorderLayout places the panel in the centre.
        this.add(manualDataPanel);        
    }

    
    public void populateData(GetDiscoveryStatusDirectable contentSelection) { manualDataPanel.setupManualPanel(contentSelection, false); }

    public Collection<PropertyComboBox> getPointManualConfigData() { return manualDataPanel.getPropertyValues(); }
    
        
    public boolean validateItem()
    {
        if (cat.isInfoEnabled()) {
            StringBuffer sb = new StringBuffer("validateItem");
            cat.info(sb.toString());
        }

        // Cleared first so an earlier error disappears once all boxes validate.
        info.setErrorText("");

        if (manualDataPanel != null)
        {
            if (!manualDataPanel.validateItem())// an invalid one stopped the iteration
                info.setErrorText(LangStringResources.getString("SelectDataSource.PointManualErrorInfo"));

            // The returned value comes from a second pass over all boxes, separate from the one
            // that chose the error text.
            return manualDataPanel.validateItem();
        }
        else
            return true;// no manual data panel
    }
    
    
    public void updateValidation()
    {
        if (cat.isInfoEnabled()) {
            StringBuffer sb = new StringBuffer("updateValidation");
            cat.info(sb.toString());
        }

        boolean oldValidation = isValid; 
        isValid               = validateItem();

        // Owner is called only on a change, e.g. true to false when a box turns invalid.
        if (isValid != oldValidation)
            owner.updateValidation();
    }


    /**
     * Releases the child components and the owner, then removes everything from the page; the page
     * is not usable afterwards.
     */
    public void cleanUp()
    {
        borderLayout  = null;
        owner         = null;
        
        if (info != null)
        {
            info.cleanUp();
            info          = null;
        }
        
        if (header != null)
        {
            header.cleanUp();
            header        = null;
        }
        
        if (manualDataPanel != null)
        {
            manualDataPanel.cleanUp();
            manualDataPanel = null;
        }
        
        removeAll();
    }
}
