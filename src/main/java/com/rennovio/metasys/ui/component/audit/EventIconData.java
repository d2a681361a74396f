package com.rennovio.metasys.ui.component.audit;

/**
 * Holds the flags that decide which icons are shown for an event
 */
public class EventIconData implements NewItemIconData
{
    /**
     * Each flag only picks which icons the renderer shows; none of them is derived from the
     * others.
     */
    private boolean newAudit;
    
    private boolean oneAnnotation;

    private boolean multipleAnnotations;

    private boolean  ackRequired;
    
    private boolean associatedGraphic;
    
    private boolean discarded;
    
    /** Creates a new instance of EventIconData */
    public EventIconData()
    {
        // Fields default to false anyway; discarded is not assigned here and also stays false.
        newAudit            = false;
        oneAnnotation       = false;
        multipleAnnotations = false;
        ackRequired         = false;
        associatedGraphic   = false;
    }
    
    /**
     * Creates a new instance of EventIconData
     * @param newAudit
     * @param oneAnnotation
     * @param multipleAnnotations
     * @param ackRequired
     * @param hasAssociatedGraphic
     * @param discarded
     */
    public EventIconData(boolean newAudit,
            boolean oneAnnotation,
            boolean multipleAnnotations,
            boolean ackRequired,
            boolean hasAssociatedGraphic,
            boolean discarded)
    {
        // Goes through the setters so any later setter logic also applies on construction.
        setNewAudit(newAudit);
        setOneAnnotation(oneAnnotation);
        setMultipleAnnotations(multipleAnnotations);
        setAckRequired(ackRequired);
        setAssociatedGraphic(hasAssociatedGraphic);
        setDiscarded(discarded);
    }
	
	/* (non-Javadoc)
	 * @see com.rennovio.metasys.ui.component.audit.NewItemIconData#isNewAudit()
	 */
    public boolean isNewAudit()
    {
        return newAudit;
    }

    /**
     * Set together with multipleAnnotations, both icons would show; nothing here keeps them
     * exclusive.
     */
    public boolean isOneAnnotation()
    {
        return oneAnnotation;
    }

    public boolean isMultipleAnnotations()
    {
        return multipleAnnotations;
    }

    public void setMultipleAnnotations(boolean multipleAnnotations)
    {
        this.multipleAnnotations = multipleAnnotations;
    }

	/* (non-Javadoc)
	 * @see com.rennovio.metasys.ui.component.audit.NewItemIconData#setNewAudit(boolean)
	 */
    public void setNewAudit(boolean newAudit)
    {
        this.newAudit = newAudit;
    }

    public void setOneAnnotation(boolean oneAnnotation)
    {
        this.oneAnnotation = oneAnnotation;
    }
 
    /**
     * In the renderer, false here does not hide the ack icon, it shows the "not required" icon, so
     * one of the pair is always visible.
     */
    public void setAckRequired(boolean ackRequired)
    {
        this.ackRequired = ackRequired;
    }    
    
    /**
     * @return Returns the ackRequired.
     */
    public boolean isAckRequired()
    {
        return ackRequired;
    }

    public void setAssociatedGraphic(boolean associatedGraphic)
    {
        this.associatedGraphic = associatedGraphic;
    }
    
    /**
     * @return Returns the associatedGraphic.
     */
    public boolean isAssociatedGraphic()
    {
        return associatedGraphic;
    }

    /**
     * @return Returns the discarded.
     */
    public boolean isDiscarded()
    {
        return discarded;
    }

    /**
     * @param discarded The discarded to set.
     */
    public void setDiscarded(boolean discarded)
    {
        // Switches the renderer between the plain and the discarded pair of ack icons.
        this.discarded = discarded;
    }
}
