package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Button to be used to open nested collection viewer pane.
 * 
 */
public class ViewNestedCollectionsButton extends JButton implements DataTypeComponent, CellEditorComponent {
	
	/**
	 * editMode and configMode are stored only to be handed on to the viewer dialog.
	 */
	private ContainerDataType   curDataType;
    private boolean             editMode;
    private boolean             configMode;
    private boolean				editable;
    private DataTypeCellEditor 	dtCellEditor;

    
    /**
     * Create a Button instance for viewing nested collections
     */
    public ViewNestedCollectionsButton(boolean editable) {
        super();
        this.editable = editable;
        
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // show modal dialog viewPane
            	if(!ViewNestedCollectionsButton.this.editable)
            		return;
                NestedDataTypeCollectionViewerPane.showModalDialog(curDataType, dtCellEditor, editMode, configMode);
            }
        });
    }

    // DataTypeComponent

    /**
     * Simply return the container data type.
     */
    public DataType getDataType() {
        return curDataType;
    }

    /**
     * Set the container data type.
     * 
     * @param dt
     * @param editMode
     * @param configMode
     */
    public void setDataType(DataType dt, @SuppressWarnings("unused") boolean editMode, 
    		@SuppressWarnings("unused") boolean configMode) {
    	// A non-editable button never takes a data type, so getDataType stays null. dt must be a
    	// ContainerDataType or the cast throws.
    	if(!editable)
    		return;
    	
        this.editMode = editMode;
        this.configMode = configMode;
        curDataType = (ContainerDataType) dt;

    }

	@Override
	public void refresh() {
		// not implemented
		
	}

	@Override
	public void setCellEditor(DataTypeCellEditor dtCellEditor) {
		this.dtCellEditor = dtCellEditor;
	}

}
