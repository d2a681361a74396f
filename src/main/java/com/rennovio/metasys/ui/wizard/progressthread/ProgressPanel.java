/*
 * Builds the body of a progress window: a title, a progress bar, an optional clock face, a
 * description and a cancel button, stacked in border layouts. Callers set the range and value on
 * the progress bar. When the clock is visible, paint draws a hand whose angle comes from that same
 * value, so the clock can stand in for a hidden bar. A cancel press goes from the button through
 * ProgressPanel_cancelButton_actionAdapter to cancelButtonPressed, then to every registered
 * CancelListener, but only while cancel is allowed. cleanUp empties the panel and must be the last
 * call.
 */
package com.rennovio.metasys.ui.wizard.progressthread;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProgressPanel extends JPanel  implements IDisposable
{
    private static final Logger logger = LogManager.getLogger(ProgressPanel.class);

    /*PANEL VARIABLES*/
    private static int ulX = 50;   //i.e start at 50, from left.
    private static int ulY = 100;    //i.e. 100 from top.
    private static int width = 100;   //X Diameter.
    private static int height = 100; //Y Diameter.
    /**
     * Static initialisers run in textual order, so these values use ulX, ulY, width and height as
     * declared above and are fixed at class load. With the defaults, HandLength is 50 and the
     * centre is (100, 150).
     */
    private static int HandLength = width/2; //linelength used.
    private static int centerX = ulX + (width/2); //center point of circle.
    private static int centerY = ulY + (height/2);
    private static int dotSize = 2; //center dot size.
    private static int maxTicks = 12; //number of main clock ticks.
    private static int tickIndent = 8; //indent for clock ticks.

    /*PANEL VARIABLES*/

	private boolean allowCancel = false;

	/**
	 * Raw vector of CancelListener objects. addCancelListener is the only way in, so the cast in
	 * informCancelListeners holds. A listener added twice is called twice, and remove drops only
	 * the first match.
	 */
	private Vector allListeners = new Vector(2);

	private BorderLayout mainLayout = new BorderLayout();
	private JPanel northPanel = new JPanel();
	private JPanel centerPanel = new JPanel();
	private JPanel southPanel = new JPanel();
	private FlowLayout northLayout = new FlowLayout();
	private JLabel title = new JLabel();
	private BorderLayout centerLayout = new BorderLayout();
	private JProgressBar theProgressBar = new JProgressBar();
	private JLabel description = new JLabel();
	private FlowLayout southLayout = new FlowLayout();
	private JButton cancelButton = new JButton();
	private TitledBorder titledBorder1;
    /**
     * Only reserves a white area in the centre; nothing draws into it, because paint draws the
     * clock on this panel at fixed coordinates.
     */
    private JPanel theClockPanel = new JPanel();

    public String getTitle()
    {
    	return title.getText();
    }
    public void setTitle(String newTitle)
    {
    	title.setText(newTitle);
    }

    public void setShowProgressBar(boolean showIt)
    {
    	theProgressBar.setVisible(showIt);
    }

    public void setShowClock(boolean showIt)
    {
        theClockPanel.setVisible(showIt);
    }
    

    public String getDescription()
    {
    	return description.getText();
    }
    public void setDescription(String newDescription)
    {
    	description.setText(newDescription);
    }
    public int getMinValue()
    {
    	return theProgressBar.getMinimum();
    }
    public void setMinValue(int newMinValue)
    {
    	theProgressBar.setMinimum(newMinValue);
    }
    public int getMaxValue()
    {
    	return theProgressBar.getMaximum();
    }
    public void setMaxValue(int newMaxValue)
    {
    	theProgressBar.setMaximum(newMaxValue);
    }
    public int getCurrentValue()
    {
    	return theProgressBar.getValue();
    }
    public void setCurrentValue(int newCurrentValue)
    {
    	theProgressBar.setValue(newCurrentValue);
        // Repaints the whole panel, not just the bar, because paint reads the hand angle from the
        // bar's value, and the bar may be hidden.
        this.revalidate();
        this.repaint();
    }

	public boolean isAllowCancel()
    {
        return allowCancel;
    }
    
    /**
     * Changes only the button's visibility; informCancelListeners checks this flag too, so a press
     * while it is false reaches no listener.
     */
    public void setAllowCancel(boolean allowCancel)
    {
        this.allowCancel = allowCancel;
        if(allowCancel)
        {
        	cancelButton.setVisible(true);
        }
        else
        {
        	cancelButton.setVisible(false);
        }
    }
    
    public void addCancelListener(CancelListener theListener)
    {
        allListeners.add(theListener);
    }

    public void removeCancelListener(CancelListener theListener)
    {
        allListeners.remove(theListener);
    }

    public void informCancelListeners()
    {
        if(!allowCancel)return;
        for(int i = 0; i < allListeners.size(); i++)
        {
        	CancelListener temp = (CancelListener)allListeners.elementAt(i);
            temp.cancelPressed();
        }
    }
    
	/**Constructor*/
    public ProgressPanel()
	{
		// A setup failure is logged, not thrown, so the caller can still receive a half-built
		// panel.
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
            logger.error(e);
		}
	}

	/**gui setup*/
    private void jbInit() throws Exception
	{
    	// Style 1 is Font.BOLD; the style 0 used below is Font.PLAIN.
    	title.setFont(new Font("Dialog", 1, 18));
    	title.setText(LangStringResources.getString("progress.defaulttitle"));
		northPanel.setLayout(northLayout);
    	cancelButton.addActionListener(new ProgressPanel_cancelButton_actionAdapter(this));
		northPanel.add(title, null);

		description.setEnabled(true);
		description.setFont(new Font("Dialog", 0, 14));
		description.setLabelFor(theProgressBar);
		description.setText(LangStringResources.getString("progress.defaultdesc"));

		theProgressBar.setStringPainted(true);
		theProgressBar.setVisible(true);

        theClockPanel.setPreferredSize(new Dimension(200,200));
        theClockPanel.setBackground(Color.white);
        theClockPanel.setForeground(Color.black);
        // Hidden by default, so paint takes the plain branch until setShowClock(true) is called.
        theClockPanel.setVisible(false);
        
        centerLayout.setHgap(10);
		centerPanel.setLayout(centerLayout);
		centerPanel.add(theProgressBar, BorderLayout.NORTH);
		centerPanel.add(theClockPanel, BorderLayout.CENTER);
		centerPanel.add(description, BorderLayout.SOUTH);

		cancelButton.setText(LangStringResources.getString("common.cancel"));
		southPanel.setLayout(southLayout);
		southPanel.add(cancelButton, null);

		titledBorder1 = new TitledBorder("");

		mainLayout.setVgap(20);
		this.setLayout(mainLayout);
		this.setBorder(titledBorder1);
		this.add(northPanel, BorderLayout.NORTH);
		this.add(centerPanel, BorderLayout.CENTER);
		this.add(southPanel, BorderLayout.SOUTH);
	}

	public void setShowProgressPercent(boolean showPct)
	{
		theProgressBar.setStringPainted(showPct);
	}

	void cancelButtonPressed(ActionEvent e)
    {
    	informCancelListeners();
    }

	public void paint(Graphics thePainter)
	{
		if(theClockPanel.isVisible())
		{
			try
			{
			    // Children are painted first so that the clock is drawn on top of them.
			    // Coordinates are in this panel's space, so the face fills (50, 100) to (150, 200)
			    // wherever theClockPanel is laid out.
			    super.paint(thePainter);
				
			    // Now Paint The Clock.
			    if(thePainter instanceof Graphics2D)
			    {
			        Graphics2D g2 = (Graphics2D)thePainter;
			        g2.setPaint(Color.black);

			        // Main circle.
			        Stroke stroke = new BasicStroke(2.0F);
			        g2.setStroke(stroke);
			        g2.drawOval(ulX,ulY,width,height);

			        // Clock simple marker.
			        g2.drawLine(centerX,centerY, centerX,ulY); 
			        
			        // The center point.
			        g2.fillOval(centerX-dotSize,centerY-dotSize,dotSize*2,dotSize*2);
			        
			        // The clock value from progress bar.
			        drawClockValue(g2);

			        // Clock ticks.
			        drawClockTicks(g2);

			    } // end if Graphics2D
			    else
			    {
		              logger.error("Non Graphics2D in paint method.");		            	
			    }				
			}
			catch(Exception theError)
			{
	              // Drawing errors are logged and swallowed, so they never reach the Swing paint
	              // call.
	              logger.error(theError);				
			}
	    } // end clock visible
		else
	    {
			// default panel paint.
			super.paint(thePainter);
	    } // end else clock visible.
	} // end paint.

    private void drawClockTicks(Graphics2D g2)
    {
        if(g2 == null)return;

        // Twelve ticks sit 30 degrees apart on a radius of HandLength - tickIndent = 42, inside
        // the 50-pixel circle. For i = 3 the angle is 90, sin is 1 and cos is 0, so the dot lands
        // at (100, 192), straight below the centre, because screen y grows downward.
        double tickAngle = (360.0/maxTicks);
        for(int i = 0; i < maxTicks; i++)
        {
        	double draw = tickAngle * i;
        	double y = Math.sin(Math.toRadians(draw)) * (HandLength - tickIndent);
        	double x = Math.cos(Math.toRadians(draw)) * (HandLength - tickIndent);
        	// The offsets are cut to int, then shifted by dotSize so that each 4x4 dot is centred
        	// on its point.
        	g2.fillOval(centerX+(int)x-dotSize,
				        centerY+(int)y-dotSize,
				        dotSize*2,
				        dotSize*2);        	
        }
    }

    private void drawClockValue(Graphics2D g2)
    {
        if(g2 == null)return;

    	int maxOne = theProgressBar.getMaximum();
		int minOne = theProgressBar.getMinimum();
		
		double value = theProgressBar.getValue();

		// Value over the range width gives the fraction of a turn, and the -90 puts a value of
		// zero at 12 o'clock. With a range of 0 to 100 and a value of 25, percent is 0.25 and the
		// angle is 0, so the hand ends at (150, 150), pointing to 3 o'clock. A value of 50 gives
		// an angle of 90 and the end point (100, 200).
		double percent = value/(maxOne-minOne);
		double angle = (360.0 * percent)-90;

		double y = Math.sin(Math.toRadians(angle)) * HandLength;
		double x = Math.cos(Math.toRadians(angle)) * HandLength;

		g2.drawLine(centerX, centerY, (int)(centerX+x), (int)(centerY+y));

    }

	/**
	 * Call only when the panel is finished with: paint and setShowClock read theClockPanel, which
	 * is null afterwards.
	 */
	public void cleanUp()
	{
	    // Cleared first, so any informCancelListeners call from here on notifies nobody.
	    allListeners.clear();

		if(northPanel != null)
		{
			northPanel.removeAll();
			northPanel = null;
		}
	    if(centerPanel != null)
	    {
			centerPanel.removeAll();
			centerPanel = null;
	    }
	    if(southPanel != null)
	    {
			southPanel.removeAll();
			southPanel = null;
	    }
        if(theClockPanel != null)
        {
            theClockPanel.removeAll();
            theClockPanel = null;
        }
		this.removeAll();
	}

}
