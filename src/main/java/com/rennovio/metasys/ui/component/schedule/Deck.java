/*
 * Stacks three schedule cards (weekly, exception and scheduled items) in a CardLayout panel,
 * showing the items card first when the parent view is a WizardSchedule and the weekly card
 * otherwise. Callers can switch cards by name through the public layout field, and caption colour
 * changes reach only the weekly and exception cards.
 */
package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.metasys.ui.component.ScheduleView;
import com.rennovio.metasys.ui.wizard.view.WizardSchedule;

import java.awt.CardLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Deck extends JPanel
{
  private static final Logger logger = LogManager.getLogger(Deck.class);

  private WeeklyCard weeklyCard = new WeeklyCard();
  /**
   * The exception and items cards receive this deck during field initialization, before the
   * constructor body runs, so parentView is still null while they are built.
   */
  private ExceptionCard exceptionCard = new ExceptionCard(this);
  private ItemsCard itemsCard = new ItemsCard(this);

  private ScheduleView parentView = null;
  
  public CardLayout deckCardLayout = new CardLayout();

  public Deck(ScheduleView parentView)
  {
    this.parentView = parentView;
    
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // Any failure while building the layout is only logged, leaving a partly built panel.
      logger.error(e);
    }
  }

  void jbInit() throws Exception
  {
    this.setLayout(deckCardLayout);
    this.setBorder(BorderFactory.createEtchedBorder());
    this.setMaximumSize(new Dimension(1200, 1200));
    // These names must match the strings later passed to show.
    this.add( "Weekly Schedule", weeklyCard );
    this.add( "Exception Schedule", exceptionCard );
    this.add( "Scheduled Items", itemsCard );
    //In the schedule wizard, show the items card first

    if (parentView instanceof WizardSchedule){
      deckCardLayout.show( this, "Scheduled Items" );
    }
    else{
      deckCardLayout.show( this, "Weekly Schedule" ); 
    }
  }

  public WeeklyCard getWeeklyCard(){
    return weeklyCard;
  }

  public ExceptionCard getExceptionCard(){
    return exceptionCard;
  }

  public ItemsCard getItemsCard(){
    return itemsCard;
  }

  public void notifyDataTypeChange( CaptionColorInfo capColor )
  {
    weeklyCard.notifyDataTypeChange( capColor );
    exceptionCard.notifyDataTypeChange( capColor );
  }

  public ScheduleView getParentView() {
    return parentView;
  }
}
