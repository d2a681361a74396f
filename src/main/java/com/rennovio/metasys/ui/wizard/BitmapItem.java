/*
 * A wizard step that only shows an image. The constructor loads the named classpath resource into
 * a label, and initialize wraps that label in a new panel that getUIComponent hands out.
 * initialize must run before getUIComponent. Most step callbacks do nothing, finish always returns
 * true, and the jump limit is fixed at -1. cleanUp empties and drops the panel before the base
 * class does its own cleanup.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.wizard.AbstractMultiStepItem;
import com.rennovio.framework.ui.wizard.LayoutInfo;
import com.rennovio.framework.ui.wizard.MultiStepUI;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BitmapItem extends AbstractMultiStepItem implements MultiStepUI
{

	private static final Logger LOGGER = LogManager.getLogger(BitmapItem.class);

	private JLabel itemLabel = null;

	private JPanel uiComponent = null;

	public BitmapItem(LayoutInfo layoutInfo, String resourceName)
	{
		this.itemLabel = new JLabel();

		// A null name, or a name that is not found on the classpath, leaves the label with no icon
		// instead of failing.
		if (resourceName != null)
		{
			if ((this.getClass().getResource(resourceName)) != null)
				this.itemLabel.setIcon(new ImageIcon(this.getClass().getResource(resourceName)));
		}
		super.setLayout(layoutInfo);
	}

	public void initialize()
	{
		if (LOGGER.isInfoEnabled())
		{
			LOGGER.info(new StringBuffer("initialize").toString());
		}

		this.uiComponent = new JPanel();

		uiComponent.add(itemLabel, BorderLayout.CENTER);
	}

	/**
	 * @return Returns the UI Component.
	 */
	public Component getUIComponent()
	{
		if (LOGGER.isInfoEnabled())
		{
			LOGGER.info(new StringBuffer("getUIComponent").toString());
		}
		// Throws until initialize has built the panel, and again after cleanUp has set it back to
		// null.
		if (uiComponent == null)
			throw new RuntimeException(LangStringResources.getString("BitmapItem.NullUI"));

		return uiComponent;
	}

	/**
	 * @see com.rennovio.framework.ui.wizard.MultiStepUI#getJumpLimit()
	 */
	public int getJumpLimit()
	{
		// Stays -1 whatever setJumpLimit was given, because that setter stores nothing.
		return -1;
	}

	/**
	 * @see com.rennovio.framework.ui.wizard.MultiStepUI#setJumpLimit(int)
	 */
	public void setJumpLimit(int jumpLimit)
	{

	}

	/**
	 * This operation is not relevant for this implementation.
	 */
	public boolean finish(StepTransitionEvent e)
	{
		return true;
	}

	/**
	 * @see com.rennovio.framework.ui.wizard.MultiStepUI#help(int)
	 */
	public void help(int helpID)
	{

	}

	/**
	 * @see com.rennovio.framework.ui.wizard.MultiStepUI#close()
	 */
	public void close()
	{

	}

	/**
	 * @see com.rennovio.framework.ui.wizard.MultiStepUI#resetData()
	 */
	public void resetData()
	{

	}

	/**
	 * This operation is not relevant for this implementation.
	 */
	public void cancel(StepTransitionEvent e)
	{
	}

	/**
	 * @see com.rennovio.framework.ui.wizard.MultiStepUI#move(StepTransitionEvent)
	 */
	public void move(StepTransitionEvent e)
	{

	}

	public void cleanUp()
	{
		if (uiComponent != null)
		{
			// The panel is emptied before its reference is dropped, so the label is detached from
			// it even if some other object still holds the panel.
			uiComponent.removeAll();
			uiComponent = null;
		}
		super.cleanUp();
	}

}
