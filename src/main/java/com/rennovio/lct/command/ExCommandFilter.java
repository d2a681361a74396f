package com.rennovio.lct.command;

import com.ralrotro.drawing.command.TSAddEdgeCommand;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editorx.ui.TSEImageNodeUI;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.command.TSCommandListener;
import com.ralrotro.util.command.TSCommandTransmitter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class implements a filter that can be used to filter commands from being sent through the command propagation
 * chain. Filtering is done by overriding the filter method and deciding whether or not a command should be transmitted
 * to the next listener in the chain.
 */
public class ExCommandFilter implements TSCommandListener, TSCommandTransmitter
{
  /**
   * Holds every listener that receives commands this filter lets through. Nothing checks for
   * duplicates, so a listener added twice gets each command twice.
   */
  List listeners = new ArrayList();
  TSEGraphWindow graphWindow;

  /**
   * This constructor keeps a reference to the graph window in order to show a message and repaint it
   * if the last operation is refused by the filter.
   */
  public ExCommandFilter(TSEGraphWindow graphWindow)
  {
    this.graphWindow = graphWindow;
  }

  /**
   * This method filters the command according to implemented criteria. Override this method to change the
   * filtering criteria.
   * <p>
   * <i>Note that returning true will transmit the command to the next listener,
   * and returning false will refuse the command.</i>
   */
  public boolean filter(TSCommand command)
  {
    //if the command is an add edge command and the target node is an image node
    if(command instanceof TSAddEdgeCommand &&
        ((TSENode)((TSAddEdgeCommand) command).getTargetNode()).getUI() instanceof TSEImageNodeUI)
    {
      //disallow adding edge
      return false;
    }
    // Every command that is not refused above is passed on, including add edge commands whose
    // target is not an image node.
    return true;
  }

  /**
   * This method performs a filter on the command and transmits it to further listeners if the filter
   * method returns true. If the command is refused, an error message is displayed.
   */
  public int listen(TSCommand cmd)
  {
    // A refused command is never transmitted, so no listener after this filter ever sees it.
    if(filter(cmd))
    {
      transmit(cmd);
    }
    else
    {
      // The dialog is modal, so the refusal blocks the UI thread until the user closes it.
      JOptionPane.showMessageDialog(graphWindow, "The last action was refused by the example filter.",
          "Command refused.", JOptionPane.ERROR_MESSAGE);
      // The window is refreshed so that any drawing from the refused action goes away.
      graphWindow.updateInvalidRegion();
      graphWindow.repaint();
    }
    // Returns 1 whether the command was transmitted or refused.
    return 1;
  }

  /**
   * This method transmits the given command to all listeners of this transmitter.
   */
  public int transmit(TSCommand cmd)
  {
    // Listeners are called in the order they were added. If a listener adds or removes a listener
    // during this loop, the iterator throws ConcurrentModificationException.
    for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
    {
      ((TSCommandListener) iterator.next()).listen(cmd);
    }
    return 1;
  }

  /**
   * Adds a command listener to this command transmitter.
   */
  public void addCommandListener(TSCommandListener listener)
  {
    listeners.add(listener);
  }

  /**
   * Removes a command listener from this command transmitter.
   */
  public void removeCommandListener(TSCommandListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * Returns a List of command listeners attached to this command transmitter.
   */
  public List getCommandListeners()
  {
    // Returns the live list, so any change a caller makes to it changes which listeners receive
    // commands.
    return listeners;
  }

}
