/*
 * Shows a panel inside a modal dialog where the user picks an archive from an ArchiveListPanel and
 * then runs an action that a subclass defines on it. It also offers static helpers that send
 * archive requests (open, close, delete, create, copy, restore, upgrade, update, recover) and
 * report the outcome as a boolean. startWizard puts the panel in a dialog and blocks until it
 * closes. updateValidation enables the action button through validateItem and calls the abstract
 * actionButtonPressed. Most helpers run a component from MetasysComponentFactory and pass its
 * error string to handleErrors, while the upgrade, update and recover helpers build a command and
 * read an error code from the reply. cleanUp disposes the dialog and child panels and sets them to
 * null, so the instance must not be used afterwards.
 */
package com.rennovio.metasys.ui.wizard.archive;

import com.rennovio.domain.command.CancelCommand;
import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.CloseArchiveDatabaseDirectable;
import com.rennovio.metasys.ui.component.CopyArchiveDatabaseDirectable;
import com.rennovio.metasys.ui.component.CreateArchiveDatabaseDirectable;
import com.rennovio.metasys.ui.component.DeleteArchiveDatabaseDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.OpenArchiveDatabaseDirectable;
import com.rennovio.metasys.ui.component.RestoreArchiveDatabaseDirectable;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.TextPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractArchiveWizard extends JPanel implements ChildListener, IDisposable
{
    private static final Logger log = LogManager.getLogger(AbstractArchiveWizard.class);
    /**
     * Error code used when the reply is missing, cannot be read or the call throws, so these
     * failures still reach the error-message path.
     */
    private static final int OPERATIONAL_PROBLEM = 32793;
    /**
     * Id of the command parameter that carries the struct with the operation, archive name,
     * timestamp and credentials.
     */
    private static final Integer COMMON_LOAD_DATA_CMDPARM = 30;
    /**
     * Id of the command parameter that carries the destination list.
     */
    private static final Integer DESTINATION_CMDPARM = 14;
    /**
     * Set by startWizard and cleared by cancelButton_actionPerformed and cleanUp; null means no
     * dialog is open.
     */
    protected JDialog    myDialog = null;
    protected ArchiveListPanel theList = null;
    private BorderLayout theMainLayout = new BorderLayout();
    private JPanel buttonPanel = new JPanel();
    private JButton cancelButton = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton actionButton = BaseComponentFactorySingleton.instance().createJciButton();
    private TextPanel info =  null;
    private boolean useBackupFiles = false;
    /**
     * When true, startWizard closes at once instead of showing a dialog if the list has no
     * entries.
     */
    private boolean cancelOnEmpty = false;

    /**
     * Maps the action text of an archive to an action, using the text stored with each constant.
     */
    public enum ActionNeeded
    {
        UPGRADE("upgrade"), 
        UPGRADE_WITH_OPTIONS("upgradeWithOptions"), 
        UPDATE("refresh"), 
        RECOVER("recovery"),
        NONE("none");

        private String actionText;        

        ActionNeeded(String actionText)
        {
            this.actionText = actionText;           
        }

        private String getActionText ()
        {
            return this.actionText;
        }
        
        /**
         * Compares case-insensitively, so "REFRESH" gives UPDATE; any text that matches no
         * constant also gives NONE. text must not be null, because equalsIgnoreCase is called on
         * it.
         */
        public static ActionNeeded getActionNeeded(String text)
        {
        	ActionNeeded action = NONE;
        	if(text.equalsIgnoreCase(UPGRADE.getActionText()))
        	{
        		action = UPGRADE;
        	}
        	else if(text.equalsIgnoreCase(UPGRADE_WITH_OPTIONS.getActionText()))
        	{
        		action = UPGRADE_WITH_OPTIONS;
        	}
        	else if(text.equalsIgnoreCase(UPDATE.getActionText()))
        	{
        		action = UPDATE;
        	}        	
        	else if(text.equalsIgnoreCase(RECOVER.getActionText()))
        	{
        		action = RECOVER;
        	}        	
        	else if(text.equalsIgnoreCase(NONE.getActionText()))
        	{
        		action = NONE;
        	}
			return action;        	
        }
        
    } 
    
    public AbstractArchiveWizard(boolean cancelOnEmpty)
    {
        this(false, cancelOnEmpty);
    }
    
    /**
     * Builds the panel with the buttons at the bottom, the archive list in the centre and the help
     * text on the right. The action button starts disabled and only becomes enabled once
     * updateValidation accepts a selection.
     */
    public AbstractArchiveWizard(boolean useBackupFiles, boolean cancelOnEmpty)
    {
        super();
        this.useBackupFiles = useBackupFiles;
        this.cancelOnEmpty = cancelOnEmpty;
        setLayout(theMainLayout);
        cancelButton.setText(LangStringResources.getString("DMSC.Cancel"));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { cancelButton_actionPerformed(); }
        });
        // The default label is the open-button text; subclasses can change it through
        // setActionButtonLabel.
        actionButton.setText(LangStringResources.getString("Wizard.OpenButton"));
        actionButton.setEnabled(false);
        actionButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { actionButtonPressed();  }
        });
        buttonPanel.add(actionButton,null);
        buttonPanel.add(cancelButton,null);
        add(buttonPanel, BorderLayout.SOUTH);
        theList = new ArchiveListPanel(this);
        theList.allowLockedSelection(false); // locked archives cannot be selected
        // Must run before populateList so the list is filled with the chosen kind of entries.
        theList.setUseBackupFiles(this.useBackupFiles);
        theList.populateList(true);
        add(theList, BorderLayout.CENTER);
        info = new TextPanel(this);
        info.setDescription(LangStringResources.getString("Wizard.SelectOpenArchive"));
        info.setErrorText(LangStringResources.getString("Wizard.NoArchiveSelected"));
        add(info, BorderLayout.EAST);
    }

    protected void setActionButtonLabel(String label)
    {
        actionButton.setText(label);
    }
    
    protected void setDescription(String desc)
    {
        info.setDescription(desc);
    }
    
    protected void setErrorText(String errText)
    {
        info.setErrorText(errText);
    }
    
    /**
     * Updates both the field and the list so they stay in step; any refresh of the list is left to
     * the list itself.
     */
    protected void setUseBackupFiles(boolean use)
    {
        useBackupFiles = use;
        theList.setUseBackupFiles(use);
    }
    
    protected void ignoreVersion(boolean ignore)
    {
        theList.ignoreVersion(ignore);
    }
    
    /**
     * Returns the dialog in every case. When cancelOnEmpty is set and the list count is zero or
     * less, the dialog is disposed without being shown and myDialog is null on return. Otherwise
     * the call blocks until the user closes the modal dialog.
     */
    public JDialog startWizard(java.awt.Frame frame, String title)
    {
        if (log.isInfoEnabled()) log.info(new StringBuffer("startWizard: ").append(this).append(" : ").append(title).toString());
        JDialog retVal = new JDialog(frame, title, true);             // Wait for dialog to send back results.
        retVal.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        retVal.setResizable(true);
        // The panel becomes the dialog's content, so the dialog's size and close behaviour apply
        // to this panel.
        retVal.getContentPane().add(this);
        retVal.setSize(600,475);
        // Must be stored before cancelButton_actionPerformed can run, because that method only
        // acts on a non-null myDialog.
        myDialog = retVal;
        if (cancelOnEmpty && theList.getListCount() <= 0)
        {
            cancelButton_actionPerformed();
        }
        else
        {
            if (frame != null)
            {
                retVal.setLocationRelativeTo(frame);
            }
            retVal.setVisible(true);  // modal this will hold processing thread
        }
        return retVal;
    }
    
    /**
     * A double-click fires the action only when the selection is also valid. For example,
     * double-clicking with nothing selected leaves the button disabled and shows the no-selection
     * error text.
     */
    public void updateValidation()
    {
        boolean valid = validateItem(); // checks that what the user selects is something complete enough
        actionButton.setEnabled(valid);
        if (valid && theList.isDoubleClicked())
        {
            actionButtonPressed();
        }
    }

    /**
     * Subclasses can override this to demand more than a selection. The base rule only requires a
     * selected archive, and it clears the error text when one exists.
     */
    public boolean validateItem()
    {
        if (log.isInfoEnabled()) log.info(new StringBuffer("validateItem").toString());
        if (theList.getSelectedArchive() == null)
        {
            info.setErrorText(LangStringResources.getString("Wizard.NoArchiveSelected"));
            return false;
        }
        info.setErrorText("");        
        return true;
    }

    /**
     * The null check makes repeated calls harmless, for example after startWizard has already
     * closed an empty wizard.
     */
    void cancelButton_actionPerformed()
    {
        if (myDialog == null) return;
        myDialog.setVisible(false);
        myDialog.dispose();
        myDialog = null;
    }

    abstract void actionButtonPressed();
    
    /**
     * The close error is checked with displayMsg false, so no box is shown, and the method returns
     * true whatever the outcome. The dictionary cache is cleared after the close call whether it
     * worked or not.
     */
    public static boolean sendCloseArchive(String archiveId)
    {
        CloseArchiveDatabaseDirectable close = (CloseArchiveDatabaseDirectable)MetasysComponentFactory.instance().createCloseArchiveDatabaseDirectable();
        close.setArchiveName(archiveId);
        close.closeArchiveDatabase();
        // now clear the dictionary cache
        DictionaryUtil.clearDictionaryCache();
        handleErrors(close.getErrorString(), LangStringResources.getString("Wizard.CloseArchiveFailed"), false);
        return true;
    }
    
    /**
     * Same as the one-argument form, but passes deleteDatabase to the close component; it also
     * returns true in every case.
     */
    public static boolean sendCloseArchive(String archiveId, boolean deleteDatabase)
    {
        CloseArchiveDatabaseDirectable close = (CloseArchiveDatabaseDirectable)MetasysComponentFactory.instance().createCloseArchiveDatabaseDirectable();
        close.setArchiveName(archiveId);
        close.closeArchiveDatabase(deleteDatabase);
        // now clear the dictionary cache
        DictionaryUtil.clearDictionaryCache();
        handleErrors(close.getErrorString(), LangStringResources.getString("Wizard.CloseArchiveFailed"), false);
        return true;
    }
    
    /**
     * Clears the dictionary cache before the error check, so the cache is emptied even when the
     * delete fails.
     */
    public static boolean sendDeleteArchive(String archiveId)
    {
        DeleteArchiveDatabaseDirectable delet = (DeleteArchiveDatabaseDirectable)MetasysComponentFactory.instance().createDeleteArchiveDatabaseDirectable();
        delet.setArchiveName(archiveId);
        delet.deleteArchiveDatabase();
        // now clear the dictionary cache
        DictionaryUtil.clearDictionaryCache();
        return handleErrors(delet.getErrorString(), LangStringResources.getString("Wizard.DeleteArchiveFailed"));
    }
    
    public static boolean sendOpenArchive(String archiveId)
    {
        OpenArchiveDatabaseDirectable open = (OpenArchiveDatabaseDirectable)MetasysComponentFactory.instance().createOpenArchiveDatabaseDirectable();
        open.setArchiveName(archiveId);
        open.openArchiveDatabase();
        return handleErrors(open.getErrorString(), LangStringResources.getString("Wizard.OpenArchiveFailed"));
    }
    
    /**
     * The operation is a bitmask made by OR-ing the flag values of the ActionQOperation constants.
     * This one combines Upgrade, Archive and BetweenRelease.
     */
    public static boolean sendUpgradeArchiveFormat(String archiveName, String version)
    {
        return sendActionNeededCMD(archiveName,
                                   version,
                                   Long.valueOf(ActionQOperation.Upgrade.getValue() | 
                                   ActionQOperation.Archive.getValue() | 
                                   ActionQOperation.BetweenRelease.getValue()));
        
    }
    
    /**
     * Adds the SupervisoryDevices flag to the mask that sendUpgradeArchiveFormat uses.
     */
    public static boolean sendUpgradeArchiveAndDevices(String archiveName, String version)
    {
        return sendActionNeededCMD(archiveName,
                                   version,
                                   Long.valueOf(ActionQOperation.Upgrade.getValue() | 
                                   ActionQOperation.SupervisoryDevices.getValue() |
                                   ActionQOperation.Archive.getValue() | 
                                   ActionQOperation.BetweenRelease.getValue()));
        
    }
    
    /**
     * Uses WithinRelease in place of BetweenRelease, which is the only difference from
     * sendUpgradeArchiveFormat.
     */
    public static boolean sendUpdateArchive(String archiveName, String version)
    {
        return sendActionNeededCMD(archiveName,
                                   version,
                                   Long.valueOf(ActionQOperation.Upgrade.getValue() | 
                                   ActionQOperation.Archive.getValue() | 
                                   ActionQOperation.WithinRelease.getValue()));
    }
    
    /**
     * Passes a null version, so sendActionNeededCMD leaves the version element out of the struct.
     */
    public static boolean sendRecoverArchive(String archiveName)
    {   
        return sendActionNeededCMD(archiveName,
                                   null,
                                   Long.valueOf(ActionQOperation.Recover.getValue() | ActionQOperation.Archive.getValue()));
    }

    /**
     * The archive name property changes only when the create reports success, so a failed create
     * leaves the current name as it was.
     */
    public static boolean sendCreateArchiveAndSetArchiveName(String newArchiveName)
    {
        boolean createSuccess = sendCreateArchive(newArchiveName);
        if (createSuccess)
        {
            MetasysProperties.setArchiveName(newArchiveName);
        }
        return createSuccess;
    }
    
    public static boolean sendCreateArchive(String newArchiveName)
    {
        CreateArchiveDatabaseDirectable create = (CreateArchiveDatabaseDirectable)MetasysComponentFactory.instance().createCreateArchiveDatabaseDirectable();
        create.setArchiveName(newArchiveName);
        create.createArchiveDatabase();
        return handleErrors(create.getErrorString(), LangStringResources.getString("Wizard.CreateArchiveFailed"));
    }
    
    public static boolean sendCopyArchive(String oldArchiveName, String newArchiveName)
    {
        CopyArchiveDatabaseDirectable copy = (CopyArchiveDatabaseDirectable)MetasysComponentFactory.instance().createCopyArchiveDatabaseDirectable();
        copy.setNewArchiveName(newArchiveName);
        copy.setArchiveName(oldArchiveName);
        copy.copyArchiveDatabase();
        return handleErrors(copy.getErrorString(), LangStringResources.getString("Wizard.CopyArchiveFailed"));
    }
    
    /**
     * Closes the current archive first when its name equals the text before the first dot of the
     * backup path. For example, path "Plant.bak" gives "Plant" and closes an open archive called
     * "Plant". An exception from the restore is only logged, and the outcome then depends on the
     * component's error string.
     */
    public static boolean sendRestoreArchive(String backupFilePath, boolean overwrite)
    {
        String currentArchiveName = MetasysProperties.getArchiveName();
        if(currentArchiveName != null && currentArchiveName.equals(backupFilePath.split("\\.")[0]))
        {
            sendCloseArchive(currentArchiveName);
        }
        RestoreArchiveDatabaseDirectable copy =
          (RestoreArchiveDatabaseDirectable)MetasysComponentFactory.instance().createRestoreArchiveDatabaseDirectable();
        copy.setBackupFilePath(backupFilePath);
        copy.setOverwrite(overwrite);
        try
        {
            copy.restoreArchiveDatabase();
        }
        catch(Exception e)
        {
        	log.error("Error occurred while restoring archive: ", e);
        }
        return handleErrors(copy.getErrorString(), LangStringResources.getString("Wizard.RestoreArchiveFailed"));
    }

    /**
     * Returns true only when the final error code is zero; a CancelCommand reply returns false
     * with no message. Any other non-zero code opens an error box that shows the summary text, the
     * code's enum name and the code in parentheses.
     */
    private static boolean sendActionNeededCMD(String archiveName, String version, Long operation)
    {
        boolean success = false;
        int errCode = 0;
        Struct loadWizardData = new Struct();
        ArrayList<StructElement> struct = new ArrayList<>();
        Parameter commonLoadData = new Parameter();
        commonLoadData.setId(COMMON_LOAD_DATA_CMDPARM);
        Data theData = new Data();
        StructElement operations = new StructElement();
        // Each struct element is identified by its index, not by its position in the list, so the
        // order of the add calls does not set the index.
        operations.setUnsignedLong(new LongPointer(operation));
        operations.setIndex(Integer.valueOf(1));
        struct.add(operations);
        StructElement theArchiveName = new StructElement();
        theArchiveName.setString(archiveName);
        theArchiveName.setIndex(Integer.valueOf(2));
        struct.add(theArchiveName);
        // A null or empty version leaves out index 35, which the recover request relies on.
        if(version != null && !version.isEmpty())
        {
            StructElement theVersion = new StructElement();
            theVersion.setString(version);
            theVersion.setIndex(Integer.valueOf(35));
            struct.add(theVersion);
        }
        StructElement theTimeStamp = new StructElement();
        // The timestamp is always taken in UTC, whatever the local time zone.
        theTimeStamp.setString(DateUtil.getUtcTimeStamp(new Date(), TimeZone.getTimeZone("UTC")));
        theTimeStamp.setIndex(Integer.valueOf(3));
        struct.add(theTimeStamp);
        try
        {
            // If anything here throws, it is logged and the command is still sent, so the struct
            // may then lack the later elements of this block.
            StructElement systemStartRequired = new StructElement();
            systemStartRequired.setString(String.valueOf(true));
            systemStartRequired.setIndex(43);
            struct.add(systemStartRequired);
            StructElement user = new StructElement();
            user.setString(FrameworkProperties.userName);
            user.setIndex(Integer.valueOf(6));
            StructElement password = new StructElement();
            password.setString(FrameworkProperties.password);
            password.setIndex(Integer.valueOf(7));
            struct.add(user);
            struct.add(password);
        }
        catch (Exception e)
        {
            log.error("error while hashing user password: "+e);
            e.printStackTrace();
        }
        StructElement theAppName = new StructElement();
        // Index 10 is filled with the user name, the same value as index 6.
        theAppName.setString(FrameworkProperties.userName);
        theAppName.setIndex(Integer.valueOf(10));
        struct.add(theAppName);
        loadWizardData.setStructElement(struct);
        theData.setStruct(loadWizardData);
        commonLoadData.setData(theData);
        // destination parameter, addressed to the Site node
        Parameter dest = new Parameter();
        dest.setId(DESTINATION_CMDPARM);
        ArrayList listElements = new ArrayList(1);
        ListElement dataElement = new ListElement();
        // Builds the single destination entry as the text "$Site,286".
        StringBuffer appl = new StringBuffer();
        appl.append("$Site");
        appl.append(",");
        appl.append(286);
        dataElement.setString(appl.toString());
        listElements.add(dataElement);
        List theADCL = new List();
        theADCL.setListElement(listElements);
        Data dd = new Data();
        dd.setList(theADCL);
        dest.setData(dd);
        // set the full parameter list
        Command loadWizard = new Command();
        loadWizard.setId("5630");
        // The order of parameters is struct first and destination second.
        ArrayList params = new ArrayList(2);
        params.add(commonLoadData);
        params.add(dest);
        ParameterList paramList = new ParameterList();
        paramList.setParameter(params);
        loadWizard.setParameters(paramList);
        try
        {
            // Any Throwable from sending or reading the reply is caught below and becomes
            // OPERATIONAL_PROBLEM.
            Command response = ItemMonitoringAndCommandingWS.sendCommand("",loadWizard);
            if (response instanceof CancelCommand)
            {
                return false;  // canceled by user
            }
            else
            {
                if (response != null)
                {
                    Iterator it = null;
                    com.rennovio.domain.core.Error err = response.getError();
                    // An error object in the reply takes precedence and its code is used directly;
                    // the parameters are then not read.
                    if (err != null)
                    {
                        errCode = err.getCode();
                    }
                    else
                    {
                        // With no parameters the error code stays zero, so the request counts as a
                        // success.
                        if (response.getParameters() != null && response.getParameters().getParameter() != null)
                        {
                            it = response.getParameters().getParameter().iterator();
                        }
                        // Each Parameter overwrites errCode, so the last one decides. A parameter
                        // with no unsigned short sets OPERATIONAL_PROBLEM, and one with null data
                        // throws, which the outer catch turns into OPERATIONAL_PROBLEM.
                        while (it != null && it.hasNext())
                        {
                            Object responseItem = it.next();
                            if (responseItem instanceof Parameter)
                            {
                                Data retVal = ((Parameter)responseItem).getData();
                                if (retVal.getUnsignedShort() != null)
                                {
                                    errCode = retVal.getUnsignedShort().getValue();
                                }
                                else
                                {
                                    errCode = OPERATIONAL_PROBLEM;
                                }
                            }
                        }
                    }
                }
                else
                {
                    errCode = OPERATIONAL_PROBLEM;
                }
            }
        }
        catch (Throwable e)
        {
            log.error("Load wizard communication error: " + e); e.printStackTrace();
            errCode = OPERATIONAL_PROBLEM;
        }
        if(errCode == 0)
            success = true;
        else
        {
            StringBuffer msg = new StringBuffer(LangStringResources.getString("loadWizard.SummaryError"));
            msg.append("\n");
            try
            {
                // If the code has no enum name the lookup may throw; the message is still shown,
                // just without the name.
                msg.append(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, errCode));
                msg.append(" ");
            }
            catch(Throwable t)
            {
                log.error("Archive Wizard Enum Error: " + t.getMessage());
                t.printStackTrace();
                // Sends only the exception's message as the default text. A null message makes
                // handleErrors return true without showing a box.
                handleErrors(null, t.getLocalizedMessage());
            }
            Object args[] = { Integer.toString(errCode) };
            msg.append(new MessageFormat(LangStringResources.getString("loadWizard.valueInParenthesis")).format(args));
            // A null default with a non-empty message always shows the box and reports failure.
            handleErrors(msg.toString(), null);
        }
        return success;
    }

    /**
     * Shows an error box for the channel error, or for the default message when there is no channel error,
     * and returns success if there is no error.
     * @param channelErr String; error passed in by the channel
     * @param defaultErrMsg String
     * @return boolean
     */
    public static boolean handleErrors(String channelErr, String defaultErrMsg)
    {
        return handleErrors(channelErr, defaultErrMsg, true);
    }

    /**
     * Overloaded method for handleErrors in cases where you don't want to display a message box
     * @param channelErr String; error passed in by the channel
     * @param defaultErrMsg String
     * @param displayMsg boolean
     * @return boolean
     */
    public static boolean handleErrors(String channelErr, String defaultErrMsg, boolean displayMsg)
    {
        boolean isSuccess = true;
        if (channelErr == null && defaultErrMsg != null)
        {
            if (displayMsg)
            {
                WizardUtil.displayErrorBox(null,defaultErrMsg);                
            }
            isSuccess = false;
        }
        else if(channelErr != null && !channelErr.equals(""))
        {
            if (displayMsg)
            {
                WizardUtil.displayErrorBox(null,channelErr);                
            }
            isSuccess = false;
        }
        return isSuccess;
    }
    
    protected ArchiveListPanel getTheList ()
    {
    	return this.theList;
    }
     
    protected JButton getActionButton()
    {
    	return this.actionButton;
    }

    /**
     * Nulls each field after releasing it, so a second call only runs removeAll. After this,
     * methods that use theList or info, such as validateItem, will throw.
     */
    public void cleanUp()
    {
        if (myDialog != null)
        {
            myDialog.setVisible(false);
            myDialog.dispose();
            myDialog = null;
        }
        if (buttonPanel != null)
        {
            buttonPanel.removeAll();
            buttonPanel = null;
        }
        if (info != null)
        {
            info.cleanUp();
            info = null;
        }
        if (theList != null)
        {
            theList.cleanUp();
            theList = null;
        }
        removeAll();
    }
}
