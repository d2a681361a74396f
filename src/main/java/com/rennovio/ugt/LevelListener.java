/*
 * Receives a float level change as old and new values, in two callbacks.
 */
package com.rennovio.ugt;

public interface LevelListener {
    public void levelChanging(float oldLevel,float newLevel);
    public void levelChanged(float oldLevel,float newLevel);
}
