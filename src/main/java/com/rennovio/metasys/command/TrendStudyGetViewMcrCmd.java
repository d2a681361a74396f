/*
 * Fills a generic object view with trend study data. When the command's source is a
 * GenericObjectView, its reference, view id and edit mode are sent to the item monitoring web
 * service. A TrendStudyGOVModel built from the returned view is then installed on the view, and
 * the view's class id is updated. A missing response leaves the view unchanged. A source of any
 * other type is only logged.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.trendviewer.study.TrendStudyGOVModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrendStudyGetViewMcrCmd
		extends
			AbstractCommand
{
	private static Logger logger = LogManager.getLogger(TrendStudyGetViewMcrCmd.class);

	@Override
	public void execute()
			throws CommandExecutionException
	{
		Object source = getSource();

		GenericObjectView gosView = null;

		if (source instanceof GenericObjectView)
		{
			gosView = (GenericObjectView) source;
		}

		if (gosView != null)
		{
			// Edit mode is passed through so the returned view matches the mode the view is
			// currently in.
			ViewData viewData = ItemMonitoringAndCommandingWS.getView(gosView.getReference(), gosView.getViewId(), gosView.isInEditMode());

			if (viewData != null && viewData.getObject() != null)
			{
				TrendStudyGOVModel gosModel = new TrendStudyGOVModel();

				gosModel.setReference(gosView.getReference());
				gosModel.setEditMode(gosView.isInEditMode());
				// Uses the first view in the returned collection. That collection must not be
				// empty.
				gosModel.setViewData((com.rennovio.domain.getview.View) viewData.getObject().getView().toArray()[0]);

				gosView.setModel(gosModel);
				gosView.setClassId(viewData.getObject().getClassId());
			}
		}
		else
		{
			// Only reached when the source is not a GenericObjectView. An empty web service reply
			// is not logged.
			logger.error("Failed to add model!");
		}
	}
}
