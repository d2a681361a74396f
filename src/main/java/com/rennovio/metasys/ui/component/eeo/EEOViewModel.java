package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * EEOViewModel is the logical model for the EEO wizard.
 */
public class EEOViewModel implements CPMListener
{
    /** Logger instance */
    private static final Logger logger = LogManager.getLogger(EEOViewModel.class);
 

    private boolean                    editMode      = false;

    private boolean                    configuring   = false;

    private String                     eeoObjReference = null;

    private Property             eventTypeProperty        = null;

    private Property             inputRefProperty         = null;

    private Property             paramsProperty           = null;


    /**
     * All listener's for the setup model are stored in here.
     */
    private Vector<ChangeListener>     validityListeners = null;

    private Vector<ModelListener>     modelListeners = null;

    /**
     * isValid indicates the user's last input is valid or not.
     */

    boolean                            isValid       = false;

    private ArrayList<ListElement>    currentParams        = new ArrayList<ListElement>(0);

    private int                        currentDelay       = -1;

    private int                        currentEventType        = -1;

    private String currentFullInputRef = "";

    private String currentInputRefName = "";

    private int   currentInputRefAttr = -1;



    private Collection<ListElement>   originalParams        = new ArrayList<ListElement>(0);

    private int                        originalEventType        = -1;

    private int                        originalDelay       = -1;

    private String originalFullInputRef = "";

    private String originalInputRefName = "";

    private int   originalInputRefAttr = -1;


    
    /**
     * Requires the configuring and editMode defines.
     * 
     * @param configuring
     *                true if we are configuring a disconnected microBlock.
     * @param editMode
     *                true if we are configuring a disconnected microBlock or
     *                once connected, the currentBlocks component is in
     *                configMode.
     */
    public EEOViewModel(boolean editMode, boolean configuring) {
        validityListeners = new Vector<ChangeListener>(2);
        modelListeners = new Vector<ModelListener>(2);
        // initialize members.
        this.editMode = editMode;
        this.configuring = configuring;

    }

    /**
     * Used to set data obtained from the device through, getview requests.
     * 
     * @param view
     *                Retrieved getview commands.
     */
    public void setViewData(View view)
    {
        java.util.Iterator groupIterator = null;

        java.util.Iterator subGroupIterator = null;

        Group group = null;
        SubGroup subGroup = null;
        Property property = null;

        groupIterator = view.getGroup().iterator();

        // Process all the groups
        while (groupIterator.hasNext())
        {
            group = (Group) groupIterator.next();

            subGroupIterator = group.getSubGroup().iterator();

            // Process all the sub groups
            while (subGroupIterator.hasNext())
            {
                subGroup = (SubGroup) subGroupIterator.next();

                // Process all the properties in the current sub group
                Iterator propIterator = subGroup.getProperty().iterator();
                while (propIterator.hasNext())
                {
                    property = (Property) propIterator.next();
                    handleSetViewProperty(property);
                }
            }
        }
    }

    /**
     * Sub routine used by setViewData.
     * 
     * @param property
     */
    public void handleSetViewProperty(Property property)
    {
        // Only event type (37), input reference (545) and event parameters (2571) are kept; these
        // ids match the ones registered in addClientPropertyListeners and built by the lazy
        // getters.
        switch (property.getId())
        {
            // event type
            case 37:
            {
                eventTypeProperty = property;
                break;
            }
            // input reference
            case 545:
            {
                inputRefProperty = property;
                break;
            }
            // event parameters
            case 2571:
            {
                paramsProperty = property;
                break;
            }
            // All other properties are ignored.
            default:
                // Ignored properties return before informModelChanged, so listeners are told only
                // about properties this model holds.
                return;
        }
        informModelChanged();

    }

    /**
     * This component uses a customized event handling scheme where its parent
     * passes in a boolean value set at initialization, indicating, its valid or
     * not.
     * 
     * <P>
     * Setting a valid <code>isValid</code> change event is thrown. This does
     * the checking, it's up to the component to do something about it.
     * </P>
     * 
     * @param newValidity
     *                Indicates whether the user input is vaild or not.
     */
    public void setValid(boolean newValidity)
    {
        // check for any changes in the validity
        if (isValid == newValidity) 
        {
            return;
        }

        // set our new validity
        isValid = newValidity;

        // notify the listeners
        informChangeListeners();
    }

    /**
     * @return Returns the isValid.
     */
    public boolean isValid()
    {
        // Outside edit mode the model always reports valid, whatever setValid was last given.
        if (!editMode)
        {
            return true;
        }
        return isValid;
    }

    public String getCurrentFullInputRef() {
        return currentFullInputRef;
    }

    public void setCurrentFullInputRef(String currentInputRef) {
        this.currentFullInputRef = currentInputRef;
    }

    public int getCurrentInputRefAttr() {
        return currentInputRefAttr;
    }

    public void setCurrentInputRefAttr(int currentInputRefAttr) {
        this.currentInputRefAttr = currentInputRefAttr;
    }

    public String getCurrentInputRefName() {
        return currentInputRefName;
    }

    public void setCurrentInputRefName(String currentInputRefName) {
        this.currentInputRefName = currentInputRefName;
    }


    public int getOriginalEventType()
    {
        return originalEventType;
    }

    public void setOriginalEventType(int originalEventType)
    {
        this.originalEventType = originalEventType;
    }

    public int getOriginalDelay()
    {
        return originalDelay;
    }

    public void setOriginalDelay(int originalDelay)
    {
        this.originalDelay = originalDelay;
    }

    public String getOriginalFullInputRef() {
        return originalFullInputRef;
    }

    public void setOriginalFullInputRef(String originalInputRef) {
        this.originalFullInputRef = originalInputRef;
    }

    public int getOriginalInputRefAttr() {
        return originalInputRefAttr;
    }

    public void setOriginalInputRefAttr(int originalInputRefAttr) {
        this.originalInputRefAttr = originalInputRefAttr;
    }

    public String getOriginalInputRefName() {
        return originalInputRefName;
    }

    public void setOriginalInputRefName(String originalInputRefName) {
        this.originalInputRefName = originalInputRefName;
    }

    public Collection<ListElement> getOriginalParams()
    {
        return originalParams;
    }

    public void setOriginalParams(Collection<ListElement> oParams)
    {
        // A null collection is kept as null, which isParamsPropertyChanged treats as unchanged
        // only when currentParams is also null.
        if( oParams == null ) 
        {
            originalParams = oParams;
            return;
        }

        Collection<ListElement> mynewOrigParams = new ArrayList<ListElement>( 4 );

        ListElement tmpListEl = null;
        ListElement clonedListEl = null;

        java.util.Iterator iter = oParams.iterator();

        while( iter != null && iter.hasNext() )
        {
            tmpListEl = (ListElement) iter.next();
            clonedListEl = null;
            
            try 
            {
                // Each element is cloned so later edits to the current params cannot alter the
                // snapshot used for change detection; if cloning fails a null is stored in its
                // place.
                clonedListEl = (ListElement)tmpListEl.clone();
            } catch (CloneNotSupportedException e)
            {
                logger.error(e);
            }
            
            mynewOrigParams.add( clonedListEl );
        }
        originalParams = mynewOrigParams;
    }

    

    /**
     * sets the current inputRef and updates the getview property
     * 
     * @param fullInputRef
     * @param inputRefName
     * @param inputRefAttr
     */
    public void setCurrentInputRef(String fullInputRef, String inputRefName, Integer inputRefAttr)
    {
        try
        {
            // Writes go to the property first; the in-memory copies are updated only if every
            // property write succeeds.
            Property inputRefProp = getInputRefProperty();

            inputRefProp.getData().getAttrref().setContent( fullInputRef );

            inputRefProp.getData().getAttrref().setId(inputRefAttr);
            inputRefProp.getData().getAttrref().setName(inputRefName);

            setCurrentFullInputRef( fullInputRef );
            setCurrentInputRefAttr(inputRefAttr);
            setCurrentInputRefName(inputRefName);
        } catch (Exception e)
        {
            logger.error( "setCurrentInputRef() has failed: ", e );
        }
    }
    
    public ArrayList<ListElement> getCurrentParams()
    {
        return currentParams;
    }

    public void setCurrentParams(ArrayList<ListElement> params)
    {
        currentParams = params;
    }

    public int getCurrentDelay()
    {
        return currentDelay;
    }

    public void setCurrentDelay(int delay)
    {
        currentDelay = delay;
    }

    
    /**
     * Stores the event type, delay and parameters and updates the params property.
     * The delay replaces the first element of the parameter list.
     * 
     * @param params
     * @param eventType
     * @param delay
     */
    public void setCurrentParams(ArrayList<ListElement> params, int eventType, Integer delay)
    {
        try
        {
            Property paramsProp = getParamsProperty();
            /*
             * Create properties for the getview command.
             */

            // build enum property
            ArrayList structElements = new ArrayList(2);
            com.rennovio.domain.core.Enum typeEnum = new com.rennovio.domain.core.Enum();

            typeEnum.setContent(Integer.toString(eventType));

            StructElement curStructElement = new StructElement();
            curStructElement.setEnum(typeEnum);
            structElements.add(curStructElement);

            // set current eventType
            setCurrentEventType( eventType );

            // set delay param in the list
            IntegerPointer delayInt = new IntegerPointer(delay);


            ListElement newUISP = new ListElement();
            newUISP.setUnsignedShort(delayInt);
            // The delay always overwrites element 0 of the caller's list in place, so params must
            // already hold at least one element or set throws; that exception is caught below and
            // logged, leaving the event type updated but the delay and params unchanged.
            params.set(0, newUISP );
            
            // set current delay
            setCurrentDelay( delay );



            // build List
            List list = new List();
            // The same list object becomes the property payload and, below, currentParams, so
            // later edits to params by the caller show up in both.
            list.setListElement( (Collection<ListElement>) params );

            curStructElement = new StructElement();
            curStructElement.setList(list);
            structElements.add(curStructElement);

            // insert current params
            setCurrentParams( params );

            // The struct is rebuilt as exactly two elements, enum first and list second, because
            // getParams reads the list back from index 1.
            paramsProp.getData().getStruct().setStructElement( (Collection<StructElement>) structElements );

        } catch (Exception e)
        {
            logger.error( "unable to set currentParams" );
        }

    }
    public Property getParamsProperty()
    {
        // Lazily builds an empty two-element struct (enum, then list) so setters have a target
        // before the device supplies one; it is replaced when a device property arrives.
        if (paramsProperty == null)
        {
            // make params property
            ArrayList<StructElement> structElements = new ArrayList<StructElement>(
                    2);
            StructElement curStructElement = new StructElement();
            com.rennovio.domain.core.Enum typeEnum = new com.rennovio.domain.core.Enum();

            curStructElement.setEnum(typeEnum);
            structElements.add(curStructElement);

            curStructElement = new StructElement();
            List list = new List();

            curStructElement.setList(list);
            structElements.add(curStructElement);

            // Create the data object
            Struct struct = new Struct();
            struct.setStructElement( (Collection<StructElement>) structElements);
            Data typeData = new Data();
            typeData.setStruct(struct);
            // Create the property object.
            paramsProperty = new Property();
            paramsProperty.setId(new Integer(2571));
            paramsProperty.setData(typeData);
            paramsProperty.setC(new Boolean(true));
        }
        return paramsProperty;
    }

    public Collection<ListElement> getParams()
    {
        Collection<ListElement> params = null;
        try
        {
            Property paramsProp = getParamsProperty();
            // Relies on the params struct keeping the list at index 1; a view from the device with
            // fewer elements throws here and the method returns null.
            StructElement structEl = (StructElement)paramsProp.getData().getStruct().getStructElement().toArray()[1];
            params = structEl.getList().getListElement();

        } catch (Exception e)
        {
            logger.error( "unable to getParams" );
        }
        return params;
    }

    /**
     * Returns the current EventType
     */
    public int getCurrentEventType()
    {
        return currentEventType;
    }

    /**
     * sets the current EventType
     */
    public void setCurrentEventType( int newEventType )
    {
        try
        {
            // currentEventType changes only after the property write succeeds, keeping the two in
            // step.
            getEventTypeProperty().getData().getEnum().setContent( Integer.toString( newEventType ) );
            currentEventType = newEventType;
        } catch (Exception e)
        {
            logger.error( "unable to setCurrentEventType" );
        }
        
    }

    /**
     * Returns the event type property.
     */
    public Property getEventTypeProperty()
    {
        // Lazily built with an empty enum; getEventType then logs an error and returns 0 until
        // content is set.
        if (eventTypeProperty == null)
        {
            com.rennovio.domain.core.Enum eventTypeEnum = new com.rennovio.domain.core.Enum();

            Data eventTypeData = new Data();
            eventTypeData.setEnum(eventTypeEnum);

            eventTypeProperty = new Property();
            eventTypeProperty.setId(new Integer(37));
            eventTypeProperty.setData(eventTypeData);
            eventTypeProperty.setC(new Boolean(true));
        }
        return eventTypeProperty;
    }

    /**
     * Returns the event type property value.
     */
    public int getEventType()
    {
        int retVal = 0;
        try
        {
            retVal = Integer.parseInt( getEventTypeProperty().getData().getEnum().getContent() );
        } catch (Exception e)
        {
            logger.error("unable to getEventType");
        }
        return retVal;
    }

    /**
     * Returns the size for the event type
     */
    public int getEventSize()
    {
        int retVal = 0;
        try
        {
            retVal = Integer.parseInt( getEventTypeProperty().getData().getUniqueProp().getEnumProp().getSize() );
        } catch (Exception e)
        {
            logger.error("unable to getEventType");
        }
        return retVal;
    }


    /**
     * Returns the event type data.
     * 
     */
    private Data getEventTypeData()
    {
        return getEventTypeProperty().getData();
    }



    /**
     * Returns true if the input reference is set.
     */
    public boolean getReadProps()
    {
        // True when the input reference holds a value, false when it is nil.
        return !getInputRefProperty().getData().getAttrref().isNil();
    }

    /**
     * Returns the inputRefParamBlock full ref as a string
     * from the property (not from the values saved in memory)
     * @return
     */
    public String getInputRefFullRef()
    {
        String inputRef = null;
        try 
        {
            AttrRef myAttrRef = getInputRefProperty().getData().getAttrref();
            inputRef = myAttrRef.getContent();
            // Content, when present, takes priority; otherwise the reference is built from the two
            // colon-split ids, for example device id "8:12" and object id "2:5" give "<name of
            // 8>:12 <name of 2>:5", with type names looked up in enum set 508.
            if( inputRef != null )
            {
                return inputRef;
            }

            String baCOID = myAttrRef.getBACoid();
            String devBACOID = myAttrRef.getDevBACoid();

            String[] inputRefTokens = baCOID.split( ":" );
            String[] devBAripTokens = devBACOID.split( ":" );

            String inputRefObjType = DictionaryUtil.getEnumItemValue( DictionaryUtil.OBJECT_NAMES, Integer.parseInt( inputRefTokens[0] ) );
            String devBAObjType = DictionaryUtil.getEnumItemValue( DictionaryUtil.OBJECT_NAMES, Integer.parseInt( devBAripTokens[0] ) );

            inputRef =  ( devBAObjType + ":" + devBAripTokens[1] + " " + inputRefObjType + ":" + inputRefTokens[1] );
        } catch (Exception e)
        {
            logger.error( "unable to getInputRefFullRef" );
        }
        return inputRef;
    }
    
    /**
     * Returns the inputRefParamBlock name 
     * from the property (not from the values saved in memory)
     * @return
     */
    public String getInputRefName()
    {
        String inputRefName = null;
        try 
        {
            AttrRef myAttrRef = getInputRefProperty().getData().getAttrref();

            inputRefName = myAttrRef.getName();

            // An empty or missing name falls back to the full reference text.
            if( inputRefName == null || inputRefName.length() == 0 )
            {
                inputRefName = getInputRefFullRef() ;
            }

        } catch (Exception e)
        {
            logger.error( "unable to getInputRefName" );
        }
        return inputRefName;
    }

    /**
     * Returns the inputRefParamBlock Property value.
     */
    public Integer getInputRefAttr()
    {
        Integer inputRefAttr = null;
        try
        {
            Property readPropsCfgProp = getInputRefProperty();
            inputRefAttr = readPropsCfgProp.getData().getAttrref().getId(); 

            // The id is preferred; the id value is used only when no id is set.
            if( inputRefAttr != null )
            {
                return inputRefAttr;
            }

            inputRefAttr = readPropsCfgProp.getData().getAttrref().getIdValue();
        } catch (Exception e)
        {
            logger.error( "unable to getInputRefAttr" );
        }
        return inputRefAttr;
    }

    /**
     * Returns the input reference property.
     */
    public Property getInputRefProperty()
    {
        // Lazily built around an empty attribute reference so setCurrentInputRef can fill it in.
        if (inputRefProperty == null)
        {
            AttrRef myAttrRef = new AttrRef();
            Data data = new Data();
            data.setAttrref(myAttrRef);

            inputRefProperty = new Property();
            inputRefProperty.setId(new Integer(545));
            inputRefProperty.setData(data);
            inputRefProperty.setC(new Boolean(true));

        }
        return inputRefProperty;
    }

    /**
     * Returns the input reference data.
     */
    private Data getInputRefData()
    {
        return getInputRefProperty().getData();
    }

    public View getViewData(boolean allUserInput)
    {
        // request latest from UI.
        requestLatestUIData();
        
        View view = WizardUtil.createViewWithProperty(getParamsProperty());

        // The params property is always sent; input reference and event type are added only when
        // configuring, in config service mode, or when all user input is asked for.
        if (configuring || MetasysProperties.serviceModeIsConfig() || allUserInput
                )
        {
            Data data = null;

            data = getInputRefData();
            WizardUtil.insertAttr(view,new Integer(545),data).setC(new Boolean(true));

            data = getEventTypeData();
            WizardUtil.insertAttr(view,new Integer(37),data).setC(new Boolean(true));                                    
        }
        return view;
    }


    public View getModifiedViewData()
    {
        requestLatestUIData();

        Collection<Property> properties = new ArrayList<Property>( 5 );

        if (isParamsPropertyChanged())
        {
            properties.add( getParamsProperty());
        }

        // Input reference and event type are written only when configuring or in config service
        // mode, even if they changed; with no changes this returns null rather than an empty view.
        if (configuring || MetasysProperties.serviceModeIsConfig() )
        {
            if (isInputRefChanged())
            {
                properties.add(getInputRefProperty());
            }
            if (isEventTypeChanged())
            {
                properties.add(getEventTypeProperty());
            }
        }
        
        View view = null;

        if (properties.size() > 0)
        {
            view = WizardUtil.createViewWithProperties(properties);
        }
        return view;
    }

    private boolean isEventTypeChanged()
    {
        // Compares the values held in memory, not the property content, so a property changed
        // without setCurrentEventType is not detected.
        if( getCurrentEventType() == getOriginalEventType() )
        {
            return false;
        }
        return true;
    }

    private boolean isInputRefChanged()
    {
        boolean retVal = true;
        // All three parts of the reference must match; the stored strings must not be null or
        // equals throws.
        if( getCurrentFullInputRef().equals( getOriginalFullInputRef() ) && getCurrentInputRefName().equals( getOriginalInputRefName() ) && getCurrentInputRefAttr() == getOriginalInputRefAttr() )
        {
            retVal = false;
        }
        return retVal;
    }

    private boolean isParamsPropertyChanged()
    {
        boolean retVal = true;
        // Two null lists count as unchanged, and exactly one null counts as changed.
        if( currentParams == null && originalParams == null )
        {
            return false;
        } else if( currentParams == null || originalParams == null )
        {
            return true;
        } else if( currentParams.size() != originalParams.size() )
        {
            return true;
        }

        ListElement listElA = null;
        ListElement listElB = null;

        java.util.Iterator iterA = currentParams.iterator();
        java.util.Iterator iterB = originalParams.iterator();

        // Sizes already match, so iterB never runs out; the first unequal pair returns true, and
        // an empty pair of lists leaves retVal true, so two empty lists count as changed.
        while( iterA != null && iterA.hasNext() )
        {
            listElA = (ListElement) iterA.next();
            listElB = (ListElement) iterB.next();

            // The comparison uses ListElement.equals, so unless that type compares by content,
            // cloned originals never equal the current elements and params always count as
            // changed.
            if( listElA.equals( listElB ) )
            {
                retVal = false;
            } else 
            {
                return true;
            }
        }

        return retVal;
    }
    /**
     * @param newReference
     *                The reference of the object that we are working on.
     */
    public void setReference(String newReference)
    {
        eeoObjReference = newReference;
    }

    /**
     * @return The reference for this object.
     */
    public String getReference()
    {
        return eeoObjReference;
    }



    /**
     * This method can be used to add a model listener to this class.
     * 
     * @param aListener
     *                A model listener.
     */
    public void addModelChangeListener(ModelListener aListener)
    {
        modelListeners.add(aListener);
    }

    /**
     * Loop through all of the model listeners and tell them that new values
     * have been received.
     */
    private void informModelChanged()
    {
        // The size is read once, so listeners added while notifying are not called in this pass.
        int size = modelListeners.size();
        for (int i = 0; i < size; i++)
        {
            Object aListener = modelListeners.get(i);
            if (aListener != null)
            {
                if (aListener instanceof ModelListener)
                {
                    ((ModelListener) aListener).receivedNewValues();
                }
                else
                {
                    logger.error("Invalid change listener");
                }
            }
        }
    } // informModelChanged

    private void requestLatestUIData()
    {
        int size = modelListeners.size();
        for (int i = 0; i < size; i++)
        {
            Object aListener = modelListeners.get(i);
            if (aListener != null)
            {
                if (aListener instanceof ModelListener)
                {
                    ((ModelListener) aListener).retrieveNewValues();
                }
                else
                {
                    logger.error("Invalid change listener");
                }
            }
        }
    }

    /**
     * This method can be used to add a change listener to this class.
     * 
     * The event thrown is a <code>ChangeEvent</code>
     * 
     * @param aListener
     *                A change listener.
     */
    public void addValidityChangeListener(ChangeListener aListener)
    {
        validityListeners.add(aListener);
    }

    /**
     * This method can be used to remove a change listener from this class.
     * 
     * @param aListener
     *                A change listener.
     */
    public void removeValidityChangeListener(ChangeListener aListener)
    {
        validityListeners.remove(aListener);
    }

    /**
     * Loop through all of the classes interested in know about changes in the
     * validity of the internal data model of this GUI component.
     */
    public void informChangeListeners()
    {
        ChangeEvent changeEvent;

        int size = validityListeners.size();
        for (int i = 0; i < size; i++)
        {
            Object aListener = validityListeners.get(i);
            if (aListener != null)
            {
                if (aListener instanceof ChangeListener)
                {
                    changeEvent = new ChangeEvent(this);
                    ((ChangeListener) aListener).stateChanged(changeEvent);
                }
                else
                {
                    logger.error("Invalid change listener");
                }
            }
        }
    } // informChangeListeners

   
    // /**************************************************
    // *
    // * Start: CPMListener methods
    // *
    // ***************************************************/

    /**
     * Updates the members that have been updated by the CPM manager calls.
     * 
     * @param newProps
     *                The collection of properties that contain the new data values.
     */
    private void updateTheData(Collection<Property> newProps)
    {
        for (Property newProp : newProps)
        {
            handleSetViewProperty(newProp);
        }
    } // updateTheData

    /*
     * (non-Javadoc)
     * 
     * @see com.rennovio.framework.cpm.CPMListener#handleFault(java.lang.String,
     *      int, java.lang.Object)
     */
    @Override
    public void handleFault(String targetReference, int messageType,
            Object aFault)
    {
        // Ignore!
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // The event's new value is taken to be a collection of properties; another type fails with
        // a ClassCastException.
        Collection<Property> newProps =(Collection<Property>) evt.getNewValue();
        // Load the properties into the model
        updateTheData(newProps);

    } // propertyChange

    /**
     * Prepare for deletion of this panel from the container. Any pending async
     * calls are ignored.
     *
     * @return flag True if there is no issue with deletion,
     *         false, otherwise.
     */
    public boolean prepareForDelete()
    {
        // Unregister for any further events
        PropertySubject propertySubject = (PropertySubject) MetasysComponentFactory
                .instance().createClientPropertyManager();

        // Must use the same reference given at registration, so setReference should not change
        // after addClientPropertyListeners.
        propertySubject.removePropertyChangeListener(getReference(), this);
        
        return true;
    }

    /**
     * Prepare for hiding (being covered up) This panel from the container. Any
     * pending async calls are ignored.
     */
    public void prepareForHide()
    {
        // Suspend all propertyChangeListeners while we aren't visible
        PropertySubject propertySubject = (PropertySubject) MetasysComponentFactory
                .instance().createClientPropertyManager();

        propertySubject.suspendPropertyChangeListener(getReference(), this);

    }

    /**
     * Prepare for showing (uncovered) This panel from the container. Any
     * pending async calls are ignored.
     */
    public void prepareForShow()
    {
        // Resume all propertyChangeListeners
        PropertySubject propertySubject = (PropertySubject) MetasysComponentFactory
                .instance().createClientPropertyManager();

        propertySubject.resumePropertyChangeListener(getReference(), this);

    }

    /**
     * Registers for changes of the event type, params and input reference
     * properties and loads their current values.
     */
    public void addClientPropertyListeners()
    {
        // Register for all the events
        Collection<Property> clientProperties = new ArrayList<Property>(3);
        Property newProp = null;
        try
        {
            PropertySubject propertySubject = (PropertySubject) MetasysComponentFactory
                    .instance().createClientPropertyManager();

            String obRef = getReference();

            // If we don't have a valid reference, then just return
            if (obRef == null)
            {
                return;
            }

            newProp = (Property) propertySubject.addPropertyChangeListener(
                    obRef, 37, this);

            // If the property is non-null use it.
            if (newProp != null)
            {
                clientProperties.add(newProp);
            }

            newProp = (Property) propertySubject.addPropertyChangeListener(
                    obRef, 2571, this);

            if (newProp != null)
            {
                clientProperties.add(newProp);
            }

            newProp = (Property) propertySubject.addPropertyChangeListener(
                    obRef, 545, this);

            if (newProp != null)
            {
                clientProperties.add(newProp);
            }

            // update the data
            if (clientProperties.size() != 0)
            {
                updateTheData(clientProperties);
                clientProperties.clear();
            }
        }
        catch (CPMException e)
        {
            logger.error("EEOView failed to register with CPM.", e);
        }
    } // addClientPropertyListeners

    
}
