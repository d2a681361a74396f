package com.rennovio.metasys.ui.component.alarm;

import com.rennovio.metasys.ui.component.AlarmSoundWorker;
import com.rennovio.metasys.ui.component.preferences.ISystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.data.AlarmLevel;

import javax.sound.sampled.Clip;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Alarm Cache Loader which is responsible for loading the
 * alarm audio files.
 *
 */
public class AlarmCacheLoader extends Thread {

	private final static ISystemPreferenceManager SYS_PREF_MANAGER = SystemPreferenceManager.getInstance();
	private static final Logger log = LogManager.getLogger(AlarmCacheLoader.class);
	AlarmCache cache;
	
	public AlarmCacheLoader(AlarmCache bgCache) {
		super("AlarmCacheLoader");
		cache = bgCache;
		// As a daemon, this thread does not keep the JVM alive; a load in progress is abandoned
		// when the application exits.
		setDaemon(true);
		setPriority(MIN_PRIORITY);
	}


	public void run() {
		
		/* Loading of the cache is done in the background so that the loading of the audio files is independent
		 * of anything in the UI.
		 */

		for (AlarmLevel alarmLevel : SYS_PREF_MANAGER.getAlarmLevels())
		{
			log.debug("Adding level for priority=" + alarmLevel.getPriority());
			// The priority is narrowed to short; a value outside the short range would wrap.
			String currentFile = SYS_PREF_MANAGER.getAudioFileAtPriority((short)alarmLevel.getPriority());
			if (currentFile != null) {
				// The file name is trimmed before the check and before use as the cache key, so
				// whitespace-only names are skipped and lookups must use the trimmed name.
				currentFile = currentFile.trim();
			}
			if (currentFile != null && currentFile.length() > 0) {
					try
					{
						// Files are resolved under the "audio/" prefix, while the bare file name
						// is the cache key.
						Clip audioClip = AlarmSoundWorker.getFileFromStream(("audio/" + currentFile));
						if (null != audioClip)
						{
							cache.putClip(currentFile,audioClip);
							log.debug("File: " + currentFile + " - Cached");
						}
					}
					catch (Exception e)
					{
						log.error("Could not add file (" + currentFile + ") to alarm cache: " + e.getMessage());
					}
			}
		}
	}
	
}
