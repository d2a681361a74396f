/*
 * Shows the email shared settings as an editable table whose cells follow the on/off flags kept by
 * EmailSharedConfigGOVModel. The editor attaches value-change listeners to the authentication-type
 * and SSL-enabled cells, and these call the model's update methods. The model then recomputes its
 * flags and fires a table event, so the renderer greys out disabled fields and paints required but
 * empty fields red. None of this applies until the model reports containsAuthenticationProperty,
 * which becomes true only after updateAuthenticationChanges finds the authentication cell in edit
 * mode.
 */
package com.rennovio.metasys.ui.component.email;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeLabel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EmailSharedConfigGOV extends GenericObjectView {

	public EmailSharedConfigGOV(String name, int objectType, boolean isCap,
			int pickerSet) {
		super(name, objectType, isCap, pickerSet);
	}

	/**
	 * Every editor this view builds is the conditional editor below, not the generic one.
	 */
	protected DataTypeCellEditor getNewEditor(
			DataTypeCellEditorComponentMap cellEditorComponentMap) {
		return getSharedDataTypeCellEditor(cellEditorComponentMap);
	}

	/**
	 * Every renderer this view builds is the conditional renderer below.
	 */
	protected DataTypeCellRenderer getNewRenderer(
			DataTypeCellRendererComponentMap cellRendererComponentMap) {
		return getSharedDataTypeCellRenderer(cellRendererComponentMap);
	}

	/**
	 * Each change to the authentication type recomputes which SMTP and POP fields are enabled, and
	 * the model's table event repaints them.
	 */
	private void addAuthenticationChangeListener(DataType cellEditorValue) {

		cellEditorValue.addValueChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent event) {
				getSharedGOVModel().updateAuthenticationChanges();
			}

		});

	}
	
	/**
	 * Each change to the SSL-enabled cell turns the ignore-errors field on or off in the model.
	 */
	private void addSslChangeListener(DataType cellEditorValue) {

		cellEditorValue.addValueChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent event) {
				getSharedGOVModel().updateSslChanges();
			}

		});

	}
	
	private DataTypeCellEditor getSharedDataTypeCellEditor(
			DataTypeCellEditorComponentMap cellEditorComponentMap) {

		return new DataTypeCellEditor(cellEditorComponentMap) {

			// One label is shared by all read-only cells, and each call points it at a new value,
			// so a returned label is only valid until the next call.
			DataTypeLabel dtLabel = new DataTypeLabel();
			
			// No border and light gray text, the same disabled look the renderer gives, so a
			// read-only cell does not change style while it is being edited.
			public Component getDataTypeLabel(DataType value) {
				dtLabel.setDataType(value, false, false);
				dtLabel.setBorder(null);
				dtLabel.setForeground(Color.lightGray);
				return dtLabel;
			}
			
			public Component getTableCellEditorComponent(JTable table,
					Object value, boolean isSelected, int row, int column) {
				// The normal editor is built first so every branch below can fall back to it.
				Component editorComponent = super.getTableCellEditorComponent(
						table, value, isSelected, row, column);
				// Authentication and SSL fields get change listeners; fields
				// disabled by them are shown as a read-only label.
				
				if( !getSharedGOVModel().containsAuthenticationProperty() ){
					// With no authentication property in the view, no field is conditional, so the
					// standard editor is used.
					return editorComponent;	
				}
				
				// Assumes every cell value is a DataType, because the cast fails otherwise.
				if ( ( (DataType) value ).getPropertyId() == EmailConstants.AUTHENTICATION_TYPE_PROP_ID.intValue()) {
					addAuthenticationChangeListener((DataType) value);
				}
				else if ((((DataType) value).getPropertyId() == EmailConstants.SSL_EMAIL_ENABLED_ATTR.intValue())) {
					addSslChangeListener((DataType) value);
				} else{
					// isPropertyEnabled returns null for fields that are not conditional, and
					// these keep the normal editor; a false flag swaps in the read-only label. For
					// example, with POP authentication selected, the SMTP user name cell cannot be
					// edited.
					int propid = ((DataType) value).getPropertyId();
					Boolean isEnabled = getSharedGOVModel().isPropertyEnabled(propid);
					if( isEnabled != null && ! isEnabled.booleanValue() ){
						return getDataTypeLabel( (DataType)value ); 
					}	
				}

				return editorComponent;
			}

		};

	}
	
	private DataTypeCellRenderer getSharedDataTypeCellRenderer(
			DataTypeCellRendererComponentMap cellRendererComponentMap) {

		return new DataTypeCellRenderer(cellRendererComponentMap) {

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Component renderComp = super.getTableCellRendererComponent(
						table, value, isSelected, hasFocus, row, column);

				//We will not change any property if user is not in writable edit mode.
				if ( !getSharedGOVModel().isEditMode() ) {
					return renderComp;
				}

				//Only the data type column gets the 'disabled' visual cue
				if ( column != getSharedGOVModel().getDataTypeColumn() ) {
					return renderComp;
				}
				
				if( !getSharedGOVModel().containsAuthenticationProperty() ){
					return renderComp;	
				}
				
				// The checks above limit this to the data-type column in edit mode, where the cell
				// value is cast to DataType.
				int propId = ( ( DataType ) value ).getPropertyId();
            	Boolean isEnabled = getSharedGOVModel().isPropertyEnabled(propId);
            	if( isEnabled == null ){
            		return renderComp; //not a conditional property
            	}
            	
            	if( !isEnabled.booleanValue() ){
            		// Assumes the base renderer returns a JComponent; its border is removed to
            		// match the read-only editor label.
            		JComponent jComponent = (JComponent) renderComp;
        			jComponent.setBorder(null);
        			renderComp.setForeground(Color.lightGray);
            	}
				
				// These three fields are required while enabled: a null or empty value turns the
				// background red, for example a blank POP server name when POP authentication is
				// selected.
				if( (propId == EmailConstants.SMTP_USER_NAME_PROP_ID.intValue() 
						|| propId == EmailConstants.POP_SERVER_NAME_PROP_ID.intValue()
						|| propId == EmailConstants.POP_USER_NAME_PROP_ID.intValue())
						&& isEnabled.booleanValue()){
					
					if( (( ( DataType ) value ).getData() == null
							|| ( ( DataType ) value ).getData().equals("") )){
						renderComp.setBackground(Color.red);
					}
				}

				return renderComp;
			}
		};

	}
	
	/**
	 * Assumes this view's model is an EmailSharedConfigGOVModel, because any other model throws
	 * ClassCastException here.
	 */
	private EmailSharedConfigGOVModel getSharedGOVModel() {
		return ( EmailSharedConfigGOVModel ) this.getModel();
	}

}
