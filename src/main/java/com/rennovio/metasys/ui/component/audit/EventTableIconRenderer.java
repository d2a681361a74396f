package com.rennovio.metasys.ui.component.audit;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.preferences.ISystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * TableCellRenderer for the data model used to track alarm states
 */
public class EventTableIconRenderer extends JPanel implements TableCellRenderer
{
	/**
	 * Default version ID
	 */
	private static final long serialVersionUID = 4093875027648916386L;

    /** NEW_ICON : constant for new icon Index */
    public static final int NEW_ICON = 0 ;

    /** ONE_ANNOATAION : constant for icon index of a single annotation */
    public static final int ONE_ANNOATAION = 1 ;

    /** MULTIPLE_ANNOTATIONS : constant for icon index of multiple annotations */
    public static final int MULTIPLE_ANNOTATIONS = 2 ;
    
    /** ACK_REQUIRED : constant for icon index for ack required */
    public static final int ACK_REQUIRED = 3 ;
    
    /** ACK_NOT_REQUIRED : constant for icon index for ack not required */
    public static final int ACK_NOT_REQUIRED = 4 ;
    
    /** ASSOCIATED_GRAPHIC : icon index for associated graphic */
    public static final int ASSOCIATED_GRAPHIC = 5 ;
    
    /** ACK_REQUIRED_DISCARDED : icon index for ack required and discarded */
    public static final int ACK_REQUIRED_DISCARDED = 6 ;
    
    /** ACK_NOT_REQUIRED_DISCARDED : icon index for ack not required and discarded */
    public static final int ACK_NOT_REQUIRED_DISCARDED = 7 ;
    
    /** NONE : Constant for no valid icon */
    public static final int NONE = -1 ;
    
    
    /** horizontal gap between icons in pixels */
    private final static int HORIZONTAL_GAP = 2; 
        
    /* New */
    private JLabel newLabel                     = new JLabel(); 
    
    /* One annotation */
    private JLabel oneAnnotationLabel           = new JLabel();
    
    /* Multiple annotation */
    private JLabel multipleAnnotationLabel      = new JLabel();
    
    /* Ack Required*/
    private JLabel ackRequired                  = new JLabel();
    
    /* Ack Not Required*/
    private JLabel ackNotRequired               = new JLabel();
    
    /* ASSOCIATED GRAPHIC */
    private JLabel associatedGraphic 			= new JLabel();
    
    /* Ack Required Discarded*/
    private JLabel ackRequiredDiscarded         = new JLabel();
    
    /* Ack Not Required Discarded*/
    private JLabel ackNotRequiredDiscarded      = new JLabel();
        
    /* Left aligned layout holding the icons */
    private FlowLayout layout                   = new FlowLayout(FlowLayout.LEFT);    

    /** Constructor for EventTableIconRenderer */
    public EventTableIconRenderer()
    {
        // No vertical gap so the icons sit flush in the row height; getClickedIcon assumes this
        // same horizontal gap.
        layout.setVgap(0);
        layout.setHgap(HORIZONTAL_GAP);
        setLayout(layout);
        
        // Icons are loaded once; each render only toggles visibility, so one panel instance is
        // reused for every cell.
        newLabel.setIcon(IconResources.getIcon("event.new"));
        newLabel.setOpaque(false);
        
        oneAnnotationLabel.setIcon(IconResources.getIcon("event.one.annot"));
	    oneAnnotationLabel.setOpaque(false);
	    
        multipleAnnotationLabel.setIcon(IconResources.getIcon("event.many.annot"));
	    multipleAnnotationLabel.setOpaque(false);
	    
        ackRequired.setIcon(IconResources.getIcon("event.ack.req"));
	    ackRequired.setOpaque(false);
	    
        ackNotRequired.setIcon(IconResources.getIcon("event.ack.notreq"));
	    ackNotRequired.setOpaque(false);
	    
        associatedGraphic.setIcon(IconResources.getIcon("event.graphic"));
	    associatedGraphic.setOpaque(false);
	    
        ackRequiredDiscarded.setIcon(IconResources.getIcon("event.ack.req.discarded"));
	    ackRequiredDiscarded.setOpaque(false);
	    
        ackNotRequiredDiscarded.setIcon(IconResources.getIcon("event.ack.notreq.discarded"));
	    ackNotRequiredDiscarded.setOpaque(false);
	    
	    /* add all the icons as one-off instances. */
        add(newLabel);
        // The add order sets the left-to-right layout order, and getClickedIcon walks the labels
        // in exactly this order; change both together.
        add(ackNotRequired);
        add(ackRequired);
        add(ackNotRequiredDiscarded);
        add(ackRequiredDiscarded);
        add(oneAnnotationLabel);
        add(multipleAnnotationLabel);
        add(associatedGraphic);
	    
    }

	/**
	 * Create the component that will be returned to the renderer
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param hasFocus
	 * @param row
	 * @param column
	 * @return the table cell renderer component
	 */
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column)
	{
		// The column value must be an EventIconData; any other type or null throws here.
		updateLabels((EventIconData) value);
		
		DefaultEventViewerTableModel model = 
		       (DefaultEventViewerTableModel) table.getModel();
		ISystemPreferenceManager sysPrefManager = SystemPreferenceManager.getInstance();

		// Column 2 is the priority column and must hold an Integer.
		short priority = ((Integer) model.getValueAt(row,2)).shortValue();
		
		if ( !model.isAcknwoleged(row))
		{
			Color bgColor = sysPrefManager.getAlarmColorAtPriority(priority).bgColor;
			if(sysPrefManager.getUseTranslucentColors())
			{
				// Alpha 30 of 255 makes the priority color a faint tint over the table background.
				bgColor = new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), 30);
			}
			setBackground(bgColor);
		}
		else
		{
			// Acknowledged rows lose the priority color regardless of priority.
			setBackground(Color.lightGray);
		}
		
		// The same panel is returned for every cell, so all state must be reset on each call.
		return this;
	}
	
	/**
	 * Updates each icon's visibility based on given EventIconData
	 * @param data
	 */
	private void updateLabels(EventIconData data)
	{	    
	    newLabel.setVisible(data.isNewAudit()) ;
	    // In UI-lite service mode annotation icons are always hidden, whatever the data says.
	    if(!MetasysProperties.serviceModeIsUILite())
	    {
	        oneAnnotationLabel.setVisible(data.isOneAnnotation()) ;
	        multipleAnnotationLabel.setVisible(data.isMultipleAnnotations()) ;
	    }
	    else
	    {
	    	oneAnnotationLabel.setVisible(false);
	    	multipleAnnotationLabel.setVisible(false);
	    }
	    // Exactly one of the four ack icons is visible after this block.
	    if(data.isDiscarded())
	    {
	        ackRequiredDiscarded.setVisible(data.isAckRequired());
	        ackNotRequiredDiscarded.setVisible(!data.isAckRequired());
	        /* The non-discarded icons are being set to not visible */
	        ackRequired.setVisible(false);
	        ackNotRequired.setVisible(false);
	    }
	    else
	    {
		    ackRequired.setVisible(data.isAckRequired());
		    ackNotRequired.setVisible(!data.isAckRequired()) ;
		    /* The discarded icons are being set to not visible */
		    ackRequiredDiscarded.setVisible(false);
		    ackNotRequiredDiscarded.setVisible(false);
	    }
	    // Visibility alone does not move the other labels; the layout must be redone below.
	    associatedGraphic.setVisible(data.isAssociatedGraphic()) ;
	    
	    /* The icons have been positioned to the declared position on the panel
	     * if the icon visibility changes, the other icon need to be repositioned to
	     * take place of the invisible item.
	     */
	    revalidate();
	}
	
	/**
	 * Returns the tooltip for the icon at the current position of the mouse
	 * @param event
	 * return the tooltip for the icon at the current position of the mouse
	 */
	public String getToolTipText(MouseEvent event)
	{
	    // Passing null means the labels still reflect the last rendered cell, not necessarily the
	    // one under the mouse.
	    switch ( getClickedIcon ( event.getX(),null )) 
	    {
	    case NEW_ICON:
	        return LangStringResources.getString("eventviewer.newevent.tooltiptext") ;
	    case ONE_ANNOATAION:
	        return LangStringResources.getString("eventviewer.annotation.tooltiptext") ;
	    case MULTIPLE_ANNOTATIONS:
	        return LangStringResources.getString("eventviewer.annotations.tooltiptext") ;
	    case ACK_REQUIRED:
	        return LangStringResources.getString("eventviewer.ack.tooltiptext") ;
	    case ACK_NOT_REQUIRED:
	        return LangStringResources.getString("eventviewer.noack.tooltiptext") ;
	    case ASSOCIATED_GRAPHIC:
	        return LangStringResources.getString("eventviewer.graphic.tooltiptext") ;
	    case ACK_REQUIRED_DISCARDED:
	        return LangStringResources.getString("eventviewer.ackreq.discarded.tooltiptext") ;
	    case ACK_NOT_REQUIRED_DISCARDED:
	        return LangStringResources.getString("eventviewer.acknotreq.discarded.tooltiptext") ;
	    default:
	        break ;	
	    }
	    // null here means no tooltip is shown for this area.
	    return null;
	}
	
	/**
	 * Maps given x location to an icon index.
	 * @param x location
	 * @param data
	 * @return the icon index at the passed location 
	 */
	public int getClickedIcon(int x, EventIconData data)
	{
	    int iconright ;

	    // With data, labels are first set up for that row; widths still come from the last layout
	    // pass.
	    if ( null != data  )
	    {
	        updateLabels(data);
	    }
	    // The layout places a gap before the first icon as well, so counting starts at one gap.
	    iconright = HORIZONTAL_GAP;

	    // Each visible label adds its width and then a gap. With gap 2 and 16-pixel icons the
	    // first icon covers x below 18, the second starts at 20.
	    if ( newLabel.isVisible() )	    
	    {
	        iconright += newLabel.getWidth();
	        if ( x < iconright  )
	        {
	            return NEW_ICON;
	        }
	        // x falling in a gap between icons is attributed to the next icon, since only the
	        // right edge is tested.
	        iconright += HORIZONTAL_GAP ;
	    }   
	    
	    
	    // This order must match the add order in the constructor, not the order of the index
	    // constants.
	    if ( ackNotRequired.isVisible() )
	    {
	        iconright += ackNotRequired.getWidth();
	        if ( x < iconright  )
	        {
	            return ACK_NOT_REQUIRED;
	        }
	        iconright += HORIZONTAL_GAP ;
	    }
	    
	    if ( ackRequired.isVisible() )
	    {
	        iconright += ackRequired.getWidth();
	        if ( x < iconright  )
	        {
	            return ACK_REQUIRED;
	        }
	        iconright += HORIZONTAL_GAP ;
	    }
	    
	    if ( ackNotRequiredDiscarded.isVisible() )	    
	    {
	        iconright += ackNotRequiredDiscarded.getWidth();
	        if ( x < iconright  )
	        {
	            return ACK_NOT_REQUIRED_DISCARDED;
	        }
	        iconright += HORIZONTAL_GAP ;
	    }   
	    
	    
	    if ( ackRequiredDiscarded.isVisible() )
	    {
	        iconright += ackRequiredDiscarded.getWidth();
	        if ( x < iconright  )
	        {
	            return ACK_REQUIRED_DISCARDED;
	        }
	        iconright += HORIZONTAL_GAP ;
	    }	    
	    
	    
	    if ( oneAnnotationLabel.isVisible() )
	    {
	        iconright += oneAnnotationLabel.getWidth();
	        if ( x < iconright  )
	        {
	            return ONE_ANNOATAION;
	        }
	        iconright += HORIZONTAL_GAP ;
	    }
	    
	    if ( multipleAnnotationLabel.isVisible() )
	    {
	        iconright += multipleAnnotationLabel.getWidth();
	        if ( x < iconright  )
	        {
	            return MULTIPLE_ANNOTATIONS;
	        }
	        iconright += HORIZONTAL_GAP ;
	    }	    
	    
	    if ( associatedGraphic.isVisible() )
	    {
	        iconright += associatedGraphic.getWidth();
	        if ( x < iconright  )
	        {
	            return ASSOCIATED_GRAPHIC;
	        }	        
	        iconright += HORIZONTAL_GAP ;
	    }
	    
	    /* x lies beyond the visible icons */	    
	    return NONE;
	}
}
