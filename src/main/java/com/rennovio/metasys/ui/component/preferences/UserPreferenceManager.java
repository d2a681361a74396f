/*
 * Holds the signed-in user's preferences in one shared manager that is created when the class
 * loads. loadLocalUserPreferences gets a preference set from PreferencesWS, or builds built-in
 * defaults in simulation mode or on failure. Each fetched set is checked and repaired, then
 * replaces the current one, and registered listeners are told when it differs. The getters and
 * setters read and write that one in-memory object. saveLocalUserPreferences sends it back through
 * PreferencesWS under FrameworkProperties.userId.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.domain.preferences.PreferencesList;
import com.rennovio.domain.preferences.UserPreferenceList;
import com.rennovio.domain.preferences.UserPreferenceMap;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.metasys.MetasysPreferencesProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.PreferencesWS;
import com.rennovio.metasys.ui.component.preferences.data.ApplicationList;
import com.rennovio.metasys.ui.component.preferences.data.IUserPreferences;
import com.rennovio.metasys.ui.component.preferences.data.LineProperties;
import com.rennovio.metasys.ui.component.preferences.data.StartupViewList;
import com.rennovio.metasys.ui.component.preferences.data.UserPreferences;
import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;
import com.rennovio.metasys.ui.component.trend.ChartLineProperties;
import com.rennovio.metasys.ui.component.trend.LineType;

import java.awt.Color;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserPreferenceManager implements IUserPreferenceManager
{
    /**
     * The single live preference set behind every getter and setter. loadLocalUserPreferences
     * replaces the whole object rather than copying fields into it, so callers should read values
     * through the manager instead of holding on to the object.
     */
    private UserPreferences userPref;
    private static Logger logger = LogManager.getLogger(UserPreferenceManager.class);

    /**
     * Holds the UserPrefChangeEventListener instances that fireUserPrefChanged notifies after a
     * load that changed the preferences.
     */
    private EventListenerList listenerList;
    //---------Singleton::
    private static IUserPreferenceManager instance;
    
    /**
     * Creates the instance eagerly when the class is initialised, so getInstance does not return
     * null once the class is loaded.
     */
    static
    {
        initSingleton();
    }
    private UserPreferenceManager(){
        // Starts from a bare UserPreferences on which setDefaults has not been run; the built-in
        // defaults only arrive with the first loadLocalUserPreferences.
        this.userPref = new UserPreferences();
        listenerList = new EventListenerList();
    }
    private static void initSingleton(){
        instance = new UserPreferenceManager();
    }
    public static IUserPreferenceManager getInstance(){
        return instance;
    }
    //---------Singleton::
    
    @Override
    public void addUserPreferencesChangeListener(UserPrefChangeEventListener l) {
        // Swing's EventListenerList ignores a null listener, so passing null is a no-op.
        listenerList.add(UserPrefChangeEventListener.class, l );
    }

    /**
     * Load user preferences from the device and replace the current ones.
     * 
     * Generates a PreferenceChanged event if anything has changed.
     * 
     * @return true if the preferences changed
     */
    @Override
    public boolean loadLocalUserPreferences() {
        // In all the shown branches getRemoteUserPreferences returns either validated fetched
        // preferences or freshly built defaults.
        UserPreferences tempPrefs = getRemoteUserPreferences();
        if (tempPrefs == null)
        {
            logger.info("Unable to load user preferences from device.");
            return false;
        }
        // The comparison must run against the old object before the field is replaced on the next
        // line, or it would compare the new set with itself.
        List<IUserPreferences.PREFERENCE> prefList=getChangedPreferences(this.userPref, tempPrefs);
        // The new set is installed even when equal to the old one; only the event depends on the
        // comparison.
        this.userPref = tempPrefs;
        if (prefList != null)
        {
            fireUserPrefChanged(prefList);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns null if the given {@link IUserPreferences} objects are equal,
     * otherwise a list of changed preferences (left empty).
     */
    private List<IUserPreferences.PREFERENCE> getChangedPreferences(IUserPreferences customPrefs, IUserPreferences tempPrefs) 
    {
        // Relies on UserPreferences.equals for the whole comparison; an equal set yields null,
        // which makes loadLocalUserPreferences return false and fire no event.
        if (customPrefs.equals(tempPrefs) )
        {
            return null;
        }
        // No preference entries are added, so listeners get an empty list and hasChanged on the
        // event is false for every preference; they learn only that a change happened.
        List<IUserPreferences.PREFERENCE> prefList = new ArrayList<IUserPreferences.PREFERENCE>();

        return prefList;
    }

    @Override
    public void removeUserPreferencesChangeListener(UserPrefChangeEventListener l) {
        listenerList.remove(UserPrefChangeEventListener.class, l);
    }

    private void fireUserPrefChanged(List<IUserPreferences.PREFERENCE> prefList) 
    {
        // The local array shadows the field of the same name; this.listenerList refers to the
        // field.
        UserPrefChangeEventListener[] listenerList = this.listenerList.getListeners(UserPrefChangeEventListener.class);
        if (listenerList != null && listenerList.length > 0)
        {
            // A single event object is built and passed to every listener in turn, and none is
            // built when nobody is registered.
            UserPreferencesChangedEvent event = new UserPreferencesChangedEvent(this, prefList);
            for (int i = 0; i < listenerList.length; i++)
            {
                listenerList[i].preferencesChanged(event);
            }
        }
    }
    
    @Override
    public void saveLocalUserPreferences() throws RemoteException {

        UserPreferenceMap tempMap = new UserPreferenceMap();
        // Wraps the current in-memory set as the single entry for the signed-in user, then nests
        // it in a one-element UserPreferenceList inside a PreferencesList for the web service
        // call.
        tempMap.setUserId(FrameworkProperties.userId);
        tempMap.setContent(this.userPref);
        
        UserPreferenceList tUserPrefList = new UserPreferenceList();
        Vector<UserPreferenceMap> tV = new Vector<UserPreferenceMap>();
        tV.add(tempMap);
        tUserPrefList.setUserPrefList(tV);

        PreferencesList tPrefList = new PreferencesList();
        tPrefList.setUserPrefList(tUserPrefList);

        // Setters change only memory, so values reach the device only through this call; a
        // RemoteException propagates to the caller.
        PreferencesWS.setPreferences(tPrefList);
    }
    
    private UserPreferences getRemoteUserPreferences()
    {
        // In simulation mode the web service is never called and built-in defaults are used.
        if (MetasysProperties.serviceModeIsSimulation())
        {
            return createDefaultUserPreferences();
        }
        
        try
        {
            // The user id is sent as a string, and the returned list is searched for that user's
            // own entry first.
            UserPreferenceList userPreferences = PreferencesWS.getUserPreferences(String.valueOf(FrameworkProperties.userId));
            if (userPreferences != null)
            {
                UserPreferenceMap userPrefMap = userPreferences.getUserInfo(FrameworkProperties.userId);
                // Fetched preferences are repaired in place by validateAndDefault before being
                // returned, so a partial or out-of-range stored set still yields usable values.
                if (userPrefMap != null && userPrefMap.getContent() != null)
                {
                    UserPreferences prefs = userPrefMap.getContent();
                    validateAndDefault(prefs);
                    return prefs;
                }
                //Attempt to get system default:
                userPrefMap = userPreferences.getUserInfo("-1");
                // This is the fallback when the user has no entry or an empty one: the entry keyed
                // "-1" is used and repaired the same way.
                if (userPrefMap != null && userPrefMap.getContent() != null)
                {
                    UserPreferences prefs = userPrefMap.getContent();
                    validateAndDefault(prefs);
                    return prefs;
                }
                else
                {
                    logger.warn("No default user preferences returned from device. Using internal defaults.");
                }
            }
        }
        catch ( CommandExecutionException e)
        {
            // Only CommandExecutionException is caught here; after logging, control falls through
            // to the built-in defaults below.
            logger.error("Error loading user preferences: " + e.getMessage());
        }
        // Reached when the service returns no list, when neither entry has content, or after a
        // caught error.
        return createDefaultUserPreferences();
    }
    
    @Override
    public Vector<AdditionalToolsMenuItem> getApplications() {
        // Each getter reads from the current userPref, so a later loadLocalUserPreferences changes
        // what it returns.
        return userPref.getApplications();
    }

    @Override
    public Color getChartBackgroundAsColor() {
        return userPref.getChartBackgroundAsColor();
    }

    @Override
    public String getChartBackgroundColor() {
        return userPref.getChartBackgroundColor();
    }

    @Override
    public Color getChartGridAsColor() {
        return userPref.getChartGridAsColor();
    }

    @Override
    public String getChartGridColor() {
        return userPref.getChartGridColor();
    }

    @Override
    public Boolean getCollapseChartLegend() {
        return userPref.getCollapseChartLegend();
    }

    @Override
    public Vector<ChartLineProperties> getChartProperties() {
        return userPref.getChartProperties();
    }

    @Override
    public Integer getDefaultPanelLayout() {
        return userPref.getDefaultPanelLayout();
    }

    @Override
    public Integer getDefaultCommandSet() {
        return userPref.getDefaultCommandSet();
    }

    @Override
    public Integer getDefaultScheduleDisplay() {
        return userPref.getDefaultScheduleDisplay();
    }

    @Override
    public Boolean getDefaultToAdvancedView() {
        return userPref.getDefaultToAdvancedView();
    }

    @Override
    public Boolean getDetachNavTree() {
        return userPref.getDetachNavTree();
    }

    @Override
    public Boolean getEnableExtendedLabels() {
        return userPref.getEnableExtendedLabels();
    }

    @Override
    public LineProperties getLinePropertiesList() {
        return userPref.getLinePropertiesList();
    }

    @Override
    public Integer getLineStyle() {
        return userPref.getLineStyle();
    }

    @Override
    public Integer getMaxTrendSamples() {
        return userPref.getMaxTrendSamples();
    }

    @Override
    public Integer getMaxVisibleTrends() {
        return userPref.getMaxVisibleTrends();
    }

    @Override
    public Integer getNumInitialVisibleTrends() {
        return userPref.getNumInitialVisibleTrends();
    }

    @Override
    public StartupViewList getStartList() {
        return userPref.getStartList();
    }

    @Override
    public void setApplications(Vector<AdditionalToolsMenuItem> applications) {
        // Setters change only the in-memory set and fire no change event; saveLocalUserPreferences
        // must be called to store them.
        this.userPref.setApplications(applications);
    }

    @Override
    public void setChartBackgroundAsColor(Color chartBackgroundAsColor) {        
        this.userPref.setChartBackgroundAsColor(chartBackgroundAsColor);
    }

    @Override
    public void setChartBackgroundColor(String chartBackgroundColor) {
        this.userPref.setChartBackgroundColor(chartBackgroundColor);
    }

    @Override
    public void setChartGridAsColor(Color chartGridAsColor) {
        this.userPref.setChartGridAsColor(chartGridAsColor);
    }

    @Override
    public void setChartGridColor(String chartGridColor) {
        this.userPref.setChartGridColor(chartGridColor);
    }

    @Override
    public void setCollapseChartLegend(Boolean collapseChartLegend) {
        this.userPref.setCollapseChartLegend(collapseChartLegend);
    }

    @Override
    public void setChartProperties(Vector<ChartLineProperties> chartProperties) {
        this.userPref.setChartProperties(chartProperties);
    }

    @Override
    public void setDefaultPanelLayout(Integer defaultPanelLayout) {
        this.userPref.setDefaultPanelLayout(defaultPanelLayout);
    }

    @Override
    public void setDefaultCommandSet(Integer defaultCommandSet) {
        this.userPref.setDefaultCommandSet(defaultCommandSet);
    }

    @Override
    public void setDefaultScheduleDisplay(Integer defaultScheduleDisplay) {
        this.userPref.setDefaultScheduleDisplay(defaultScheduleDisplay);
    }

    @Override
    public void setDefaultToAdvancedView(Boolean defaultToAdvancedView) {
        this.userPref.setDefaultToAdvancedView(defaultToAdvancedView);
    }

    @Override
    public void setDetachNavTree(Boolean detachNavTree) {
        this.userPref.setDetachNavTree(detachNavTree);
    }

    @Override
    public void setEnableExtendedLabels(Boolean enableExtendedLabels) {
        this.userPref.setEnableExtendedLabels(enableExtendedLabels);
    }

    @Override
    public void setLinePropertiesList(LineProperties linePropertiesList) {
        this.userPref.setLinePropertiesList(linePropertiesList);
    }

    @Override
    public void setLineStyle(Integer lineStyle) {
        this.userPref.setLineStyle(lineStyle);
    }

    @Override
    public void setMaxTrendSamples(Integer maxTrendSamples) {
        this.userPref.setMaxTrendSamples(maxTrendSamples);
    }

    @Override
    public void setMaxVisibleTrends(Integer maxVisibleTrends) {
        this.userPref.setMaxVisibleTrends(maxVisibleTrends);
    }

    @Override
    public void setNumInitialVisibleTrends(Integer numInitialVisibleTrends) {
        this.userPref.setNumInitialVisibleTrends(numInitialVisibleTrends);
    }

    @Override
    public void setStartList(StartupViewList startList) {
        this.userPref.setStartList(startList);
    }
    
    
    /**
     * Builds a complete default set for simulation mode and for failed or empty fetches.
     */
    private UserPreferences createDefaultUserPreferences()
    {
        UserPreferences userPreferences = new UserPreferences();
        setDefaults(userPreferences);
        return userPreferences;
    }
    
    private void setDefaults(UserPreferences userPreferences)
    {
        userPreferences.setApplicationList(createDefaultApplicationList());
        userPreferences.setMaxTrendSamples(getDefaultMaxTrendSamples());
        userPreferences.setMaxVisibleTrends(getDefaultMaxVisibleTrends());
        // Must follow setMaxVisibleTrends, because the default initial count is read from the max
        // visible trends just set: with 10 it becomes 6.
        userPreferences.setNumInitialVisibleTrends(getDefaultNumInitialVisibleTrends(userPreferences));
        userPreferences.setChartBackgroundColor(getDefaultChartBackgroundColor());
        userPreferences.setChartGridColor(getDefaultChartGridColor());
        userPreferences.setLineStyle(getDefaultLineStyle());
        userPreferences.setCollapseChartLegend(Boolean.FALSE);
        userPreferences.setLinePropertiesList(createDefaultLineProperties());
        userPreferences.setDefaultToAdvancedView(getDefaultDefaultToAdvancedView());
        userPreferences.setEnableExtendedLabels(getDefaultEnabledExtendedLabels());
        userPreferences.setDetachNavTree(getDefaultDetachNavTree());
        userPreferences.setDefaultPanelLayout(getDefaultDefaultPanelLayout());
        userPreferences.setStartList(createDefaultStartupViewList());
        userPreferences.setDefaultCommandSet(getDefaultDefaultCommandSet());
        userPreferences.setDefaultScheduleDisplay(getDefaultDefaultScheduleDisplay());
        userPreferences.setDefaultEnableAlarmPopUps(getDefaultDefaultEnableAlarmPopUps());
        userPreferences.setDefaultGraphicLoadDelay(getDefaultDefaultGraphicLoadDelay());
    }
    
    /**
     * Local max trend samples range check.
     */
    private boolean isMaxTrendSamplesValid(UserPreferences prefs)
    {
        if (prefs.getMaxTrendSamples() != null )
        {
            // Accepts 100 through 6000 inclusive; the default of 6000 is the upper bound.
            return (prefs.getMaxTrendSamples().intValue() >= 100 && prefs.getMaxTrendSamples().intValue() <= 6000);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Local number of initial trends check.
     */
    public boolean isNumberInitialTrendsValid(UserPreferences prefs)
    {
        if (prefs.getNumInitialVisibleTrends() != null )
        {
            // Needs getMaxVisibleTrends to be non-null, since it is read without a check. Valid
            // means 0 through the max visible trends inclusive; with a max of 10, a value of 8 is
            // kept and 11 fails.
            return (prefs.getNumInitialVisibleTrends().intValue() >= 0 && prefs.getNumInitialVisibleTrends().intValue()<= prefs.getMaxVisibleTrends().intValue() );
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Local max visible trends check.
     */
    private boolean isMaxVisibleTrendsValid(UserPreferences prefs)
    {
        if (prefs.getMaxVisibleTrends() != null )
        {
            // Accepts 1 through 32 inclusive.
            return (prefs.getMaxVisibleTrends().intValue() >= 1 && prefs.getMaxVisibleTrends().intValue() <= 32);
        }
        else
        {
            return false;
        }
    }
    
    private boolean isLineTypeValid(ChartLineProperties prop)
    {
        // A line type is valid when LineType.getLineType finds a match for the stored value.
        return (LineType.getLineType(prop.getLineType()) != null);
    }
    
    private boolean isLineColorValid(ChartLineProperties prop)
    {
        if (prop.getColor() != null)
        {
            return (UserPreferences.getColorFromString(prop.getColor()) != null);
        }
        else
        {
            return false;
        }
    }
    
    private boolean isChartBackgroundColorValid(UserPreferences prefs)
    {
        // Returns false when getChartBackgroundAsColor yields null; otherwise the stored string
        // must parse through UserPreferences.getColorFromString.
        if (prefs.getChartBackgroundAsColor() != null)
        {
            return (UserPreferences.getColorFromString(prefs.getChartBackgroundColor()) != null);
        }
        else
        {
            return false;
        }
    }
    
    private boolean isChartGridColorValid(UserPreferences prefs)
    {
        if (prefs.getChartGridColor() != null)
        {
            return (UserPreferences.getColorFromString(prefs.getChartGridColor()) != null);
        }
        else
        {
            return false;
        }
    }
    
    private void validateAndDefault(UserPreferences prefs)
    {
        // Null fields are filled with defaults silently, while non-null but invalid values are
        // reset and collected here for one warning at the end.
        StringBuffer results = new StringBuffer();
        if (prefs.getApplicationList() == null)
        {
            prefs.setApplicationList(createDefaultApplicationList());
        }
        if (prefs.getMaxTrendSamples() == null)
        {
            prefs.setMaxTrendSamples(getDefaultMaxTrendSamples());
        }
        else
        {
            if (!isMaxTrendSamplesValid(prefs))
            {
                results.append("Invalid max trend samples \""+prefs.getMaxTrendSamples()+"\" defaulting to \"" + getDefaultMaxTrendSamples() + "\".\n");
                prefs.setMaxTrendSamples(getDefaultMaxTrendSamples());
            }
        }
        // Max visible trends is settled before the initial-trend count, because both the check and
        // the default for that count read it. With a stored max of 40 and an initial count of 5,
        // the max is reset to 10 and 5 is then kept.
        if (prefs.getMaxVisibleTrends() == null)
        {
            prefs.setMaxVisibleTrends(getDefaultMaxVisibleTrends());
        }
        else
        {
            if (!isMaxVisibleTrendsValid(prefs))
            {
                results.append("Invalid max visible trends \"" + prefs.getMaxVisibleTrends() + "\" defaulting to \"" + getDefaultMaxVisibleTrends() + "\".\n");
                prefs.setMaxVisibleTrends(getDefaultMaxVisibleTrends());
            }
        }
        if (prefs.getNumInitialVisibleTrends() == null)
        {
            // If the max is 3, a missing count becomes min(3, 6) = 3.
            prefs.setNumInitialVisibleTrends(getDefaultNumInitialVisibleTrends(prefs));
        }
        else
        {
            if (!isNumberInitialTrendsValid(prefs))
            {
                results.append("Invalid number of initial trends \"" + prefs.getNumInitialVisibleTrends() + "\" defaulting to \"" + getDefaultNumInitialVisibleTrends(prefs) + "\".\n");
                prefs.setNumInitialVisibleTrends(getDefaultNumInitialVisibleTrends(prefs));
            }
        }
        if (prefs.getChartBackgroundColor() == null)
        {
            prefs.setChartBackgroundColor(getDefaultChartBackgroundColor());
        }
        else
        {
            if (!isChartBackgroundColorValid(prefs))
            {
                results.append("Invalid chart background color \"" + prefs.getChartBackgroundColor() + "\" defaulting to \"" + getDefaultChartBackgroundColor() + "\".\n");
                prefs.setChartBackgroundColor(getDefaultChartBackgroundColor());
            }
        }
        if (prefs.getChartGridColor() == null)
        {
            prefs.setChartGridColor(getDefaultChartGridColor());
        }
        else
        {
            if (!isChartGridColorValid(prefs))
            {
                results.append("Invalid chart grid color \"" + prefs.getChartGridColor() + "\" defaulting to \"" + getDefaultChartGridColor() + "\".\n");
                prefs.setChartGridColor(getDefaultChartGridColor());
            }
        }
        // Line style, legend collapse, view, label, nav tree, panel layout and start list are only
        // checked for null; any non-null value is kept unchecked.
        if (prefs.getLineStyle() == null)
        {
            prefs.setLineStyle(getDefaultLineStyle());
        }
        if (prefs.getCollapseChartLegend() == null)
        {
            prefs.setCollapseChartLegend(Boolean.FALSE);
        }
        if (prefs.getDefaultToAdvancedView() == null)
        {
            prefs.setDefaultToAdvancedView(getDefaultDefaultToAdvancedView());
        }
        if (prefs.getEnableExtendedLabels() == null)
        {
            prefs.setEnableExtendedLabels(getDefaultEnabledExtendedLabels());
        }
        if (prefs.getDetachNavTree() == null)
        {
            prefs.setDetachNavTree(getDefaultDetachNavTree());
        }
        if (prefs.getDefaultPanelLayout() == null)
        {
            prefs.setDefaultPanelLayout(getDefaultDefaultPanelLayout());
        }
        if (prefs.getStartList() == null)
        {
            prefs.setStartList(createDefaultStartupViewList());
        }
        if (prefs.getLinePropertiesList() == null)
        {
            prefs.setLinePropertiesList(createDefaultLineProperties());
        }
        else
        {
            // Each stored line is repaired from the default line at the same index; a stored line
            // beyond the end of the default list has no default and is treated like a null
            // default entry.
            Vector<ChartLineProperties> lineList = prefs.getLinePropertiesList().getProperties();
            Vector<ChartLineProperties> defaultLines = createDefaultLineProperties().getProperties();
            for (int i=0; i < lineList.size(); i++)
            {
                ChartLineProperties defLine = (i < defaultLines.size()) ? defaultLines.get(i) : null;
                if (!isLineTypeValid(lineList.get(i)))
                {
                    results.append("Invalid line type specified in user preferences \"" + lineList.get(i).getLineType() + "\".");
                    // With no default line, the invalid message is logged without a trailing
                    // newline and the stored value is left unchanged.
                    if (defLine != null)
                    {
                        lineList.get(i).setLineType(defLine.getLineType());
                        results.append( " Defaulting line type to \"" + defLine.getLineType() + "\".\n");
                    }
                }
                if (!isLineColorValid(lineList.get(i)))
                {
                    results.append("Invalid color specified in user preferences \"" + lineList.get(i).getColor() + "\".");
                    if (defLine != null)
                    {
                        lineList.get(i).setColor(defLine.getColor());
                        results.append( " Defaulting color to \"" + defLine.getColor() + "\".\n");
                    }
                }
            }
        }
        if (prefs.getDefaultCommandSet() == null)
        {
            prefs.setDefaultCommandSet(getDefaultDefaultCommandSet());
        }
        if (prefs.getDefaultScheduleDisplay() == null)
        {
            prefs.setDefaultScheduleDisplay(getDefaultDefaultScheduleDisplay());
        }
        if (prefs.getDefaultNavigationDisplay() == null)
        {
            prefs.setDefaultNavigationDisplay(getDefaultNavigationDisplay());
        }
        
        if (prefs.getDefaultEnableAlarmPopUps() == null)
        {
            prefs.setDefaultEnableAlarmPopUps(getDefaultDefaultEnableAlarmPopUps());
        }
        
        if (prefs.getDefaultGraphicLoadDelay() == null)
        {
            prefs.setDefaultGraphicLoadDelay(getDefaultDefaultGraphicLoadDelay());
        }
        
        
        // Nothing is logged when every value was either valid or null.
        if (results.length() > 0)
        {
            logger.warn("Invalid values found in the user preference file.\n" + results);
        }
    }
    
    private ApplicationList createDefaultApplicationList()
    {
        return new ApplicationList();
    }
    
    private Integer getDefaultMaxTrendSamples()
    {
        return 6000;
    }
    
    private Integer getDefaultNumInitialVisibleTrends(UserPreferences prefs)
    {
        // Returns the smaller of the max visible trends and 6, so a max of 4 gives 4 and a max of
        // 10 gives 6; the max must be non-null.
        return (prefs.getMaxVisibleTrends().intValue()<6 )?prefs.getMaxVisibleTrends().intValue():6;
    }
    
    private Integer getDefaultMaxVisibleTrends()
    {
        return 10;
    }
    
    private String getDefaultChartBackgroundColor()
    {
        // Stores the colour as "R,G,B" text; Color.LIGHT_GRAY gives "192,192,192".
        return Color.LIGHT_GRAY.getRed()+","+Color.LIGHT_GRAY.getGreen()+","+Color.LIGHT_GRAY.getBlue();
    }
    
    private String getDefaultChartGridColor()
    {
        // Color.WHITE gives "255,255,255".
        return Color.WHITE.getRed()+","+Color.WHITE.getGreen()+","+Color.WHITE.getBlue();
    }
    
    /**
     * Default line style for charts
     */
    private Integer getDefaultLineStyle()
    {
        return Integer.valueOf(0);
    }
    
    //Default Line Properties list for trends
    private LineProperties createDefaultLineProperties()
    {
        LineProperties props = new LineProperties();
        setColorAndMarkerDefaults(props);
        return props;
    }
    
    private void setColorAndMarkerDefaults(LineProperties lineProperties)
    {
        MetasysPreferencesProperties tProperties = MetasysPreferencesProperties.getInstance();
        Vector<ChartLineProperties> colorVec = lineProperties.getProperties();
        // Reads keys "Line1" through "Line" + maxTrendItems from the line types map and appends
        // each value, cast to ChartLineProperties, to the vector held by the new LineProperties;
        // index i-1 therefore holds the default for key "Line" + i.
        for (int i=1; i <= MetasysProperties.maxTrendItems; i++)
        { 
            String lineKey = "Line" + i;
            colorVec.add((ChartLineProperties) tProperties.getLineTypes().get(lineKey));
        }  
    }
    
    private Boolean getDefaultDefaultToAdvancedView()
    {
        return false;
    }
    
    private Boolean getDefaultEnabledExtendedLabels()
    {
        return false;
    }
    
    private Boolean getDefaultDetachNavTree()
    {
        return false;
    }
    
    private Integer getDefaultDefaultPanelLayout()
    {
        return 0;
    }
    
    private Integer getDefaultDefaultCommandSet()
    {
        return 0;
    }
    
    private Integer getDefaultDefaultScheduleDisplay()
    {
        return 0;
    }
    
    private Boolean getDefaultDefaultEnableAlarmPopUps()
    {
        return true;
    }
    
    private Integer getDefaultDefaultGraphicLoadDelay()
    {
        // The literal 000 is zero.
        return 000;
    }
    
    private StartupViewList createDefaultStartupViewList()
    {
        return new StartupViewList(true);
    }

    @Override
    public void setDefaultNavigationDisplay(Integer navigationDisplay) {
        userPref.setDefaultNavigationDisplay(navigationDisplay);
    }
    
    @Override
    public Integer getDefaultNavigationDisplay(){
        // In config service mode the tabs display id is always returned, whatever was stored; the
        // setter still records the stored value.
        if(MetasysProperties.serviceModeIsConfig()){
            return NavFrame.DisplayTypes.TABS.getEnumId();
        } else {
            return userPref.getDefaultNavigationDisplay();
        }        
    }

    @Override
    public Boolean getDefaultEnableAlarmPopUps() {
        return userPref.getDefaultEnableAlarmPopUps();
    }

    @Override
    public void setDefaultEnableAlarmPopUps(Boolean enableAlarmPopUps) {
        userPref.setDefaultEnableAlarmPopUps(enableAlarmPopUps);
    }
    
    @Override
    public Integer getDefaultGraphicLoadDelay() {
        return userPref.getDefaultGraphicLoadDelay();
    }
    
    @Override
    public void setDefaultGraphicLoadDelay(Integer graphicLoadDelay) {
        userPref.setDefaultGraphicLoadDelay(graphicLoadDelay);
    }
}
