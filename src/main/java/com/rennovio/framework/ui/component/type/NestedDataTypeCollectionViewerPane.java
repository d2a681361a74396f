package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.InterfaceUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** This class is used for the View Nest Structure options.
  * It allows for a single viewing pane, tabbed between each of the items in a nested collection
  */
public class NestedDataTypeCollectionViewerPane extends JPanel {
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel buttonPanel = new JPanel();
	private JButton nextButton = new JButton();
	private JButton prevButton = new JButton();
	private JLabel itemIdLabel = new JLabel();
	private JScrollPane scrollPane = new JScrollPane();
	private DataTypeCollectionTable   collectionTable = null;
	private ContainerDataType         curData         = null;
	private int                       curIndex        = 0;
	private ContainerDataType         viewItems[];
	private JTable                    table;
	private boolean 				  curEditMode;
	private boolean 				  curConfigMode;

    private static final Logger logger = LogManager.getLogger(NestedDataTypeCollectionViewerPane.class);

  /** Constructor for the viewing pane.  Sets up member variables, etc.
    * @param   pCurData  ContainerDataType  The data type containing the list of data elements
    * @param   pCellEditor The cell editor for this viewing panel
    */
  public NestedDataTypeCollectionViewerPane(ContainerDataType pCurData, DataTypeCellEditor pCellEditor, boolean editMode, boolean configMode)
  {
    try
    {
      curData = pCurData;
      curEditMode = editMode;
      curConfigMode = configMode;

      viewItems = curData.getContainerDataTypes();

      // A container without children is shown as a single page holding the container itself, so
      // viewItems is never empty and index 0 is always valid.
      if (viewItems.length == 0)        // If the collection doesn't have any child elements add the collection to the view list
        viewItems = new ContainerDataType[] { curData };

      collectionTable = new DataTypeCollectionTable(DataTypeUtilities.isEditable(curEditMode, curConfigMode, curData));
      collectionTable.showCollapseButton(false);
      collectionTable.setCellEditor(pCellEditor);
      jbInit();
      // Errors during construction are only logged, so the pane can come back partly built.
      setCollectinTableData(curIndex, curEditMode, curConfigMode);
    }
    catch (Exception pEx)
	{
      logger.error(pEx);
    }
  }
	public static void showModalDialog(ContainerDataType pCurData, DataTypeCellEditor pCellEditor, boolean editMode, boolean configMode) {
	  // The dialog is modal, so this call blocks until the user closes it.
	  JDialog   alertDialog = new JDialog(JOptionPane.getRootFrame(), true);
	  NestedDataTypeCollectionViewerPane  contentPane = new NestedDataTypeCollectionViewerPane(pCurData, pCellEditor, editMode, configMode);
	  alertDialog.getContentPane().add(contentPane, java.awt.BorderLayout.CENTER);
	  alertDialog.setSize(contentPane.getPreferredSize());
	  InterfaceUtil.centerWindow(alertDialog, JOptionPane.getRootFrame());

	  // A negative property id means there is no dictionary name, so a generic title is used
	  // instead.
	  if (pCurData.getPropertyId() >= 0)
		alertDialog.setTitle(DictionaryUtil.getPropertyName(pCurData.getPropertyId()));
	  	else
		alertDialog.setTitle(LangStringResources.getString("nestedpane.title"));
	  
	  alertDialog.setVisible(true);
}

  /** Initialize the GUI by creating the panes, buttons, and table to placed in the frame */
  void jbInit() throws Exception
  {
    setLayout(borderLayout1);
    nextButton.setText(LangStringResources.getString("nestedpane.next"));
	nextButton.addActionListener(
		new ActionListener(){
			@Override
			public void actionPerformed( ActionEvent event) {
				nextButton_actionPerformed( event);
			}
		});
    prevButton.setText(LangStringResources.getString("nestedpane.prev"));
	prevButton.addActionListener(
	new ActionListener(){
		@Override
		public void actionPerformed( ActionEvent event) {
			prevButton_actionPerformed( event);
		}
	});

    add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(prevButton, null);
	buttonPanel.add(itemIdLabel, null);
	buttonPanel.add(nextButton, null);

    table = collectionTable.getInternalTable();
    // Automatic column resizing is turned off so that wide nested columns scroll horizontally
    // rather than being squeezed into the viewport.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    scrollPane.setViewportView(table);
    add(scrollPane, BorderLayout.CENTER);
  }

  /** This setup the collection table giving it the appropriate ContainerDataType,
    * It also updates the table title and sets the enabled state of the next and previous buttons
    * as appropriate for where in the collection the current element is
    * @param newIndex    int The index of the newly selected element of the collection
    * @param isEditable  boolean The current read-only/read-write state of the collection
    * @param isConfigMode boolean Whether the collection is shown in config mode
    */
  private void setCollectinTableData(int newIndex, boolean isEditable, boolean isConfigMode)
  {
    // Contents are made visible before the table takes the item, so the item's fields are shown.
    viewItems[newIndex].setContentsVisible(true);
    collectionTable.setDataType(viewItems[newIndex], isEditable, isConfigMode);

	// The label is one-based. Index 0 of 3 items shows "1/3".
	itemIdLabel.setText((newIndex+1) + "/" + viewItems.length);
    prevButton.setEnabled(newIndex > 0);
    nextButton.setEnabled(newIndex <  viewItems.length-1);
  }

	void prevButton_actionPerformed( ActionEvent event) {
		if (curIndex > 0)       // We have a previous
		{
		  curIndex--;
		  setCollectinTableData(curIndex, curEditMode, curConfigMode);
		}
	}

	void nextButton_actionPerformed( ActionEvent event) {
		if (curIndex <  viewItems.length-1)       // We have a next
		{
		  curIndex++;
		  setCollectinTableData(curIndex, curEditMode, curConfigMode);
		}
		// Rows are resized after every Next click, even when already on the last item. Prev does
		// not do this.
		TableUtilities.resizeTableRows(table);
	}
}
