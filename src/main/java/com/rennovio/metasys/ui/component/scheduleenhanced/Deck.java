/*
 * Stacks four schedule views (today, weekly, exception and scheduled items) in a CardLayout and
 * switches between them by name. Before building the exception card it reads the device's BACnet
 * protocol revision remotely and passes it to that card, with -1 when the read fails. Data type
 * changes are forwarded to the parent view when sync is requested, then to the weekly and
 * exception cards when the model reports those properties valid.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;

import java.awt.CardLayout;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Deck extends JPanel
{
  private static final Logger logger = LogManager.getLogger( Deck.class );

  private TodaysCard todaysCard;
  private WeeklyCard weeklyCard;
  private ExceptionCard exceptionCard;
  /**
   * Created during field initialization, before the constructor body builds the other cards.
   */
  private ItemsCard itemsCard = new ItemsCard(this);
  private EnhancedScheduleView parentView = null;

  // We have different layouts for Todays, Weekly and Exception, so it is a
  // Card layout.
  public CardLayout deckCardLayout = new CardLayout();

  public final String TODAYS_SCHEDULE = "Todays Schedule";

  public final String WEEKLY_SCHEDULE = "Weekly Schedule";

  public final String EXCEPTION_SCHEDULE = "Exception Schedule";

  public final String SCHEDULE_ITEMS = "Scheduled Items";

  /**
   * Stays -1 unless the remote read in the constructor succeeds.
   */
  private int bacNetProtocolRevisionForDevice = -1;


  public Deck(EnhancedScheduleView parentView, String deviceId)
  {
    this.parentView = parentView;
    todaysCard = new TodaysCard(this, deviceId);
    weeklyCard = new WeeklyCard(this, deviceId);
    String bac_rev_Attr = "";
    try
    {
      // 139: BACnet protocol revision attribute
      bac_rev_Attr = ItemMonitoringAndCommandingWS.getRemoteObjectAttribute(deviceId, 139);
      // A non-numeric attribute value leaves the protocol revision at -1.
      bacNetProtocolRevisionForDevice = Integer.parseInt(bac_rev_Attr);
    }
    catch(CommandExecutionException cee)
    {
      logger.warn("Could not read PROTOCOL REVISION ATTRIBUTE for BACNET: " + cee.getMessage());
    }
    catch(NumberFormatException nfe)
    {
      logger.warn("Invalid PROTOCOL REVISION ATTRIBUTE for BACNET: " + bac_rev_Attr);
    }

    // Built after the revision read so it gets either the parsed value or -1.
    exceptionCard = new ExceptionCard(this, bacNetProtocolRevisionForDevice);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // A layout failure is logged, not rethrown, so construction still completes.
      logger.error(e);
    }
  }

  void jbInit() throws Exception
  {
    // Cards are registered under the name constants that showCard passes to the layout; the first
    // one added, today's schedule, is shown until showCard is called.
    setLayout(deckCardLayout);
    add(TODAYS_SCHEDULE, todaysCard);
    add(WEEKLY_SCHEDULE, weeklyCard);
    add(EXCEPTION_SCHEDULE, exceptionCard);
    add(SCHEDULE_ITEMS, itemsCard);
  }

  /**
   * Shows the deck's card requested by name
   */
  public void showCard(String name)
  {
    // Show all view of schedule by default
    String cardName = SCHEDULE_ITEMS;

    // Maps the display names from ScheduleConstants to card names; any unmatched name falls back
    // to the scheduled items card.
    if (name.equals(ScheduleConstants.getTodaysSchedule()))
    {
      cardName = TODAYS_SCHEDULE;
    }
    else
    {
      if (name.equals(ScheduleConstants.getWeeklySchedule()))
      {
        cardName = WEEKLY_SCHEDULE;
      }
      else
      {
        if (name.equals(ScheduleConstants.getExceptionSchedule()))
        {
          cardName = EXCEPTION_SCHEDULE;
        }
        else
        {
          if (name.equals(ScheduleConstants.getScheduleItems()))
          {
            cardName = SCHEDULE_ITEMS;
          }
        }
      }
    }

    deckCardLayout.show(this, cardName);

  }

  public TodaysCard getTodaysCard()
  {
    return todaysCard;
  }

  public WeeklyCard getWeeklyCard()
  {
    return weeklyCard;
  }

  public ExceptionCard getExceptionCard()
  {
    return exceptionCard;
  }

  public ItemsCard getItemsCard()
  {
    return itemsCard;
  }

  public EnhancedScheduleView getParentView()
  {
    return parentView;
  }

  public void notifyDataTypeChange(CaptionColorInfo index, boolean sync)
  {
    if(sync)
    {
      // Forwarded before the type-10 check, so time config events still reach the parent view when
      // sync is true.
      getParentView().notifyDataTypeChange(index, sync);
    }

    // check if the event is from data type(including real number status color) or time config panel
    // 10 represents the time config panel
    if(index.getType() == 10)
    {
      return;
    }

    // Each card is updated only when the model, cast to DefaultScheduleModel, reports its schedule
    // property valid.
    if (((DefaultScheduleModel) parentView.getModel()).isWeeklySchedulePropertyValid())
      weeklyCard.notifyDataTypeChange(index);

    if (((DefaultScheduleModel) parentView.getModel()).isExceptionSchedulePropertyValid())
      exceptionCard.notifyDataTypeChange(index);
  }

  public void notifyEventsChanged()
  {
    parentView.notifyEventsChanged();
  }
}
