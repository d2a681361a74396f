package com.rennovio.framework.ui.component.gsi;

/**
 * <i>Responsibility:</i><br>
 * This interface is implemented by all widgets
 * (i.e. - graphical status icon) that wishes to
 * monitor any change in the overall system status.
 */
public interface GSIListener {

   /**
    * This method needs to be implemented by all GSI
    * widgets in order to display the global system status.
    */
   public void statusChangeOccurred();
   
}
