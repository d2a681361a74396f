package com.rennovio.metasys.ui.component.alarm;

import com.rennovio.metasys.ui.component.preferences.SystemPrefChangeEventListener;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferencesChangedEvent;
import com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.sound.sampled.Clip;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Alarm Cache that loads all of the Alarm Audio files into memory
 *
 */
public class AlarmCache extends Hashtable<String,Clip>
{
	
	private static final Logger log = LogManager.getLogger(AlarmCache.class);
	/**
	 * Created eagerly, so the null check in getInstance only matters if this field is ever
	 * cleared.
	 */
	private static AlarmCache INSTANCE = new AlarmCache();
	
	/**
	* Private Constructor to initialize the cache and add the change listener.
	**/
	private AlarmCache()
	{
		log.debug("Adding change listener for audio files");
		// The listener is registered once per instance, and the cache starts empty until
		// refreshCache() is called.
		SystemPreferenceManager.getInstance().addSystemPreferencesChangeListener(new AlarmAudioFileChangeListener());
	}
	
	public void refreshCache()
	{
		log.debug("Reloading Alarm Cache");
		
		// Every cached clip is closed before reload, so a caller still holding a clip from getClip
		// gets a closed clip.
		clearCache();
		AlarmCacheLoader loader = new AlarmCacheLoader(this);
		// Loading runs asynchronously, so lookups made right after a refresh may miss clips that
		// are not loaded yet.
		loader.start();
	}
	
	/** 
	 * Clear the cache
	**/
	public void clearCache() 
	{
		// Hashtable methods are synchronized, but this loop is not; a loader adding clips at the
		// same time can interleave with the clearing.
		for (Enumeration e = elements(); e.hasMoreElements();) 
		{
			Clip clip = (Clip)e.nextElement();
			clip.close();
		}
		
		clear();
	}


	public Clip getClip(String clipName)
	{
		log.debug("Getting " + clipName);
		Clip cachedItem = null;
		if (clipName != null)
			cachedItem = get(clipName);

		return cachedItem;
	}


	public void putClip(String clipName, Clip clip)
	{
		log.debug("Adding " + clipName);
		// Hashtable rejects null keys and values, so null arguments are ignored here.
		if (clip != null && clipName != null)
		{
			put(clipName, clip);
		}
	}

	public void removeClip(String clipName)
	{
		log.debug("Removing " + clipName);
		if (clipName != null)
		{
			remove(clipName);
		}
	}


	public static AlarmCache getInstance() {

		if (INSTANCE == null)
			INSTANCE = new AlarmCache();
		
		return INSTANCE;
	}


	/**
	* This is used to detect when the alarm audio file preferences have changed so
	* that the cache can be refreshed.
	**/
	private class AlarmAudioFileChangeListener implements SystemPrefChangeEventListener 
	{
		public void preferencesChanged(SystemPreferencesChangedEvent event) 
		{
			if (event.hasChanged(ISystemPreferences.PREFERENCE.ALARM_AUDIO_FILE)) 
			{
				log.debug("An alarm sound file has changed...");
				refreshCache();
			}
		}
	}

}
