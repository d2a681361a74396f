/*
 * Declares one visit overload for each Metasys view, editor or viewer type, extending the
 * framework's Visitable with these component classes. Any class implementing the interface must
 * supply every overload, so adding a method here forces a change in every implementer. Java picks
 * an overload at compile time from the static type of the argument, not its runtime class. A
 * caller that wants the handler for a specific component must therefore pass a reference of that
 * component's own type. If it passes a broader type, the compiler picks the overload for that
 * broader type, or the call fails to compile if no overload matches.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.lct.LCTEditor;
import com.rennovio.metasys.ui.component.actionq.ActionQueueUI;
import com.rennovio.metasys.ui.component.audit.AuditViewer;
import com.rennovio.metasys.ui.component.audit.EventViewer;
import com.rennovio.metasys.ui.component.device.AbstractDestinationsView;
import com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadSummaryView;
import com.rennovio.metasys.ui.component.dllr.view.profiles.ProfilesView;
import com.rennovio.metasys.ui.component.engineering.EngineeringView;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.AlarmExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.LoadExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.SummaryView;
import com.rennovio.metasys.ui.component.extensionviewer.TotalizationExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.TrendExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.TrendView;
import com.rennovio.metasys.ui.component.gio.category.CategoryView;
import com.rennovio.metasys.ui.component.gio.hardware.HardwareView;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchResultsView;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;
import com.rennovio.metasys.ui.component.group.GroupView;
import com.rennovio.metasys.ui.component.interlock.ActionsView;
import com.rennovio.metasys.ui.component.interlock.DefinitionsView;
import com.rennovio.metasys.ui.component.mco.MCOActionsView;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseNavigationTreeView;
import com.rennovio.metasys.ui.component.report.DormantReportView;
import com.rennovio.metasys.ui.component.report.ReportView;
import com.rennovio.metasys.ui.component.scheduleenhanced.EnhancedScheduleView;
import com.rennovio.metasys.ui.component.summarydef.SummaryDefView;
import com.rennovio.metasys.ui.component.tailoredsummary.TSView;
import com.rennovio.metasys.ui.component.trend.TrendStudyView;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.rennovio.metasys.ui.component.upgradelog.UpgradeLogViewer;
import com.rennovio.metasys.ui.wizard.view.WizardView;
import com.rennovio.ugt.UGTEditor;

/**
	Interface for visiting Metasys components
	in order to optimize visitor pattern implementation.
*/

public interface MetasysVisitable extends Visitable {
	/**
	 * Each overload gives implementers a separate entry point for one component type, so handling
	 * for that type lives in that one method.
	 */
	void visit(EventViewer eventViewer);
	void visit(BaseNavigationTreeView baseNavigationTreeView);
	void visit(CommandView commandView);
	void visit(ActionsView actionsView);
	void visit(MCOActionsView mcoActionsView);
	void visit(DefinitionsView definitionsView);
	void visit(AuditViewer auditViewer);
	void visit(TotalizationExtensionViewer TotalizationExtensionView);
    void visit(ScheduleView scheduleView);
    void visit(EnhancedScheduleView schedView);
    void visit(UGTEditor ugtEditor);
	/**
	 * The abstract extension viewer and view types have overloads of their own. An argument
	 * declared as one of these types reaches this handler even when its runtime object has a more
	 * specific overload listed here.
	 */
	void visit(AbstractExtensionViewer abstractExtensionViewer);
	void visit(AbstractExtensionView abstractExtensionView);
    void visit(TrendExtensionViewer trendExtensionViewer);
	void visit(AlarmExtensionViewer alarmExtensionViewer);
	void visit(LoadExtensionViewer loadExtensionViewer);
	void visit(LCTEditor lctEditor);
    void visit(CalendarView calendarView);
	void visit(SummaryView summaryView);
	void visit(TrendView trendView);
	void visit(TrendStudyView trendStudyView);
	/**
	 * Destination views reach this method through the abstract destinations type, unless the
	 * argument's declared type matches another overload.
	 */
	void visit(AbstractDestinationsView abstractDestinationsView);
	void visit(CategoryView categoryView);
	void visit(HardwareView hardwareView);
	void visit(WizardView wizardView);
	void visit(ActionQueueUI actionQueueUI);
	void visit(EngineeringView engineeringView);
    void visit(ReportView reportView);
	void visit(UpgradeLogViewer upgradeLogViewer);
	void visit(GroupView groupView);
	void visit(GlobalSearchResultsView globalSearchResultsView);
	void visit(GlobalSearchView globalSearchView);
	void visit(TrendViewer trendViewer);
	void visit(ProfilesView profilesView);
	void visit(LoadSummaryView LoadSummaryView);
	void visit(SummaryDefView summaryDefView);
	/**
	 * The overloads appear in no particular order, and order has no effect on which one is chosen.
	 */
	void visit(TSView tsView);
	void visit(DormantReportView dormantReportView);
}
