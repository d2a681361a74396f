/*
 * Builds a bordered panel with a title, a row of add, delete, command and delay controls, and a
 * table whose header sits directly above it without a scroll pane. A model is attached through
 * setTableModel, which moves two listeners from the old model to the new one: one resizes rows on
 * every change, and the other enables the delete, delay and command controls from the model's
 * checked rows while the model is in edit mode. In edit mode, header clicks toggle the checks on
 * column 0 or open one-item popups that click the command or delay button. Many paths cast the
 * model to ActionsGroupModel, so they need it to be one. After cleanUp the table field is null and
 * the view cannot be used again.
 */
package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.domain.type.UShortDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.table.HeaderRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.type.NumericDataTypeTextField;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This component is used to display a portion of the action list table.  It
 * contains a table and standard buttons.
 */
public class ActionsGroupView 
extends JPanel
implements IDisposable
{

	private static final Logger logger = LogManager.getLogger(ActionsGroupView.class);

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel titleLabel = new JLabel();
    private JPanel buttonPanel;
    /**
     * These buttons come from the factory with no behaviour; add, delete and command get their
     * actions later through the setters below.
     */
    private JButton deleteButton = MetasysComponentFactory.instance().createJciButton();
    private JButton setCommandButton = MetasysComponentFactory.instance().createJciButton();
    private JButton addButton = MetasysComponentFactory.instance().createJciButton();
    private JButton delayButton = MetasysComponentFactory.instance().createJciButton();
    /**
     * The field has no data type until setDataTypeForDelayTextField installs one from the model.
     */
    private NumericDataTypeTextField delayTextField = new NumericDataTypeTextField();
    private JTable jTable1 = new JTable();
    private Border border1;


    /**
     * Both listeners are kept as fields so that the same instances can be removed from the old
     * model in setTableModel and cleanUp.
     */
    private ViewSizeListener viewSizeListener = new ViewSizeListener();
    private SelectedItemsTableModelListener deleteButtonTableModelListener = new SelectedItemsTableModelListener();


	/**
	 * A failure inside jbInit is logged and not rethrown, so the object is still built, possibly
	 * half laid out; the header renderer is wrapped afterwards so it decorates whatever default
	 * renderer the header ended up with.
	 */
	public ActionsGroupView() {

        try {
            jbInit();
        }
        catch(Exception e) {
        	logger.error(e);
        }
        jTable1.getTableHeader().setDefaultRenderer(new HeaderRenderer(jTable1.getTableHeader().getDefaultRenderer()));
    }

    private void jbInit() throws Exception {
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 18));
        this.setLayout(gridBagLayout1);
        this.setBorder(border1);

        jTable1.getTableHeader().setReorderingAllowed(false);

        // this is here so that we can turn on and off check boxes for this table
        jTable1.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
			public void mouseClicked(MouseEvent e) {
            	// Outside edit mode, header clicks do nothing; the cast means a model other than
            	// ActionsGroupModel fails here.
            	if (!((ActionsGroupModel) getTableModel()).isEditMode()) return;
                // Column 0 reacts to any button, column 2 only to a right click, and column 4 to
                // any button.
                if(jTable1.getTableHeader().columnAtPoint(e.getPoint())==0) {
                	((ActionsGroupModel) jTable1.getModel()).toggleSelected();
                } else
                if(jTable1.getTableHeader().columnAtPoint(e.getPoint())==2 && SwingUtilities.isRightMouseButton(e)) {
                	JMenuItem item = new JMenuItem(LangStringResources.getString("actionsViews.multiCommand"));
                	// The menu item copies the button's current enabled state, so the popup offers
                	// the command only when the button itself would allow it.
                	item.setEnabled(setCommandButton.isEnabled());
                	item.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							setCommandButton.doClick();
						}                		
                	});
                	generateMenuItem(e, item);
                } else
                if(jTable1.getTableHeader().columnAtPoint(e.getPoint())==4) {
                	JMenuItem item = new JMenuItem(LangStringResources.getString("actionsView.delayButtonText"));
                	item.setEnabled(delayButton.isEnabled());
                	item.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							delayButton.doClick();
						}                		
                	});
                	generateMenuItem(e, item);
                }
            }
            
            // Each click builds a fresh single-item popup, placed at the click point in header
            // coordinates.
            private void generateMenuItem(MouseEvent e, JMenuItem item) {
            	JPopupMenu popupMenu = new JPopupMenu();
            	popupMenu.add(item);
            	popupMenu.show(jTable1.getTableHeader(), e.getX(), e.getY());	
            }
        });

        jTable1.setRowSelectionAllowed(false);
        jTable1.setShowHorizontalLines(false);
        jTable1.setShowVerticalLines(false);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        jTable1.setDoubleBuffered(true);

        // show the table header above the table without a scroll pane
        final JPanel topPanel = new JPanel(new BorderLayout());
        // JTable adds its own header only inside a JScrollPane, so the header is placed by hand in
        // the north slot.
        topPanel.add(jTable1.getTableHeader(), BorderLayout.NORTH);
        topPanel.add(jTable1, BorderLayout.CENTER);

        buttonPanel = new JPanel();
        addButton.setMaximumSize(new Dimension(25, 25));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setMaximumSize(new Dimension(25, 25));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        // All selection-driven controls start disabled; only SelectedItemsTableModelListener turns
        // them on.
        deleteButton.setEnabled(false);
        setCommandButton.setEnabled(false);
        delayButton.setEnabled(false);
        delayTextField.setEnabled(false);
        delayButton.setText(LangStringResources.getString("actionsView.delayButtonText"));
        delayButton.setToolTipText(LangStringResources.getString("actionsView.delayButtonToolTip"));
        delayButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
            	((ActionsGroupModel) jTable1.getModel()).updateDelayForSelectedItems(delayTextField.getText());
            }        	
        });
        // The height is read before any child is added to buttonPanel, so it is the preferred
        // height of the empty panel.
        delayTextField.setPreferredSize(new Dimension(60, buttonPanel.getPreferredSize().height));

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(addButton);
        buttonPanel.add(Box.createHorizontalStrut(2));
        buttonPanel.add(deleteButton);
        buttonPanel.add(Box.createHorizontalStrut(8));
        buttonPanel.add(setCommandButton);
        buttonPanel.add(Box.createHorizontalStrut(16));
        // The value 1 is SwingConstants.VERTICAL, which gives an upright divider between the
        // command and delay groups.
        JSeparator js = new JSeparator(1);
        buttonPanel.add(js);
        buttonPanel.add(Box.createHorizontalStrut(16));
        buttonPanel.add(delayButton);
        buttonPanel.add(Box.createHorizontalStrut(8));
        buttonPanel.add(delayTextField);

        // The title spans grid columns 0–1 and takes horizontal slack, the buttons sit in column 2
        // aligned east, and the table starts at column 1 in row 1 and takes all extra space.
        this.add(titleLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 0), 0, 0));
        this.add(buttonPanel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(topPanel, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0, 0, 0, 0),0,0));

        topPanel.setToolTipText(LangStringResources.getString("actionsView.setCommandToolTip"));
    }

    /**
     * Listeners are removed from the current model before being added to the new one, so switching
     * models never leaves them registered twice; a null model fails at addTableModelListener.
     */
    public void setTableModel(TableModel model) {
        jTable1.getModel().removeTableModelListener(viewSizeListener);
        jTable1.getModel().removeTableModelListener(deleteButtonTableModelListener);

        model.addTableModelListener(viewSizeListener);
        model.addTableModelListener(deleteButtonTableModelListener);

        jTable1.setModel(model);
    }

    public TableModel getTableModel() {
    	return jTable1.getModel();
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public JTable getInternalTable() {
		return jTable1;
	}
    
    public void setDeleteAction(Action action) {
        deleteButton.setAction(action);
    }

    public void setAddAction(Action action) {
        addButton.setAction(action);
    }

    public void setCommandAction(Action action) {
        setCommandButton.setAction(action);
    }

    /**
     * Turning edit mode off disables every control; turning it on only refreshes the delay field's
     * data type, and the controls are re-enabled by the next model change.
     */
    public void setEditMode(boolean editMode) {
        if (!editMode) {
            deleteButton.setEnabled(false);
            setCommandButton.setEnabled(false);
            delayButton.setEnabled(false);
            delayTextField.setEnabled(false);
        } else { // this is to support switching between editMode == true and == false
        	setDataTypeForDelayTextField();
        }
    }
    
    /**
     * When the model has no property, nothing is installed. Otherwise the delay data type must be
     * an EnabledDataType wrapping a UShortDataType, whose value is reset to "0" before it is given
     * to the field.
     */
    private void setDataTypeForDelayTextField() {
    	if (((ActionsGroupModel) jTable1.getModel()).getProperty() == null) return;
		UShortDataType dt = (UShortDataType) ((EnabledDataType) ((ActionsGroupModel) jTable1.getModel()).getDelayDataType()).getWrappedDataType();
		dt.setDataInternal("0");
        delayTextField.setDataType(dt, true, false);
    }

    /**
     * The buttons are hidden only for an ActionsGroupModel that is not editing; any other case,
     * including a null model, shows them and refreshes the delay type.
     */
    public void checkEditMode() {
    	TableModel model = getTableModel();
    	if (model != null && model instanceof ActionsGroupModel && !((ActionsGroupModel) model).isEditMode()) {
    		addButton.setVisible(false);
    		buttonPanel.setVisible(false);
    	} else {
    		addButton.setVisible(true);
    		buttonPanel.setVisible(true);
    		setDataTypeForDelayTextField();
    	} 
    }

	@Override
	public void cleanUp() {
		jTable1.getModel().removeTableModelListener(viewSizeListener);
		jTable1.getModel().removeTableModelListener(deleteButtonTableModelListener);
		jTable1.removeAll();
		jTable1 = null;
		viewSizeListener = null;
		deleteButtonTableModelListener = null;
		this.removeAll();
	}
	
    /**
     * Any model change, including inserts, deletes and value updates, recomputes the row heights.
     */
    private class ViewSizeListener implements TableModelListener {

		@Override
		public void tableChanged(TableModelEvent tme) {
			TableUtilities.resizeTableRows(jTable1);
		}
           
    }
    
    private class SelectedItemsTableModelListener implements TableModelListener {

		@Override
		public void tableChanged(TableModelEvent tme) {
			TableModel tm = getTableModel();
			if (tm == null || !(tm instanceof ActionsGroupModel)) return;
			// Outside edit mode the enabled states are left as setEditMode(false) set them.
			if (!((ActionsGroupModel) tm).isEditMode()) return;
			// For example, two checked rows enable delete, delay and the delay field, and zero
			// checked rows disable all three.
			boolean hasSelectedItems = ((ActionsGroupModel) tm).getCheckedIndices().size() > 0;
			deleteButton.setEnabled(hasSelectedItems);
        	delayButton.setEnabled(hasSelectedItems);
        	delayTextField.setEnabled(hasSelectedItems);
        	// The command button follows canCommandAllSelectedItems alone, not the checked-row
        	// count computed above.
        	if (((ActionsGroupModel) jTable1.getModel()).canCommandAllSelectedItems()) {
        		setCommandButton.setEnabled(true); // depends on whether all selected items can be commanded
        	} else {
        		setCommandButton.setEnabled(false);
        	}
		}
           
    }
    
}
