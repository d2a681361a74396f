/*
 * Plays an audio file referenced by an animation element's xlink href, started and stopped through
 * the BeginEnd calls. The constructor registers the animator with the runtime and reads the repeat
 * count; beginElement creates, opens and loops a Clip, endElement stops it, and ClipListener
 * closes the stopped clip and clears the field. sound_data doubles as the lock guarding clip
 * across these three paths.
 */
package com.rennovio.aga.action;

import com.rennovio.aga.AGARuntime;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.apache.batik.util.ParsedURL;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * <p>Description: Creates an animator to play sound</p>
 *
 */

public class SoundAnimator implements BeginEnd 
{
    private static final Logger logger = LogManager.getLogger(SoundAnimator.class);
    private boolean indefinite = false;
    /**
     * Total number of plays; values below 1 are raised to 1, and a non-integer attribute leaves
     * the default of 1.
     */
    private int repeatCount = 1;
	private String sound_data = null;
	private Clip clip = null;
	private ClipListener clipListener = new ClipListener();

    public SoundAnimator(AGARuntime aga, Element target, Element animation, HashMap attributes) 
    {
		aga.addAnimation(animation, this);
		Scanner scanner = new Scanner(animation.getAttribute("repeatCount"));
    	
		if( animation.getAttribute("repeatCount").compareTo("indefinite") == 0)
		{
    		indefinite = true;
    	} 
		else 
		{
    	   	if( scanner.hasNextInt())
        	{
    	   		repeatCount = scanner.nextInt();
    	   		if( repeatCount < 1)
    	   		{
    	   			repeatCount = 1;
    	   		}
        	}
    	}

		try
		{
			sound_data = animation.getAttributeNS("http://www.w3.org/1999/xlink", "href");
		}
		catch (Exception e)
		{
			logger.error("unable to get sound", e);
		}
    
    }

    @Override
    public void beginElement() 
    {
    	// if there is no sound, just return;
    	if( sound_data != null ) 
    	{
			synchronized( sound_data) 
			{
				// A clip still playing is left alone, so a repeated begin neither restarts nor
				// overlaps the sound; a stopped clip has already been closed by ClipListener, so a
				// fresh one is made.
				if( clip != null && clip.isRunning()) 
				{
					return;
				}

				try
				{
					clip = AudioSystem.getClip();
					clip.addLineListener(clipListener);
				} 
				catch (LineUnavailableException e) 
				{
					logger.error("Unable get clip.",e);
					return;
				}
			}

			try 
			{
				InputStream is = new ParsedURL(sound_data).openStream();
				clip.open(AudioSystem.getAudioInputStream(is));
			} 
			catch (IOException e) 
			{
				logger.error( "Unable to play sound.", e);
			}
			catch (LineUnavailableException e)
			{
				logger.error( "Unable to play sound.", e);
			}
			catch (UnsupportedAudioFileException e) 
			{
				logger.error( "Unable to play sound.", e);
			}

			int count = repeatCount;
			if (indefinite) 
			{
				clip.loop(Clip.LOOP_CONTINUOUSLY);
			} 
			else 
			{
				// Clip.loop counts extra repetitions, so a repeatCount of 3 loops back 2 times and
				// plays the sound 3 times in all.
				clip.loop(count-1);
			}
			
    	}
    }

    @Override
    public void endElement() 
    {
    	if( sound_data != null ) 
    	{
    		synchronized(sound_data) 
    		{
    			// Stopping fires a STOP event, which ClipListener uses to close the clip and clear
    			// the field.
    			if( clip != null && clip.isOpen() && clip.isRunning()) 
    			{
    				clip.stop();
    			}
    		}
     	}
    }

    private class ClipListener implements LineListener 
    {
		@Override
		public void update(LineEvent event) 
		{ 
			if( event.getType() == LineEvent.Type.STOP) 
			{
				synchronized( sound_data)
				{
					// The identity check below leaves clip untouched if a newer clip has already
					// replaced the one that stopped.
					event.getLine().removeLineListener(this);
					event.getLine().close();
					if( clip == event.getLine())
					{
						clip = null;
					}
				}
			}
		}
    }

}
