/*
 * Hands out up to four JFrames by number, creating each one the first time it is asked for and
 * returning that same instance afterwards.
 */
package com.rennovio.aga;

import java.util.ArrayList;

import javax.swing.JFrame;

public class AGAFrameManager
{
    private static final int MAX_FRAMES = 4;
    
    private ArrayList<JFrame> agaFrames = new ArrayList<JFrame>();
    
    /**
     * Fills the list with frameCount null slots so that get and set by index work before any frame
     * exists.
     */
    private AGAFrameManager(int frameCount)
    {
        for(int x=0; x<frameCount; x++)
        {
            agaFrames.add(null);
        }
    }
    
    public JFrame getAGAFrame(int number)
    {
      if(number > getMaxFrameCount())
      {
            throw new IllegalArgumentException("frame number (" + number + ") is greater than max frame count of " +
                    getMaxFrameCount()); 
      }
      
      if(number <= 0)
      {
        throw new IllegalArgumentException("frame number must be greater than 0 but is " + number); 
      }
      
      // Numbers are 1-based, so number 1 maps to slot 0 and number 4 to slot 3.
      JFrame frame = agaFrames.get(number - 1);      
      
      if(frame == null)
      {
          frame = new JFrame();
          agaFrames.set(number - 1, frame);
          
      }
      
      return frame;
    }
    
    public int getMaxFrameCount()
    {
        return MAX_FRAMES;
    }
}
