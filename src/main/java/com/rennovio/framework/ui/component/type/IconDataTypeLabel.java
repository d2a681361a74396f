package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.IconDataType;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is a class for displaying icons based on the status of
 * the modified or prioritized bits.
 */
public class IconDataTypeLabel extends JPanel implements DataTypeComponent {
	
	/** The logger */
	private static final Logger logger = LogManager.getLogger(IconDataTypeLabel.class);

	/** Constant for no icons -1. */
	public static final int NONE = -1;

	/** Constant for modified icon 0. */
	public static final int MODIFIED_ICON = 0;
	
	/** Constant for prioritized icons 1. */
	public static final int PRIORITIZED_ICON = 1;
	
	/** Constant for unreliable icons 2. */
	public static final int UNRELIABLE_ICON = 2;

	// The box layout used to position the image labels
	private BoxLayout boxLayout = new BoxLayout(this, BoxLayout.X_AXIS);
	
	// The modified and prioritized icon images
	private static final Icon modifiedIcon = IconResources.getIcon("gov.modified");
	private static final Icon prioritizedIcon = IconResources.getIcon("gov.proritized");

	// The modified and prioritized icons and labels used when rendering the icons.
	protected final JLabel modifiedLabel = new JLabel(modifiedIcon);
	protected final JLabel prioritizedLabel = new JLabel(prioritizedIcon);
	

	// The icon data type containing the state of the modified and
	// prioritized bits.
	private IconDataType iconDataType;
	
	/**
	 * Contructs the component.
	 */
	public IconDataTypeLabel(){
		super();
		try {
			jbInit();
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	/**
	 * Gets the data type used by the label.
	 * 
	 * @return the DataType.
	 */
	public DataType getDataType(){
		return iconDataType;
	}
	
	/**
	 * Sets the data type used by the label.
	 * 
	 * @param dataType - the data type.
	 * @param writable - the writable status.
	 * @param configurable - the configurable status.
	 */
	public void setDataType(DataType dataType, boolean writable, boolean configurable){
		// Cast the incoming data type to an icon data type.
		iconDataType = (IconDataType)dataType;
		// Call the refresh operation.
		refresh();
	}

	/**
	 * Refreshes the display of the icon label. 
	 */
	public void refresh() {
		// Rebuilds the children from the current bits on every refresh, so icons never accumulate;
		// setDataType must run first or iconDataType is null.
		removeAll();
		if (iconDataType.isModified()) {
			add(modifiedLabel);
		}
		if (iconDataType.isPrioritized()) {
			add(prioritizedLabel);
		}
		// revalidate and repaint are both needed because the set of children changed, not only
		// their appearance.
		revalidate();
		repaint();
	}
	
	// Initialization method to be called after panel construction
	private void jbInit() throws Exception {
		// set the layout
		setLayout(boxLayout);
		// and some borders
		modifiedLabel.setBorder(BorderFactory.createEmptyBorder());
		prioritizedLabel.setBorder(BorderFactory.createEmptyBorder());
	}

	/**
	 * Overridden to set the colors on the internal labels.
	 * @param colorName
	 */
	public void setBackground(Color colorName){
		super.setBackground(colorName);
		// Guards are needed because the superclass constructor may call setBackground before these
		// final fields are assigned.
		if (modifiedLabel != null) 
			modifiedLabel.setBackground(colorName);
		if (prioritizedLabel != null) 
			prioritizedLabel.setBackground(colorName);

	}

	public Dimension getPreferredSize(){
		return super.getPreferredSize();
	}

}
