package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.DirectableCheckBoxMenuItem;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.View;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.site.SiteView;

/**
 * Toggle the display of Validation labels and setpoints on Metasys Console
 */
public class ToggleValidationSettingsCmd
		extends
			AbstractCommand
{
	private static final long serialVersionUID = 50L;

	@Override
	public void execute()
	{
		// Expects a map that holds both the display and navigation frames.
		MultipleTargetComponentMap multipleTargets = (MultipleTargetComponentMap) getTarget();

		DisplayFrame dispFrame = (DisplayFrame) multipleTargets.get(MultipleTargetComponentMap.DISPLAY_FRAME);
		NavFrame navFrame = (NavFrame) multipleTargets.get(MultipleTargetComponentMap.NAVIGATION_FRAME);

		try
		{
			// The validation group and the nav labels are set together from one check state, so
			// they stay in step.
			DirectableCheckBoxMenuItem menuItem = (DirectableCheckBoxMenuItem) getSource();
			boolean menuItemState = menuItem.getState();
			MVEUtil.setValidationGroupVisible(menuItemState);
			navFrame.setValidationLabelsEnabled(menuItemState);
		}
		catch (Exception e)
		{
			// If the source is not a checkbox item, both settings are flipped separately. They
			// only stay matched if they already agreed.
			MVEUtil.setValidationGroupVisible(!MVEUtil.getValidationGroupVisible());
			navFrame.toggleValidationLabelsEnabled();
			logger.warn("Unable to set validation labels: " + e.getLocalizedMessage());
		}

		// Get the currently selected view, so that we can refresh the panel if needed
		View selectedView = dispFrame.getSelectedView();

		// if in read mode and the view is a Generic Object View or a Site View
		if ((selectedView != null) && (((selectedView instanceof GenericObjectView) || (selectedView instanceof SiteView))) && (!selectedView.isInEditMode()))
		{
			// Refresh the view
			selectedView.refresh();
		}

		navFrame.invalidate();
		navFrame.repaint();
	}
}
