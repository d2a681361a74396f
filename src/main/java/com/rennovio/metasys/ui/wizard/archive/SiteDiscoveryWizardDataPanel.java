/*
 * Runs a four-page wizard: a default page, a destination tree, the site discovery page and a
 * summary. On finish, it sends one command that queues a site discovery for the chosen
 * destination. initialize must run before move or finish, because it creates the page fields that
 * both of them read. move copies the tree selection into the site page and refreshes the summary.
 * finish passes the collected values to insertSiteDiscovery, which builds a two-parameter command
 * and sends it through ItemMonitoringAndCommandingWS. A nonzero result is reported in an error
 * box, and a success fires a ViewActionQEvent on the main frame's first menu item.
 */
package com.rennovio.metasys.ui.wizard.archive;

import com.rennovio.domain.command.CancelCommand;
import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.ShortPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.getclassinfo.ObjectClass;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DirectableMenuItem;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.GetClassInfoDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.error.ErrorFrame;
import com.rennovio.metasys.ui.component.event.ViewActionQEvent;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.DestPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.SiteDiscoveryWizardPage;
import com.rennovio.metasys.ui.wizard.SummaryPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizardDataPanel;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SiteDiscoveryWizardDataPanel extends LayeredPanel {

    private final static Logger logger = LogManager.getLogger(ObjectWizardDataPanel.class);
    /**
     * Id given to the command parameter that carries the destination list built in
     * insertSiteDiscovery.
     */
    private static final int DESTINATION_CMDPARM = 14;
    /**
     * Id given to the command parameter that carries the struct of discovery settings.
     */
    private static final int COMMON_LOAD_DATA_CMDPARM = 30;

    private SummaryPage summaryPage;
    private SiteDiscoveryWizardPage siteWizardPage;
    private DestPage destPage;
    /**
     * Compared with the ids of returned ObjectClass entries in setSelectedDestination to pick
     * defaultClassVersion.
     */
    private Integer defaultClassId;
    private String defaultClassVersion;
    /**
     * Class id used to filter the destination tree in initialize.
     */
    private Integer baseClassId;
    private String selectedClassVersion;
    /**
     * Destination preselected in the tree by initialize; when it is non-null, the constructor also
     * looks up its class version.
     */
    private DefaultNavNodeModel defaultDestination;

    private Boolean userSelectedDestination;


    /**
     * constructs the data panel for the site discovery wizard
     */
    public SiteDiscoveryWizardDataPanel(int totalPages,
                                        Boolean numberForced, int creationOptions, Integer classId,
                                        String classVersion, Boolean userSelectedDestination,
                                        DefaultNavNodeModel defaultDestination, String storeClassId) {
        // The page count goes to LayeredPanel, and the pages themselves are only added later by
        // initialize.
        super(totalPages);

        // Save the supplied parameters into instance variables
        this.defaultClassId = classId;
        // The same class id serves both as the match key for class info and as the tree filter.
        this.baseClassId = classId;
        this.selectedClassVersion = classVersion;
        this.defaultDestination = defaultDestination;
        this.userSelectedDestination = userSelectedDestination;
        // setSelectedDestination dereferences the destination, so the server lookup runs only when
        // a default was supplied.
        if (defaultDestination != null) {
            setSelectedDestination(defaultDestination, this.selectedClassVersion);
        }

    }

    /**
     * perform finish operation of wizard
     */
    @Override
    public boolean finish(StepTransitionEvent e) {
        // Stays false unless the command is accepted, so a failure keeps the user in the wizard.
        boolean status = false;
        try {
            // The site page supplies the credentials and director values, and the destination page
            // supplies the reference. Passing this makes the panel the parent of any error box,
            // and modalForIUD is false.
            status = insertSiteDiscovery(siteWizardPage.getShouldUpload(),
                    siteWizardPage.getUserName(), siteWizardPage.getPassword(),
                    siteWizardPage.getSiteDirector(), siteWizardPage.getSiteDirectorIp(),
                    destPage.getTreeSelection().getReference(),
                    this,
                    false);

        } catch (Exception re) {
            // Any exception thrown while gathering the values or sending the command is only
            // logged here, and finish reports failure.
            logger.error("Error adding site discovery actionQ job: " + re);
            return false;
        }
        if (status) {
            // Takes the first item of the first menu on the main frame's menu bar and casts it to
            // DirectableMenuItem, so a success can signal it.
            DirectableMenuItem dItem =
                    (DirectableMenuItem) MetasysProperties.metasysFrame.getJMenuBar().getMenu(0)
                            .getMenuComponent(0);
            dItem.fireComponentChangedEvent(new ViewActionQEvent(dItem));
            return true;
        } else
            return false;
    }

    /**
     * initialize the wizard panel
     */
    public void initialize() {

        // Add DefaultPage
        addPage(new DefaultWizardPage(6, this), 0);

        // The destination page is built with the wizard's last step index taken from LayeredPanel.
        destPage = new DestPage(super.getLastStep(), this, false);
        addPage(destPage, 1);

        siteWizardPage = new SiteDiscoveryWizardPage(this);
        addPage(siteWizardPage, 2);

        // add Summary Page
        summaryPage = new SummaryPage();
        // These label strings become summary keys, and move later looks them up with the same
        // resource keys; changing one here without changing move leaves its value blank.
        summaryPage.addValue(LangStringResources.getString("Wizard.SummaryParent"), "", null);
        summaryPage.addValue(LangStringResources.getString("SiteView.SiteDirectorAttrLabel"), "",
                null);
        summaryPage.addValue(LangStringResources.getString("SiteView.SiteDirectorAttrLabelIp"), "",
                null);

        addPage(summaryPage, 3);

        // The tree is filtered by baseClassId and selectedClassVersion. A failure is added to
        // ErrorFrame, but the wizard still opens with whatever the tree holds.
        try {
            destPage.populateTreeWithChildTypeFilter(baseClassId, selectedClassVersion);
        } catch (Exception e) {
            ErrorFrame.getInstance().addError(
                    LangStringResources.getString("Wizard.NoValidTree"));

        }

        // Applies the constructor's default destination, which may be null.
        destPage.setSelection(defaultDestination);
    }

    /**
     * performs insert of site discovery into actionQ (wizard was finished)
     *
     * @return true if the command was accepted without error
     */
    public static boolean insertSiteDiscovery(boolean shouldUpload, String userName, String password,
                                              String siteDirector, String siteDirectorIp,
                                              String destinationReference, Component parent,
                                              boolean modalForIUD) {

        // Zero means success. Any other value leads to the error box and a false return.
        int errorCode = 0;

        Struct struct = new Struct();

        Parameter commonParameter = new Parameter();
        // The struct assembled below becomes this parameter's data. Each StructElement is
        // identified by its index, not by its position in the list.
        commonParameter.setId(COMMON_LOAD_DATA_CMDPARM);

        Data datal = new Data();

        // struct items
        ArrayList structList = new ArrayList();

        // Index 1 always carries the short value 21.
        StructElement se = new StructElement();
        se.setShortVal(new ShortPointer(new Short((short) 21)));
        se.setIndex(new Integer(1));
        structList.add(se);

        StructElement seName = new StructElement();
        seName.setString(MetasysProperties.getArchiveName());
        seName.setIndex(new Integer(2));
        structList.add(seName);

        // The timestamp is taken when the command is built: a UTC timestamp in config service
        // mode, otherwise an ISO local date-time string.
        StructElement seDate = new StructElement();
        Date join = Calendar.getInstance().getTime();
        if (MetasysProperties.serviceModeIsConfig()) {
            seDate.setString(DateUtil.getUtcTimeStamp(join, TimeZone.getTimeZone("UTC")));
        } else
            seDate.setString(DateUtil.getISOLocalDateTimeString(join));
        seDate.setIndex(new Integer(3));
        structList.add(seDate);

        // The time zone is read from the destination itself. Index 38 is added only when that read
        // returns data whose enum content is non-null; extractTimeZoneInfo yields null on a
        // CommandExecutionException.
        Data pointerTimeZoneData = extractTimeZoneInfo(destinationReference);
        if (pointerTimeZoneData != null) {
            String timeZone = pointerTimeZoneData.getEnum().getContent();
            if (timeZone != null) {
                StructElement seTimeZone = new StructElement();
                seTimeZone.setString(timeZone);
                seTimeZone.setIndex(new Integer(38));
                structList.add(seTimeZone);
            }
        }

        StructElement seVersion = new StructElement();
        // The upload choice is stored as a boolean at index 45.
        BooleanPointer bool = new BooleanPointer(new Boolean(shouldUpload));
        seVersion.setBooleanVal(bool);
        seVersion.setIndex(45);
        structList.add(seVersion);

        StructElement maxItems = new StructElement();
        // Index 43 always receives the string "true", not a boolean value.
        maxItems.setString(String.valueOf(true));
        maxItems.setIndex(43);
        structList.add(maxItems);

        StructElement seUN = new StructElement();
        seUN.setString(userName);
        seUN.setIndex(new Integer(6));
        structList.add(seUN);

        try {
            StructElement sePW = new StructElement();
            sePW.setString(password);
            sePW.setIndex(new Integer(7));
            structList.add(sePW);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return false;
        }

        StructElement siteDirectorElement = new StructElement();
        siteDirectorElement.setString(siteDirector);
        siteDirectorElement.setIndex(37);
        structList.add(siteDirectorElement);

        StructElement siteDirectorElementIp = new StructElement();
        siteDirectorElementIp.setString(siteDirectorIp);
        siteDirectorElementIp.setIndex(56);
        structList.add(siteDirectorElementIp);

        // Locale
        String langCountry = MetasysProperties.getCurrentLanguage() + "-" + MetasysProperties.getCurrentCountry();
        StructElement lc = new StructElement();
        lc.setString(langCountry);
        lc.setIndex(new Integer(59));
        structList.add(lc);

        StructElement se2 = new StructElement();
        // Index 10 carries the framework's logged-in user name, which is separate from the site
        // credentials at indexes 6 and 7.
        se2.setString(FrameworkProperties.userName);
        se2.setIndex(new Integer(10));
        structList.add(se2);

        struct.setStructElement(structList);

        datal.setStruct(struct);

        // now to set the data
        commonParameter.setData(datal);



        // The destination goes in a separate parameter holding a one-element list.
        Parameter destinationCommand = new Parameter();
        destinationCommand.setId(DESTINATION_CMDPARM);

        ArrayList list = new ArrayList(1);

        ListElement listitem = null;
        listitem = new ListElement();

        StringBuffer strBuffer = new StringBuffer();
        // Appends ",27" to the reference, so a reference "ref" becomes the list string "ref,27".
        strBuffer.append(destinationReference).append(",").append(27);
        listitem.setString(strBuffer.toString());
        list.add(listitem);

        List cmdList = new List();
        cmdList.setListElement(list);
        Data data = new Data();
        data.setList(cmdList);
        destinationCommand.setData(data);


        Command command = new Command();
        // The command carries both parameters, with the settings struct first and the destination
        // second.
        command.setId("5630");

        ArrayList parameterListEntries = new ArrayList(2);

        parameterListEntries.add(commonParameter);
        parameterListEntries.add(destinationCommand);

        ParameterList parameters = new ParameterList();
        parameters.setParameter(parameterListEntries);

        command.setParameters(parameters);

        try {
            // A CancelCommand reply returns false without showing any error box.
            Command answer = ItemMonitoringAndCommandingWS.sendCommand("", command);
            if (answer instanceof CancelCommand)
                return false;
            else if (answer != null) {
                com.rennovio.domain.core.Error err = null;
                Iterator parameterList = null;
                // An error object on the reply takes precedence, and its code becomes errorCode.
                err = answer.getError();

                if (err != null)
                    errorCode = err.getCode();
                else {
                    if (answer.getParameters() != null
                            && answer.getParameters().getParameter() != null)
                        parameterList = answer.getParameters().getParameter().iterator();

                    // Without an error object, each Parameter in the reply overwrites errorCode:
                    // it takes the unsigned short value, or 1 if there is none. The last parameter
                    // therefore decides the result, and a reply with no parameters leaves 0, which
                    // counts as success.
                    for (; parameterList != null && parameterList.hasNext();) {
                        Object ansParm = parameterList.next();
                        if (ansParm instanceof Parameter) {
                            Data paramData = ((Parameter) ansParm).getData();
                            if (paramData.getUnsignedShort() != null)
                                errorCode = paramData.getUnsignedShort().getValue();
                            else
                                errorCode = 1;
                        }

                    }
                }
            } else
                errorCode = 1;

        } catch (Throwable e) {
            // Any Throwable during the send or while reading the reply counts as failure code 1.
            logger.error("Load wizard communication error: " + e);
            logger.error(e);
            errorCode = 1;
        }

        if (errorCode != 0) {
            // The message is the summary error text, a newline, the dictionary name of the code
            // when the lookup succeeds, and then the code formatted with the valueInParenthesis
            // pattern. For code 1, the string "1" is passed as the pattern's only argument.
            StringBuffer textBuffer = new StringBuffer(
                    LangStringResources.getString("loadWizard.SummaryError"));
            textBuffer.append("\n");
            try {
                // get enum description if found
                textBuffer.append(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES,
                        errorCode)).append(" ");
            } catch (Throwable e1) {
                // no dictionary enum i.e. only integer error code from service
                // is reported

            }
            Object[] args = {Integer.toString(errorCode)};
            MessageFormat errorCodeFormat = new MessageFormat(
                    LangStringResources.getString("loadWizard.valueInParenthesis"));
            // append error code with "(" and ")"
            textBuffer.append(errorCodeFormat.format(args));

            // The error box is shown on the given parent before returning false.
            WizardUtil.displayErrorBox(parent, textBuffer.toString());
            return false;

        }
        return true;

    }

    /**
     * perform needed operations when pressing next
     */
    @Override
    public void move(StepTransitionEvent e) {
        // The base class handles the actual step change first, and then this method updates the
        // page contents.
        super.move(e);

        // Step 1 is the destination page's index, so the current tree selection is handed to the
        // site page here.
        if (e.getCurrentStep() == 1) {
            siteWizardPage.setSiteDirector(destPage.getTreeSelection());
        }
        // Step 2 is the site page. The summary is reset to its defaults and then filled from the
        // tree selection name and the site page's director values, using the same label keys added
        // in initialize.
        if (e.getCurrentStep() == 2) {

            summaryPage.setDefaults();
            summaryPage.setValue(LangStringResources.getString("Wizard.SummaryParent"),
                    destPage.getTreeSelection().getName());
            summaryPage.setValue(LangStringResources.getString("SiteView.SiteDirectorAttrLabel"),
                    siteWizardPage.getSiteDirector());
            summaryPage.setValue(LangStringResources.getString("SiteView.SiteDirectorAttrLabelIp"),
                    siteWizardPage.getSiteDirectorIp());
        }

    }

    private void setSelectedDestination(DefaultNavNodeModel selectedDestination,
                                        String selectedDestClassVersion) {

        // Asks the server for class info about the destination, scoped to the class of its host
        // device.
        GetClassInfoDirectable getClassInfoDirectable = (GetClassInfoDirectable) MetasysComponentFactory
                .instance().createGetClassInfoDirectable();

        getClassInfoDirectable.setReference(selectedDestination.getReference());

        // When the nav view finds no host node, the class id and version are set to null.
        Node hostDetails = WizardUtil.getNavView(WizardUtil.getHostDeviceFullRef(selectedDestination.getReference()));
        getClassInfoDirectable.setClassId(hostDetails != null ? Integer.valueOf(hostDetails.getClassId()) : null);
        getClassInfoDirectable.setClassVersion(hostDetails != null ? hostDetails.getClassVersion() : null);
        // The results are read right after execute, so this relies on execute having filled
        // getReturnedClasses by the time it returns.
        getClassInfoDirectable.setFilter(new Integer(4));
        getClassInfoDirectable.execute();

        // The first ObjectClass whose id equals defaultClassId and whose version is non-null sets
        // defaultClassVersion, for example 2.0 becomes "2.0". If nothing matches, or
        // defaultClassId is null, the field keeps its old value.
        for (Object objectClass : getClassInfoDirectable.getReturnedClasses()) {
            if (objectClass instanceof ObjectClass) {
                if (((ObjectClass) objectClass).getId().equals(defaultClassId)) {
                    Double selectedClassVersionDouble = ((ObjectClass) objectClass)
                            .getClassVersion();
                    if (null != selectedClassVersionDouble) {
                        defaultClassVersion = selectedClassVersionDouble.toString();
                        break;
                    }
                }
            }
        }

    }

    /**
     * returns the TimeZone data
     */
    public static Data extractTimeZoneInfo(String reference) {
        // Builds a read request for the single property id 32583 on the given reference.
        try {
            ReadProperties rp = new ReadProperties();
            ArrayList properties = new ArrayList(1);
            ArrayList objects = new ArrayList(1);
            ReadPropertiesInputs objInputs = new ReadPropertiesInputs();
            ReadPropertiesProp classNameProp = new ReadPropertiesProp();
            classNameProp.setId(32583);
            objInputs.setName(reference);
            properties.add(classNameProp);
            objInputs.setReadProps(properties);
            objects.add(objInputs);
            rp.setObjects(objects);

            // Only the first item of the reply is used, and of that item, only its first
            // property's data is returned.
            Item readPropertyItem = ItemMonitoringAndCommandingWS.readPropertyMultiple(reference, rp)
                    .getItems().getItems().iterator().next();
            return readPropertyItem.getObject().getProperty().iterator().next()
                    .getData();
        } catch (CommandExecutionException e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

}
