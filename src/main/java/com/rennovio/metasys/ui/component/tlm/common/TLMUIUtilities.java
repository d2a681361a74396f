package com.rennovio.metasys.ui.component.tlm.common;

import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * UI utilities for use with the trended view components
 * in the TLM package.
 * 
 */
public class TLMUIUtilities {

	/**
	 * Evaluated once when the class loads. When false, icons are null, enum text is "!Resource",
	 * and enumerated values format as empty.
	 */
	public static final boolean RESOURCES_AVAILABLE = DictionaryUtil.getEnumDictionary(DictionaryUtil.COMMAND_NAMES) != null;
	public static final Dimension PREFERRED_SIZE = new Dimension(20, 20);
	public static final Dimension DEFINITION_PREFERRED_SIZE = new Dimension(30, 20);
	
	private TLMUIUtilities() {}
	
	/**
	 * Create a spacer panel with the standard button size.
	 */
	public static JPanel createButtonSpacer() {
		// Fixed preferred sizes keep all TLM buttons and spacers the same size regardless of their
		// content.
		return new JPanel() {
			public Dimension getPreferredSize() {
				return PREFERRED_SIZE;
			}
		};
	}
	
	/**
	 * All components defined in this package that contain buttons
	 * must use this call to create the view action buttons.
	 */
	public static JButton createTLMButton() {
		return new JButton() {
			public Dimension getPreferredSize() {
				return PREFERRED_SIZE;
			}
		};
	}
	
	/**
	 * Create a view action button with the wider
	 * definition button size.
	 */
	public static JButton createTLMDefinitionButton() {
		return new JButton() {
			public Dimension getPreferredSize() {
				return DEFINITION_PREFERRED_SIZE;
			}
		};
	}
	
	/**
	 * Create a toggle button with the standard button size.
	 */
	public static JToggleButton createTLMToggleButton() {
		return new JToggleButton() {
			public Dimension getPreferredSize() {
				return PREFERRED_SIZE;
			}
		};
	}
	
	public static String getEnumString(int enumVal) {
		return RESOURCES_AVAILABLE ? 
				WizardUtil.getEnumString(DictionaryUtil.UNIT_NAMES, enumVal) : "!Resource";
	}
	
	public static Icon getIcon(String iconName) {
		return RESOURCES_AVAILABLE ? IconResources.getIcon(iconName) : null;
	}
}
