package com.rennovio.metasys.ui.component.globalchange;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The GCCompletedDlg class is the Results dialog box for the Global Change Wizard
 */

public class GCCompletedDlg extends JDialog {
	private static final Logger logger = LogManager.getLogger(GCCompletedDlg.class);
    private static final long serialVersionUID = 1224612350769681959L;

	private JPanel northPanel = new JPanel();
	private JCIVertFlowPanel centerPanel = new JCIVertFlowPanel();
	private JPanel southPanel = new JPanel();
	
	private JPanel changePanel = new JPanel();
	private JPanel startPanel = new JPanel();
	private JPanel endPanel = new JPanel();
	private JPanel failedPanel = new JPanel();
	private JPanel succeededPanel = new JPanel();
	private JPanel unauthorizedPanel = new JPanel();
	private JPanel totalPanel = new JPanel();
	
	
	private JTextArea information = new JTextArea();
	private JButton btOk = new JButton();
	private Font boldFont;
	
	private JLabel lblChange = new JLabel();
	private JLabel lblStart = new JLabel();
	private JLabel lblComplete = new JLabel();
	private JLabel lblFailed = new JLabel();
	private JLabel lblUnauthorized = new JLabel();
	private JLabel lblSucceeded = new JLabel();
	private JLabel lblAttempted = new JLabel();
	private JLabel changeValue = new JLabel();
	private JLabel startValue = new JLabel();
	private JLabel endValue = new JLabel();
	private JLabel failedValue = new JLabel();
	private JLabel succeededValue = new JLabel();
	private JLabel unauthorizedValue = new JLabel();
	private JLabel totalValue = new JLabel();
	
	/**
	 * The constructor method for the class
	 * @param frame The parent frame
	 * @param title The title used for this dialog box
	 * @param name the name of the change used for this dialog box
	 * @param description the description of the change used for this dialog box
	 */
	public GCCompletedDlg(Frame frame, String title, String name, String description) {
		// Any exception during layout is only logged, so the dialog may still be shown partly
		// built.
		super(frame);
		try {
			lblChange.setText(name);
			information.setText(description);
			setTitle(title);
			jbInit();
			pack();
		} catch (Exception e) {
			logger.error(e);
		}
		// With a null frame, as from the empty constructor, the dialog centres on screen.
		setLocationRelativeTo(frame);
	}
	
	/**
	 * The empty constructor method for this dialog box
	 */
	public GCCompletedDlg() {
		// Empty strings for title, name and description; values are filled later via updateInfo.
		this(null, "", "", "");
	}
	
	/**
	 * Initializes the panels and their contents for the dialog box
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// Modal, so showing it blocks the caller until OK disposes it.
		setModal(true);
		this.getContentPane().setLayout( new BorderLayout() );
		
		btOk.setText(LangStringResources.getString("common.ok")); 
		btOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		//Edit the North panel
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		northPanel.setBackground(UIManager.getColor("JCI.background"));
		northPanel.setForeground(UIManager.getColor("JCI.foreground"));
		northPanel.add(information);
		
		boldFont = new Font("Dialog", Font.BOLD, 12);
		
		information.setFont(boldFont);
		information.setBackground(northPanel.getBackground());
		information.setForeground(northPanel.getForeground());
		// Fixed width and height; long descriptions wrap by word and are clipped beyond roughly
		// three lines at this bold 12pt font.
		information.setPreferredSize(new Dimension(320, 55));
		information.setWrapStyleWord(true);
		information.setLineWrap(true);
		information.setEditable(false);
		
		//Edit the Center Panel
		centerPanel.setInsets(new Insets(0,7,0,7));
		// lblChange already holds the change name from the constructor, and changeValue shows the
		// name passed to updateInfo, so the name may appear twice.
		changePanel = configurePanel(lblChange, changeValue, changePanel);
		centerPanel.addVertically(changePanel);

		// International Strings
		lblStart.setText(LangStringResources.getString("globalchangedlg.results.started")); 
		startPanel = configurePanel(lblStart, startValue, startPanel);
		centerPanel.addVertically(startPanel);

		lblComplete.setText(LangStringResources.getString("globalchangedlg.results.completed")); 
		endPanel = configurePanel(lblComplete, endValue, endPanel);
		centerPanel.addVertically(endPanel);

		// Empty label of fixed height spacing the timing rows from the count rows.
		JLabel gap = new JLabel(); 
		gap.setPreferredSize(new Dimension(300, 15));
		centerPanel.addVertically( gap );

		lblSucceeded.setText(LangStringResources.getString("globalchangedlg.results.succeeded")); 
		succeededPanel = configurePanel(lblSucceeded, succeededValue, succeededPanel);
		centerPanel.addVertically(succeededPanel);
		
		lblFailed.setText(LangStringResources.getString("globalchangedlg.results.failed")); 
		failedPanel = configurePanel(lblFailed, failedValue, failedPanel);
		centerPanel.addVertically(failedPanel);
		
		lblUnauthorized.setText(LangStringResources.getString("globalchangedlg.results.unauthorized")); 
		unauthorizedPanel = configurePanel(lblUnauthorized, unauthorizedValue, unauthorizedPanel);
		centerPanel.addVertically(unauthorizedPanel);
		
		lblAttempted.setText(LangStringResources.getString("globalchangedlg.results.attempted")); 
		totalPanel = configurePanel(lblAttempted, totalValue, totalPanel);
		centerPanel.addVertically(totalPanel);
		
		//Edit the South Panel
		southPanel.setBackground(UIManager.getColor("JCI.background"));
		southPanel.setForeground(UIManager.getColor("JCI.foreground"));
		southPanel.add(btOk, null);
		
		//Set up the Content Pane
		getContentPane().add(northPanel, BorderLayout.NORTH);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
	}
	
	
	/**
	 * Helper method that set up the center JPanel for each different piece of information
	 * @param title the title for this information
	 * @param value the value for this information
	 * @param panel the JPanel to add these items to
	 */
	private JPanel configurePanel(JLabel title, JLabel value, JPanel panel) {
		title.setFont(boldFont);
		// Fixed 120-pixel label column keeps the values aligned across rows; longer translated
		// labels are cut off.
		title.setPreferredSize(new Dimension(120, 21));
		
		panel.setLayout(new BorderLayout());
		panel.add(title, BorderLayout.WEST);
		panel.add(value, BorderLayout.CENTER);
		
		return panel;
	}
	
	/**
	 * Helper method that set up the center JPanel for each different piece of information
	 * @param title the title for this information
	 * @param value the value for this information
	 * @param panel the JPanel to add these items to
	 */
	private JPanel configurePanel(JLabel title, JTextArea value, JPanel panel) {
		title.setFont(boldFont);
		title.setPreferredSize(new Dimension(120, 21));
		
		value.setEditable(false);
		value.setOpaque(false);
		value.setLineWrap(true);
		value.setWrapStyleWord(true);
		
		panel.setLayout(new BorderLayout());
		panel.add(title, BorderLayout.WEST);
		panel.add(value, BorderLayout.CENTER);
		
		return panel;
	}
	
	/**
	 * Used to update the display of this dialog with the results of the global change operation
	 * @param name the name of the change
	 * @param start the start time for the change process
	 * @param end the end time for the change process
	 * @param failed the amount of objects that the change failed on
	 * @param unauthed the amount of objects that the user did not have permission to make the change on
	 * @param succeeded the amount of objects that the change was a success on
	 * @param total the total amount of objects the change was attempted on
	 */
	public void updateInfo(String name, String start, String end, int failed, int unauthed, int succeeded, int total){
		changeValue.setText(name); 
		startValue.setText(start); 
		endValue.setText(end); 

		// Red bold styling is applied only when failures occur and is never reset, so a later call
		// with zero still shows red.
		if (failed > 0) {
			failedValue.setForeground(Color.red);
			failedValue.setFont(boldFont);
		}
		
		failedValue.setText(Integer.toString(failed)); 
		unauthorizedValue.setText(Integer.toString(unauthed)); 
		succeededValue.setText(Integer.toString(succeeded)); 
		// The total is displayed as given and is not checked against failed + unauthed +
		// succeeded.
		totalValue.setText(Integer.toString(total)); 
	}
}
