/*
 * Table model for one selectable command item: row 0 shows the command title and rows 1 to n show
 * its editable parameters, with the selection radio button in column 0 of every row. setCommand
 * rebuilds the single title row in tableData and then calls setAdditionalCommandInformation.
 * loadParameters appends one [label, DataType, units] row to paramData and one matching entry to
 * defaultValues for each parameter it accepts. The radio button decides the shape of the table:
 * while unselected only the title row is reported, and while selected the parameter rows appear.
 * Deselecting resets each parameter to its recorded default and notifies the table listeners.
 */
package com.rennovio.metasys.ui.component.command;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.table.LabelTextProperty;
import com.rennovio.framework.ui.component.table.LabelTextPropertyAdaptor;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Subclasses supply setAdditionalCommandInformation, which the constructor reaches through
 * setCommand before any subclass field initialisers or constructor body have run.
 */
public abstract class AbstractCVItemModel implements CVItemModel
{
    /**
     * Command item table data
     */
    private Vector          tableData     = new Vector();

    /**
     * Command item parameter data
     */
    private Vector          paramData     = new Vector();

    /**
     * Holds all implemented listeners
     */
    private EventListenerList listenerList      = new EventListenerList();

    /**
     * RadioButton for selecting Command item.
     */
    private JRadioButton 	selectionRadioButton = new JRadioButton();

    /**
     * Command with parameters
     */
    private Command command 		= null;

    /**
     * Parameters default Values
     */
    private ArrayList defaultValues = new ArrayList();

    /**
     * Default DataTypeCellEditorComponentMap
     */
    private static final DefaultDTCEComponentMap defaultDTCEComponentMap = new DefaultDTCEComponentMap();

    /**
     * Default DataTypeCellRendererComponentMap
     */
    private static final DefaultDTCRComponentMap defaultDTCRComponentMap = new DefaultDTCRComponentMap();
	
	/**
	 * Item reference passed to DataTypeFactory for every parameter DataType built in
	 * loadParameters; fixed at construction.
	 */
	private final String reference;
    
	/**
	 * Starts true; within this class only loadParameters clears it, when an enum parameter value
	 * cannot be resolved.
	 */
	private boolean isCommandValid = true;


    /**
     * Constructor
     */
    public AbstractCVItemModel(Command command,String reference)
    {
    	// Assigned first so it is already set when setCommand runs and calls
    	// setAdditionalCommandInformation.
    	this.reference = reference;
        this.setCommand(command);
        // Added after setCommand, so the initial build does not pass through this listener. It
        // runs for every change event of the button, including press and rollover changes that
        // leave selection alone, and each run fires a whole-table change.
        selectionRadioButton.addChangeListener(new ChangeListener()
        {
            /**
             * Restores default values when the item is deselected.
             */
            public void stateChanged(ChangeEvent e)
            {
                JRadioButton button = (JRadioButton)e.getSource();

                if( !button.isSelected() )
                {
                    // defaultValues holds one entry per parameter in paramData order, so
                    // parameter i restores defaultValues[i].
                    for( int i = 0; i < paramData.size(); i++ )
                    {
                        // Element 1 of each parameter row is its DataType; the default is written
                        // into that same object instead of replacing the row element.
                        DataType dt = (DataType)(((Vector)paramData.get(i)).get(1));
                        dt.setData((String)defaultValues.get(i));
                    }
                }
                // Fired on select and deselect alike so the change in getRowCount (1 row versus
                // paramData.size() + 1) reaches the table.
                fireTableChanged(new TableModelEvent(AbstractCVItemModel.this));
            }
        });

        // getDefaultVal is a Boolean that may be null; only an explicit true preselects the item,
        // and because the listener is already attached this also fires a table change.
        if( (this.command.getDefaultVal() != null)
            && this.command.getDefaultVal() == true )
        {
            selectionRadioButton.setSelected(true);
        }
    }

    /**
     * @return Command associated with this model.
     */
    public Command getCommand()
    {
        // Routed through getCommandImpl so a subclass can override getCommand and still reach the
        // stored command.
        return getCommandImpl();
    }

    /**
     * @return number of rows.
     */
    public int getRowCount()
    {
        int count = 0;

        // Example: with three accepted parameters a selected item reports 4 rows and an unselected
        // one reports 1, the title row, or 0 if setCommand never built it.
        if( isSelected() )
        {
            count = paramData.size() + 1;
        }
        else
        {
            count = tableData.size();
        }

        return count;
    }

    /**
     * @return number of columns.
     */
    public int getColumnCount()
    {
        // Fixed layout of radio button, label, value and units; getColumnName returns an empty
        // string for each, so every header is blank.
        return 4;
    }

    /**
     * @return column name for specified index.
     */
    public String getColumnName(int column)
    {
        return "";
    }

    /**
     * @return Column's class.
     */
    public Class getColumnClass(int column)
    {
        Class result = null;

        // These classes select the table's default renderer and editor for each column.
        switch( column )
        {
        case 0:
            result = JRadioButton.class;
            break;
        case 1:
            result = LabelTextProperty.class;
            break;
        case 2:
            result = DataType.class;
            break;
        case 3:
            result = String.class;
            break;
        default:
            result = Object.class;
            break;
        }

        return result;
    }

    /**
     * @param row Index of row
     * @param col Index of column
     * @return true if cell is editable, false if readonly
     */
    public boolean isCellEditable(int row, int col)
    {
        /* Always allow Command Title to be editable
         * because it contains the radio button.
         */
        if( row == 0 && col == 0 )
        {
            return true;
        }
        else if( selectionRadioButton.isSelected() && row != 0 && col == 2 )
        {
            //allow parameter's value to be editable
            return true;
        }
        else
        {
            // Column 0 of parameter rows, labels, units and the title row's value cell all fall
            // through to read-only.
            return false;
        }
    }

    /**
     * @return Data within specified indices of row and col.
     */
    public Object getValueAt(int row, int col)
    {
        // Row 0 reads the title row from tableData and row r > 0 reads paramData[r - 1]; columns 1
        // to 3 return elements 0 to 2 of that row, so row 2, column 3 gives the units of the
        // second parameter.
        Object result = null;
        Vector data = null;
        
        if( col == 0 )
        {
            // The same radio button object is returned for every row.
            result = selectionRadioButton;
        }
        else if( col == 1 )
        {
            data = (row > 0) ? (Vector)paramData.get(row - 1)
                             : (Vector)tableData.get(row);

            result = data.get(0);
        }
        else if( col == 2 )
        {
            data = (row > 0) ? (Vector)paramData.get(row - 1)
                             : (Vector)tableData.get(row);

            result = data.get(1);
        }
        else if( col == 3 )
        {
            data = (row > 0) ? (Vector)paramData.get(row - 1)
                             : (Vector)tableData.get(row);

            result = data.get(2);
        }
        else
        {
            // Any column past 3 yields an empty string.
            result = "";
        }

        return result;
    }

    /**
     * Set new parameter value to model.
     */
    public void setValueAt(Object newVal, int row, int col)
    {
        // Only parameter value cells are stored; row 0 and other columns are ignored. Row r
        // replaces element 1 of paramData[r - 1] with the editor's value and then notifies
        // listeners.
        if( (row != 0) && (col == 2) )
        {
            Vector v = (Vector)paramData.get(row - 1);
            v.set(1, newVal);
            fireTableChanged(new TableModelEvent(this));
        }
    }

    /**
     * Adds a table model listener
     */
    public void addTableModelListener(TableModelListener l)
    {
        listenerList.add(TableModelListener.class, l);
    }

    /**
     * Removes a table model listener
     */
    public void removeTableModelListener(TableModelListener l)
    {
        listenerList.remove(TableModelListener.class, l);
    }

    /**
     * Fire table changed event to listeners.
     */
    private void fireTableChanged(TableModelEvent event)
    {
        // Every listener receives the same whole-table event.
        Object[] listeners =
            listenerList.getListeners(TableModelListener.class);
        for( int i = 0; i < listeners.length; i++ )
        {
            ((TableModelListener)listeners[i]).tableChanged(event);
        }
    }

    /**
     * @return true when this command item is selected.
     */
    public boolean isSelected()
    {
        return selectionRadioButton.isSelected();
    }

    /**
     * @return Command associated with this model.
     */
    protected Command getCommandImpl()
    {
        return this.command;
    }

    /**
     * Add a ChangeListener to the specified button.
     */
    public void addChangeListener(ChangeListener l)
    {
        selectionRadioButton.addChangeListener(l);
    }

    /**
     * Remove the ChangeListener from specified the button.
     */
    public void removeChangeListener(ChangeListener l)
    {
        selectionRadioButton.removeChangeListener(l);
    }

    /**
     * Set whether item is selected or not.
     */
    public void setSelected(boolean flag)
    {
        // Selecting goes through doClick so the button's action listeners see a normal click. The
        // setSelected call after it forces the requested state, and for false it triggers the
        // deselect listener that restores defaults.
        if( flag == true && !selectionRadioButton.isSelected() )
        {
            selectionRadioButton.doClick();
        }

        selectionRadioButton.setSelected(flag);
    }

    /**
     * @return invalid field names.
     */
    public String[] getInvalidFieldNames()
    {
        String[] result = null;

        // Collects the label text of each parameter whose DataType reports isValid false, in row
        // order; with no parameters, or all valid, the result is an empty array, never null.
        if( paramData.size() > 0 )
        {
            ArrayList list = new ArrayList();

            Vector tempData = null;
            DataType dt = null;

            String fName = null;
            int size = paramData.size();
            for( int i = 0; i < size; i++ )
            {
                tempData = (Vector)paramData.get(i);
                dt = (DataType)tempData.get(1);

                if( !dt.isValid() )
                {
                    LabelTextProperty ltp =
                        (LabelTextProperty)tempData.get(0);
                    fName = ltp.getText();
                    list.add(fName);
                }
            }

            result = new String[list.size()];
            list.toArray(result);
        }
        else
        {
            result = new String[0];
        }

        return result;
    }

    /**
     * @return DataTypeCellRendererComponentMap to use.
     */
    public DataTypeCellRendererComponentMap getDefaultDTCRCMap()
    {
        // The default maps are static, so every item model hands out the same renderer and editor
        // map instances.
        return defaultDTCRComponentMap;
    }

    /**
     * @return DataTypeCellEditorComponentMap to use.
     */
    public DataTypeCellEditorComponentMap getDefaultDTCECMap()
    {
        return defaultDTCEComponentMap;
    }

    /**
     * Create view for this model.
     */
    public CommandItemView createView()
    {
        // Each call returns a new CommandItem built on this model.
        return new CommandItem(this);
    }
 
    
    public boolean isCommandValid(){
    	return isCommandValid;
    }
    
    protected void setCommandValid(boolean isValid){
    	this.isCommandValid = isValid;
    }
    
    /**
     * Create Parameter DataType and add it to paramData.
     */
    protected void loadParameters(Command command)
    {
        // Either the parameters wrapper or its collection may be null; then no rows or defaults
        // are added.
        if( (command.getParameters() != null) &&
            (command.getParameters().getParameter() != null) )
        {
            // Copied into a list so parameters can be read by index in their collection order.
            ArrayList list =
                new ArrayList(command.getParameters().getParameter());

            for( int i = 0; i < list.size(); i++ )
            {
                Parameter parameter = (Parameter)list.get(i);

                // The flag is compared by reference with Boolean.FALSE, so only parameters whose
                // flag is that exact object become rows; a null or true flag leaves the parameter
                // out.
                if( parameter.getInternalParm() == Boolean.FALSE )
                {
                    DataType dt = DataTypeFactory.getDataType(
                                                  parameter.getData(), null, true, reference);
                    dt.setWritable(true);

                    boolean isReq = true;

                    // A null N flag leaves the parameter required; N set to true makes it
                    // optional, while N set to false gives isReq true.
                    if( parameter.getN() != null )
                    {
                        //is required.
                        isReq = !parameter.getN().booleanValue();
                    }

                    dt.setValueRequired(isReq);

                    // A parameter whose data yields a plain DefaultDataType disables the radio
                    // button, so the user cannot click it.
                    if( dt instanceof DefaultDataType )
                    {
                        setRadioButtonEnabled(false);
                    }
                    // Enum parameters are checked by looking up their numeric content in the
                    // enum's set. Any failure, including content that is not an integer, marks the
                    // command invalid, but the parameter is still added.
                    if ((dt instanceof EnumDataType) && (dt.getDomainObject() instanceof com.rennovio.domain.core.Enum)){
                           com.rennovio.domain.core.Enum enumObj = (com.rennovio.domain.core.Enum)dt.getDomainObject();
            			try {
            				DictionaryUtil.getEnumItemValue(enumObj.getSet(),Integer.parseInt(enumObj.getContent()));
            			} catch(Exception ex) {
            				// Enum command parameter value could not be resolved:
            				// mark the command as invalid.
            				setCommandValid(false);
            			}
                    }
                    
                    // The default is captured before the row is appended, keeping defaultValues
                    // and paramData at the same index for the deselect reset.
                    addDefaultValue(dt.getData());

                    Vector vector = new Vector(3);
                    LabelTextProperty labelTextProperty =
                        new LabelTextPropertyAdaptor(
                        DictionaryUtil.
                            getCommandParm(parameter.getId().intValue()));
                    vector.add(0, labelTextProperty);
                    vector.add(1, dt);

                    String units = "";

                    // The domain object is cast to Data to read its unique property; units stay
                    // empty when it has none.
                    Data data = (Data)dt.getDomainObject();
                    UniqueProp unProp = data.getUniqueProp();
                    if( unProp != null )
                    {
                        units = unProp.getUnitsString();
                    }

                    vector.add(2, units);

                    addParamValue(vector);
                }
            }
        }
    }

    /**
     * Add parameter data value to paramData.
     */
    private void addParamValue(Object o)
    {
        paramData.add(o);
    }

    /**
     * Set RadioButton enabled value.
     */
    protected void setRadioButtonEnabled(boolean val)
    {
        selectionRadioButton.setEnabled(val);
    }

    /**
     * Add a default parameter value.
     */
    protected void addDefaultValue(String defVal)
    {
        defaultValues.add(defVal);
    }

    /**
     * Set new command to model.
     */
    public void setCommand(Command command)
    {
        // The command is always stored. When its text contains " (text not found)", the existing
        // title and parameter rows are kept and no event is fired.
        this.command = command;

        String cmdStr = this.command.toString();

        if( cmdStr.indexOf(" (text not found)") < 0 )
        {
            //delete all parameter items.
            paramData.clear();

            //delete all command items.
            tableData.clear();

            // Rebuilds the single title row: title text, an empty DefaultDataType and no units.
            Vector vector = new Vector(3);
            vector.add(0, new CommandTitleTextProperty(cmdStr));
            vector.add(1, new DefaultDataType(""));
            vector.add(2, "");

            tableData.add(vector);

            // The subclass hook runs after the rows are reset and before the event, so whatever it
            // adds is included in the notification.
            setAdditionalCommandInformation(this.command);

            fireTableChanged(new TableModelEvent(this));
        }
    }

    /**
     * Set any additional command related data to model.
     */
    public abstract void setAdditionalCommandInformation(Command command);

    /**
     * Clean up resources in this object.
     */
    public void cleanUp()
    {
        // Clears title rows, parameter rows and defaults; a later setCommand rebuilds the title
        // row.
        tableData.removeAllElements();

        paramData.removeAllElements();

        Object[] listeners =
            listenerList.getListeners(TableModelListener.class);
        for( int i = 0; i < listeners.length; i++ )
        {
            listeners[i] = null;
        }

        selectionRadioButton.removeAll();

        defaultValues.clear();
    }
}
