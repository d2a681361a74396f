package com.rennovio.metasys.ui.component.globalchange.itemtable;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;

/**
 * Panel showing the item table, plus a summary area with legend rows, the item name and the item
 * count.
 */
public class GlobalItemTablePanel extends JPanel
{	
	private static final long serialVersionUID = -6019113848685182374L;



	/**
	 * Setting both the minimum and maximum width to this value fixes the icon column at 25 pixels.
	 */
	private static final int ICON_COLUMN_SIZE = 25;

	private static final int TABLE_ROW_HEIGHT = 18;

	//  Table Related Objects
	private GlobalItemTableModel model;	
	private JTable itemTable;
	private JScrollPane itemScrollPane = new JScrollPane();
	
	//  Information Panel
	private JPanel itemInfoPanel = new JPanel();
	private JLabel itemInfoLabel = new JLabel("", SwingConstants.LEFT);
	private JLabel itemInfoName = new JLabel();	
	private JLabel itemInfoNumItems = new JLabel();
	
	// Tooltips for the first column
	private String toolTipAuth = "";
	private String toolTipUnAuth = "";

	/**
	 * Creates a new GlobalItemTablePanel
	 */
	public GlobalItemTablePanel(final GlobalItemTableModel itemTableModel)
	{
		// The same model is also passed to the JTable below and again in addItemTable.
		this.model = itemTableModel;		
	
		itemTable = new JTable(this.model)
		{
			private static final long serialVersionUID = 8308000526883576377L;

			/* (non-Javadoc)
			 * @see javax.swing.JTable#getToolTipText(java.awt.event.MouseEvent)
			 */
			public String getToolTipText(MouseEvent e)
			{
				String tip = null;
				Point p = e.getPoint();
				int row = rowAtPoint(p);
				// The view column is converted to a model index, so the tooltip stays correct if
				// the user reorders the columns.
				int column = convertColumnIndexToModel(columnAtPoint(p));
				GlobalItemTableModel itemModel = (GlobalItemTableModel)getModel();
				// Column 0 holds the authorization state, column 1 the item name, column 2 the item reference
				if(column == 0)
				{
					// Column 0 always holds an Integer set by populateData, so this cast relies on
					// the model filling every row that way.
					Integer authType = ((Integer)itemModel.getValueAt(row,0));
					if(authType.intValue() ==  GlobalItemTableModel.AUTHORIZED)
					{
						tip = toolTipAuth;
					}
					else if(authType.intValue() == GlobalItemTableModel.UNAUTHORIZED)
					{	
						tip = toolTipUnAuth;
					}
					else
					{
						// Used for the ERROR state and for any value other than AUTHORIZED or
						// UNAUTHORIZED.
						tip = LangStringResources.getString("common.item.inaccessible");
					}
				}
				else if(column == 1)
				{
					// The tooltip shows the name and the hidden reference on two lines. Column 2
					// is readable here even though the table does not display it.
					tip = "<html>" + (String)itemModel.getValueAt(row,1) +  "<br>" +
							(String)itemModel.getValueAt(row, 2) + "</html>";
				}
				// For any other column the result is null, which means no tooltip is shown.
				return tip;		  
			}
		};
		
		setLayout( new BorderLayout(10,10));
		setBorder(new EmptyBorder(5,0,5,2));

		add( itemScrollPane, BorderLayout.CENTER);
		add( itemInfoPanel, BorderLayout.SOUTH);
		
		// The table has to be built before the info panel, although each method fills a container
		// that was already added in the lines above.
		addItemTable();
		
		addItemInfo();			

	}
	
	/**
	 * Adds the item's tab to the UI
	 */
	private void addItemTable()
	{
		 //Only the last column is resized when a column width changes
		itemTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
	 
		// Show the vertical scrollbar only when needed
		itemScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	 	//Set the renderers on the table
		model.setRenderers(itemTable);
	
		//Set the model on the table
		itemTable.setModel(model);
	
		//Set the preset width
		itemTable.getColumnModel().getColumn(0).setMaxWidth(ICON_COLUMN_SIZE);
		// Paired with the setMaxWidth call above. Together they stop the icon column from being
		// resized.
		itemTable.getColumnModel().getColumn(0).setMinWidth(ICON_COLUMN_SIZE);
	    itemTable.setRowSelectionAllowed(true); 
	    
	    itemTable.setRowHeight(TABLE_ROW_HEIGHT);
	
		//Set the header renderer
		itemTable.getTableHeader().setDefaultRenderer( new GOVHeaderRenderer( itemTable.getTableHeader().getDefaultRenderer() ) );
		
		// The overridden getToolTipText is only consulted for components registered with the
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(itemTable);
		
		// The table goes into the viewport, not directly into the panel, so that it scrolls and
		// its header appears.
		itemScrollPane.getViewport().add(itemTable);
		
	}
	
	/**
	 * Adds the item's information panel to UI
	 */
	private void addItemInfo()
	{
		// This row pairs the authorized legend (west) with the item label and name (east). The
		// unauthorized row below pairs its legend with the item count.
		JPanel itemInfoAuthPanel = new JPanel();
		JPanel itemInfoUnauthPanel = new JPanel();
		
		BoxLayout infoBlayout = new BoxLayout(itemInfoPanel, BoxLayout.Y_AXIS);
		itemInfoPanel.setLayout(infoBlayout);		
		
		//Authorized inforrmation panel
		itemInfoAuthPanel.setLayout(new BorderLayout());
		
		
		JPanel authPanel = new JPanel(new BorderLayout());
		authPanel.add(new JLabel(IconResources.getIcon("command.authorized"), SwingConstants.LEFT), BorderLayout.WEST);
		authPanel.add(new JLabel( LangStringResources.getString("globalchangedlg.items.info.authorized")), BorderLayout.CENTER);
	
		itemInfoAuthPanel.add(authPanel, BorderLayout.WEST);
		
		JPanel authItemPanel = new JPanel();
		BoxLayout authItemBLayout = new BoxLayout(authItemPanel, BoxLayout.X_AXIS);
		authItemPanel.setLayout(authItemBLayout);

		authItemPanel.add(itemInfoLabel);
		
		// The bold font is derived once and reused for the item count label further down.
		Font boldFont = itemInfoName.getFont().deriveFont(Font.BOLD, 12F);
		itemInfoName.setFont(boldFont);
		
		authItemPanel.add( itemInfoName );

		itemInfoAuthPanel.add(authItemPanel, BorderLayout.EAST);
	
		//Unauthorized information panel
		itemInfoUnauthPanel.setLayout(new BorderLayout());
		
		
		JPanel unauthPanel = new JPanel(new BorderLayout());
		unauthPanel.add(new JLabel(IconResources.getIcon("command.unauthorized"), SwingConstants.LEFT), BorderLayout.WEST);
		unauthPanel.add(new JLabel( LangStringResources.getString("globalchangedlg.items.info.unauthorized")), BorderLayout.CENTER);
		
		itemInfoUnauthPanel.add(unauthPanel, BorderLayout.WEST);
		
		
		JPanel unauthItemPanel = new JPanel();
		BoxLayout nonMemberItemBLayout = new BoxLayout(unauthItemPanel, BoxLayout.X_AXIS);
		unauthItemPanel.setLayout(nonMemberItemBLayout);
		
		// The trailing space separates the caption from the bold count that follows it.
		unauthItemPanel.add(new JLabel( LangStringResources.getString("globalchangedlg.items.info.num.items") + " ", SwingConstants.LEFT));

		itemInfoNumItems.setFont(boldFont);
		
		unauthItemPanel.add( itemInfoNumItems );
		
		itemInfoUnauthPanel.add(unauthItemPanel, BorderLayout.EAST);
		
		//Add them to the item info panel
		itemInfoPanel.add(itemInfoAuthPanel);
		itemInfoPanel.add(itemInfoUnauthPanel);
		
	}
	
	/**
	 * Sets the number of items that are collected
	 * @param numItems
	 */
	public void setNumItems(int numItems)
	{
		// Shows the count in decimal with no grouping; for example, 1200 is shown as "1200".
		itemInfoNumItems.setText(new Integer(numItems).toString());		
	}
	
	/**
	 * Sets the item name
	 * @param name
	 */
	public void setItemInfoName(String name)
	{
		itemInfoName.setText(name);
	}
	
	/**
	 * Sets the item information
	 * @param info
	 */
	public void setItemInfoLabel(String info)
	{
		itemInfoLabel.setText(info);
	}
	
	/**
	 * Returns the item table model that is used
	 * @return item table model
	 */
	public GlobalItemTableModel getItemTableModel()
	{
		return model;
	}

	/**
	 * Sets the tooltip for the authorized items
	 * @param toolTipAuth2
	 */
	public void setToolTipAuth(String toolTipAuth2)
	{
		// Takes effect the next time a tooltip is requested; rows already displayed are not
		// re-rendered.
		toolTipAuth = toolTipAuth2;
	}

	/**
	 * Sets the tooltip for the unauthorized items
	 * @param toolTipUnAuth2
	 */
	public void setToolTipUnAuth(String toolTipUnAuth2)
	{
		toolTipUnAuth = toolTipUnAuth2;
	}
}
