/*
 * Builds the summary page of a load wizard as a Swing panel. The page shows the header text, when
 * the load runs (the "Now" text or a formatted future date with its time zone), the repeat count,
 * the chosen options, and a read-only table of the target devices. Callers set the reset flag with
 * setResetReqd first, then call a setSummaryData variant; these fill the labels, rebuild the
 * device table through updateDevicesView, and swap the new scroll pane into the center of
 * userPanel. When the options hold both Download and Code, each device's code version is fetched
 * from the archive web service and shown in a red-aware third column. cleanUp empties the panels
 * once the page is no longer needed.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.DeviceCodeVersion;
import com.rennovio.metasys.command.remote.DeviceCodeVersionList;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.util.DateTimeUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoadWizardSummaryPage extends JPanel implements IDisposable
{
	private final static Logger logger = LogManager.getLogger(LoadWizardSummaryPage.class.getName());
	/**
	 * Localized text shown when a device has no code image; it also acts as a marker value,
	 * because the table renderer compares cell text with it (ignoring case) to paint that cell
	 * red.
	 */
	private final String NoImage = LangStringResources.getString("loadWizard.Summary.NoImageFound");
	/**
	 * Marker text for a device with neither a version nor a MAC address; the renderer paints it
	 * red and attaches NotUploadedTooltip.
	 */
	private final String NotUploaded = LangStringResources.getString("loadWizard.Summary.NotUploaded");
	private final String NotUploadedTooltip = LangStringResources.getString("loadWizard.Summary.NotUploaded.tooltip");
	private static final Logger cat = LogManager.getLogger(LoadWizardSummaryPage.class);
    /**
     * Three headers for the table that includes the code version column; the length must match
     * SUMMARY_COLUMN_COUNT, since rows are sized from that constant.
     */
    private String[] downloadColumnNames = {
    		LangStringResources.getString("loadWizard.SummaryCol1Header"),
    		LangStringResources.getString("loadWizard.SummaryCol2Header"),
    		LangStringResources.getString("loadWizard.SummaryCol3Header") };
    
    /**
     * Two headers for the table without code versions; rows for it are sized
     * SUMMARY_COLUMN_COUNT-1.
     */
    private String[] defaultColumnNames = {
    		LangStringResources.getString("loadWizard.SummaryCol1Header"),
    		LangStringResources.getString("loadWizard.SummaryCol2Header") };
    
    private JPanel datePanel = new JPanel();
    private JTable deviceNamesTable;
    private HeaderPanel headerPanel = new HeaderPanel();
    protected JLabel jLabelUploadDate = new JLabel();
    private JLabel loadOptionsLabel = new JLabel();
    private JLabel repeatLabel = new JLabel();
    /**
     * Read only when device names are built, so it must be set before setSummaryData for the "*"
     * prefix to appear.
     */
    private boolean resetRequired;
    private JCITextArea resetRequiredTextArea = new JCITextArea();
    /**
     * Null until the first summary update and again after cleanUp; replaced by a new scroll pane
     * on every update.
     */
    private JScrollPane scrollPaneDeviceNames;
    private final int SUMMARY_COLUMN_COUNT=3;
    private JCITextArea summaryTextArea = new JCITextArea();
    protected JLabel timeZoneLabel = new JLabel();
    private JPanel userPanel = new JPanel();

    /**
     * Constructor for the summary wizard page
     */
    public LoadWizardSummaryPage()
    {
        // A failure while building the view is only logged, so the page can still be constructed
        // with some components missing.
        try
        {
            buildView();
        }
        catch(Exception e)
        {
            cat.error(e);
        }
    }

    /**
     * Builds the table model for the list of devices displayed in the wizard
     * 
     * @param nodes Vector<NavNode>
     * @param versions Map<String, String> device reference to code version
     * @return TableModel
     */
    protected TableModel buildDeviceNamesTableModel(Vector<NavNode> nodes, Map<String, String> versions)
    {
        // Overriding isCellEditable makes every cell read-only, so the summary cannot be edited in
        // place.
        DefaultTableModel model = new DefaultTableModel()
        {
            @Override
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        // One row per node, with three columns: name, object type and code version.
        Object[][] dataList = new Object[nodes.size()][SUMMARY_COLUMN_COUNT];
        // The names list is built in node order, so index i lines up with nodes.get(i).
        Vector names = buildDeviceNamesList(nodes);

        for(int i = 0; i < nodes.size(); i++)
        {
            int classId = nodes.get(i).getClassId();

            dataList[i][0] = names.get(i);
            // The class id is turned into a display name through the object names enumeration
            // set.
            dataList[i][1] = DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, classId);
            // Versions are keyed by node reference; a node with no entry, for example when the
            // service call failed and the map is empty, shows the NoImage marker.
            if(versions.containsKey(nodes.get(i).getReference())) {
                dataList[i][2] = versions.get(nodes.get(i).getReference());
            } else {
            	dataList[i][2] = NoImage;
            }
        }

        model.setDataVector(dataList, downloadColumnNames);
        return model;
    }
    
    /**
     * Builds the default table model for the list of devices displayed in the wizard (no Code)
     * 
     * @param nodes Vector<NavNode>
     * @return TableModel
     */
    protected TableModel buildDeviceNamesTableModel(Vector<NavNode> nodes)
    {
        DefaultTableModel model = new DefaultTableModel()
        {
            @Override
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        // Same rows as the three-column model, but with the version column dropped.
        Object[][] dataList = new Object[nodes.size()][SUMMARY_COLUMN_COUNT-1];
        
        Vector names = buildDeviceNamesList(nodes);

        for(int i = 0; i < nodes.size(); i++)
        {
            int classId = nodes.get(i).getClassId();

            dataList[i][0] = names.get(i);
            dataList[i][1] = DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, classId);
        }

        model.setDataVector(dataList, defaultColumnNames);
        return model;
    }
    
    /**
     * Convenience method to build a Vector of Device names to be used in the Summary view
     * 
     * @param nodes Vector<NavNode>
     * @return Vector<String>
     */
    protected Vector<String> buildDeviceNamesList (Vector<NavNode> nodes)
    {
    	Vector<String> names = new Vector<>();
    	
        for(int i = 0; i < nodes.size(); i++)
        {
            // Every node must be a DefaultNavNodeModel, or this cast throws ClassCastException.
            int classId = ((DefaultNavNodeModel) nodes.get(i)).getClassId().intValue();

            // Only nodes whose class passes NodeUtil.isADS get the reset marker; for example, an
            // ADS-class node named "NAE-1" becomes "*NAE-1" while resetRequired is true, and all
            // other nodes keep their plain toString text.
            if (NodeUtil.isADS(classId))
            {
                if(resetRequired)
                {
                    names.add("*" + nodes.get(i).toString());
                }
                else
                {
                    names.add(nodes.get(i).toString());
                }
            }
            else
            {
            	names.add(nodes.get(i).toString());
            }
        }
        
        return names;
    	}
    
    /**
     *  Builds the display text for the Download options label
     *  
     * @param options long
     * @return String
     */
    protected String buildDownloadOptionsText(long options)
    {
        StringBuffer retVal = new StringBuffer();
        // Each item appended after countOption becomes nonzero is preceded by ", ". For example,
        // with Security and HTTPSCertificates set and Code and Spaces clear, the text is the
        // prefix, then the security text (countOption goes from 0 to 1, so no comma), then ", "
        // and the certificates text.
        int countOption = 0;

        // When Only(options, {Download, HTTPSCertificates}) holds, nothing is appended and the
        // label text is empty.
        if (!ActionQOperation.Only(options, new ActionQOperation[] {ActionQOperation.Download, ActionQOperation.HTTPSCertificates}))
        {
            retVal.append(LangStringResources.getString("loadWizard.SummaryLoadOptions")).append("  ");
	        if(ActionQOperation.All(options, new ActionQOperation[] {ActionQOperation.Code}))
	        {
	            retVal.append(LangStringResources.getString("loadWizard.SummaryOptionsCodeDownload"));
	        }
	        if(ActionQOperation.All(options, new ActionQOperation[] {ActionQOperation.SpacesAndEquipmentObjectsOnly}))
	        {
	            if(countOption++ !=0) retVal.append(", ");
	            retVal.append(LangStringResources.getString("loadWizard.SummaryOptionsSpacesEquipment"));
	        }
	        // Security and certificates always contribute one of two texts each, so the summary
	        // names them whether they are on or off.
	        if(!ActionQOperation.All(options, new ActionQOperation[]{ActionQOperation.Security}))
	        {
	            if(countOption++ !=0) retVal.append(", ");
	            retVal.append(LangStringResources.getString("loadWizard.SummaryOptionsNoSecurity"));
	        }
	        else
	        {
	            if(countOption++ !=0) retVal.append(", ");
	            retVal.append(LangStringResources.getString("loadWizard.SummaryOptionsSecurity"));
	        }
	        if (!ActionQOperation.All(options, new ActionQOperation[]{ActionQOperation.HTTPSCertificates}))
	        {
	            if (countOption++ != 0) retVal.append(", ");
	            retVal.append(LangStringResources.getString("loadWizard.SummaryOptionsNoCertificates"));
	        }
	        else
	        {
	            if(countOption++ !=0) retVal.append(", ");
	            retVal.append(LangStringResources.getString("loadWizard.SummaryOptionsCertificates"));
	        }
        }
        return retVal.toString();
    }
    
    /**
     * Builds the display text for the Upload options label
     * 
     * @param options long
     * @return String
     */
    protected String buildUploadOptionsText(long options)
    {
        StringBuffer retVal = new StringBuffer();
        int countOption = 0;

        // Mirrors the download text: the result is empty when Only(options, {Upload,
        // HTTPSCertificates}) holds.
        if (!ActionQOperation.Only(options, new ActionQOperation[] {ActionQOperation.Upload, ActionQOperation.HTTPSCertificates}))
        {
            retVal.append(LangStringResources.getString("loadWizard.SummaryUploadOptions")).append("  ");
	        // The field controller text, when present, comes first and does not advance
	        // countOption.
	        if(ActionQOperation.All(options, new ActionQOperation[] {ActionQOperation.FieldControllerCaf}))
	        {
	            retVal.append(LangStringResources.getString("loadWizard.SummaryOptionsFieldControllers"));
	        }
	        if(ActionQOperation.All(options, new ActionQOperation[]{ActionQOperation.Security}))
	        {
	            if(countOption++ !=0) retVal.append(", ");
	            retVal.append(LangStringResources.getString("loadWizard.SummaryOptionsSecurity"));
	        }
	        else
	        {
	            if(countOption++ !=0) retVal.append(", ");
	            retVal.append(LangStringResources.getString("loadWizard.SummaryOptionsNoSecurity"));
	        }
	        if (ActionQOperation.All(options, new ActionQOperation[]{ActionQOperation.HTTPSCertificates}))
	        {
	            if(countOption++ !=0) retVal.append(", ");
	            retVal.append(LangStringResources.getString("loadWizard.SummaryOptionsCertificates"));
	        }
	        else
	        {
	            if (countOption++ != 0) retVal.append(", ");
	            retVal.append(LangStringResources.getString("loadWizard.SummaryOptionsNoCertificates"));
	        }
        }
        return retVal.toString();
    }
    
    /**
     * Gets Device Code Versions from the Archive webservice and maps the Version to the device Reference
     * 
     * @param nodes Vector<NavNode>
     * @return Map<String, String>
     */
    protected Map<String, String> getCodeVersionStrings(Vector<NavNode> nodes)
	{
		Map<String, String> deviceMap = new HashMap<>();
		// References are gathered in node order and sent to the service in a single call.
		String[] deviceReferences = new String[nodes.size()];
		
		// Format Device References to simple array
		for(int i = 0; i < nodes.size(); i++)
		{
			deviceReferences[i] = nodes.get(i).getReference();
		}
		
		try
		{
			// Get Archive Code versions from Web Service
			DeviceCodeVersionList deviceList = ArchiveWS.getDeviceCodeVersion(deviceReferences);

			// A null, device-less or empty reply yields an empty map, so the table then shows
			// NoImage for every row.
			if(deviceList == null || deviceList.getDevices() == null || deviceList.getDevices().size() < 1)
				return deviceMap;

			// Format data to deviceReference<->Version map entries
			for(DeviceCodeVersion device : deviceList.getDevices())
			{
				// A non-empty version wins. Without a version, a known MAC address maps to
				// NoImage, and a device with neither maps to NotUploaded; for example, an empty
				// version with a non-empty MAC address gives NoImage.
				String version = "";
				if(device.getVersion() != null && !device.getVersion().isEmpty())
				{
					version = device.getVersion();
				}
				else if(device.getMacaddress() != null && !device.getMacaddress().isEmpty())
				{
					version = NoImage;
				}
				else
				{
					version = NotUploaded;
				}
				// If the reply lists the same reference twice, the later entry overwrites the
				// earlier one.
				deviceMap.put(device.getReference(), version);
			}
		}
		catch(CommandExecutionException e)
		{
			// Service errors are logged rather than rethrown, and the map is still returned; rows
			// without an entry fall back to NoImage.
			logger.error("Unable to read Code Version information", e);
		}
		
		return deviceMap;
	}
    
	/**
	 * Builds the display text for the Repeat Label
	 * 
	 * @param repeat short
	 * @param options long
	 * @return String
	 */
    protected String buildRepeatText(short repeat, long options)
    {
    	StringBuilder repeatTextBuilder = new StringBuilder();
    	
        // Gives an empty repeat text when Only(options, {Upload, HTTPSCertificates}) holds.
        // Otherwise 0 gives the no-repeat text, 3 gives the repeat label followed by " 3", and a
        // negative value gives an empty string.
        if (!ActionQOperation.Only(options, new ActionQOperation[] {ActionQOperation.Upload, ActionQOperation.HTTPSCertificates}))
        {
	    	if(repeat == 0)
	    	{
	    		repeatTextBuilder.append(LangStringResources.getString("loadWizard.SummaryNoRepeat"));
	    	}
	    	else if(repeat > 0)
	        {
	    		repeatTextBuilder.append(LangStringResources.getString("loadWizard.SummaryRepeat"));
	    		repeatTextBuilder.append(" ");
	    		repeatTextBuilder.append(Short.toString(repeat));
	    	}
        }
    	
    	return repeatTextBuilder.toString();
    }
    
    /**
     * Builds the panel components of the Summary view
     * @exception Exception
     */
    private void buildView() throws Exception
    {
    	// @formatter:off
        headerPanel = new HeaderPanel();
        headerPanel.setHeaderText(LangStringResources.getString("loadWizard.Summary"));
        summaryTextArea.setFont(WizardConstants.WIZARD_MEDIUM_BOLD_FONT);
        resetRequiredTextArea.setFont(WizardConstants.WIZARD_FONT);
        // The reset warning uses the foreground color stored in UIManager under
        // "JCI.invalidBackground".
        resetRequiredTextArea.setForeground(UIManager.getColor("JCI.invalidBackground"));
        repeatLabel.setFont(WizardConstants.WIZARD_FONT);
        loadOptionsLabel.setFont(WizardConstants.WIZARD_FONT);
        timeZoneLabel.setFont(WizardConstants.WIZARD_SMALL_FONT);
        jLabelUploadDate.setFont(WizardConstants.WIZARD_MEDIUM_BOLD_FONT);
        // The time label reads "Now" until updateDateView sets a date.
        jLabelUploadDate.setText(LangStringResources.getString("loadWizard.Now"));
        // The page uses a BorderLayout with the header to the north and userPanel in the center.
        // userPanel holds datePanel to the north, and its center receives the device table scroll
        // pane on each update.
        setLayout(new BorderLayout());
        userPanel.setLayout(new BorderLayout());
        datePanel.setLayout(new GridBagLayout());
        // An etched border plus a 5-pixel empty border sets the grouped summary rows apart from
        // the device table.
        datePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140)), BorderFactory.createEmptyBorder(5,5,5,5)));
        add(headerPanel,BorderLayout.NORTH);
        add(userPanel,BorderLayout.CENTER);
        userPanel.add(datePanel, BorderLayout.NORTH);
       
        // summary text:
        datePanel.add(summaryTextArea,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));

        // time:
        datePanel.add(jLabelUploadDate,   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 5, 20), 0, 0));
        
        // timezone:
        datePanel.add(timeZoneLabel,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 50, 0, 0), 0, 0));
        
        // repeat:
        datePanel.add(repeatLabel,   new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 50, 0, 0), 0, 0));
        
        // load options:
        datePanel.add(loadOptionsLabel,   new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 50, 0, 0), 0, 0));
        
        // reset required:
        datePanel.add(resetRequiredTextArea,   new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
        
        // @formatter:on
    }

    /**
     * Cleans up (removes) all panels from the Summary view
     */
    @Override
    public void cleanUp()
    {
        // Every panel field is nulled, so the setSummaryData methods must not be called after
        // cleanUp; they reach userPanel directly.
        if(userPanel != null)
        {
            userPanel.removeAll();
            userPanel = null;
        }
        if(datePanel != null)
        {
            datePanel.removeAll();
            datePanel = null;
        }
        if(scrollPaneDeviceNames != null)
        {
            scrollPaneDeviceNames.removeAll();
            scrollPaneDeviceNames = null;
        }

        removeAll();
    }

    /**
     * Sets the flag to show if need to reset in the Load Summary Screen
     * 
     * @param resetReqd boolean
     */
    public void setResetReqd(boolean resetReqd)
    {
        resetRequired = resetReqd;
    }
    /**
     * Updates the Summary view for Date, Repeat and Title only
     * @param headerText String
     * @param timeZone String
     * @param date Date
     * @param downloadList Vector<NavNode>
     * @param repeat short
     */
    public void setSummaryData(String headerText, String timeZone, Date date, Vector<NavNode> downloadList, short repeat)
    {
        // Refreshes only the header, repeat and date; downloadList is not read, so the device
        // table stays as it was.
        updateSummaryView(headerText);
        updateRepeatView(repeat);
        updateDateView(date, timeZone);
    }

    /**
     * Updates the Summary view for all types of loads
     * @param headerText String
     * @param timeZone String
     * @param date Date
     * @param downloadList Vector<NavNode>
     * @param repeat short
     * @param type LoadType type of Load to summarize
     * @param options long value of ActionQ options
     */
    public void setSummaryData(String headerText, String timeZone, Date date, Vector<NavNode> downloadList, short repeat, LoadType type, long options)
    {
        // headerText is a resource key here and is translated before the shared update runs.
        setSummaryDataTranslated(LangStringResources.getString(headerText), timeZone, date, downloadList, repeat, type, options);
    }
    
    /**
     * Updates the Summary view for all types of loads, using a header text that is already translated.
     * 
     * @param headerText
     * @param timeZone
     * @param date
     * @param downloadList
     * @param repeat
     * @param type
     * @param options
     */
    public void setSummaryDataTranslated(String headerText, String timeZone, Date date, Vector<NavNode> downloadList, short repeat, LoadType type, long options)
    {
        summaryTextArea.setText(headerText);
        // Unlike updateRepeatView, this path passes the options, so upload-only loads show no
        // repeat text.
        repeatLabel.setText(buildRepeatText(repeat, options));

        updateDateView(date, timeZone);
        
        // The old scroll pane is removed first; adding a new one at CENTER alone would leave the
        // old table as a child of userPanel.
        if(scrollPaneDeviceNames != null)
        {
            userPanel.remove(scrollPaneDeviceNames);
        }
        updateDevicesView(downloadList, type, options);
        userPanel.add(scrollPaneDeviceNames, BorderLayout.CENTER);
        // The components change after the panel may already be visible, so layout and painting
        // must be redone.
        revalidate();
        repaint();
    }
    
    protected void updateDateView(Date date, String timeZone)
    {
    	// Cloud deployments in config mode take a separate path that formats the date in the given
    	// time zone and compares it with the local clock.
    	if(MetasysProperties.serviceModeIsConfig() && FrameworkProperties.isCloudDeployment())
    	{
    		updateDateTimezoneView(date, timeZone);
    	}
    	else
    	{
    		if (MetasysProperties.serviceModeIsOnline())
    		{
    			// Online service mode uses a different time zone caption; the zone text is
    			// appended after a space either way.
    			timeZoneLabel.setText(LangStringResources.getString("loadWizard.LabelSMPTimezoneLoad") + " " + timeZone);
    		}
    		else
    		{
    			timeZoneLabel.setText(LangStringResources.getString("loadWizard.LabelTimezoneLoad") + " " + timeZone);
    		}

    		// Initialize dates for calculation
    		java.util.Date DATE_TO_USE_TO_CHECK, DATE_TO_USE_TO_SHOW;
    		DateFormat formatter;

    		// "Now" is measured against the server's date rather than the local clock.
    		Date dateNow = new Date(DateTimeUtil.getServerDate().getTime());

    		DATE_TO_USE_TO_CHECK = dateNow;
    		DATE_TO_USE_TO_SHOW = date;

    		// A date at or before the server time shows "Now" and hides the time zone label; for
    		// example, a date equal to the server time counts as "Now".
    		if (DATE_TO_USE_TO_SHOW.getTime() <= DATE_TO_USE_TO_CHECK.getTime())
    		{
    			jLabelUploadDate.setText(LangStringResources.getString("loadWizard.Now"));
    			timeZoneLabel.setVisible(false);
    		}
    		else
    		{
    			// Uses a medium date style with a long time style, formatted in the JVM default
    			// time zone because no zone is set on the formatter.
    			formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);

    			jLabelUploadDate.setText(formatter.format(DATE_TO_USE_TO_SHOW));
    			timeZoneLabel.setVisible(true);
    		}
    	}
	}

	private void updateDateTimezoneView(Date date, String timeZone) {
		timeZoneLabel.setText(LangStringResources.getString("loadWizard.LabelTimezoneLoad") + " " + timeZone);
		
		// The comparison is strict and uses the local clock, so a date equal to the current
		// millisecond is formatted rather than shown as "Now"; the time zone label's visibility is
		// left as it was.
		if(date.getTime() < Calendar.getInstance().getTimeInMillis())
		{
			jLabelUploadDate.setText(LangStringResources.getString("loadWizard.Now"));
		}
		else
		{
			DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
			// TimeZone.getTimeZone falls back to GMT for an ID it does not recognize.
			formatter.setTimeZone(TimeZone.getTimeZone(timeZone));
			jLabelUploadDate.setText(formatter.format(date));
		}
	}

	protected void updateDevicesView(Vector<NavNode> downloadList, LoadType type, long options)
    {
        // The order of the checks matters: Download together with Code must be tested before
        // Download alone, since the Download-only test would also match. Upload comes next, and
        // any other combination hides the options label.
        if(ActionQOperation.All(options, new ActionQOperation[]{ActionQOperation.Download, ActionQOperation.Code}))
        {
            loadOptionsLabel.setVisible(true);
            loadOptionsLabel.setText(buildDownloadOptionsText(options));
            
            // Calls the archive web service while building the table, so the summary update waits
            // for that reply.
            TableModel model = buildDeviceNamesTableModel(downloadList, getCodeVersionStrings(downloadList));
            deviceNamesTable = new JTable(model);
            
            // DefaultTableCellRenderer reuses one label for every cell, so the color and tooltip
            // are reset on each call; without the reset, red text would spread to other cells.
            TableCellRenderer renderer = new DefaultTableCellRenderer() {
            	
            	@Override
            	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            		JLabel retval = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            		retval.setForeground(Color.BLACK);
            		retval.setToolTipText(null);
            		// Only the version column, index 2, is checked for the two marker texts.
            		if(column == 2) {
                		if(value instanceof String && NoImage.equalsIgnoreCase((String)value)) {
                			retval.setForeground(Color.RED);
                		}
                		else if(value instanceof String && NotUploaded.equalsIgnoreCase((String)value)) {
                			retval.setForeground(Color.RED);
                			retval.setToolTipText(NotUploadedTooltip);
                		}
                	}
                	
                	return retval;
            	}
            	
            };
            // Registered for Object.class, which covers every column here because
            // DefaultTableModel reports Object as each column's class.
            deviceNamesTable.setDefaultRenderer(Object.class, renderer);
            
            deviceNamesTable.setFont(WizardConstants.WIZARD_MEDIUM_BOLD_FONT);
            scrollPaneDeviceNames = new JScrollPane(deviceNamesTable);
        }
        else if(ActionQOperation.All(options, new ActionQOperation[]{ActionQOperation.Download}))
        {
            loadOptionsLabel.setVisible(true);
            loadOptionsLabel.setText(buildDownloadOptionsText(options));

            TableModel model = buildDeviceNamesTableModel(downloadList);
            deviceNamesTable = new JTable(model);
            deviceNamesTable.setFont(WizardConstants.WIZARD_MEDIUM_BOLD_FONT);
            scrollPaneDeviceNames = new JScrollPane(deviceNamesTable);
        }
        else if (ActionQOperation.All(options, new ActionQOperation[]{ActionQOperation.Upload})) 
		{
            loadOptionsLabel.setVisible(true);
            loadOptionsLabel.setText(buildUploadOptionsText(options));

            TableModel model = buildDeviceNamesTableModel(downloadList);
            deviceNamesTable = new JTable(model);
            deviceNamesTable.setFont(WizardConstants.WIZARD_MEDIUM_BOLD_FONT);
            scrollPaneDeviceNames = new JScrollPane(deviceNamesTable);
        }
        else
        {
            loadOptionsLabel.setVisible(false);

            TableModel model = buildDeviceNamesTableModel(downloadList);
            deviceNamesTable = new JTable(model);
            deviceNamesTable.setFont(WizardConstants.WIZARD_MEDIUM_BOLD_FONT);
            scrollPaneDeviceNames = new JScrollPane(deviceNamesTable);
        }
    }
    /**
     * Ignores the options, so unlike buildRepeatText it shows repeat text even for upload-only
     * loads.
     */
    protected void updateRepeatView(short repeat)
    {
    	StringBuilder repeatTextBuilder = new StringBuilder();
    	if(repeat == 0)
    	{
    		repeatTextBuilder.append(LangStringResources.getString("loadWizard.SummaryNoRepeat"));
    	}
    	else if(repeat > 0)
        {
    		repeatTextBuilder.append(LangStringResources.getString("loadWizard.SummaryRepeat"));
    		repeatTextBuilder.append(" ");
    		repeatTextBuilder.append(String.valueOf(repeat));
    	}
    	repeatLabel.setText(repeatTextBuilder.toString());
    }

    /**
     * The text is shown in the last row of the summary panel, beneath the options label.
     */
    public void updateResetReqdText(String customText)
    {
        resetRequiredTextArea.setText(customText);
    }

    protected void updateSummaryView(String headerText)
    {
    	summaryTextArea.setText(headerText);
    }
    
    public enum LoadType
    {
        Upload,
        Download,
        Sync,
        Patch,
        Upgrade
    }
}
