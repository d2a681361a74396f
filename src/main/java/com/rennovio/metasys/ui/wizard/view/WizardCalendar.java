/*
 * Wraps the calendar view for a wizard page. The constructor hides the state buttons and switches
 * configuring and edit mode on. The wizard then sets and reads a WizardCalendarModel through
 * setWizardModel and getWizardModel. The configuring flag is stored in the inherited
 * isCreateObject field.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.CalendarView;
import com.rennovio.metasys.ui.component.calendar.CalendarModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardCalendarModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

public class WizardCalendar extends CalendarView implements WizardView{

	public WizardCalendar(String ref) {
		super(ref,36,true, false);
		hideStateButtons(true);
		setConfiguring(true);
		setEditMode(true);
	}
	
	@Override
	public void hideStateButtons(boolean isCreateObject) {
		// The argument is ignored and the buttons are always hidden, so this method can never show
		// them again.
		editModePanel.hideButtons(true);
	}
	
	@Override
	public void setConfiguring(boolean isConfiguring) {
		this.isCreateObject = isConfiguring;
	}
	
	@Override
	public void setWizardModel(WizardViewerModel wizardViewerModel) {
		// Any other type, including null, clears the view's model instead of keeping the old one.
		if(wizardViewerModel instanceof WizardCalendarModel) {
			setModel((WizardCalendarModel)wizardViewerModel);
		} else {
			setModel(null);
		}
	}
	
	@Override
	public WizardViewerModel getWizardModel() {

		CalendarModel calendarModel = getModel();
		// Yields null when no model is set, because instanceof is false for null.
		return (calendarModel instanceof WizardViewerModel) ?
				(WizardViewerModel)calendarModel	: null;
	}
	
	@Override
	public void cleanUp() {
		super.cleanUp();
	}
	
}
