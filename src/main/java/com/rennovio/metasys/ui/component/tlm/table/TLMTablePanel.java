/*
 * Lays out a TLM table in a scroll pane below a row of Update and Copy buttons. On each
 * reply-received model event it scrolls the view to the table's last row. The copy action is given
 * both the model and the table, while the update action gets only the model.
 */
package com.rennovio.metasys.ui.component.tlm.table;

import com.rennovio.metasys.ui.component.tlm.actions.UpdateDataAction;
import com.rennovio.metasys.ui.component.tlm.common.AbstractTLMPanel;
import com.rennovio.metasys.ui.component.tlm.common.TLMUIUtilities;
import com.rennovio.metasys.ui.component.tlm.data.EventData;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMModelEvent;
import com.rennovio.metasys.ui.component.tlm.table.action.CopyAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * The TLMTablePanel is used to house a TLMTable and related button actions.
 */
public class TLMTablePanel extends AbstractTLMPanel {

	public static final String TIME_COLUMN_TEXT = "Time";
	private JButton buttonCopy = new JButton();;
	private JButton buttonUpdate = TLMUIUtilities.createTLMButton();
		
	private TLMTable table;
	private JScrollPane scrollPane;
	
	/**
	 * Constructor.
	 * 
	 * @param model
	 *            TLMModel
	 */
	public TLMTablePanel(final TLMModel model) {
		super(model);
		initialize();
	}
	
	private JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());
		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout());
	

		buttons.add(buttonUpdate);
		
		buttons.add(buttonCopy);
		// The copy action captures the table reference, so initialize must create the table before
		// it calls createButtonPanel.
		buttonCopy.setAction(new CopyAction(tlmModel, table));
		buttonPanel.add(buttons, BorderLayout.WEST);

		buttonUpdate.setAction(new UpdateDataAction(tlmModel));
		
		return buttonPanel;

	}	
	
	/**
	 * Initializes the panel.
	 */
	private void initialize()
	{
		table = new TLMTable(tlmModel);
		setLayout(new BorderLayout());
		add(createButtonPanel(), BorderLayout.NORTH);
		scrollPane = new JScrollPane(table, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add(scrollPane);
	}
	
	/**
	 * Scrolls the viewport to the bottom of the table.
	 */
	private void scrollView() {
        // initialize puts the table in a JScrollPane, so its parent is the viewport. The last
        // row's rectangle at column 0 is shifted by the view position into viewport coordinates
        // before scrollRectToVisible is called.
        JViewport vp = (JViewport) table.getParent();
        Rectangle rect = table.getCellRect(table.getRowCount() - 1, 0, true);
        Point pt = vp.getViewPosition();
        rect.setLocation(rect.x-pt.x, rect.y-pt.y);
        vp.scrollRectToVisible(rect);
	}
	
	/**
	 * Only a reply-received event scrolls the view; all other event names are ignored.
	 */
	public void tlmModelChanged(TLMModelEvent event) {
		if (event.getEventData().getEventName() == EventData.EventName.REPLY_RECIEVED) {
			scrollView();
		}
	}	
	
}
