/*
 * Shows a modal dialog that tells the user a field device was created and asks whether to add
 * another point ("New") or finish ("Done"). startWizard builds the dialog around this panel and
 * blocks while it is shown; the two button handlers record the choice in exitMode and close the
 * dialog, which unblocks startWizard so it can return that choice. myDialog is the shared link
 * between the two sides: it is set by startWizard and cleared by whichever handler closes it, or
 * by cleanUp.
 */
package com.rennovio.metasys.ui.wizard.integrationWizards;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.WizardConstants;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FieldDeviceExtension extends JPanel
    implements IDisposable
{

    private BorderLayout localLayout = new BorderLayout();

    private JTextPane infoText = new JTextPane();

    private JPanel infoPanel = new JPanel();
    private BorderLayout infoPanelLayout = null;

    private JPanel donePanel = new JPanel();
    private BorderLayout donePanelLayout = new BorderLayout();

    private JButton doneButton = BaseComponentFactorySingleton.instance().createJciButton();

    private JCIVertFlowPanel mainPanel = new JCIVertFlowPanel();

    private JPanel fieldPointEntry = new JPanel();
    private BorderLayout fieldPointEntryLayout = new BorderLayout();
    private JLabel fieldPointLabel = new JLabel();
    private JPanel newButtonPanel = new JPanel();
    private BorderLayout newButtonPanelLayout = new BorderLayout();
    private JButton newButton = BaseComponentFactorySingleton.instance().createJciButton();

    private static final Logger cat = LogManager.getLogger(FieldDeviceExtension.class);
    /**
     * Holds the dialog currently showing this panel; it is non-null only while startWizard's
     * dialog is open and not yet closed by a button, so a button press at any other time does
     * nothing.
     */
    private JDialog myDialog = null;

    /**
     * Value returned by startWizard: 1 after New, 0 after Done; it starts at 0 and keeps its last
     * value if the dialog is closed some other way.
     */
    private int exitMode;

    public FieldDeviceExtension()
    {
        super();

        this.setLayout(localLayout);

        fieldPointEntry.setLayout(new GridBagLayout());

        fieldPointLabel.setFont(new Font("SansSerif", Font.BOLD, 16));
        fieldPointLabel.setText(LangStringResources.getString("Wizard.FieldPointEntry"));

        newButtonPanel.setLayout(newButtonPanelLayout);
        newButtonPanel.add(newButton, BorderLayout.EAST);
        newButtonPanel.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));

        newButton.setFont(WizardConstants.WIZARD_FONT);
        newButton.setBorder(BorderFactory.createRaisedBevelBorder());
        newButton.setText(LangStringResources.getString("Wizard.NewButton") + " >>");
        newButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    newPressed();
                }
            }
        );

        // The label and the button panel share grid cell (1,0); their opposite anchors, NORTHWEST
        // and SOUTHEAST, place them in different corners of that one cell.
        fieldPointEntry.add(fieldPointLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0, 0));
        fieldPointEntry.add(newButtonPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0, 0));

        fieldPointEntry.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));

        mainPanel.addVertically(fieldPointEntry);

        mainPanel.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));

        donePanel.setLayout(new GridBagLayout());
        donePanel.add(doneButton,  new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        donePanel.setBackground(UIManager.getColor("JCI.background"));

        doneButton.setText(LangStringResources.getString("Wizard.DoneButton"));
        doneButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    donePressed();
                }
            }
        );

        infoPanel.setLayout(new GridBagLayout());

        infoText.setText(LangStringResources.getString("Wizard.FieldDeviceCreateDoneAddExt"));
        infoText.setEditable(false);
        infoText.setMargin(new Insets(10, 10, 10, 10));
        infoText.setFont(WizardConstants.WIZARD_FONT);
        infoText.setOpaque(false);
        infoText.setBackground(UIManager.getColor("JCI.background"));
        infoText.setForeground(UIManager.getColor("JCI.foreground"));

        infoPanel.add(infoText, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        infoPanel.setBackground(UIManager.getColor("JCI.background"));

        this.add(infoPanel, BorderLayout.NORTH);
        this.add(donePanel, BorderLayout.SOUTH);
        this.add(mainPanel, BorderLayout.CENTER);

    }

    /**
     * Sets exitMode before closing, so when the modal setVisible in startWizard returns, it reads
     * 1; clearing myDialog turns repeated clicks into no-ops.
     */
    public void newPressed()
    {
        if (myDialog == null)
        {
            return;
        }
        exitMode = 1;

        myDialog.setVisible(false);
        myDialog.dispose();
        myDialog = null;
    }

    /**
     * Same sequence as newPressed, but records 0 so startWizard reports Done.
     */
    public void donePressed()
    {
        if (myDialog == null)
        {
            return;
        }

        exitMode = 0;
        myDialog.setVisible(false);
        myDialog.dispose();
        myDialog = null;
    }

    /**
     * Run the wizard
     *
     * @param m The parent frame for the dialog box.
     *
     * @return 1 if NEW is desired; 0 if DONE
     */
    public int startWizard(Frame m, String title)
    {
        if(cat.isInfoEnabled()){cat.info(new StringBuffer("startWizard: ").append(this).append(" : ").append(title).toString());}
        //Initialize  the dialog box
        JDialog dbWin = new JDialog(m, title, true);

        // Stored so the button handlers, which run while startWizard is blocked, can find and
        // close this dialog.
        myDialog = dbWin;

        // Closing from the window frame disposes the dialog without touching exitMode, so
        // startWizard then returns 0 on a first run, or whatever a previous run left.
        dbWin.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dbWin.setResizable(true);
        dbWin.getContentPane().add(this);

        //Set overall size of dialog
        dbWin.setSize(600, 475);

        if (m != null)
        {
            //Center dialog on parent
            dbWin.setLocationRelativeTo(m);
        }

        // The dialog is modal, so this call blocks until newPressed, donePressed or the window
        // close hides it.
        dbWin.setVisible(true);

        return exitMode;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rennovio.framework.ui.IDisposable#cleanUp()
     */
    public void cleanUp()
    {
        if (mainPanel != null)
        {
            mainPanel.cleanUp();
            mainPanel = null;
        }

        if (donePanel != null)
        {
            donePanel.removeAll();
            donePanel = null;
        }
        if (fieldPointEntry != null)
        {
            fieldPointEntry.removeAll();
            fieldPointEntry = null;
        }

        if (newButtonPanel != null)
        {
            newButtonPanel.removeAll();
            newButtonPanel = null;
        }

        // Covers the case where the dialog was never closed through a button, so the window is
        // still held here.
        if (myDialog != null)
        {
            myDialog.dispose();
            myDialog = null;
        }

        this.removeAll();

    }
}
