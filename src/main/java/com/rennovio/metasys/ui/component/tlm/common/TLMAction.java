/*
 * Base Swing action bound to a non-null TLM model. Its constructor fills in the icon, tooltip and
 * display name from resource keys, and the binding code picks which of the three are applied.
 */
package com.rennovio.metasys.ui.component.tlm.common;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import javax.swing.AbstractAction;
import javax.swing.Action;

@SuppressWarnings("serial")
public abstract class TLMAction extends AbstractAction {

	public static final int ACTION_ICON = 10;
	public static final int ACTION_TOOLTIP = 11;
	public static final int ACTION_NAME = 12;
	
	protected TLMModel tlmModel;
	
	public TLMAction(TLMModel tlmModel, String name, String icon, String tooltip, int actionBinding) {		
		super();
		if (tlmModel == null) {
			throw new IllegalArgumentException("Null TLMModel");
		}
		this.tlmModel = tlmModel;
		setActionDecoration(name, icon, tooltip, actionBinding);
	}
	
	private void setActionDecoration(String name, String icon, String tooltip, int bits) {
		// Each test passes only when every bit set in bits is also set in the constant. For
		// example, bits 10 passes for icon (10|10=10) and tooltip (10|11=11) but not for name
		// (10|12=14).
		if ((bits|ACTION_ICON) == ACTION_ICON) {
			setIcon(icon);
		}
		if ((bits|ACTION_TOOLTIP) == ACTION_TOOLTIP) {
			setTooltip(tooltip);
		}
		if ((bits|ACTION_NAME) == ACTION_NAME) {
			setName(name);
		}
	}
	
	public void setIcon(String icon) {
		if (icon != null) {
			putValue(Action.SMALL_ICON, TLMUIUtilities.getIcon(icon));	
		}
	}
	
	public void setName(String name) {
		if (name != null) {
			putValue(Action.NAME, LangStringResources.getString(name));	
		}
	}
	
	public void setTooltip(String tooltip) {
		if (tooltip != null) {
			putValue(Action.SHORT_DESCRIPTION, LangStringResources.getString(tooltip));	
		}
	}
	
}
