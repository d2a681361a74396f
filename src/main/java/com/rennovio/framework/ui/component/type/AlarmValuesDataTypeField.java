package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.type.CustomValidator;
import com.rennovio.domain.type.DataTypeAccess;
import com.rennovio.domain.type.FieldValidationErrorDetailsProvider;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.ListOfInterface;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.metasys.ui.component.alarm.msext.view.AlarmValuesController;
import com.rennovio.metasys.ui.component.alarm.msext.view.AlarmValuesList;
import com.rennovio.metasys.ui.component.alarm.msext.view.AlarmValuesListImpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The class which provides an editor panel for a <code>ListOfEnum[i]</code> Data Type holding alarm values.
 * This editor supports saving and reading alarm values custom data.
 * <br>
 */
public class AlarmValuesDataTypeField extends JPanel
    implements DataTypeComponent, CellEditorComponent, AlarmValuesValidationDataProvider, DataTypeAccess, ChangeListener
{
    //---------------------------------------------------------------------------
    //  FIELDS
    //---------------------------------------------------------------------------

    /**
     *  Logger object.
     */
    public static final Logger logger = LogManager.getLogger(AlarmValuesDataTypeField.class);

    //---------------------------------------------------------------------------
    //  INSTANCE VARIABLES
    //---------------------------------------------------------------------------

    /**
     * The button used to open alarm values dialog.
     */
    private JButton openDialogButton = new JButton();

    /**
     * The ListOfEnum[i] object used in this alarm values field.
     */
    private ListOfInterface curListOf;

    /**
     * The alarm values object contained in this component.
     */
    private AlarmValuesList alarmValuesList = null;

    /**
     * The flag to indicate the edit mode.
     */
    private boolean curEditMode;

    /**
     * The cell editor this component is within, if any.
     */
    private DataTypeCellEditor curCellEditor;

    /**
     * The data type object which contains reference to the GovFocusView current item data type
     */
    private DataType normalStateDataType = null;

    /**
     * The data type object which contains the command reference data.
     */
    private DataType commandReferenceDataType = null;

    /**
     * The custom list of values base validator for this dataType
     */
    private CustomListValidator customListValidator = new CustomListValidator();

    /**
     * The alarm values view controller.
     */
    private AlarmValuesController focusViewController = null;

    //---------------------------------------------------------------------------
    //  CONSTRUCTOR
    //---------------------------------------------------------------------------

    /**
     * Creates this Alarm values data type field.
     */
    public AlarmValuesDataTypeField( boolean fieldEditable )
    {
        // The controller is built before jbInit because jbInit adds its view to this panel; at
        // this point alarmValuesList is still null, the edit mode is false and no normal state or
        // command reference is set, so the view starts empty and read-only until setDataType
        // supplies real data.
        focusViewController = new AlarmValuesController( false, this );
        focusViewController.setData( alarmValuesList, !isCurEditMode(), 0, getNormalStateText(), isCommandReferenceDefined() );

        // A failure while laying out is logged rather than thrown, so the field is still
        // constructed, possibly without its view or button.
        try
        {
            jbInit();
        }
        catch( Exception e )
        {
            logger.error( e );
        }
    }

    /**
     * Lays out the alarm values view and the dialog button.
     *
     * @throws Exception
     */
    private void jbInit()
        throws Exception
    {
        this.setLayout( new BorderLayout() );
        // The alarm values view fills the centre and the dialog button sits to its east, so the
        // view takes all spare width.
        this.add( focusViewController.getAlarmValuesView().getViewForGOVFocusView(), BorderLayout.CENTER );

        openDialogButton.setText( LangStringResources.getString( "ButtonTextField.dots" ) );
        openDialogButton.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                launchDialog( e );
            }
        } );
        // A fixed 20 by 18 size keeps the ellipsis button small beside the view.
        openDialogButton.setPreferredSize( new Dimension( 20, 18 ) );

        this.add( openDialogButton, BorderLayout.EAST );

    }

    /**
     * This method set the normal state data to be used so that custom validation of alarm values list use it.
     * @param normalStateData: The normal state of the curent AV item
     */
    public void setNormalStateDataType( DataType normalStateData )
    {
        normalStateDataType = normalStateData;
    }

    /**
     * This method set the command reference data to be used so that custom validation of alarm values list use it.
     * @param commandRefData The data type for the command reference of the curent AV item
     */
    public void setCommandReferenceDataType( DataType commandRefData )
    {
        commandReferenceDataType = commandRefData;
    }

    //---------------------------------------------------------------------------
    //  IMPLEMENTATIONS
    //---------------------------------------------------------------------------

    /**
     * @return User Object which Holds ListOfEnum data
     * @see com.rennovio.framework.ui.component.type.DataTypeComponent#getDataType()
     */
    public DataType getDataType()
    {
        return curListOf;
    }

    /** {@inheritDoc} - See parent class method for details */
    @Override
    public void setDataType( DataType dataType, boolean fieldEditable, boolean visible )
    {
        // The data type must be a ListOfInterface that is also a ListOfDataType; any other type
        // fails here with a ClassCastException.
        curListOf = (ListOfInterface) dataType;
        ((ListOfDataType) curListOf).setCustomValidator( customListValidator );

        // The list must be rebuilt before the controller is given data below, because setData
        // reads alarmValuesList.
        createAlarmValuesList();

        setCurEditMode( fieldEditable );

        // Show openDialogButton only when the data type is writable or configurable.
        openDialogButton.setVisible( DataTypeUtilities.isWritableOrConfigurable( fieldEditable, visible, dataType ) );

        // The view is read-only whenever the field is not in edit mode.
        focusViewController.setData( alarmValuesList, !isCurEditMode(), 0, getNormalStateText(), isCommandReferenceDefined() );
        focusViewController.scheduleViewRepaint();
    }

    /**
     * {@inheritDoc} - See parent class method for details
     */
    @Override
    public void setEnabled( boolean isEnabled )
    {
        super.setEnabled( isEnabled );
        this.openDialogButton.setEnabled( isEnabled );
    }

    /**
     * {@inheritDoc} - See parent class method for details
     */
    @Override
    public void setCellEditor( DataTypeCellEditor dtCellEditor )
    {
        curCellEditor = dtCellEditor;
    }

    /**
     * Returns the normal state Text from its DataType container
     * @return The normal state text or null if normalStateDataType is null
     */
    private String getNormalStateText()
    {
        if( normalStateDataType == null )
        {
            return null;
        }
        return normalStateDataType.getData();
    }

    /**
     * Returns true if the Command reference is valid, otherwise return false.
     * @return true if the command reference is valid , otherwise return false.
     */
    public boolean isCommandReferenceDefined()
    {
        // If no data type for this reference manually return false to ensure
        // no values are used
        if( commandReferenceDataType == null )
        {
            return false;
        }
        // Verify if its a nil reference
        if(((ObjRefDataType) commandReferenceDataType).getDomainData().getAttrref().isNil())
        {
            return false;
        }

        // Otherwise return true since this is a checker for undefined reference only
        return true;
    }

    /** {@inheritDoc} - See parent class method for details */
    @Override
    public void stateChanged( ChangeEvent e )
    {
        // Sets locally data validFlag
        curListOf.isValid();
        this.revalidate();
        this.repaint();
    }

    /**
     * Launch dialog of alarm values.
     *
     * @param e
     *            ActionEvent
     */
    private void launchDialog( ActionEvent e )
    {
        // The dialog edits alarmValuesList directly and reports whether anything changed.
        boolean modified =
            AlarmValuesController.showAlarmValuesDialog( JOptionPane.getRootFrame(), alarmValuesList,
                getNormalStateText(), isCommandReferenceDefined(), 0, !isCurEditMode(), this );

        // The modified flag is only ever raised here, never cleared, so an unchanged dialog does
        // not undo an earlier edit; the data type array is then resynchronised from the domain
        // data the dialog edited.
        curListOf.setModified( curListOf.isModified() || modified );
        ((ListOfDataType) curListOf).resynchDataTypeArrayFromDomainData();
    }

    //---------------------------------------------------------------------------
    //  INTERNAL METHODS
    //---------------------------------------------------------------------------

    /**
     * Returns the flag to indicate the edit mode.
     *
     * @return boolean
     */
    private boolean isCurEditMode()
    {
        return curEditMode;
    }

    /**
     * Sets the flag to indicate the edit mode.
     *
     * @param editMode
     *            boolean
     */
    private void setCurEditMode( boolean editMode )
    {
        curEditMode = editMode;
    }

    /** {@inheritDoc} - See parent class method for details */
    @Override
    public void refresh()
    {
    }

    /**
     * Create alarm values list.
     */
    private void createAlarmValuesList()
    {
        FullyQualifiedReference ref = new FullyQualifiedReference();
        try
        {
            // On a parse failure the empty reference made above is kept, so the list is still
            // created.
            ref = FullyQualifiedReference.parse( curListOf.getParentReference() );
        }
        catch( FullyQualifiedReferenceFormatException e )
        {
            logger.error( "Unable to create alarm values data as list.(Invalid Reference)", e );
        }

        try
        {
            // If construction fails, alarmValuesList keeps its previous value, which is null on
            // first use, and the calls below then throw.
            alarmValuesList = new AlarmValuesListImpl( ((ListOfDataType)curListOf).getDomainData(), ref );
        }
        catch( Exception e )
        {
            logger.error( "Unable to create alarm values data as list.", e );
        }

        // Set the validation checker object
        alarmValuesList.setAlarmValuesValidationDataProvider( this );

        // add itself as change listener in this list, to verify validation errors
        alarmValuesList.setValuesDataTypeChangeListener( this );

        // Set the list of values to be validated by the validator so that it can create a list
        // of values wth error description if any occurred
        customListValidator.setAlarmValuesList( alarmValuesList );

    }

    //---------------------------------------------------------------------------
    //  COPY & PASTE SUPPORT METHODS
    //---------------------------------------------------------------------------

    @Override
    public String getNormalState()
    {
        return getNormalStateText();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rennovio.domain.type.DataTypeAccess#isDTModified()
     */
    public boolean isDTModified()
    {
        boolean modified = false;
        if( curListOf != null )
        {
            modified = curListOf.isModified();
        }
        return modified;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rennovio.domain.type.DataTypeAccess#setDTModified(boolean)
     */
    public void setDTModified( boolean flag )
    {
        if( curListOf != null )
        {
            curListOf.setModified( flag );
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rennovio.domain.type.DataTypeAccess#isDTVisible()
     */
    public boolean isDTVisible()
    {
        boolean visible = false;
        if( curListOf != null )
        {
            visible = curListOf.isContentsVisible();
        }
        return visible;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rennovio.domain.type.DataTypeAccess#setDTVisible(boolean)
     */
    public void setDTVisible( boolean flag )
    {
        if( curListOf != null )
        {
            curListOf.setContentsVisible( flag );
        }
    }

    /** {@inheritDoc} - See parent class method for details */
    @Override
    public Dimension getPreferredSize()
    {
        int widthOffset = 0;
        int heightOffset = 0;
        // The height comes from the view and depends on edit mode, while the width is left to the
        // normal layout.
        int heightToUse = this.focusViewController.getAlarmValuesView().getViewForGOVFocusView().currentPanelHeight(
            this.curEditMode );
        int width = super.getPreferredSize().width;
        return new Dimension( width, heightToUse );
    }

    /**
     * This method if used to force CellEditor of the GOV to stop which will save in memory the modified data.
     */
    public void stopParentCellEditing()
    {
        if( curCellEditor != null )
        {
            curCellEditor.stopCellEditing();
        }
    }

    /**
     * Custom Validator implementation for this type.
     */
    private class CustomListValidator implements CustomValidator
    {
        private AlarmValuesList alarmValuesList = null;

        public void setAlarmValuesList( AlarmValuesList list )
        {
            alarmValuesList = list;
        }

        /**
         * Ensures the Command Reference is not defined while values are present, then validates the values.
         */
        @Override
        public boolean isValid()
        {
            // Before a list is attached, validation passes.
            if( alarmValuesList == null )
            {
                return true;
            }
            // Reset error list since we will be refilling it
            ((FieldValidationErrorDetailsProvider) curListOf).removeAll();
            // Values and a command reference cannot both be set: with a defined reference and at
            // least one value, validation fails with a single error message whatever the values
            // are.
            if( isCommandReferenceDefined() && alarmValuesList.size() > 0 )
            {
                ((FieldValidationErrorDetailsProvider) curListOf).addErrorDetailsMessage(
                    LangStringResources.getString( "alarm.msext.view.validationErrorWhenSaving") );
                return false;
            }
            // With no command reference, or an empty list, validity rests on the values
            // themselves.
            return alarmValuesList.isValid();
        }
    }
}
