package com.rennovio.metasys.ui.component;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.comm.ServerResourceConnection;
import com.rennovio.metasys.ui.component.alarm.AlarmCache;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;

import java.awt.Toolkit;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Alarm Sound player, does not block received event thread.
 * It allows alarms to play a defined (optional) file. 
 * If none, it uses Toolkit.getDefaultToolkit().beep().
 * If the user selects use default Beep via preferences then it will trigger use of 
 * Toolkit.getDefaultToolkit().beep().
 */
public class AlarmSoundWorker extends Thread
{

	private static final Logger logger = LogManager.getLogger(AlarmSoundWorker.class);

	/** The evt priority. */
	private short evtPriority; 

	private static final Integer AUDIO_TIMEOUT = 15;

	/**
	 * Shared by all workers and guarded by the synchronized start and stop methods, so at most one
	 * sound plays at a time.
	 */
	private static boolean isWorking = false;

	private ClipListener clipListener = new ClipListener();
	
	private static boolean hardwareFound = false;
	
	static{
		try {
			// Checked once per class load; without any mixer every alarm uses the system beep.
			int mixerInfoLength = AudioSystem.getMixerInfo().length;  
			hardwareFound = mixerInfoLength > 0; 
			if(logger.isDebugEnabled()){
				logger.debug("mixerInfoLength---->" + mixerInfoLength); 
			}
        } catch (Throwable t) {
        	logger.debug("debug", t);
        }
        
        if(!hardwareFound) {
        	logger.warn("No audio hardware was found. Using default system beep.");
        }
	}

	/**
	 * Instantiates a new alarm sound worker.
	 *
	 * @param evtPriority the evt priority
	 */
	private AlarmSoundWorker(short evtPriority){
		super("Alarm Sound Worker");
		this.evtPriority = evtPriority;
	}
	
	/**
	 * Start audio playing in a separate thread.
	 *
	 * @param evtPriority priority of the event
	 */
	public static void play(short evtPriority){
		new AlarmSoundWorker(evtPriority).start();
	}
	
	@Override
	public void run(){
		if(hardwareFound == false) {
			beep();
			return;
		}
		if (SystemPreferenceManager.getInstance().getUseDefaultSystemBeep()){
			beep();
			return;
		} 
		String fileName = SystemPreferenceManager.getInstance().getAudioFileAtPriority(evtPriority);
		if (fileName != null){
			fileName = fileName.trim();
		}
		// A sound requested while another is playing is dropped rather than queued.
		if(startWorking()){
			try{
				if (fileName == null || fileName.length() == 0){
					beep();
				}else{
					// One second less than the configured interval, e.g. an interval of 10 plays
					// for up to 9 seconds; zero or less after subtracting falls back to 15
					// seconds.
					Integer interval = SystemPreferenceManager.getInstance().getAudioSoundInterval() - 1;
					if (interval <= 0){
						interval = AUDIO_TIMEOUT;
						logger.warn("No sound interval was set - using " + interval + " seconds");
					}
					if(logger.isDebugEnabled()){
						logger.debug("Using " + interval + " second sound interval");
					}
					playFile(fileName, TimeUnit.MILLISECONDS.convert(interval, TimeUnit.SECONDS));
				}
			}
			finally{
				// Always clears the flag so a failed play cannot block later alarms.
				stopWorking();
			}
		}
	}
	
	/**
	 * Ask for permission to play audio. Guarantees that only 1 audio at a time plays.
	 *
	 * @return true, if working
	 */
	private static synchronized boolean startWorking(){
		if(isWorking){
			return false;
		}else{
			isWorking = true;
			return isWorking;
		}
	}

	/**
	 * Play audio finished. Allow now new sound to be played.
	 */
	private static synchronized void stopWorking(){
		isWorking = false;
	}

	/**
	 * Play a file for timeoutMillis or till the file is finished playing, falling back to default Java sound in case file could not play for some reason.
	 *
	 * @param fileName contains the name of file located in "audio" folder of
	 * application to play
	 * @param timeoutMillis the timeout in millis
	 */
	private void playFile(String fileName, long timeoutMillis){
	    Clip clip = null;
	    boolean loadedNow = false;
	    boolean playFailed = false;
	    try{
	    	// Clips are cached by file name, so each file is loaded from the server only once.
	    	clip = AlarmCache.getInstance().getClip(fileName);
	    	if(clip == null){
	    		loadedNow = true;
	    		if (fileName != null){
	    			clip = getFileFromStream("audio/" + fileName);
		    	}
	    	}
	    	if (clip == null) {
	    		beep();
	    		return;
	    	}
	    	if(loadedNow){
	    		AlarmCache.getInstance().put(fileName, clip);
	    	}
            clip.addLineListener (clipListener);
            // The lock is taken before starting the clip so a STOP notification cannot arrive
            // before the wait begins.
            synchronized (clipListener)
            {
                clip.start ();
                try{
                	// Returns when the clip stops or when the timeout expires, whichever comes
                	// first.
                	clipListener.wait (timeoutMillis);
                }catch(InterruptedException ie){
                	logger.error("Audio wait interupted.", ie);
                }
            }
        }catch (Exception e)
        {
            logger.error("Could not play a sound file. Using default system beep. " + e.getMessage());
            playFailed = true;
        }finally{
        	if(clip != null){
        		// Stops the clip and rewinds it so the cached clip plays from the start next time.
        		if(clip.isOpen()){
        			clip.stop();
        			clip.setFramePosition(0);
        		}
        	}
        }
	    // beep only after the clip has been stopped
	    if (playFailed){
	    	beep();
	    }
	}
	
	/**
	 * An Audio clip listener, needed for LineListener
	 */
	private class ClipListener implements LineListener{

		@Override
		public void update(LineEvent event){
	        if (event.getType () == LineEvent.Type.STOP){
	            synchronized (this){
	            	this.notifyAll();
	            }
	        }
		}
		
	}
	
    /**
     * Loads the given audio resource from the server and returns it as an open Clip.
     * @param fileNameAndPath path of the audio file relative to the server address
     * @return the opened Clip, or null if it could not be loaded
     */
	public static Clip getFileFromStream(String fileNameAndPath) {
		Clip clip = null;
		try {
			AudioInputStream audioInputStream;
			if (FrameworkProperties.getUnitTestMode()) {
				// In unit test mode the resource is reached through a ServerResourceConnection
				// instead of the server address.
				ServerResourceConnection conn = new ServerResourceConnection(fileNameAndPath);
				audioInputStream = AudioSystem.getAudioInputStream(conn.getURL());
			} else {
				// load the file from the server
				String serverAddressString = FrameworkProperties.getServerAddressString();
				URL parentURL = new URL(serverAddressString + fileNameAndPath);
				audioInputStream = AudioSystem.getAudioInputStream(parentURL);
			}
			// Converted to PCM first, since a Clip line may not support other encodings.
			audioInputStream = getPCMConvertedAudioInputStream(audioInputStream);
			
			DataLine.Info info = new DataLine.Info(Clip.class, audioInputStream.getFormat());
		      if (AudioSystem.isLineSupported(info)) {
		        clip = (Clip) AudioSystem.getLine(info);
		        clip.open(audioInputStream);
		      }
		      else {
		        logger.warn("Unsupported Clip");
		      }
		} catch (Exception ex) {
			logger.error("Could not read or obtain input stream for file: " + fileNameAndPath, ex);
		}

		
		// Null when loading failed or the line is unsupported; the caller then beeps.
		return clip;
	}
	
	public static AudioInputStream getPCMConvertedAudioInputStream(AudioInputStream audioInputStream) {
		AudioFormat format = audioInputStream.getFormat();
		AudioFormat sourceFormat = format;
		AudioFormat targetFormat;
		if (sourceFormat.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED)
			|| sourceFormat.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED) )
		{
			// Audio input is already a PCM stream.
			return audioInputStream;
		}
		else
		{
			try {
				// Setup the audio input for a PCM stream
				targetFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, sourceFormat
						.getSampleRate(), 16, sourceFormat.getChannels(),
						sourceFormat.getChannels() * 2, sourceFormat.getSampleRate(), false);
				return AudioSystem.getAudioInputStream(targetFormat, audioInputStream);
			}
			catch (Exception ex) {
				logger.error("Unable to convert", ex);
				// fall back to the unconverted source stream
				return audioInputStream;
			}
		}
	}
	
	/**
	 * Beep three times.
	 */
	private void beep()
	{
	    // An interrupt stops the remaining beeps; it is logged and not rethrown.
	    try
	    {
		Toolkit.getDefaultToolkit().beep(); 
		Thread.sleep(120);
		Toolkit.getDefaultToolkit().beep();
		Thread.sleep(120);
		Toolkit.getDefaultToolkit().beep();
	    }
	    catch (InterruptedException ie)
	    {
		logger.warn("Alarm Pane Thread interrupted: " + ie.getMessage());
	    }
	}
}
