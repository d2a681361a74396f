package com.rennovio.framework.ui.component.header;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Plays the audio file associated with an alarm.
 */
public class AudioPlayer
{
    /** the log4j logger */
    private static final Logger logger = LogManager.getLogger(AudioPlayer.class);

    /** audio input stream */
    private AudioInputStream audioStream = null;

    /** clip associated with audio */
    private Clip clip = null;

    /** 
     * Constructor.
     */
    public AudioPlayer()
    {
        /* default constructor */
    }

    /**
     * Plays the alarm.
     */
    public void playAlarm()
    {
        logger.debug("play alarm");

        try
        {
            // A stream still held from an earlier call is released first, so every call opens a
            // fresh one; closeAudioResources sets it back to null once playback stops.
            if (this.audioStream != null)
            {
                closeAudioResources();
                this.audioStream = null;
            }

            // Loads alarm.wav from the classpath root. A missing resource is not among the
            // caught exceptions below.
            this.audioStream = AudioSystem.getAudioInputStream(getClass().getResource("/alarm.wav"));
            AudioFormat format = this.audioStream.getFormat();
            DataLine.Info info = new DataLine.Info(Clip.class, format);

            this.clip = (Clip) AudioSystem.getLine(info);

            // The listener captures this player, so a STOP or CLOSE event frees whatever clip and
            // stream the player holds when the event fires.
            this.clip.addLineListener(new LineListener() {
                public void update(final LineEvent event)
                {
                    // A clip already set to null means the resources are released, so the CLOSE
                    // event that closing the clip fires does nothing further.
                    if (AudioPlayer.this.clip != null && event.getLine() == AudioPlayer.this.clip)
                    {
                        if (event.getType() == LineEvent.Type.CLOSE || event.getType() == LineEvent.Type.STOP)
                        {
                            closeAudioResources();
                        }
                    }
                }
            });

            // The clip takes its data from the stream, so the stream must stay open until playback
            // ends.
            this.clip.open(this.audioStream);
            // start returns at once; playback runs asynchronously and the listener cleans up when
            // it ends.
            this.clip.start();
        }
        catch (UnsupportedAudioFileException e)
        {
            logger.error("unsupported audio file", e);
        }
        catch (IOException e)
        {
            logger.error("IO failure on audio file", e);
            closeAudioResources();
        }
        catch (LineUnavailableException e)
        {
            logger.error("Failed to get line info.", e);
            closeAudioResources();

            // LineUnavailableException is the only failure logged with this hint; all three caught
            // failures leave no sound, and none is passed on to the caller.
            logger.warn("A sound card may not be installed in the computer");
        }
    }

    /**
     * Close the audio resources.
     */
    void closeAudioResources()
    {
        logger.debug("Closing resources");

        if (this.clip != null)
        {
            this.clip.close();
            // The field is cleared after close, so a CLOSE event raised by close itself finds null
            // and does not recurse.
            this.clip = null;
        }

        try
        {
            if (this.audioStream != null)
            {
                this.audioStream.close();
                this.audioStream = null;
            }
        }
        catch (IOException e)
        {
            // The stream reference stays set when its close fails; the next playAlarm drops it
            // before loading a new stream.
            logger.error("Closing resources", e);
        }
    }
}
