/*
 * Shows a modal dialog where the user builds a comma-separated list of email addresses from two
 * sources: entries fetched through SecurityAdminServiceWS into a multi-select list, and free-typed
 * addresses checked by DataTypeUtilities. Chosen entries go into one of two destination trees, and
 * each tree node holds a UserEmailObject. The dialog keeps a running character total for each tree
 * and adds one separator for each address after the first, then checks this calculated length
 * against MAX_CHARS. The constructor builds the panels, preloads an initial address string and
 * blocks in setVisible(true) until OK or cancel disposes the dialog. getEmailAddresses then
 * returns the joined list, an empty string if OK was accepted with nothing chosen, or null after
 * cancel.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.email.UserEmail;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The constructor does not return until the modal dialog is disposed, so callers read the result
 * through getEmailAddresses right after construction. cleanUp may be called after that.
 */
public class EmailAddressesDialog extends JDialog
{

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LogManager.getLogger(EmailAddressesDialog.class);

	/**
	 * These are selector values for addUserEmailObjectToTree. They are final ints with constant
	 * initializers, so they are compile-time constants and can serve as case labels.
	 */
	final int ADDITIONAL_USER_TYPE = 0;

	DefaultMutableTreeNode additionalUserAddressRootNode = null;

	JTree additionalUserAddressTree = null;

	/**
	 * Holds the sum of the address lengths under additionalUserAddressRootNode, without
	 * separators. It is kept in step on add, remove, remove-all and rename.
	 */
	int additionalUsersLength = 0;

	/**
	 * Filled by storeAllEmailAddresses. It stays null until the first address is found, and each
	 * later address is appended after a comma.
	 */
	String additionalUsersString = null;

	JTextArea additionalUsersTextArea = new JTextArea();

	JPanel buttonPanel = null;

	EmailAddressTreeCellRenderer cellRenderer = new EmailAddressTreeCellRenderer();

	JPanel contentPanel = null;

	/**
	 * Recomputed by updateCurrentCalculatedLength, shown in lengthField and compared with
	 * MAX_CHARS when OK is pressed.
	 */
	int currentCalculatedLength = 0;

	/**
	 * Set to the tree that last received a press or release handled by PopupMenuDisplayer.
	 * PopupMenuListener applies menu commands to this tree.
	 */
	JTree curSelectedTree = null;

	JPanel instructionPanel = null;

	/**
	 * Holds the list index last handled by the list selection listener, with -1 meaning none. It
	 * is reset wherever code clears the list selection, so the next user pick is seen as a change
	 * and re-enables the add button.
	 */
	int lastSelectedListElement = -1;

	JTextField lengthField;

	final int METASYS_USER_TYPE = 1;

	JButton metasysAddButton = new JButton(">>");

	JList metasysAddressesList = null;

	DefaultMutableTreeNode metasysUserAddressRootNode = null;

	JTree metasysUserAddressTree = null;

	int metasysUsersLength = 0;

	String metasysUsersString = null;

	JPopupMenu popup = new JPopupMenu();

	PopupMenuDisplayer popupDisplayer = new PopupMenuDisplayer();

	PopupMenuListener popupListener = new PopupMenuListener();

	JButton removeAllButton;

	JButton removeButton;

	/**
	 * These action command strings link the menu items built in buildPopupMenu to the branches in
	 * PopupMenuListener and sortTreeNodes.
	 */
	final String editNameCmd = "EDIT_NAME";

	final String removeCmd = "REMOVE";

	final String removeAllCmd = "REMOVEALL";

	final String sortByEmailCmd = "SORT_EMAIL";

	final String sortByNameCmd = "SORT_NAME";

	EmailTreeSelectionListener treeListener = new EmailTreeSelectionListener();

	JButton userAddButton = new JButton(">>");

	/**
	 * Holds the dialog result. It stays null until storeAllEmailAddresses runs on OK and is set
	 * back to null by cancel.
	 */
	String validEmailAddresses = null;

	/**
	 * The default is replaced by the constructor argument before any panel is built, so the
	 * instruction text shows the value that was passed.
	 */
	int MAX_CHARS = 256;
	
	/**
	 * Filled by addUserEmailObjectToTree when a list entry's address is already in the first tree.
	 * It is emptied before each batch add and again after the message has been shown.
	 */
	Vector<Object> duplicateUserEmailObjects = new Vector<Object>();

	/**
	 * The order matters: the panels must exist before loadEmailAddresses, because loading reads
	 * the list model and updates the trees and lengthField. setModal(true) comes before
	 * setVisible(true), so the constructor blocks until dispose.
	 */
	public EmailAddressesDialog(String listEmailAddresses, int maxChars)
	{
		super(JOptionPane.getRootFrame());

		// This is assigned before getInstructionPanel runs, because that method formats MAX_CHARS
		// into the instruction labels.
		MAX_CHARS = maxChars;

		JPanel emailPanel = new JPanel();
		emailPanel.setLayout(new BorderLayout());

		instructionPanel = getInstructionPanel();
		contentPanel = getContentPanel();
		buttonPanel = getButtonPanel();

		emailPanel.add(instructionPanel, BorderLayout.NORTH);
		emailPanel.add(contentPanel, BorderLayout.CENTER);
		emailPanel.add(buttonPanel, BorderLayout.SOUTH);

		// The window close box is routed through the cancel confirmation instead of closing the
		// dialog at once.
		addWindowCloseListener();
		addDeleteKeyListener();

		setContentPane(emailPanel);
		// The preload runs only after both trees and the source list have been created.
		loadEmailAddresses(listEmailAddresses);
		setTitle(LangStringResources.getString("email.dialog.title"));
		setSize(550, 560);
		setResizable(false);
		setLocationRelativeTo(MetasysProperties.metasysFrameRootPane);
		setModal(true);
		setVisible(true);
	}

	/**
	 * Reuses the preload parser, so a typed address that equals an entry in the source list goes
	 * into the first tree with that entry's names. It is called only after the whole text passed
	 * validateMultiEmailAddress.
	 */
	public void addAdditionalUsersToTree()
	{
		loadEmailAddresses(additionalUsersTextArea.getText());
		additionalUsersTextArea.setText("");
		userAddButton.setEnabled(false);
	}

	/**
	 * Adds every selected list entry, reports all duplicates from the batch in a single message,
	 * then clears the selection. It also resets the tracked index so the add button stays disabled
	 * until the next pick.
	 */
	public void addMetasysUsersToTree()
	{
		duplicateUserEmailObjects.clear();
		
		Object[] selectedValues = metasysAddressesList.getSelectedValues();

		// With nothing selected it returns early, and duplicate reporting and the selection reset
		// are skipped.
		if (selectedValues == null || selectedValues.length <= 0)
		{
			return;
		}

		for (int i = 0; i < selectedValues.length; i++)
		{
			addUserEmailObjectToTree(selectedValues[i], METASYS_USER_TYPE);
		}
		
		displayDuplicateAddressesMessage();
		
		metasysAddressesList.clearSelection();
		lastSelectedListElement = -1;
		metasysAddButton.setEnabled(false);
	}
	
	private void displayDuplicateAddressesMessage()
	{
		if (duplicateUserEmailObjects.size() <= 0)
		{
			return;
		}
		
		String emailAddresses = LangStringResources.getString("email.dialog.duplicate.msg");
		for (int i=0; i<duplicateUserEmailObjects.size(); i++)
		{
			emailAddresses += ((UserEmailObject)duplicateUserEmailObjects.get(i)).getEmailAddress() + "\n";
		}

		JOptionPane.showMessageDialog(this, emailAddresses);
		
		duplicateUserEmailObjects.clear();
	}

	/**
	 * Chooses the root and tree by type and returns with no change for any other type. If no child
	 * holds an equal object, it appends a node, adds the address length to that tree's total,
	 * reloads, keeps the root expanded and recomputes the length. Otherwise only the first-tree
	 * type records the entry as a duplicate. The object must be a UserEmailObject because of the
	 * casts.
	 */
	public void addUserEmailObjectToTree(Object userEmailObject, int userObjectType)
	{
		DefaultMutableTreeNode rootNode = null;
		JTree listTree = null;

		switch (userObjectType)
		{
		case METASYS_USER_TYPE:
		{
			rootNode = metasysUserAddressRootNode;
			listTree = metasysUserAddressTree;
			break;
		}
		case ADDITIONAL_USER_TYPE:
		{
			rootNode = additionalUserAddressRootNode;
			listTree = additionalUserAddressTree;
			break;
		}
		default:
			return;
		}

		// The lookup uses UserEmailObject.equals, which compares only addresses. An entry with the
		// same address but other names therefore counts as already present.
		DefaultMutableTreeNode objectNode = nodeHasChild(rootNode, userEmailObject);

		if (objectNode == null)
		{
			rootNode.add(new DefaultMutableTreeNode(userEmailObject));

			int len = ((UserEmailObject) userEmailObject).getEmailAddress().length();
			switch (userObjectType)
			{
			case METASYS_USER_TYPE:
				metasysUsersLength += len;
				break;
			case ADDITIONAL_USER_TYPE:
				additionalUsersLength += len;
				break;
			default:
				return;
			}

			// Reloading the root and then expanding row 0 keeps the root open so the new node is
			// visible.
			DefaultTreeModel listModel = (DefaultTreeModel)listTree.getModel();
			listModel.reload(rootNode);
			listTree.expandRow(0);

			updateCurrentCalculatedLength();
		}
		else if (userObjectType == METASYS_USER_TYPE) // collect the duplicates
		{
			// objectNode holds the entry already in the tree, which is compared here with the
			// incoming one.
			UserEmailObject nextUserEmailObj = (UserEmailObject)objectNode.getUserObject();
			
			// either the full name or the user name is different
			if (nextUserEmailObj.fullName != ((UserEmailObject) userEmailObject).fullName  || 
					nextUserEmailObj.userName != ((UserEmailObject) userEmailObject).userName)
			{
				duplicateUserEmailObjects.add(userEmailObject);
			}			
		}
	}

	/**
	 * Drops every reference, including validEmailAddresses, so getEmailAddresses returns null
	 * afterwards. Any later use of the dialog's handlers would hit null fields, so read the result
	 * first and call this only after the dialog is disposed.
	 */
	public void cleanUp()
	{
		instructionPanel = null;

		contentPanel = null;

		buttonPanel = null;

		metasysAddressesList = null;

		metasysAddButton = null;

		additionalUsersTextArea = null;

		userAddButton = null;

		metasysUserAddressRootNode = null;

		metasysUserAddressTree = null;

		additionalUserAddressRootNode = null;

		additionalUserAddressTree = null;

		treeListener = null;

		cellRenderer = null;

		lengthField = null;

		removeButton = null;

		removeAllButton = null;

		metasysUsersString = null;

		additionalUsersString = null;

		validEmailAddresses = null;

		popup = null;

		popupDisplayer = null;

		popupListener = null;
		
		curSelectedTree = null;
		
		duplicateUserEmailObjects = null;
	}

	/**
	 * OK and Cancel only delegate to okButtonPressed and cancelButtonPressed, which hold the
	 * confirmation logic.
	 */
	public JPanel getButtonPanel()
	{
		JPanel buttonPanel = new JPanel();

		JButton okButton = new JButton(LangStringResources.getString("email.dialog.ok"));
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				okButtonPressed();
			}
		});

		JButton cancelButton = new JButton(LangStringResources.getString("email.dialog.cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				cancelButtonPressed();
			}
		});

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(cancelButton);

		return buttonPanel;
	}

	/**
	 * The source panel is built first and goes on the left. Building both panels creates
	 * lengthField, removeAllButton and both trees, which updateCurrentCalculatedLength needs
	 * before any address is added.
	 */
	public JPanel getContentPanel()
	{
		JPanel contentPanel = new JPanel();
		contentPanel.setSize(525, 450);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
		contentPanel.add(getSouceAddressPanel());
		contentPanel.add(getDestinationAddressPanel());
		return contentPanel;
	}

	/**
	 * Creates lengthField. It is read-only, and only updateCurrentCalculatedLength writes its text
	 * and background.
	 */
	public JPanel getCurrentLengthPanel()
	{
		JPanel lengthPanel = new JPanel();

		lengthPanel.setLayout(new BoxLayout(lengthPanel, BoxLayout.X_AXIS));

		JLabel lengthLabel = new JLabel(LangStringResources.getString("email.dialog.calculatedlength.label"));
		Font font = lengthLabel.getFont();
		lengthLabel.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
		lengthPanel.add(lengthLabel);

		lengthPanel.add(Box.createRigidArea(new Dimension(5, 0)));

		lengthField = new JTextField(3);
		lengthField.setHorizontalAlignment(JTextField.CENTER);
		lengthField.setMaximumSize(new Dimension(44, 40));
		lengthField.setEditable(false);
		lengthPanel.add(lengthField);

		lengthLabel.setAlignmentY(JLabel.CENTER_ALIGNMENT);
		lengthField.setAlignmentY(JTextField.CENTER_ALIGNMENT);

		return lengthPanel;
	}

	/**
	 * Stacks both trees in one scroll pane under a bold label. Both remove buttons start disabled:
	 * EmailTreeSelectionListener enables Remove, and updateCurrentCalculatedLength enables Remove
	 * All.
	 */
	public JPanel getDestinationAddressPanel()
	{
		JPanel mainTreePanel = new JPanel();
		JPanel treePanel = new JPanel();
		JLabel label = new JLabel(LangStringResources.getString("email.dialog.destinationaddresses.label"));
		Font font = label.getFont();
		label.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
		treePanel.setLayout(new BorderLayout());
		treePanel.add(label, BorderLayout.NORTH);

		JPanel addressTreesPanel = new JPanel();
		addressTreesPanel.setLayout(new BorderLayout());
		addressTreesPanel.add(getMetasysUserAddressTreePanel(), BorderLayout.NORTH);
		addressTreesPanel.add(getAdditionalUserAddressTreePanel(), BorderLayout.CENTER);

		JScrollPane treeScrollPane = new JScrollPane(addressTreesPanel);
		treeScrollPane.setPreferredSize(new Dimension(200, 200));
		JPanel scrollPanel = new JPanel();
		scrollPanel.setLayout(new BorderLayout());
		scrollPanel.add(treeScrollPane, BorderLayout.CENTER);
		scrollPanel.setBorder(new EmptyBorder(0, 0, 10, 10));

		treePanel.add(scrollPanel, BorderLayout.CENTER);
		treePanel.setSize(new Dimension(300, 300));

		JPanel buttonPanel4 = new JPanel();

		removeButton = new JButton(LangStringResources.getString("email.dialog.remove.button"));
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Both trees are processed because a selection may span both. Each call skips root
				// rows and recomputes the length.
				removeSelectedDestinationAddresses(metasysUserAddressTree);
				removeSelectedDestinationAddresses(additionalUserAddressTree);
			}
		});

		removeAllButton = new JButton(LangStringResources.getString("email.dialog.removeall.button"));
		removeAllButton.setEnabled(false);
		removeAllButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The user must confirm first, and declining or closing the prompt leaves both
				// trees untouched.
				if (displayRemoveAllWarningMessage() != JOptionPane.OK_OPTION)
				{
					return;
				}

				removeAllDestinationAddresses(metasysUserAddressRootNode);
				removeAllDestinationAddresses(additionalUserAddressRootNode);
			}
		});

		buttonPanel4.add(removeButton);
		buttonPanel4.add(removeAllButton);

		mainTreePanel.setLayout(new BorderLayout());
		mainTreePanel.add(treePanel, BorderLayout.CENTER);
		mainTreePanel.add(buttonPanel4, BorderLayout.SOUTH);

		mainTreePanel.setBorder(new EmptyBorder(10, 5, 15, 5));

		return mainTreePanel;
	}

	/**
	 * Returns the joined address string, an empty string, or null, depending on how the dialog was
	 * closed.
	 */
	public String getEmailAddresses()
	{
		return validEmailAddresses;
	}

	/**
	 * Formats the localized template with MAX_CHARS as argument {0} and splits the result on
	 * newlines into one bold label per line. StringTokenizer skips empty tokens, so blank lines
	 * produce no labels.
	 */
	public JPanel getInstructionPanel()
	{
		JPanel instructionPanel = new JPanel();
		instructionPanel.setBorder(new EmptyBorder(5, 10, 5, 0));
		instructionPanel.setLayout(new BoxLayout(instructionPanel, BoxLayout.Y_AXIS));

		// The limit is passed as a string so MessageFormat does not apply number grouping. For
		// example, 1024 stays "1024" instead of "1,024".
		String label = new MessageFormat(LangStringResources.getString("email.dialog.instruction")).format(new Object[] { Integer.toString(MAX_CHARS) });
		StringTokenizer tokenizer = new StringTokenizer(label, "\n");

		while (tokenizer.hasMoreTokens())
		{
			JLabel jLabel = new JLabel(tokenizer.nextToken());
			Font font = jLabel.getFont();
			jLabel.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
			instructionPanel.add(jLabel);
		}

		return instructionPanel;
	}

	/**
	 * Fills the source list from getUserEmailAddresses, and a null result leaves it empty.
	 * Releasing a double click or pressing its button adds the selection. The text area below
	 * validates typed addresses as one string when its add button is pressed.
	 */
	public JPanel getSouceAddressPanel()
	{
		JPanel rootPanel = new JPanel();

		DefaultListModel listModel = new DefaultListModel();

		UserEmailObject[] userEmailObj = getUserEmailAddresses();

		if (userEmailObj != null)
		{
			for (int i = 0; i < userEmailObj.length; i++)
			{
				listModel.addElement(userEmailObj[i]);
			}
		}

		metasysAddressesList = new JList(listModel);
		metasysAddressesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		metasysAddressesList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// getSelectedIndex gives the lowest selected index. The early return also stops
				// the event fired by the setSelectedIndex call at the end of this listener, which
				// arrives with the same index.
				int selected = metasysAddressesList.getSelectedIndex();
				if (selected == lastSelectedListElement)
				{
					return;
				}
				
				metasysAddButton.setEnabled(true);
				lastSelectedListElement = selected;

				// Clearing both tree selections keeps the list and the trees mutually exclusive.
				// EmailTreeSelectionListener does the same in the other direction.
				if (!metasysUserAddressTree.isSelectionEmpty())
				{
					metasysUserAddressTree.clearSelection();
				}

				if (!additionalUserAddressTree.isSelectionEmpty())
				{
					additionalUserAddressTree.clearSelection();
				}

				metasysAddressesList.setSelectedIndex(selected);
			}
		});
		metasysAddressesList.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				// A click count of 2 on release means a double click, which adds the selection the
				// same way as the button.
				if (e.getClickCount() == 2)
				{
					addMetasysUsersToTree();
				}
			}
		});

		JScrollPane scrollPane = new JScrollPane(metasysAddressesList);
		scrollPane.setPreferredSize(new Dimension(200, 280));

		metasysAddButton.setEnabled(false);
		metasysAddButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addMetasysUsersToTree();
			}
		});

		JPanel metasysUserPanel = new JPanel();
		metasysUserPanel.setLayout(new BoxLayout(metasysUserPanel, BoxLayout.X_AXIS));
		metasysUserPanel.add(scrollPane);
		metasysUserPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		metasysUserPanel.add(metasysAddButton);
		scrollPane.setAlignmentY(JScrollPane.TOP_ALIGNMENT);
		metasysAddButton.setAlignmentY(JButton.TOP_ALIGNMENT);

		// Every insertion and removal passes through ValidKeyDocument, which enables or disables
		// userAddButton.
		additionalUsersTextArea.setDocument(new ValidKeyDocument());
		JScrollPane scrollPane2 = new JScrollPane(additionalUsersTextArea);
		scrollPane2.setPreferredSize(new Dimension(200, 70));
		additionalUsersTextArea.setLineWrap(true);

		userAddButton.setEnabled(false);
		userAddButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The whole trimmed text is validated as a single multi-address string. On failure
				// nothing is added, the area is tinted and a message explains why.
				if (DataTypeUtilities.validateMultiEmailAddress(additionalUsersTextArea.getText().trim()))
				{
					addAdditionalUsersToTree();
					additionalUsersTextArea.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
				}
				else
				{
					additionalUsersTextArea.setBackground(UIManager.getColor("JCI.invalidBackground"));
					JOptionPane.showConfirmDialog(EmailAddressesDialog.this,
							LangStringResources.getString("email.dialog.additionaladdresses.invalidmsg"),
							LangStringResources.getString("email.dialog.invalidfield.title"),
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});

		JPanel nonMetasysUserPanel = new JPanel();
		nonMetasysUserPanel.setLayout(new BoxLayout(nonMetasysUserPanel, BoxLayout.X_AXIS));
		nonMetasysUserPanel.add(scrollPane2);
		nonMetasysUserPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		nonMetasysUserPanel.add(userAddButton);
		scrollPane2.setAlignmentY(JScrollPane.TOP_ALIGNMENT);
		userAddButton.setAlignmentY(JButton.TOP_ALIGNMENT);

		JLabel label2 = new JLabel(LangStringResources.getString("email.dialog.metasysuser.label"));
		Font font2 = label2.getFont();
		label2.setFont(new Font(font2.getName(), Font.BOLD, font2.getSize()));
		rootPanel.setLayout(new BoxLayout(rootPanel, BoxLayout.Y_AXIS));
		rootPanel.add(label2);
		rootPanel.add(metasysUserPanel);
		rootPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		JLabel label3 = new JLabel(LangStringResources.getString("email.dialog.additionaluser.label"));
		Font font3 = label3.getFont();
		label3.setFont(new Font(font3.getName(), Font.BOLD, font3.getSize()));
		rootPanel.add(label3);
		rootPanel.add(nonMetasysUserPanel);

		JPanel lengthPanel = getCurrentLengthPanel();
		rootPanel.add(Box.createVerticalGlue());
		rootPanel.add(lengthPanel);

		label2.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		metasysUserPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		label3.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		nonMetasysUserPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		lengthPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

		rootPanel.setBorder(new EmptyBorder(10, 15, 15, 5));

		return rootPanel;
	}

	/**
	 * Scans only the direct children and returns the first whose user object equals obj, or null
	 * if none does. With UserEmailObject children the match is by address.
	 */
	public DefaultMutableTreeNode nodeHasChild(DefaultMutableTreeNode rootNode, Object obj)
	{
		Enumeration children = rootNode.children();

		DefaultMutableTreeNode childNode = null;

		while (children.hasMoreElements())
		{
			childNode = (DefaultMutableTreeNode) children.nextElement();
			if (childNode.getUserObject().equals(obj))
			{
				return childNode;
			}
		}

		return null;
	}

	/**
	 * Joins the first tree's addresses, then the second's, with commas and no spaces, in tree
	 * order, so a sort changes the output order. For example, a@x and b@y in the first tree and
	 * c@z in the second give "a@x,b@y,c@z". Empty trees give "".
	 */
	public void storeAllEmailAddresses()
	{
		Enumeration children = metasysUserAddressRootNode.children();
		DefaultMutableTreeNode childNode = null;

		if (children != null)
		{
			while (children.hasMoreElements())
			{
				childNode = (DefaultMutableTreeNode) children.nextElement();
				if (metasysUsersString == null)
				{
					metasysUsersString = ((UserEmailObject) childNode.getUserObject()).getEmailAddress();
				}
				else
				{
					metasysUsersString = metasysUsersString + "," + ((UserEmailObject) childNode.getUserObject()).getEmailAddress();
				}
			}
		}

		children = additionalUserAddressRootNode.children();

		if (children != null)
		{
			while (children.hasMoreElements())
			{
				childNode = (DefaultMutableTreeNode) children.nextElement();
				if (additionalUsersString == null)
				{
					additionalUsersString = ((UserEmailObject) childNode.getUserObject()).getEmailAddress();
				}
				else
				{
					additionalUsersString = additionalUsersString + "," + ((UserEmailObject) childNode.getUserObject()).getEmailAddress();
				}
			}
		}

		if (metasysUsersString != null)
		{
			validEmailAddresses = metasysUsersString;
		}

		if (additionalUsersString != null)
		{
			if (validEmailAddresses == null)
			{
				validEmailAddresses = additionalUsersString;
			}
			else
			{
				validEmailAddresses = validEmailAddresses + "," + additionalUsersString;
			}
		}

		// no addresses selected yields an empty string rather than null
		if (validEmailAddresses == null)
		{
			validEmailAddresses = "";
		}
	}

	/**
	 * The Delete key removes the selected nodes from both trees. This is skipped while the text
	 * area has focus, while a node in the second tree is being edited, or when Remove is disabled
	 * because nothing is selected.
	 */
	private void addDeleteKeyListener()
	{
		addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				if ((e.getKeyCode() == KeyEvent.VK_DELETE) && 
					!additionalUsersTextArea.hasFocus() && 
					!additionalUserAddressTree.isEditing() &&
					removeButton.isEnabled())
				{
					removeSelectedDestinationAddresses(metasysUserAddressTree);
					removeSelectedDestinationAddresses(additionalUserAddressTree);
				}
			}
		});
	}

	private void addWindowCloseListener()
	{
		// With DO_NOTHING_ON_CLOSE the window stays open until the cancel confirmation is
		// accepted.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancelButtonPressed();
			}
		});
	}

	/**
	 * The menu is rebuilt for every popup. A root offers sort by email and remove all, and only
	 * the first root also offers sort by name. Any other node offers remove, and nodes in the
	 * second tree also offer edit.
	 */
	private void buildPopupMenu(JTree tree, DefaultMutableTreeNode selectedNode)
	{
		popup.removeAll();

		if (selectedNode.isRoot())
		{
			// sorting by name is only offered for Metasys users
			if (selectedNode.equals(metasysUserAddressRootNode))
			{
				popup.add(createMenuItem(LangStringResources.getString("email.dialog.menuitem.sortbyname"), popupListener, sortByNameCmd, 0, 0));
			}
			popup.add(createMenuItem(LangStringResources.getString("email.dialog.menuitem.sortbyemail"), popupListener, sortByEmailCmd, 0, 0));
			popup.add(createMenuItem(LangStringResources.getString("email.dialog.removeall.button"), popupListener, removeAllCmd, 0, 0));
		}
		else
		{
			if (tree == additionalUserAddressTree)
			{
				popup.add(createMenuItem(LangStringResources.getString("email.dialog.menuitem.editname"), popupListener, editNameCmd, 0, 0));
			}

			popup.add(createMenuItem(LangStringResources.getString("email.dialog.remove.button"), popupListener, removeCmd, 0, 0));
		}
	}

	/**
	 * On confirmation it nulls the result and disposes the dialog, which ends the constructor's
	 * modal wait. Otherwise the dialog stays open with its state unchanged.
	 */
	private void cancelButtonPressed()
	{
		if (JOptionPane.showConfirmDialog(EmailAddressesDialog.this,
				LangStringResources.getString("email.dialog.confirmcancel.label"),
				LangStringResources.getString("email.dialog.confirmcancel.title"),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION)
		{
			validEmailAddresses = null;
			dispose();
		}
	}

	// create a Popup Menu item
	private JMenuItem createMenuItem(String name, ActionListener listener, String actionCmd, int mnemonic, int accelerator)
	{
		JMenuItem menuItem = new JMenuItem(name);
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(actionCmd);
		// A value of zero means no mnemonic or accelerator, and every call in this class passes 0
		// for both.
		if (mnemonic != 0)
		{
			menuItem.setMnemonic((char) mnemonic);
		}
		if (accelerator != 0)
		{
			menuItem.setAccelerator(KeyStroke.getKeyStroke(accelerator, Event.CTRL_MASK));
		}

		return menuItem;
	}

	/**
	 * Callers go ahead only on OK_OPTION. Closing the prompt returns CLOSED_OPTION, which also
	 * aborts.
	 */
	private int displayRemoveAllWarningMessage()
	{
		return JOptionPane.showConfirmDialog(EmailAddressesDialog.this,
				LangStringResources.getString("email.dialog.removeall.msg"),
				LangStringResources.getString("email.dialog.removeall.title"),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Acts on the tree's first selected path and opens a prompt prefilled with the current
	 * address. A null result from cancelling leaves the node unchanged.
	 */
	private void editUserNameAddress(JTree tree)
	{
		DefaultMutableTreeNode selectedNode = null;
		TreePath path = tree.getSelectionPath();
		if (path == null)
		{
			return;
		}

		selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
		EmailAddressesDialog.UserEmailObject userEmailObject = (EmailAddressesDialog.UserEmailObject) selectedNode.getUserObject();

		Object ret = JOptionPane.showInputDialog(EmailAddressesDialog.this,
							 LangStringResources.getString("email.dialog.editname.msg"),
							 LangStringResources.getString("email.dialog.editname.title"),
							 JOptionPane.PLAIN_MESSAGE,
							 null,
							 null,
							 userEmailObject.getEmailAddress());

		if (ret != null)
		{
			validateAndRenameUserEmailAddress(tree, selectedNode, ret.toString());
		}
	}

	/**
	 * Builds the second tree, where every row except the root is editable. Its editor routes the
	 * typed text through validateAndRenameUserEmailAddress. It also shares the renderer, selection
	 * listener and mouse listener with the first tree.
	 */
	private JPanel getAdditionalUserAddressTreePanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		additionalUserAddressRootNode = new DefaultMutableTreeNode(LangStringResources.getString("email.dialog.additionalusers.rootnode"));
		additionalUserAddressTree = new JTree(additionalUserAddressRootNode)
		{
			private static final long serialVersionUID = 1L;

			public boolean isPathEditable(TreePath path)
			{
				if (path.getLastPathComponent().equals(additionalUserAddressRootNode))
				{
					return false;
				}

				return true;
			}
		};
		additionalUserAddressTree.setCellRenderer(cellRenderer);
		additionalUserAddressTree.addTreeSelectionListener(treeListener);
		additionalUserAddressTree.addMouseListener(popupDisplayer);
		additionalUserAddressTree.setCellEditor(new DefaultTreeCellEditor(additionalUserAddressTree, cellRenderer)
		{
			public Object getCellEditorValue()
			{
				// The superclass returns the edited value, whose text is the new address.
				Object node = super.getCellEditorValue();
				DefaultMutableTreeNode selectedNode = null;
				TreePath path = additionalUserAddressTree.getSelectionPath();
				if (path == null)
				{
					return node;
				}

				selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
				if (selectedNode == null)
				{
					return node;
				}

				EmailAddressesDialog.UserEmailObject userEmailObject = (EmailAddressesDialog.UserEmailObject) selectedNode.getUserObject();

				// If validation fails, a message is shown and the object keeps its old address.
				validateAndRenameUserEmailAddress(additionalUserAddressTree, selectedNode, node.toString());

				// JTree passes this value to DefaultTreeModel.valueForPathChanged, which sets it
				// as the node's user object. Returning the existing object keeps the node's
				// UserEmailObject instead of replacing it with plain text.
				return userEmailObject;
			}
		});
		additionalUserAddressTree.setEditable(true);
		ToolTipManager.sharedInstance().registerComponent(additionalUserAddressTree);
		panel.add(additionalUserAddressTree, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Builds the first tree, which is not editable. Registering it with ToolTipManager is needed
	 * for the per-row tooltips set by the renderer to appear.
	 */
	private JPanel getMetasysUserAddressTreePanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		metasysUserAddressRootNode = new DefaultMutableTreeNode(LangStringResources.getString("email.dialog.metasysusers.rootnode"));
		metasysUserAddressTree = new JTree(metasysUserAddressRootNode);
		metasysUserAddressTree.setCellRenderer(cellRenderer);
		metasysUserAddressTree.addTreeSelectionListener(treeListener);
		metasysUserAddressTree.addMouseListener(popupDisplayer);
		ToolTipManager.sharedInstance().registerComponent(metasysUserAddressTree);

		panel.add(metasysUserAddressTree, BorderLayout.CENTER);
		panel.setBorder(new EmptyBorder(0, 0, 5, 0));

		return panel;
	}

	// return a list of UserEmailObject object that can be added to the JList parent container
	private UserEmailObject[] getUserEmailAddresses()
	{
		// Copies each UserEmail into a UserEmailObject that keeps the address, user name and full
		// name. Callers get null, not an empty array, when the collection is null or empty or when
		// any exception, including a null somewhere in the call chain, is caught and logged.
		UserEmailObject[] userEmailObj = null;

		try
		{
			Collection collectionEmailAddresses = SecurityAdminServiceWS.getUserEmailAddresses().getUserEmailAddresses().getUserEmails();
			if (collectionEmailAddresses == null || collectionEmailAddresses.size() == 0)
			{
				return null;
			}

			userEmailObj = new UserEmailObject[collectionEmailAddresses.size()];
			int i = 0;
			for (Iterator iter = collectionEmailAddresses.iterator(); iter.hasNext();)
			{
				UserEmail email = (UserEmail) iter.next();
				userEmailObj[i++] = new UserEmailObject(email.getEmailAddress(), email.getUserName(), email.getFullName());
			}

		}
		catch (Exception ex)
		{
		  logger.error(ex);
		  if (logger.isDebugEnabled())
			  logger.debug("EmailAddressesDialog : Failed to retrieve user email addresses from SecurityAdminServiceWS!");
		  return null;
		}

		return userEmailObj;
	}

	private UserEmailObject[] getUsersList(String listUsers)
	{
		// Splits on commas and trims each token into an address-only object. StringTokenizer skips
		// empty tokens, so "a@x, ,b@y" gives three objects with the middle one empty, while
		// "a@x,,b@y" gives two.
		StringTokenizer tokenizer = new StringTokenizer(listUsers, ",");
		int i = 0;
		UserEmailObject[] users = new UserEmailObject[tokenizer.countTokens()];
		while (tokenizer.hasMoreTokens())
		{
			users[i++] = new UserEmailObject(tokenizer.nextToken().trim());
		}

		return users;
	}

	private void loadEmailAddresses(String listEmailAddresses)
	{
		Vector<Object> validMetasysAddresses = new Vector<Object>();
		Vector<Object> invalidAdditionalAddresses = new Vector<Object>();

		if (listEmailAddresses != null && !listEmailAddresses.trim().equals(""))
		{
			UserEmailObject[] addresses = getUsersList(listEmailAddresses);

			for (int i = 0; i < addresses.length; i++)
			{
				if (DataTypeUtilities.validateEmailAddress(addresses[i].getEmailAddress()))
				{
					validMetasysAddresses.add(addresses[i]);
				}
				else
				{
					invalidAdditionalAddresses.add(addresses[i]);
				}
			}

			if (invalidAdditionalAddresses.size() > 0)
			{
				String invalidAdditionalAddressesString = "";
				for (int i = 0; i < invalidAdditionalAddresses.size(); i++)
				{
					invalidAdditionalAddressesString += ((UserEmailObject) invalidAdditionalAddresses.get(i)).getEmailAddress();
					if (i != invalidAdditionalAddresses.size() - 1)
					{
						invalidAdditionalAddressesString += ",";
					}
				}

				// setText replaces whatever the area held before.
				additionalUsersTextArea.setText(invalidAdditionalAddressesString);
				additionalUsersTextArea.setBackground(UIManager.getColor("JCI.invalidBackground"));
			}

			for (int i = 0; i < validMetasysAddresses.size(); i++)
			{
				boolean found = false;
				int size = metasysAddressesList.getModel().getSize();

				for (int j = 0; j < size; j++)
				{
					if (metasysAddressesList.getModel().getElementAt(j).equals(validMetasysAddresses.get(i)))
					{
						// The list's element is added, not the parsed object, so the node carries
						// the user and full names used for display, tooltips and sorting by name.
						addUserEmailObjectToTree(metasysAddressesList.getModel().getElementAt(j), METASYS_USER_TYPE);
						found = true;
						break;
					}
				}

				if (!found)
				{
					addUserEmailObjectToTree(validMetasysAddresses.get(i), ADDITIONAL_USER_TYPE);
				}
			}
		}
	}

	private void okButtonPressed()
	{
		// This compares against MAX_CHARS, so the block on OK matches the red highlight in
		// updateCurrentCalculatedLength.
		if (currentCalculatedLength > MAX_CHARS)
		{
			JOptionPane.showConfirmDialog(EmailAddressesDialog.this,
						      LangStringResources.getString("email.dialog.calculatedlengthexceeds.msg"),
						      LangStringResources.getString("email.dialog.invalidfield.title"),
						      JOptionPane.DEFAULT_OPTION,
						      JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		else if (currentCalculatedLength <= 0 && JOptionPane.showConfirmDialog(EmailAddressesDialog.this,
				LangStringResources.getString("email.dialog.noemailaddress.invalidmsg"),
				LangStringResources.getString("email.dialog.noemailaddress.title"),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
		{
			return;
		}

		// Text still in the area was never added to a tree. The user must accept that it will be
		// discarded, and declining keeps the dialog open.
		if (additionalUsersTextArea.getText().length() > 0)
		{
			if (JOptionPane.showConfirmDialog(EmailAddressesDialog.this,
					LangStringResources.getString("email.dialog.ignoreadditionaladdresses.msg"),
					LangStringResources.getString("email.dialog.ignoreadditionaladdresses.title"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE) != JOptionPane.OK_OPTION)
			{
				return;
			}

			additionalUsersTextArea.setText("");
		}

		// The result is stored before dispose, because dispose ends the modal wait and lets the
		// constructor return to the caller.
		storeAllEmailAddresses();
		dispose();
	}

	/**
	 * Clears whichever of the two roots it receives, sets that tree's total to zero and recomputes
	 * the length. An empty root returns early without recomputing.
	 */
	private void removeAllDestinationAddresses(DefaultMutableTreeNode rootNode)
	{
		if (rootNode.getChildCount() == 0)
		{
			return;
		}

		if (rootNode.equals(metasysUserAddressRootNode))
		{
			metasysUserAddressRootNode.removeAllChildren();
			((DefaultTreeModel) metasysUserAddressTree.getModel()).reload(metasysUserAddressRootNode);
			metasysUserAddressTree.expandRow(0);
			metasysUsersLength = 0;
		}
		else if (rootNode.equals(additionalUserAddressRootNode))
		{
			additionalUserAddressRootNode.removeAllChildren();
			((DefaultTreeModel) additionalUserAddressTree.getModel()).reload(additionalUserAddressRootNode);
			additionalUserAddressTree.expandRow(0);
			additionalUsersLength = 0;
		}

		updateCurrentCalculatedLength();
	}

	/**
	 * Removes the selected non-root nodes from the given tree and reloads once after the loop. A
	 * tree other than the two destination trees only triggers the recompute.
	 */
	private void removeSelectedDestinationAddresses(JTree tree)
	{
		DefaultMutableTreeNode mutableNode = null;

		if (tree.equals(metasysUserAddressTree))
		{
			TreePath paths[] = metasysUserAddressTree.getSelectionPaths();

			if (paths != null)
			{
				for (int i = 0; i < paths.length; i++)
				{
					mutableNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();

					if (!mutableNode.equals(metasysUserAddressRootNode))
					{
						// The length is subtracted before removal, so the total stays equal to the
						// sum of the remaining addresses.
						metasysUsersLength -= ((UserEmailObject) mutableNode.getUserObject()).getEmailAddress().length();
						metasysUserAddressRootNode.remove(mutableNode);
					}
				}

				((DefaultTreeModel) metasysUserAddressTree.getModel()).reload(metasysUserAddressRootNode);
				metasysUserAddressTree.expandRow(0);
			}
		}
		else if (tree.equals(additionalUserAddressTree))
		{
			TreePath paths[] = additionalUserAddressTree.getSelectionPaths();
			if (paths != null)
			{
				for (int i = 0; i < paths.length; i++)
				{
					mutableNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();

					if (!mutableNode.equals(additionalUserAddressRootNode))
					{
						additionalUsersLength -= ((UserEmailObject) mutableNode.getUserObject()).getEmailAddress().length();
						additionalUserAddressRootNode.remove(mutableNode);
					}
				}

				((DefaultTreeModel) additionalUserAddressTree.getModel()).reload(additionalUserAddressRootNode);
				additionalUserAddressTree.expandRow(0);
			}
		}

		updateCurrentCalculatedLength();
	}

	/**
	 * Copies the root's children into an array, sorts it, and reinserts the nodes in that order.
	 * Arrays.sort on objects is stable, so nodes with equal keys keep their previous order.
	 */
	private void sortTreeNodes(final JTree tree, final String cmd)
	{
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();

		if (rootNode.getChildCount() <= 0)
		{
			return;
		}

		DefaultMutableTreeNode[] children = new DefaultMutableTreeNode[rootNode.getChildCount()];
		int i = 0;
		Enumeration enumeration = rootNode.children();
		while (enumeration.hasMoreElements())
		{
			children[i] = (DefaultMutableTreeNode) enumeration.nextElement();
			i++;
		}

		Arrays.sort(children, new Comparator<Object>()
		{
			public int compare(Object item1, Object item2)
			{
				UserEmailObject userEmail1 = (UserEmailObject) ((DefaultMutableTreeNode) item1).getUserObject();
				UserEmailObject userEmail2 = (UserEmailObject) ((DefaultMutableTreeNode) item2).getUserObject();

				if (cmd.equals(sortByNameCmd))
				{
					// Name sorting uses the full name and falls back to the user name.
					// String.compareTo is case-sensitive, so "Zoe" sorts before "adam".
					String name1 = userEmail1.fullName == null ? userEmail1.userName : userEmail1.fullName;
					String name2 = userEmail2.fullName == null ? userEmail2.userName : userEmail2.fullName;
					return name1.compareTo(name2);
				}
				else if (cmd.equals(sortByEmailCmd))
				{
					return userEmail1.getEmailAddress().compareTo(userEmail2.getEmailAddress());
				}
				else
				{
					return 0;
				}
			}
		});

		// The nodes are detached first and then reinserted at indexes 0 to n-1, which matches the
		// sorted array order.
		rootNode.removeAllChildren();

		for (int x = 0; x < children.length; x++)
		{
			rootNode.insert(children[x], x);
		}

		((DefaultTreeModel) tree.getModel()).reload(rootNode);
		tree.expandRow(0);
	}

	/**
	 * For example, addresses of 9 and 11 characters in any trees give 9 + 11 + 1 = 21. With no
	 * addresses the count starts at -1 and is clamped to 0. Remove All is enabled only when the
	 * length is above 0, and a root shows handles only when it has visible children.
	 */
	private void updateCurrentCalculatedLength()
	{
		// this should be the number of separators
		int numMailIDs = metasysUserAddressRootNode.getChildCount() + additionalUserAddressRootNode.getChildCount() - 1;
		if (numMailIDs < 0)
		{
			numMailIDs = 0;
		}

		currentCalculatedLength = metasysUsersLength + additionalUsersLength + numMailIDs;

		lengthField.setText(Integer.toString(currentCalculatedLength));

		// The field is tinted only when the length is strictly above MAX_CHARS, the same test that
		// blocks OK.
		Color bkColor = currentCalculatedLength > MAX_CHARS ? UIManager.getColor("JCI.invalidBackground") : UIManager.getColor("JCI.unmodifiedBackground");
		lengthField.setBackground(bkColor);

		boolean enabled = currentCalculatedLength > 0;
		removeAllButton.setEnabled(enabled);

		metasysUserAddressTree.setShowsRootHandles(metasysUserAddressTree.getRowCount() > 1);
		additionalUserAddressTree.setShowsRootHandles(additionalUserAddressTree.getRowCount() > 1);
	}

	private boolean validateAndRenameUserEmailAddress(JTree tree, DefaultMutableTreeNode selectedNode, String emailAddr)
	{
		UserEmailObject userEmailObject = (UserEmailObject) selectedNode.getUserObject();

		if (emailAddr == null || emailAddr.trim().equals("") || !DataTypeUtilities.validateEmailAddress(emailAddr))
		{
			JOptionPane.showMessageDialog(EmailAddressesDialog.this,
					LangStringResources.getString("email.dialog.editname.invalidmsg"));

			return false;
		}

		// The running length totals are adjusted by the difference between the new and old
		// address lengths.
		int delta = emailAddr.length() - userEmailObject.getEmailAddress().length();
		if (tree == metasysUserAddressTree)
		{
			metasysUsersLength += delta;
		}
		else
		{
			additionalUsersLength += delta;
		}
		// The object is changed in place, so the node keeps the same user object and the reload
		// only redraws it.
		userEmailObject.setEmailAddress(emailAddr);
		((DefaultTreeModel) tree.getModel()).reload(selectedNode);
		updateCurrentCalculatedLength();

		return true;
	}

	/**
	 * Row 0 is the root: it shows its label string with a folder icon that follows its expanded
	 * state, is never drawn as selected, and has no tooltip. Other rows take their text from the
	 * user object's toString and get a tooltip with the full or user name.
	 */
	private class EmailAddressTreeCellRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 1L;

		public EmailAddressTreeCellRenderer()
		{
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			String text = null;

			if (row == 0)
			{
				text = value.toString();

				setText(text);

				if (expanded)
				{
					setIcon(getOpenIcon());
				}
				else
				{
					setIcon(getClosedIcon());
				}

				// The root is drawn unselected even if selected, which matches
				// EmailTreeSelectionListener removing root rows from the selection.
				sel = false;
				text = null;
			}
			else
			{
				text = ((UserEmailObject) ((DefaultMutableTreeNode) value).getUserObject()).getToolTipText();
			}

			setToolTipText(text);

			return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		}
	}

	/**
	 * Removes root rows from both selections and enables Remove only when a non-root node is
	 * selected. If the source list also has a selection, that selection is cleared and the tree
	 * selections are kept.
	 */
	public class EmailTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			// Deselecting row 0 here means selecting only a root never enables Remove.
			metasysUserAddressTree.removeSelectionRow(0);
			additionalUserAddressTree.removeSelectionRow(0);

			/**** ENABLE/DISABLE REMOVE BUTTON ****/
			if (!metasysUserAddressTree.isSelectionEmpty() || !additionalUserAddressTree.isSelectionEmpty())
			{
				removeButton.setEnabled(true);

			}
			else
			{
				removeButton.setEnabled(false);
			}

			if (!metasysAddressesList.isSelectionEmpty())
			{
				// The paths are saved before clearing the list, because that fires the list's
				// listener, which clears both trees and enables the add button. The lines after it
				// undo both effects.
				TreePath paths1[] = metasysUserAddressTree.getSelectionPaths();
				TreePath paths2[] = additionalUserAddressTree.getSelectionPaths();

				metasysAddressesList.clearSelection();
				lastSelectedListElement = -1;
				metasysAddButton.setEnabled(false);

				if (paths1 != null)
				{
					metasysUserAddressTree.setSelectionPaths(paths1);
				}
				if (paths2 != null)
				{
					additionalUserAddressTree.setSelectionPaths(paths2);
				}
			}
		}
	}

	/**
	 * A double press on the second tree opens the edit prompt. Popup handling runs on both press
	 * and release because platforms differ on which event is the popup trigger.
	 */
	private class PopupMenuDisplayer extends MouseAdapter
	{
		public void mousePressed(MouseEvent e)
		{
			if ((e.getClickCount() == 2) && (e.getSource() instanceof JTree))
			{
				JTree tree = (JTree) e.getSource();

				if (tree == additionalUserAddressTree)
				{
					editUserNameAddress(tree);
				}
			}

			handlePopupMenu(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			handlePopupMenu(e);
		}

		protected void handlePopupMenu(MouseEvent e)
		{
			// This is updated on every press and release, even away from a node, so menu actions
			// always target the tree clicked last.
			curSelectedTree = (JTree) e.getSource();
			TreePath path = curSelectedTree.getPathForLocation(e.getX(), e.getY());

			if (path == null)
			{
				return;
			}

			if (e.isPopupTrigger())
			{
				JTree tree = (JTree) e.getSource();
				// The node under the pointer is selected first, replacing any earlier selection,
				// so Remove acts on the clicked node.
				tree.setSelectionPath(path);

				buildPopupMenu(tree, (DefaultMutableTreeNode) path.getLastPathComponent());

				popup.show((Component) e.getSource(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Dispatches menu commands to curSelectedTree. Remove runs only while Remove is enabled.
	 * Remove All is skipped when the tree shows only its root or the total length is 0, and
	 * otherwise asks for confirmation before clearing that tree's root.
	 */
	private class PopupMenuListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if (e.getActionCommand().equals(sortByNameCmd))
			{
				sortTreeNodes(curSelectedTree, sortByNameCmd);
			}
			else if (e.getActionCommand().equals(sortByEmailCmd))
			{
				sortTreeNodes(curSelectedTree, sortByEmailCmd);
			}
			else if (e.getActionCommand().equals(removeCmd))
			{
				if (removeButton.isEnabled())
				{
					removeSelectedDestinationAddresses(curSelectedTree);
				}
			}
			else if (e.getActionCommand().equals(removeAllCmd))
			{
				if (curSelectedTree.getRowCount() <= 1)
				{
					return;
				}

				if (removeAllButton.isEnabled())
				{
					if (displayRemoveAllWarningMessage() != JOptionPane.OK_OPTION)
					{
						return;
					}

					removeAllDestinationAddresses((DefaultMutableTreeNode) curSelectedTree.getModel().getRoot());
				}
			}
			else if (e.getActionCommand().equals(editNameCmd))
			{
				editUserNameAddress(curSelectedTree);
			}
		}
	}

	/**
	 * Wraps one address with optional user and full names. Trees and the list display it through
	 * toString, and node lookups compare instances through equals.
	 */
	private class UserEmailObject
	{
		String emailAddress = null;

		String fullName = null;

		String userName = null;

		public UserEmailObject(String address)
		{
			this(address, null, null);
		}

		public UserEmailObject(String address, String user, String name)
		{
			emailAddress = address;
			userName = user;
			fullName = name;
		}

		public boolean equals(Object obj)
		{
			return emailAddress.equals(((UserEmailObject) obj).emailAddress);
		}

		public String getEmailAddress()
		{
			return emailAddress;
		}

		/**
		 * The full name is preferred, then the user name. A null return means the renderer shows
		 * no tooltip.
		 */
		public String getToolTipText()
		{
			if (fullName != null) return fullName;
			else if (userName != null) return userName;
			else
				return null;
		}

		/**
		 * Used by rename. Because equality depends on the address, this also changes which objects
		 * compare equal to this one.
		 */
		public void setEmailAddress(String address)
		{
			emailAddress = address;
		}

		public String toString()
		{
			if (fullName != null) return fullName + " (" + emailAddress + ")";
			else if (userName != null) return userName + " (" + emailAddress + ")";
			else
				return emailAddress;
		}
	}

	/**
	 * Rejects an insertion that is exactly one space, such as a typed space, while pasted text
	 * containing spaces passes. Any real insertion or removal clears the invalid tint and enables
	 * the add button, and removing the last character disables the button again.
	 */
	private class ValidKeyDocument extends PlainDocument
	{
		private static final long serialVersionUID = 1L;

		public void insertString(int offset, String s, AttributeSet attributeSet) throws BadLocationException
		{
			if (s.equals(" "))
			{
				return;
			}

			int originalLength = getLength();
			// This is true only for an empty string, so an empty insertion neither changes the
			// text nor enables the add button.
			if (originalLength == (originalLength + s.length()))
			{
				return;
			}
			else
			{
				if (additionalUsersTextArea.getBackground().equals(UIManager.getColor("JCI.invalidBackground")))
				{
					additionalUsersTextArea.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
				}

				userAddButton.setEnabled(true);
				super.insertString(offset, s, attributeSet);
			}
		}

		public void remove(int offset, int length) throws BadLocationException
		{
			if (additionalUsersTextArea.getBackground().equals(UIManager.getColor("JCI.invalidBackground")))
			{
				additionalUsersTextArea.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
			}

			userAddButton.setEnabled(true);
			super.remove(offset, length);
			// After the removal, an empty document turns the add button off, for example after
			// deleting the last remaining character.
			if (getLength() == 0)
			{
				userAddButton.setEnabled(false);
			}
		}
	}
}
