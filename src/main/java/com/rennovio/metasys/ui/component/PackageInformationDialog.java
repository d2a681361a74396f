/*
 * A modal dialog that shows a PackageAndLicenseInformation: invalid supervisory devices and
 * missing licenses appear as scrollable lists, followed by a closing note. The constructor builds
 * a vertical center panel and a button row, fills the center through populateInformationPanels and
 * centers the dialog over the main frame's root pane. Refresh runs
 * ArchiveWS.getPackageAndLicenseInfoForArchive in a SwingWorker. If that request fails, the
 * content stays and the button is re-enabled. Otherwise the center panel is emptied and rebuilt
 * from the new data, and the button is removed once no problems remain. Close disposes the dialog.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.domain.packages.LicenseRequirement;
import com.rennovio.domain.packages.PackageAndLicenseInformation;
import com.rennovio.domain.packages.SupervisoryDevice;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.util.SwingWorker;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PackageInformationDialog extends JDialog
{
    /**
     * Used only to log a failed refresh request.
     */
    private static final Logger logger = LogManager.getLogger(PackageInformationDialog.class.getName());

    /**
     * Used only as the minimum width; the height comes from pack.
     */
    private final int WIDTH = 475;

    /**
     * Creates, lays out and populates this dialog.
     * 
     * @param packageAndLicenseInformation
     *            The package/license information to display.
     */
    public PackageInformationDialog(PackageAndLicenseInformation packageAndLicenseInformation)
    {
        super();
        // The constructor never shows the dialog; the caller makes it visible, and that call
        // blocks until the dialog is closed.
        setModal(true);

        setTitle(LangStringResources.getString("PackageInformationDialog.title"));

        // create panels
        JPanel contentPane = new JPanel(new BorderLayout());
        // Final because the refresh callback empties this panel and fills it again.
        final JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.PAGE_AXIS));
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        // create buttons
        JButton closeButton = new JButton();
        closeButton.setText(LangStringResources.getString("PackageInformationDialog.button.close"));
        closeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                closeDialog();
            }
        });

        // Final so that the anonymous listener and worker can disable it, change its text or
        // remove it.
        final JButton refreshButton = new JButton();
        refreshButton.setText(LangStringResources.getString("PackageInformationDialog.button.refresh"));
        refreshButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Disabling the button stops a second refresh from starting while one is still
                // pending.
                refreshButton.setEnabled(false);
                refreshButton.setText(LangStringResources.getString("PackageInformationDialog.button.refreshing"));

                new SwingWorker()
                {
                    @Override
                    public Object construct()
                    {
                        try
                        {
                            // Returns the fresh information; finished reads this value through
                            // get().
                            return ArchiveWS.getPackageAndLicenseInfoForArchive();
                        } catch (CommandExecutionException ceException)
                        {
                            // The failure is logged and turned into null, which finished treats as
                            // keeping the current content.
                            logger.error(ceException.getMessage(), ceException);
                            return null;
                        }
                    }

                    @Override
                    public void finished()
                    {
                        // Holds the value returned by construct: the fetched information, or null
                        // after a CommandExecutionException.
                        PackageAndLicenseInformation refreshedInfo = (PackageAndLicenseInformation) get();

                        // the request failed; keep the current content and allow another try
                        if (refreshedInfo == null)
                        {
                            refreshButton.setText(LangStringResources.getString("PackageInformationDialog.button.refresh"));
                            refreshButton.setEnabled(true);
                            return;
                        }

                        // The old content must be removed first; otherwise
                        // populateInformationPanels would add the new panels below the existing
                        // ones.
                        centerPanel.removeAll();

                        populateInformationPanels(centerPanel, refreshedInfo);

                        // Empty information means no problems remain, so the refresh button is
                        // taken out and only Close is left.
                        if (refreshedInfo.isEmpty())
                        {
                            buttonPanel.remove(refreshButton);
                        } else
                        {
                            refreshButton.setText(LangStringResources.getString("PackageInformationDialog.button.refresh"));
                            refreshButton.setEnabled(true);
                        }
                    }
                }.start();
            }
        });

        buttonPanel.add(refreshButton);
        buttonPanel.add(closeButton);

        // lay out dialog
        contentPane.add(centerPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(contentPane);

        setResizable(true);
        // A height of 0 sets no vertical limit, so only the width is held at 475.
        setMinimumSize(new Dimension(WIDTH, 0));

        // populate components and center dialog
        populateInformationPanels(centerPanel, packageAndLicenseInformation);

        // The dialog is laid out before it is centered, so centerWindow works from its final
        // packed size.
        this.validate();
        InterfaceUtil.centerWindow(this, MetasysProperties.metasysFrameRootPane);
    }

    /**
     * Populates and adds the appropriate information panels to the dialog.
     * 
     * @param centerPanel
     *            The panel to which component panels should be added.
     * @param packageAndLicenseInformation
     *            The package and license information from which the panels
     *            should be created.
     */
    private void populateInformationPanels(JPanel centerPanel, PackageAndLicenseInformation packageAndLicenseInformation)
    {
        // Sections are built only when there is something to report; empty information gets just
        // the closing text below.
        if (!packageAndLicenseInformation.isEmpty())
        {
            // build list of invalid supervisory devices
            StringBuilder invalidMepsBuilder = new StringBuilder();

            // A null list is treated the same as an empty one, so the builder stays empty and no
            // section is added.
            if (packageAndLicenseInformation.getInvalidSupervisoryDevices() != null)
            {
                for (int i = 0; i < packageAndLicenseInformation.getInvalidSupervisoryDevices().size(); i++)
                {
                    SupervisoryDevice invalidDevice = packageAndLicenseInformation.getInvalidSupervisoryDevices().get(i);
                    // Each device gives one line. For example, a device with reference R1 and
                    // product release 9 becomes "R1 (9 X)", where X is the enum text for its class
                    // id.
                    invalidMepsBuilder.append(invalidDevice.getReference()).append(" (").append(invalidDevice.getProductRelease()).append(" ")
                            .append(WizardUtil.getEnumString(508, invalidDevice.getClassId())).append(")");

                    // if not end of list
                    if (i != packageAndLicenseInformation.getInvalidSupervisoryDevices().size() - 1)
                    {
                        // A newline goes only between entries, so the text ends without a blank
                        // line.
                        invalidMepsBuilder.append("\n");
                    }
                }
            }

            // build list of missing licenses
            StringBuilder missingLicensesBuilder = new StringBuilder();

            if (packageAndLicenseInformation.getMissingLicenses() != null)
            {
                for (int i = 0; i < packageAndLicenseInformation.getMissingLicenses().size(); i++)
                {
                    LicenseRequirement missingLicense = packageAndLicenseInformation.getMissingLicenses().get(i);
                    // Each entry reads as the feature name, a space and the version. For example,
                    // feature F version 2 becomes "F 2", or "F 2 *" when isMayBeOptional is true.
                    missingLicensesBuilder.append(missingLicense.getFeatureName()).append(" ").append(missingLicense.getFeatureVersion());
                    if(missingLicense.isMayBeOptional()) {
                        missingLicensesBuilder.append(" *");
                    }

                    // if not end of list
                    if (i != packageAndLicenseInformation.getMissingLicenses().size() - 1)
                    {
                        missingLicensesBuilder.append("\n");
                    }
                }
            }

            // The check uses the builder length, so a list that is present but empty adds no
            // section.
            if (invalidMepsBuilder.length() != 0) // if any invalid supervisory devices
            {
                centerPanel.add(createDescriptiveScrollPane(centerPanel, LangStringResources.getString("PackageInformationDialog.invalidSupervisoryDeviceListHeader"), invalidMepsBuilder.toString()));
                centerPanel.add(Box.createRigidArea(new Dimension(0, 10)));
            }
            if (missingLicensesBuilder.length() != 0) // if any missing licenses
            {
                centerPanel.add(createDescriptiveScrollPane(centerPanel, LangStringResources.getString("PackageInformationDialog.missingLicensesListHeader"), missingLicensesBuilder.toString()));
                centerPanel.add(Box.createRigidArea(new Dimension(0, 10)));

                //Add additional notes
                List<LicenseRequirement> list = packageAndLicenseInformation.getMissingLicenses();
                // The list is non-null here because the builder has text. The note is added only
                // when at least one entry has an asterisk.
                if(list.stream().anyMatch(LicenseRequirement::isMayBeOptional)) {
                    JTextArea textArea = new JTextArea(LangStringResources.getString("PackageInformationDialog.optionalLicenseNote"));
                    textArea.setEditable(false);
                    textArea.setLineWrap(true);
                    textArea.setWrapStyleWord(true);
                    textArea.setAlignmentX(Component.LEFT_ALIGNMENT);
                    textArea.setBackground(centerPanel.getBackground());
                    centerPanel.add(textArea);
                    centerPanel.add(Box.createRigidArea(new Dimension(0, 10)));
                }
            }
        }

        // This text area is always added last; its text depends on whether the information is
        // empty.
        JTextArea textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setAlignmentX(Component.LEFT_ALIGNMENT);
        textArea.setBackground(centerPanel.getBackground());

        if (packageAndLicenseInformation.isEmpty())
        {
            textArea.setText(LangStringResources.getString("PackageInformationDialog.licensesAndPackagesFound"));
        } else
        {
            textArea.setText(LangStringResources.getString("PackageInformationDialog.note"));
        }

        centerPanel.add(textArea);

        // Resizes the dialog to its current content; this runs on the first fill and again after
        // every successful refresh.
        this.pack();
    }

    /**
     * Returns a panel containing a label describing a descriptive component and
     * a scrollable text area displaying the descriptive text.
     * 
     * @param contentPanel
     *            Panel whose background color the text area takes.
     * @param headerString
     *            Text to describing the descriptive component.
     * @param descriptiveString
     *            Descriptive text to display in the scrollable text area.
     * @return A panel containing a label describing a descriptive component and
     *         a scrollable text area displaying the descriptive text.
     */
    private JPanel createDescriptiveScrollPane(JPanel contentPanel, String headerString, String descriptiveString)
    {
        // Fixed preferred height of each list's scroll pane, in pixels; longer lists scroll
        // instead of growing the dialog.
        int textAreaLength = 150;

        // create panel and text area built from appropriate strings
        JTextArea descriptiveTextArea = new JTextArea();
        descriptiveTextArea.setText(descriptiveString);
        descriptiveTextArea.setEditable(false);
        descriptiveTextArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        descriptiveTextArea.setOpaque(true);
        descriptiveTextArea.setBackground(contentPanel.getBackground());
        // Moves the caret to the start after setText, so the scroll pane opens at the first entry.
        descriptiveTextArea.setCaretPosition(0);

        // create a scroll pane for the text area
        JScrollPane textAreaScrollPane = new JScrollPane(descriptiveTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        textAreaScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Keeps the default preferred width and replaces only the height, so the pane never grows
        // taller than 150 no matter how many lines it has.
        textAreaScrollPane.setPreferredSize(new Dimension(textAreaScrollPane.getPreferredSize().width, textAreaLength));

        // create panel for the header label and scroll pane
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.add(new JLabel(headerString));
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        panel.add(textAreaScrollPane);

        return panel;
    }

    /**
     * Closes this dialog.
     */
    private void closeDialog()
    {
        // Releases the window; because the dialog is modal, the caller's blocking call to show it
        // returns at this point.
        dispose();
    }
}
