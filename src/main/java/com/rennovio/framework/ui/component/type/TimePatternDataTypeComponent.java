package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.TimeDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.ui.component.DateEntity;
import com.rennovio.metasys.ui.component.DateEntityConstants;
import com.rennovio.metasys.ui.component.EntryDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The TimePatternDataTypeComponent will place a textfield and a button on a JPanel.
 * 
 */
public class TimePatternDataTypeComponent extends JPanel implements DataTypeComponent{

	/** The browse btn. */
	protected JButton browseBtn = BaseComponentFactorySingleton.instance().createJciButton("ButtonTextField.dots");

	/** The text field. */
	protected JTextField textField = null;

	/** The data type object. */
	protected TimeDataType dataType = null; 

	/**
	 * Fixed protocol revision passed to the entry dialog on every launch.
	 */
	private final int bacNetProtocolRevisionForDevice = 12;
	/**
	 * Instantiates a new time pattern data type component.
	 */
	public TimePatternDataTypeComponent()
	{
		initComponents();
		setButtonAction(new AbstractAction(LangStringResources.getString("ButtonTextField.dots"))
		{

			public void actionPerformed(ActionEvent e)
			{
				launchEnterDateTimeValueDialog();
			}
		});
		
		// Every change to the document triggers validation.
		textField.getDocument().addDocumentListener(new DocumentListener(){

			@Override
			public void removeUpdate(DocumentEvent arg0) {
				validateTime();
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				validateTime();
			}

			@Override
			public void changedUpdate(DocumentEvent arg0) {
				validateTime();
			}
			
		});
		// The field is read-only, so values only arrive through setDataType or the dialog.
		textField.setEditable(false);
	}


	/**
	 * Sets the button action.
	 *
	 * @param act the new button action
	 */
	protected void setButtonAction(AbstractAction act)
	{
		browseBtn.setAction(act);
	}

	/**
	 * Lays out the text field and the browse button.
	 */
	private void initComponents()
	{
		this.setLayout(new BorderLayout());
		
		textField = createTextField();
		textField.setBorder(null);
		
		browseBtn.setMargin(new Insets(0, 0, 0, 0));
		// Text field and button share an 18-pixel height so the button lines up with the field.
		this.textField.setPreferredSize(new Dimension(90, 18));
		this.browseBtn.setPreferredSize(new Dimension(20, 18));
		
		this.setBorder(new LineBorder(Color.lightGray));
		
		this.add(textField, BorderLayout.CENTER);
		this.add(browseBtn, BorderLayout.EAST);
		
	}

	/**
	 * Creates the text field.
	 *
	 * @return the jtext field
	 */
	protected JTextField createTextField()
	{
		JTextField txt = new JTextField();
		txt.setName("BrowseDataTypeField");
		return txt;
	}


	/**
	 * This method launches the dialog that is used to enter a time pattern value,
	 * prefilled with the time of the current data type. A new dialog is created
	 * each time it is opened.
	 */
	private void launchEnterDateTimeValueDialog()
	{

		// Create the dialog
		EntryDialog dialog = new EntryDialog(JOptionPane.getRootFrame(), "Enter Time",
				false, null, bacNetProtocolRevisionForDevice, DateEntityConstants.TIME_PATTERN_TYPE);

		// The dialog is sized first and then centred on this component.
		dialog.setBounds(0,0,530,360);
		dialog.setLocationRelativeTo(this);


		DateEntity entity = new DateEntity("time");
		// Each link of the chain is checked for null; if any is missing, the dialog opens with no
		// start time.
		if (this.dataType != null && this.dataType.getDomainData() != null && this.dataType.getDomainData().getTime() != null 
				&& this.dataType.getDomainData().getTime().getTime() != null)
		{
			entity.setStartTime(this.dataType.getDomainData().getTime().getTime());
		}

		// Edit mode and initialize come before setDateEntity so the entity is shown in an
		// initialised editable dialog.
		dialog.setEditMode(true);
		dialog.initialize();
		dialog.setDateEntity(entity);
		dialog.setVisible(true);

		
		// The value is written only when the user saved; with no bound data type the chosen time
		// is dropped. The field shows the data type's stored form, not the raw dialog string.
		if (dialog.entitySaved())
		{
			
			String time = dialog.getEntityFromDialog().getStartTime();
			if (dataType != null)
			{
				dataType.setData(time);
				textField.setText(dataType.getData());
			}
		}
	}


	/**
	 * This is the overridden method to allow the framework's custom table
	 * editor to set this component's datatypes into the model.
	 * 
	 * @return the data type set
	 */
	public DataType getDataType()
	{
		return dataType;
	}


	/**
	 * This is the overridden method to set a data type from the framework
	 * into this component for view/modification.
	 * 
	 * @param dt
	 *            the data type
	 * @param editable
	 *            the editable
	 * @param configuration
	 *            the configuration
	 */
	public void setDataType(DataType dt, @SuppressWarnings("unused") boolean editable, 
								@SuppressWarnings("unused") boolean configuration)
	{
		// Other data types are ignored and the previous binding is kept.
		if (dt instanceof TimeDataType)
		{
			dataType = (TimeDataType) dt;
			textField.setText(dataType.getData());
		}
		return;
	}

	public void refresh() {
		return;
	}

	/**
	 * The border is repainted in the same colour as the background, so the state shows on the
	 * panel outline as well.
	 */
	protected void validateTime() {
		if(dataType != null && !dataType.isValid()){
			this.setBackground(UIManager.getColor("JCI.invalidBackground"));
			this.setBorder(new LineBorder(UIManager.getColor("JCI.invalidBackground")));
		}
		else if(dataType != null && dataType.isModified()){
			this.setBackground(UIManager.getColor("JCI.modifiedBackground"));
			this.setBorder(new LineBorder(UIManager.getColor("JCI.modifiedBackground")));
		}else{
			this.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
			this.setBorder(new LineBorder(UIManager.getColor("JCI.unmodifiedBackground")));
		}
	}
	
	
}
