/*
 * Shows an attribute reference for reading: the object-reference field on top, and a bold caption
 * beside a label holding the attribute's display text below it. setDataType binds the reference
 * field and copies the attribute's display value into that label. The change listener on the
 * reference field copies the value again whenever the object changes. Nothing offers a selection,
 * and nothing is written back to the data type.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.AttrRefInterface;
import com.rennovio.framework.type.DataType;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Similar to AttrRefDataTypeField, AttrRefLaber is used mainly for read-only purpose
 * 
 */
public class AttrRefDataTypeLabel extends JPanel implements DataTypeComponent
{

	/** the logger object for this class */
	private static final Logger logger = LogManager.getLogger(AttrRefDataTypeLabel.class);

	private ObjRefDataTypeComponent objRefField = new ObjRefDataTypeComponent();

	private JLabel attrLabel = new JLabel();

	private JLabel attribute = new JLabel();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private AttrRefInterface attrRef;

	private JPanel objPanel = new JPanel();

	private JPanel attrPanel = new JPanel();

	private GridBagLayout gridBagLayout2 = new GridBagLayout();

	private GridBagLayout gridBagLayout3 = new GridBagLayout();

	public AttrRefDataTypeLabel()
	{
		try
		{
			jbInit();
			// The label holds only a copy of the display value, so it is refreshed whenever the
			// object reference changes.
			objRefField.addObjRefChangeListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					attribute.setText(attrRef.getAttribute().getDisplayValue());
					revalidate();
					repaint();
				}
			});

		}
		catch (Exception ex)
		{
			logger.error(ex);
		}

	}

	public DataType getDataType()
	{
		return attrRef;
	}

	public void setDataType(DataType dataType, boolean contentsEditable, boolean visible)
	{
		// A null data type leaves the previous reference and text in place rather than clearing
		// them.
		if (dataType == null)
		{

			return;
		}
		attrRef = (AttrRefInterface) dataType;

		objRefField.setDataType(attrRef, contentsEditable, visible);
		// Reads the display value straight from the attribute, so the data type must supply a
		// non-null attribute here.
		attribute.setText(attrRef.getAttribute().getDisplayValue());
	}

	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		attrLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		attrLabel.setText(LangStringResources.getString("attrref.attr"));
		// The field initialisers have already created every child, so the setBackground override
		// passes this colour to each of them.
		setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
		objPanel.setLayout(gridBagLayout2);
		attrPanel.setLayout(gridBagLayout3);
		objPanel.add(objRefField, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		attrPanel.add(attrLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		attrPanel.add(attribute, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		this.add(objPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(attrPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * This method is not used in this class.
	 */
	public void refresh()
	{
		return;
	}

	public Object clone()
	{
		// Returns a new, unbound label; the data type is not carried over.
		return new AttrRefDataTypeLabel();
	}

	public String getToolTipText(MouseEvent event)
	{
		// Checks, in order, the reference field, the attribute text, and then the data type's
		// object reference when the data type is an ObjRefDataType; otherwise there is no tooltip.
		if (objRefField.contains(event.getPoint()))
		{
			return objRefField.getToolTipText(event);
		}
		else if (attribute.contains(event.getPoint()))
		{
			return attribute.getText();
		}
		else if (getDataType() instanceof ObjRefDataType && ((ObjRefDataType) getDataType()).getObjRef() != null)
		{
			return ((ObjRefDataType) getDataType()).getObjRef().getReference();
		}
		else
		{
			return null;
		}
	}

	public void setBackground(Color color)
	{
		super.setBackground(color);
		// The JPanel constructor can call setBackground before this class's field initialisers
		// run, so each child is checked for null.
		if (objRefField != null)
		{
			objRefField.setBackground(color);
		}
		if (attrLabel != null)
		{
			attrLabel.setBackground(color);
		}
		if (attribute != null)
		{
			attribute.setBackground(color);
		}
		if (objPanel != null)
		{
			objPanel.setBackground(color);
		}
		if (attrPanel != null)
		{
			attrPanel.setBackground(color);
		}
	}
}
