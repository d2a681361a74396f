package com.rennovio.metasys.ui.wizard.controllerdatasource;

import com.rennovio.framework.ui.IDisposable;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Hosts one child panel, giving an AutoDetectPanel show and unload callbacks around the dialog's
 * life.
 */
public class GenericComponentDlg extends JDialog implements IDisposable
{
	JPanel childPanel;
	
	/*
	 * GenericComponentDlg
	 * 
	 * @param parent - Dialogs Parent
	 * @param title - Dialogs Title
	 * @param modal - is this a modal dialog?
	 * @param panel - not used
	 * @param childPanel - the child component that is to be shown in the dialog
	 * @param size - size of the dialog
	 */
	public GenericComponentDlg(Frame parent, String title, boolean modal, JPanel panel, JPanel childPanel, Dimension size)
	{
		super(parent, title, modal);
		this.childPanel=childPanel;
		getContentPane().add(this.childPanel);
		Point topLeft=this.childPanel.getLocation();
		// The child's location is discarded; the dialog always opens at 100,100.
		topLeft.move(100, 100);
		setLocation(topLeft);
		setSize(size);
		// Closing goes through the listener so the child is unloaded before disposal.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					// onDlgClose runs here and again in dispose, so onUnloadDialog can be called
					// twice on one close.
					onDlgClose();
					dispose();
				}
			}
		);
		if (this.childPanel instanceof AutoDetectPanel) 
		{
			((AutoDetectPanel)this.childPanel).onShowDialog();
		}
	}
	
	public void dispose()
	{
		super.dispose();
		onDlgClose();
	}
	
	private void onDlgClose()
	{
		if (childPanel instanceof AutoDetectPanel) 
		{
			((AutoDetectPanel)childPanel).onUnloadDialog();
		}
	}
	
	public void cleanUp()
	{
		if (childPanel!=null)
		{
			childPanel.removeAll();
			childPanel=null;
		}
		// childPanel is nulled first, so the onDlgClose inside dispose does nothing for cleanUp.
		dispose();
	}
}
