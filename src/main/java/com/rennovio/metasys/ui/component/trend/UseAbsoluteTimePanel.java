package com.rennovio.metasys.ui.component.trend;

import com.rennovio.domain.type.BooleanDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.type.DataTypeComponent;
import com.rennovio.framework.util.DictionaryUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Radio-button editor for a boolean DataType: absolute time means true and relative time means
 * false.
 */
public class UseAbsoluteTimePanel extends JPanel implements DataTypeComponent
{
	/**
	 * Group of relative/absolute radio buttons.
	 */
	private ButtonGroup bg = new ButtonGroup();

	/**
	 * Absolute time radio button.
	 */
	private JRadioButton jrbAbsoluteTime = new JRadioButton();

	/**
	 * Relative time radio button.
	 */
	private JRadioButton jrbRelativeTime = new JRadioButton();

	/*
	 * dtUseAbsTime holds the true or false string of the selection
	 */
	DataType dtUseAbsTime;

	/**
	 * The buttons share one group, so only one of them can be selected.
	 */
	public UseAbsoluteTimePanel()
	{
		//		Specify a layout
		setLayout(new BorderLayout());

//	    Add the buttons to the group and add the group to the panel
		bg.add(jrbAbsoluteTime);
		bg.add(jrbRelativeTime);
		add(jrbAbsoluteTime, BorderLayout.EAST);
		add(jrbRelativeTime, BorderLayout.WEST);
		
        //	    Add text to the buttons
		jrbAbsoluteTime.setText(LangStringResources.getString("definitiontable.use.absolute"));
		jrbRelativeTime.setText(LangStringResources.getString("definitiontable.use.relative"));

		addActionListeners();
	}

	/**
	 * The absolute button is selected only when the value equals dictionary entry 90,1. Any other
	 * value selects relative, and a null value throws.
	 */
	private void setSelection(String value){
        Boolean absolute = value.equals(DictionaryUtil.getValue(90, 1));
        jrbAbsoluteTime.setSelected(absolute);
        jrbRelativeTime.setSelected(!absolute);
	}
	private void addActionListeners()
	{
//		 Add action listeners
		jrbAbsoluteTime.addActionListener(new ActionListener()
		{
			// dtUseAbsTime is set only through setDataType. A click before that call throws
			// NullPointerException.
			public void actionPerformed(ActionEvent ae)
			{
				dtUseAbsTime.setData(BooleanDataType.getTrueString());
			}
		});

		jrbRelativeTime.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
		        dtUseAbsTime.setData(BooleanDataType.getFalseString());
			}
		});
	}

   public DataType getDataType()
   {
      return dtUseAbsTime;
   }

   /**
    * failWhenRequired and checkRequired are ignored. The stored DataType itself is changed on each
    * click; no copy is made.
    */
   public void setDataType(DataType dataType, boolean failWhenRequired, boolean checkRequired)
   {
      dtUseAbsTime = dataType;
      setSelection(this.dtUseAbsTime.getData());
   }

   public void refresh()
   {
      throw new UnsupportedOperationException("Method refresh() not yet implemented.");
   }
}
