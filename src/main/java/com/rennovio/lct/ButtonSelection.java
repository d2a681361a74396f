package com.rennovio.lct;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries a palette button dragged onto the graph window; the drop target reads the button back
 * through buttonFlavor.
 */
public class ButtonSelection implements Transferable
{
	// The button is handed over as it is, within this virtual machine.
	public static final DataFlavor buttonFlavor = localFlavor();

	private static DataFlavor localFlavor()
	{
		try
		{
			// The flavor is usable only within this virtual machine. The explicit loader resolves
			// JCToggleButton through its own class loader.
			return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class="
				+ JCToggleButton.class.getName(), "JCToggleButton", JCToggleButton.class.getClassLoader());
		}
		catch (ClassNotFoundException e)
		{
			// Thrown during static initialization, so a failure shows up as
			// ExceptionInInitializerError on first use of this class.
			throw new IllegalStateException(e);
		}
	}

	private final JCToggleButton button;

	public ButtonSelection(JCToggleButton button)
	{
		this.button = button;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { buttonFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return buttonFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		// The drop side gets this same button instance.
		return button;
	}
}
