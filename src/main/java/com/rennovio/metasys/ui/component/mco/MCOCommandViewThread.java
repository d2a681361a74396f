/*
 * Builds the views of a batch of action group models on a daemon background thread. Each model is
 * paired with the property at the same index and calls buildNewView on it. A progress dialog is
 * shown only when at least one property carries struct data in its list; its bar advances once per
 * model, and the progress thread is told to stop after the last one. setAllModels and
 * setAllProperties must be called before start, with at least as many properties as models.
 */
package com.rennovio.metasys.ui.component.mco;

import com.rennovio.domain.core.Struct;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.interlock.ActionsGroupModel;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressDialog;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThread;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is a thread to perform MCO load processing in the background.
 */
public class MCOCommandViewThread extends Thread {

    /**
     * Contains all the data elements used for display
     */
    private ArrayList allProps = null;
    private ArrayList allModels = new ArrayList(10);
    private static final Logger logger = LogManager.getLogger(MCOCommandViewThread.class);


      public MCOCommandViewThread() {
        setDaemon(true);
        setName("MCO command view thread");
    }

    public void run() {
        // The loop count comes from the models list, and getProperty reads the property list at
        // the same index.
        int howMany = allModels.size();
        boolean doProgress = false;
        ProgressThread myThread = null;
        // show progress only if some property has struct data
        for(int q=0; q< howMany; q++) {
            Property prop = getProperty(q);
            Struct strutura[] = prop.getData().getListof().getStruct(); 
            if((strutura != null) && (strutura.length != 0)) {
                doProgress = true;
                break;
            }
        }
        if(doProgress) {
            myThread = setupProgressThread();
            // Replaces the maximum of 100 set in setupProgressThread with the model count. The
            // current value is set before each build, so 4 models show 0, 1, 2 and 3 of 4.
            myThread.getThePanel().setMaxValue(howMany);
            myThread.start();
        }
        for(int q=0; q< howMany; q++) {
          if(doProgress) {
              myThread.getThePanel().setCurrentValue(q);
              try {
                  // Yielding gives other threads, such as the progress thread, a chance to run
                  // between models.
                  Thread.currentThread().yield();
              } catch (Exception exc) {
                  logger.error(exc);
              }
          }
          ActionsGroupModel myModel = (ActionsGroupModel)allModels.get(q);
          Property prop = getProperty(q);
          buildTheView(myModel, prop);
        }
        if(doProgress) {
            myThread.setStopNow(true);
        }

    }

      // builds the view of the model from the property
      public void buildTheView(ActionsGroupModel model, Property prop) {
          model.buildNewView(prop);
      }

      private Property getProperty(int which) {
          return (Property)allProps.get(which);
      }
      
      public void setAllModels(ArrayList models) {
          allModels = models;
      }
      
      public void setAllProperties(ArrayList props) {
          allProps = props;
      }
      
      /**
       * Configures a progress dialog with a percent bar, no clock and no cancel, titled from the
       * interlock progress strings. It is placed relative to the shared root frame when one
       * exists.
       */
      private ProgressThread setupProgressThread() {
          ProgressThread myThread = new ProgressThread(JOptionPane.getRootFrame(), true);
          myThread.setUseTickTime(false);
          myThread.setThreadName("MCO Command Thread");
          myThread.setTickTime(100);
          myThread.getThePanel().setTitle(LangStringResources.getString("progress.interlocktitle"));
          myThread.getThePanel().setDescription(LangStringResources.getString("progress.interlockdesc"));
          myThread.getThePanel().setMinValue(0);
          myThread.getThePanel().setMaxValue(100);
          myThread.getThePanel().setCurrentValue(0);
          myThread.getThePanel().setAllowCancel(false);
          myThread.getThePanel().setShowProgressBar(true);
          myThread.getThePanel().setShowClock(false);
          myThread.getThePanel().setShowProgressPercent(true);
          myThread.getTheDialog().setTitle(LangStringResources.getString("progress.interlockdialogtitle"));
          myThread.getTheDialog().setSize(ProgressDialog.FULLSIZEX,ProgressDialog.NOCLOCKSIZEY);
          if (JOptionPane.getRootFrame() != null) {
              myThread.getTheDialog().setLocationRelativeTo(JOptionPane.getRootFrame());
          }
          return myThread;
      }
  }
