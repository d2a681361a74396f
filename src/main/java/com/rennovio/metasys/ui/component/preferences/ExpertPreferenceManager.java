/*
 * Keeps the expert preferences in one shared instance, loads them from and saves them to a
 * serialized file in the user's home folder, and notifies registered listeners of some changes.
 * Getters and setters work on an in-memory preferences object, and nothing reaches disk until
 * saveLocalExpertPreferences is called. Only the show memory usage and show console window setters
 * fire events, while loadLocalExpertPreferences fires one event listing which of those same two
 * differ after it replaces the whole object. Listeners run synchronously on the caller's thread.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.preferences.data.ExpertPreferences;
import com.rennovio.metasys.ui.component.preferences.data.IExpertPreferences;
import com.rennovio.metasys.ui.component.preferences.data.IExpertPreferences.PREFERENCE;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExpertPreferenceManager implements IExpertPreferenceManager
{
    /**
     * Starts as a default object and is replaced as a whole by loadLocalExpertPreferences rather
     * than updated field by field.
     */
    private ExpertPreferences expertPref = new ExpertPreferences();

    private static Logger logger = LogManager.getLogger(ExpertPreferenceManager.class);

    /* ExpertPrefChangeEvent listener objects */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Creates the single instance when the class initializes. The instance field is declared
     * further down with no initializer; giving it one, even null, would run after this block and
     * overwrite the instance.
     */
    static
    {
        initSingleton();
    }

    private ExpertPreferenceManager()
    {
    }

    private static void initSingleton()
    {
        instance = new ExpertPreferenceManager();
    }

    /*
     * Singleton access method.
     */
    public static IExpertPreferenceManager getInstance()
    {
        return instance;
    }

    /*
     * Singleton reference to this class
     */
    private static IExpertPreferenceManager instance;

    /**
     * Builds one event and passes that same object to each listener; no event is built when nobody
     * is registered.
     */
    private void fireExpertPrefChanged(PREFERENCE preference)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListeners(ExpertPrefChangeEventListener.class);

        if (listeners != null)
        {
            if (listeners.length > 0)
            {
                ExpertPreferencesChangedEvent ev = new ExpertPreferencesChangedEvent(this, preference);

                // Notify each registered listener
                for (int i = 0; i < listeners.length; i++)
                {
                    ((ExpertPrefChangeEventListener) listeners[i]).preferencesChanged(ev);
                }
            }
        }
    }

    /**
     * Same as the single-preference version, but an empty list still produces an event, and in it
     * hasChanged returns false for every preference.
     */
    private void fireExpertPrefChanged(List<PREFERENCE> preference)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListeners(ExpertPrefChangeEventListener.class);

        if (listeners != null)
        {
            if (listeners.length > 0)
            {
                ExpertPreferencesChangedEvent ev = new ExpertPreferencesChangedEvent(this, preference);

                // Notify each registered listener
                for (int i = 0; i < listeners.length; i++)
                {
                    ((ExpertPrefChangeEventListener) listeners[i]).preferencesChanged(ev);
                }
            }
        }
    }

    /**
     * EventListenerList does not reject duplicates, so a listener added twice is notified twice
     * per change.
     */
    public void addExpertPreferencesChangeListener(ExpertPrefChangeEventListener listener)
    {
        listenerList.add(ExpertPrefChangeEventListener.class, listener);
    }

    public void removeExpertPreferencesChangeListener(ExpertPrefChangeEventListener listener)
    {
        listenerList.remove(ExpertPrefChangeEventListener.class, listener);
    }

    /**
     * Reads the preferences file from the user's home directory. It returns true only when the
     * loaded values differ from the current ones.
     */
    public boolean loadLocalExpertPreferences()
    {
        ExpertPreferences loadeExpertPreferences = readLocalExpertPreferences();
        if( loadeExpertPreferences == null )
        {
            logger.info("Unable to load expert preferences from device.");
            return false;
        }

        // The differences are computed before the field is replaced; swapping these lines would
        // compare the new object with itself.
        List<PREFERENCE> changedPrefs = getChangedPreferences(expertPref, loadeExpertPreferences);

        expertPref = loadeExpertPreferences;

        // Null means the objects are equal. An empty list is possible when only untracked fields
        // differ, and the method still fires and returns true then.
        if (changedPrefs != null)
        {
            fireExpertPrefChanged(changedPrefs);
            return true;
        }
        return false;
    }

    public boolean saveLocalExpertPreferences()
    {

        // This path must match the one readLocalExpertPreferences reads, or saved settings will
        // not load.
        File file = new File(System.getProperty("user.home") + File.separator + "JohnsonControls.Metasys"
                + File.separator + MetasysProperties.expertFile);

        FileWriter writer;
        try
        {
            // FileWriter overwrites any existing file; if the folder is missing it throws, and the
            // error is logged and false returned.
            writer = new FileWriter(file);
            BusinessObjectFactory.serializeBusinessObject(expertPref, writer);
            writer.close();
            return true;
        }
        catch (Exception e)
        {
            logger.error(LangStringResources.getString("preferences.expert.saveerror") + "\n" +
                    e.getMessage());
        }

        return false;
    }

    private ExpertPreferences readLocalExpertPreferences()
    {
        ExpertPreferences localExpert = new ExpertPreferences();

        // In simulation mode the disk is never read and defaults are returned.
        if (MetasysProperties.serviceModeIsSimulation())
            return localExpert;

        String fileDir = System.getProperty("user.home") + File.separator + "JohnsonControls.Metasys";
        String userFileImpl = MetasysProperties.expertFile;

        File userPrefsFile = new File(fileDir + File.separator + userFileImpl);

        // A missing or zero-length file also yields defaults without attempting a parse.
        if (!userPrefsFile.exists() || userPrefsFile.length() == 0)
        {
            return localExpert;
        }
        else
        {
            try
            {
                localExpert = (ExpertPreferences) BusinessObjectFactory.createBusinessObject(
                            ExpertPreferences.class, new FileReader(userPrefsFile), true);
                if (localExpert != null)
                    return localExpert;

                return new ExpertPreferences();
            }
            catch (Exception e)
            {
                // After a parse failure localExpert still holds the default object created at the
                // start of the method, so defaults are returned.
                logger.debug("MetasysExpertPreferences.xml was found, but no expert settings were detected.  Using default expert preferences.");
           }
        }

        return localExpert;
    }

    private List<PREFERENCE> getChangedPreferences(IExpertPreferences o, IExpertPreferences n)
    {
        // Null, not an empty list, signals that nothing differs; the caller relies on this to skip
        // firing.
        if (o.equals(n))
            return null;

        List<PREFERENCE> changedPreferences = new ArrayList<PREFERENCE>();

        // Only these two preferences are compared field by field. If the old value is null, the !=
        // test is true unless the new one is also null: old null with new TRUE adds
        // SHOW_MEMORY_USAGE, and old TRUE with new TRUE adds nothing.
        if (o.getShowMemoryUsage() == null ? o.getShowMemoryUsage() != n.getShowMemoryUsage() : !o
                    .getShowMemoryUsage().equals(n.getShowMemoryUsage()))
        {
            changedPreferences.add(PREFERENCE.SHOW_MEMORY_USAGE);
        }
        if (o.getShowConsoleWindow() == null ? o.getShowConsoleWindow() != n.getShowConsoleWindow()
                    : !o.getShowConsoleWindow().equals(n.getShowConsoleWindow()))
        {
            changedPreferences.add(PREFERENCE.SHOW_CONSOLE_WINDOW);
        }

        return changedPreferences;
    }

    public Boolean getEnableLogging()
    {
        return expertPref.getEnableLogging();
    }

    public Boolean getShowMemoryUsage()
    {
        return expertPref.getShowMemoryUsage();
    }

    public Boolean getExpertMode()
    {
        return expertPref.getExpertMode();
    }

    public Integer getMaxLogFileSize()
    {
        return expertPref.getMaxLogFileSize();
    }

    public Integer getNumBkupLogFiles()
    {
        return expertPref.getNumBkupLogFiles();
    }

    public Boolean getWsEnabledInstrumenting() {
        return expertPref.getWsEnabledInstrumenting();
    }

    /**
     * Stores the value without notifying listeners, like every setter except the two that fire.
     */
    public void setEnableLogging(Boolean enableLogging)
    {
        expertPref.setEnableLogging(enableLogging);
    }

    public void setShowMemoryUsage(Boolean showMemoryUsage)
    {
        expertPref.setShowMemoryUsage(showMemoryUsage);
        // Fires on every call, even when the value is unchanged.
        fireExpertPrefChanged(PREFERENCE.SHOW_MEMORY_USAGE);
    }

    public void setExpertMode(Boolean expertMode)
    {
        expertPref.setExpertMode(expertMode);
    }

    public void setMaxLogFileSize(Integer maxLogFileSize)
    {
        expertPref.setMaxLogFileSize(maxLogFileSize);
    }

    public void setNumBkupLogFiles(Integer numBkupLogFiles)
    {
        expertPref.setNumBkupLogFiles(numBkupLogFiles);
    }

    public void setWsEnabledInstrumenting(Boolean wsEnabledInstrumenting) {
        expertPref.setWsEnabledInstrumenting(wsEnabledInstrumenting);
    }

    public Boolean getEnableBinaryLogging()
    {
        return expertPref.getEnableBinaryLogging();
    }

    public void setEnableBinaryLogging(Boolean enableBinaryLogging)
    {
        expertPref.setEnableBinaryLogging(enableBinaryLogging);
    }

    public Boolean getShowConsoleWindow()
    {
        return expertPref.getShowConsoleWindow();
    }

    public void setShowConsoleWindow(Boolean showConsoleWindow)
    {
        expertPref.setShowConsoleWindow(showConsoleWindow);
        // Like setShowMemoryUsage, notifies listeners each time whether or not the value changed.
        fireExpertPrefChanged(PREFERENCE.SHOW_CONSOLE_WINDOW);
    }
}
