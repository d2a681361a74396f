package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.displaypanel.DisplayPanelGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JSplitPane;

/**
 * Four panels arranged as a 2x2 grid. A vertical split holds two horizontal splits, and indexes
 * run down the columns: 0 top-left, 1 bottom-left, 2 top-right, 3 bottom-right.
 */
public class FourPanelLayout extends DisplayFrameLayout
{
  public static final int LOCATION_ONE = 0;
  public static final int LOCATION_TWO = 1;
  public static final int LOCATION_THREE = 2;
  public static final int LOCATION_FOUR = 3;

  private DisplayPanel displayPanelOne = null;
  private DisplayPanel displayPanelTwo = null;
  private DisplayPanel displayPanelThree= null;
  private DisplayPanel displayPanelFour = null;
  private DisplayPanel maximizedPanel   = null;

  private JSplitPane largeSplitPane = null;
  /**
   * A value of -1 means no divider position has been saved yet, so addNotify centres the dividers
   * instead.
   */
  private int largeDividerLoc = -1;

  private JSplitPane topSplitPane = null;
  private int topDividerLoc = -1;

  private JSplitPane bottomSplitPane = null;
  private int bottomDividerLoc = -1;

  private DisplayPanelGroup dpGroup = new DisplayPanelGroup();

  public FourPanelLayout()
  {
    createComponents();
  }

  public void setDisplayPanel( DisplayPanel [] displayPanels)
      throws ArrayIndexOutOfBoundsException{
    // The array needs at least four entries, or this throws ArrayIndexOutOfBoundsException.
    setDisplayPanel(displayPanels[0], LOCATION_ONE);
    setDisplayPanel(displayPanels[1], LOCATION_TWO);
    setDisplayPanel(displayPanels[2], LOCATION_THREE);
    setDisplayPanel(displayPanels[3], LOCATION_FOUR);
  }

  public void setDisplayPanel( DisplayPanel displayPanel,
                               int displayPanelLocation)
      throws ArrayIndexOutOfBoundsException{

    switch(displayPanelLocation){
    case LOCATION_ONE:
      {
        displayPanelOne = displayPanel;
        // Sets a 100x100 minimum size so a divider cannot squeeze the panel to nothing.
        displayPanelOne.setMinimumSize(new Dimension(100,100));

        // Checking membership first keeps restore, which adds the same panels again, from putting
        // duplicates in the group.
        if ( !dpGroup.contains(displayPanelOne) ) {
            dpGroup.add( displayPanelOne );
        }

        topSplitPane.add(displayPanelOne, JSplitPane.LEFT);
      }
      break;
    case LOCATION_TWO:
      {
        displayPanelTwo = displayPanel;
        displayPanelTwo.setMinimumSize(new Dimension(100,100));

        if ( !dpGroup.contains(displayPanelTwo) ) {
            dpGroup.add( displayPanelTwo );
        }

        bottomSplitPane.add(displayPanelTwo, JSplitPane.LEFT);
      }
     break;
    case LOCATION_THREE:
      {
        displayPanelThree = displayPanel;
        displayPanelThree.setMinimumSize(new Dimension(100,100));

        if ( !dpGroup.contains(displayPanelThree) ) {
            dpGroup.add( displayPanelThree );
        }

        topSplitPane.add(displayPanelThree, JSplitPane.RIGHT);
      }
      break;
    case LOCATION_FOUR:
      {
        displayPanelFour = displayPanel;
        displayPanelFour.setMinimumSize(new Dimension(100,100));

        if ( !dpGroup.contains(displayPanelFour) ) {
            dpGroup.add( displayPanelFour );
        }

        bottomSplitPane.add(displayPanelFour, JSplitPane.RIGHT);
      }
      break;
    // Locations outside 0-3 are ignored.
    default:
      break;
    }
  }

  public DisplayPanel getActiveDisplayPanel()
  {
    return  dpGroup.getActiveDisplayPanel();
  }

  public int getDisplayPanelCount()
  {
    // Always returns 4, even after panels have been removed.
    return 4;
  }

  /**
   * Gets all the DisplayPanels<br/>
   * <DL><DT><B>Override Interface:</B></DT>
   *     <DD><DisplayFrameLayout.getDisplayPanels: ></DD></DL>
   * @return all the <code>DisplayPanel</code> in the <code>DisplayFrame</code>
   *         in an array
   */

  public DisplayPanel[] getDisplayPanels()
  {
    return new DisplayPanel[]{ displayPanelOne, displayPanelTwo,
                               displayPanelThree, displayPanelFour};
  }

 /**
  * Gets the <code>DisplayPanel</code> using the index.<br/>
  * Index is defined as following:<br/>
  * <pre>
  * ----------------
  * |      |       |
  * |  0   |   2   |
  * |      |       |
  * |--------------|
  * |      |       |
  * |  1   |   3   |
  * |      |       |
  * ----------------
  * </pre>
  * <DL><DT><B>Override Interface:</B></DT>
  *     <DD><DisplayFrameLayout.getDisplayPanel(int): </DD></DL>
  * @param int index
  * @return <code>DisplayPanel</code> that has the right index
  */
  public DisplayPanel getDisplayPanel(int index)
  {
    switch(index){
    case 0:
      return displayPanelOne;
    case 1:
      return displayPanelTwo;
    case 2:
      return displayPanelThree;
    case 3:
      return displayPanelFour;
    default:
      return null;
    }
  }

  /**
   * Maximizes a DisplayPanel to take up the full DisplayFrame<br/>
   * <DL><DT><B>Override Interface:</B></DT>
   *     <DD><DisplayFrameLayout.maximize(int): </DD></DL>
   * @param DisplayPanel target - The target <code>DisplayPanel</code> for the
   *  maximize operation
   */
  public void maximize(DisplayPanel target)
  {
      // Saves the divider positions before the split pane is detached, so the next addNotify can
      // put them back.
      storeCurLocs();

      if(displayPanelOne == target){
        remove(largeSplitPane);
        add(displayPanelOne,BorderLayout.CENTER);
      }
      else if(displayPanelTwo == target){
        remove(largeSplitPane);
        add(displayPanelTwo,BorderLayout.CENTER);
      }
      else if(displayPanelThree == target){
        remove(largeSplitPane);
        add(displayPanelThree,BorderLayout.CENTER);
      }
      else if(displayPanelFour == target){
        remove(largeSplitPane);
        add(displayPanelFour,BorderLayout.CENTER);
      }
      // Set even when target matches no panel; in that case the layout is left unchanged.
      this.maximizedPanel = target;
  }

 /**
  * Restores the DisplayFrame from the maximized state<br/>
  * <DL><DT><B>Override Interface:</B></DT>
  *     <DD><DisplayFrameLayout.restore: </DD></DL>
  */
  public void restore()
  {
      this.removeAll();
      // Puts each panel back into its split pane, taking it back from the CENTER slot where
      // maximize placed it. Slots left null by a removal are skipped.
      DisplayPanel [] panels = this.getDisplayPanels();
      for( int i = 0; i < panels.length; i++ )
      {
        if( panels[i] != null )
          this.setDisplayPanel( panels[i], i );
      }
      this.add( largeSplitPane, BorderLayout.CENTER );
      this.maximizedPanel = null;
      // Runs addNotify again so the divider positions saved by maximize are applied.
      this.addNotify();

  }

 /**
  * Removes <code>DisplayPanel</code> with the specified index
  * <DL><DT><B>Override Interface:</B></DT>
  *     <DD><DisplayFrameLayout.removeDisplayPanel(int): </DD></DL>
  * @param index <code>DisplayPanel</code> index
  * @return <code>DisplayPanel</code> that has its index removed
  */
  public DisplayPanel removeDiplayPanel(int index)
  {
    DisplayPanel returnValue = null;

    switch(index){
    case 0:
      returnValue = displayPanelOne;
      topSplitPane.remove(displayPanelOne);

      if ( dpGroup.contains(displayPanelOne) ) {
          dpGroup.remove(displayPanelOne);
      }

      // Throws a NullPointerException if this slot was already removed.
      displayPanelOne.setActive( false );

      displayPanelOne = null;

      return returnValue;
    case 1:
      returnValue = displayPanelTwo;
      bottomSplitPane.remove(displayPanelTwo);

      if ( dpGroup.contains(displayPanelTwo) ) {
          dpGroup.remove(displayPanelTwo);
      }

      displayPanelTwo.setActive( false );

      displayPanelTwo = null;

      return returnValue;
    case 2:
      returnValue = displayPanelThree;
      topSplitPane.remove(displayPanelThree);

      if ( dpGroup.contains(displayPanelThree) ) {
          dpGroup.remove(displayPanelThree);
      }

      displayPanelThree.setActive( false );

      displayPanelThree = null;

      return returnValue;
    case 3:
      returnValue = displayPanelFour;
      bottomSplitPane.remove(displayPanelFour);

      if ( dpGroup.contains(displayPanelFour) ) {
          dpGroup.remove(displayPanelFour);
      }

      displayPanelFour.setActive( false );

      displayPanelFour = null;

      return returnValue;
    default:
      break;
    }
    return returnValue;
  }

  /**
   * Removes all <code>DisplayPanel</code> from the <code>DisplayFrame</code><br/>
   * <DL><DT><B>Override Interface:</B></DT>
   *     <DD><DisplayFrameLayout.removeAllDisplayPanels: </DD></DL>
   * @return array containing all the removed <code>DisplayPanel</code>
   */

  public DisplayPanel[] removeAllDisplayPanels()
  {
    // Removes panels in index order; the slots are null afterwards.
    return new DisplayPanel[] { removeDiplayPanel(0), removeDiplayPanel(1),
                                removeDiplayPanel(2), removeDiplayPanel(3)};
  }

  public void addNotify()
  {
    super.addNotify();

    // Restore divider locations from previous adds, addNotifys, or drags

    if(largeDividerLoc != -1 && topDividerLoc != -1 && bottomDividerLoc != -1){
        largeSplitPane.setDividerLocation(largeDividerLoc);
        topSplitPane.setDividerLocation(topDividerLoc);
        bottomSplitPane.setDividerLocation(bottomDividerLoc);
    }
    else {
        // On the first show the panes are sized from the parent, which must be non-null, so that
        // the half-way divider ratios have a size to work from.
        largeSplitPane.setSize(this.getParent().getSize());
        topSplitPane.setSize(this.getParent().getSize().width,
                             this.getParent().getSize().height / 2);

        bottomSplitPane.setSize(this.getParent().getSize().width,
                                this.getParent().getSize().height / 2);

        largeSplitPane.setDividerLocation(.5);
        topSplitPane.setDividerLocation(.5);
        bottomSplitPane.setDividerLocation(.5);
        // A weight of .5 shares extra space equally when the frame is resized.
        largeSplitPane.setResizeWeight(.5);
        topSplitPane.setResizeWeight(.5);
        bottomSplitPane.setResizeWeight(.5);
    }
  }

  private void storeCurLocs(){
    largeDividerLoc = largeSplitPane.getDividerLocation();
    topDividerLoc = topSplitPane.getDividerLocation();
    bottomDividerLoc = bottomSplitPane.getDividerLocation();
  }

  private void restoreLocs(){
    largeSplitPane.setDividerLocation(largeDividerLoc);
    topSplitPane.setDividerLocation(topDividerLoc);
    bottomSplitPane.setDividerLocation(bottomDividerLoc);
  }

  /**
   * Checks to see if DisplayPanel can be prepared for deletion in preparation<br/>
   * of the entire DisplayFrame being unloaded.<br/>
   * <DL><DT><B>Override Interface:</B></DT>
   *     <DD><DisplayFrameLayout.prepareForDelete: </DD></DL>
   * @return if DisplayFrane can be unloaded
   */

  public boolean prepareForDelete()
  {
    // Stops at the first panel that refuses, so the later panels are not asked.
    if( false == displayPanelOne.prepareForDelete() )
        return false;
    if( false == displayPanelTwo.prepareForDelete() )
        return false;
    if( false == displayPanelThree.prepareForDelete() )
        return false;
    if( false == displayPanelFour.prepareForDelete() )
        return false;

    return true;
  }

  private void createComponents()
  {

    largeSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    topSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    bottomSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    largeSplitPane.add(topSplitPane, JSplitPane.TOP);
    largeSplitPane.add(bottomSplitPane, JSplitPane.BOTTOM);

    add(largeSplitPane, BorderLayout.CENTER);
  }

/**
 *  This is intended to optimally fill the display panels regardless of the
 *  number when this frame is added to an existing tab.
 *
 *  @return DisplayPanel
 */
    public DisplayPanel getDefaultDisplayPanel()
    {
        DisplayPanel dp = getAvailablePanel();
        if( dp != null )
            return dp;
        else
            return super.getDefaultDisplayPanel();
    }

/**
 *  This is intended to optimally fill the display panels regardless of the
 *  number when this frame is double clicked to add to an existing tab.
 *
 *  @param error, passed on only when no panel is available here
 *  @return DisplayPanel
 */
    public DisplayPanel getDefaultDisplayPanel( String error )
    {
        DisplayPanel dp = getAvailablePanel();
        if( dp != null )
            return dp;
        else
            return super.getDefaultDisplayPanel( error );
    }

/**
 *  Common method used by getDefaultDisplayPanel() methods to make intelligent
 *  choices about which panel would look best assuming that they are
 *  going to get filled and the current amount of height won't support
 *  another row anyway.
 */
    private DisplayPanel getAvailablePanel()
    {

// If one is maximized, the user wants it to only go there.

     if( maximizedPanel != null )
     {
        if( !maximizedPanel.isLocked() )
            return maximizedPanel;
        else // if the one that is maximized is locked the result is indeterminate so
//           stop
           return super.getDefaultDisplayPanel();
     }

// Prefer an panel that has nothing in it.

     if( displayPanelOne != null && displayPanelOne.isEmpty() && !displayPanelOne.isLocked() )
        return displayPanelOne;
     if( displayPanelTwo != null && displayPanelTwo.isEmpty() && !displayPanelTwo.isLocked() )
        return displayPanelTwo;
     if( displayPanelThree != null && displayPanelThree.isEmpty() && !displayPanelThree.isLocked() )
        return displayPanelThree;
     if( displayPanelFour != null && displayPanelFour.isEmpty() && !displayPanelFour.isLocked() )
        return displayPanelFour;

// Since they all have stuff in them that means they are full (or full enough)
//   so it looks more consistent if we stack our row vertically rather
//   than scattering our random additions here and there.

     if( displayPanelFour != null && !displayPanelFour.isLocked() )
        return displayPanelFour;
     if( displayPanelThree != null && !displayPanelThree.isLocked() )
        return displayPanelThree;
     if( displayPanelTwo != null && !displayPanelTwo.isLocked() )
        return displayPanelTwo;
     if( displayPanelOne != null && !displayPanelOne.isLocked() )
        return displayPanelOne;

    // Null here means every panel is locked; the callers then fall back to the superclass.
    return null;
    }
        /**
     * @return boolean
     */
    public boolean clearDisplayPanels()
    {
        // The superclass clear may move the dividers, so their positions are saved and put back
        // afterwards.
        storeCurLocs();

        boolean canClearDP = super.clearDisplayPanels();

        restoreLocs();
        return canClearDP;
    }

}
