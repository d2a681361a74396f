package com.rennovio.metasys.ui.component;

import com.rennovio.domain.getversions.ProductId;
import com.rennovio.domain.getversions.VersionList;
import com.rennovio.domain.license.License;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemSupportWS;
import com.rennovio.metasys.ui.component.security.TermsAndConditionsDialog;
import com.rennovio.metasys.util.DeviceProductVersionUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * Modal dialog showing the product name, version information and copyright.
 * The text area scrolls if its text overflows, and the dialog sizes itself
 * to its contents, with a minimum of WIDTH x HEIGHT.
 */
public class AboutDialog extends JDialog {
    /**
     * Minimum dialog height; the text panel's preferred height is derived from it as 275 - 114 =
     * 161.
     */
    private final int HEIGHT = 275;
    /**
     * Minimum dialog width; the text panel's preferred width is derived from it as 450 - 10 - 40 =
     * 400.
     */
    private final int WIDTH = 450;

    /**
     * Read only by appendVersions, which runs during construction, so it must be assigned before
     * that call.
     */
    private final VersionList versionList;

    /**
     * Constructor with version list
	 */
	public AboutDialog(final VersionList versionList) {
		super();
		this.versionList = versionList;
		
		
		// Modal, so making the dialog visible blocks the caller until closeDialog disposes it.
		setModal( true );

		if( MetasysProperties.serviceModeIsOnline() ) {
			setTitle( LangStringResources.getString("AboutDialog.title") );
		} else {
			setTitle( LangStringResources.getString("AboutDialog.title.sct") );
		}
		/* Main Panel */
		JPanel mainPanel = new JPanel(new BorderLayout());

		/* Icon Panel */
		JPanel iconPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel logoLabel = new JLabel();
		ImageIcon icon;
		// Offline modes always get the generic logo; only online mode distinguishes by device
		// class.
		if (MetasysProperties.serviceModeIsOnline()) {
			if (MetasysProperties.getDevClassId() == 455) {
				icon = IconResources.getIcon("common.FXLogo");
			} else {
				icon = IconResources.getIcon("common.MetasysLogo");
			}
		} else {
			icon = IconResources.getIcon("common.logo");
		}
		// Logos are scaled to 250 pixels wide keeping their aspect ratio: a 500x200 icon has ratio
		// 2.5, so it becomes 250x100.
		int width = 250;
		if(icon.getIconWidth() != width) {
		    double ratio;
		    int height;
	        ratio = (double)icon.getIconWidth() / (double)icon.getIconHeight();
	        height = (int) ((width/ratio));
	        Image newIcon = icon.getImage().getScaledInstance(width, height , java.awt.Image.SCALE_SMOOTH);
	        icon = new ImageIcon(newIcon);
		}
		logoLabel.setIcon( icon );
		iconPanel.add(logoLabel);

		/* Text Panel */
		JPanel textPanel = new JPanel();
		int textPanelBuildMargin = 10;
		JPanel textWrapPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));

		String product = determineProductName();

		// The product name is the first line; appendVersions adds the remaining lines to this same
		// builder.
		StringBuilder versionText = new StringBuilder(product);
		versionText.append(" \n");

		appendVersions(versionText);
		//Create a scrolling text area to hold our text
		JTextArea textArea = new JTextArea();
	    textArea.setText(versionText.toString());
	    textArea.setEditable(false);
	    textArea.setRequestFocusEnabled(false);
	    // An empty left border keeps the text from running along the edge of the panel.
	    textArea.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0 ));
	    textArea.setOpaque(true);
	    // Matching the panel background, with editing and focus requests off, makes the text read
	    // like a label while it can still scroll.
	    textArea.setBackground(textWrapPanel.getBackground());
	    textArea.setAlignmentX(Component.LEFT_ALIGNMENT);
	    // Seven rows set the preferred height; longer text, such as several licensed features,
	    // brings up the vertical scroll bar.
	    textArea.setRows(7);
	    // Putting the caret at the start keeps the scroll pane showing the first line rather than
	    // the end of the text.
	    textArea.setCaretPosition(0);
	    JScrollPane scrollTextArea = new JScrollPane(textArea,
    			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
	    scrollTextArea.setBorder(null);
	    textWrapPanel.add(scrollTextArea);
	    textPanel.setPreferredSize(
	           new Dimension(WIDTH - textPanelBuildMargin - 40, HEIGHT - 114));
		textPanel.add(textWrapPanel);

		/* Button Panel */
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));

		JButton close = new JButton();
		close.setText(LangStringResources.getString("AboutDialog.button.close"));
		close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}});
		// Simulation mode gets no terms button; close is added afterwards so it is always the
		// last, trailing button.
		if (!MetasysProperties.serviceModeIsSimulation()) {
			JButton terms = new JButton();
			terms.setText(LangStringResources.getString("AboutDialog.button.terms"));
			terms.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					displayTerms();
				}});
			buttonPanel.add(terms);
		}
        buttonPanel.add(close);

		/* Footer Panel */
		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

		ImageIcon jciIcon = IconResources.getIcon("common.JCISmallLogo");
		JLabel copyLabel = new JLabel(LangStringResources.getString("AboutDialog.copyright"));
		bottomPanel.add(new JLabel(jciIcon), BorderLayout.WEST);
		bottomPanel.add(copyLabel, BorderLayout.EAST);
		bottomPanel.add(buttonPanel, BorderLayout.NORTH);

		mainPanel.add(iconPanel, BorderLayout.NORTH);
		mainPanel.add(textPanel, BorderLayout.WEST);
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		getContentPane().add(mainPanel);
		Dimension dim = mainPanel.getPreferredSize();
	    // The preferred size is raised to the 450x275 minimum on each axis: a preferred size of
	    // 420x300 gives 450x300.
	    setSize( Math.max((int)dim.getWidth(), WIDTH ), Math.max((int)dim.getHeight(), HEIGHT ) );
		setResizable(false);
		validate();
		// Centering comes after sizing so the final dimensions are used.
		InterfaceUtil.centerWindow(this, MetasysProperties.metasysFrameRootPane);
	}

    protected void appendVersions(final StringBuilder versionText)
    {
        versionText.append(LangStringResources.getString("AboutDialog.buildNumber"));
        String version = "";
        versionText.append(" " + versionList.find(ProductId.METASYS).getNumber());
        versionText.append(" \n");

        // The version lookup runs before its label is appended, so any exception drops the whole
        // line and leaves no partial text.
        if( MetasysProperties.serviceModeIsConfig() ) {
            try {
                version = DeviceProductVersionUtil.getLatestProductVersion(Integer.valueOf(425));
                versionText.append(LangStringResources.getString("AboutDialog.compatibleWithMetasysVersion"));
                versionText.append(" " + version);
                versionText.append("\n");
            }
            catch(final Exception e) {
                // No version available; skip this line.
            }
        }

        versionText.append(LangStringResources.getString("AboutDialog.uiVersion"));
        versionText.append(" " + MetasysProperties.getUIVersion());
        versionText.append("\n");

        // No newline follows the graphics version; each license line below starts its own line,
        // and without licenses the text ends here.
        versionText.append(LangStringResources.getString("AboutDialog.graphicsVersion"));
        versionText.append(" " + versionList.find(ProductId.METASYS_GRAPHICS_PACKAGE).getNumber());

        if( MetasysProperties.serviceModeIsConfig() ) {
            List<License> logics;

            // Add the licensed features other than SCT itself
            try {
                // Keeps only licensed features and leaves out the SCT feature itself; a
                // CommandExecutionException leaves the text without license lines.
                logics = ItemSupportWS.getSctLicenses().stream()
                        .filter(license -> license.isLicensed() && !"SCT".equals(license.getFeatureName()))
                        .collect(Collectors.toList());

                for (final License logic : logics) {
                    versionText.append(" \n");
                    versionText.append(logic.getFeatureDescription());
                    versionText.append(" " + logic.getFeatureVersion());
                }
            }
            catch(final CommandExecutionException e) {
                // Licenses unavailable; show nothing more.
            }
        }
    }

	/**
	 * Disposing releases the dialog and returns control to the code that showed it modally.
	 */
	private void closeDialog() {
		this.dispose();
	}

	/**
	 * Returns the product name for the current service mode.
	 */
	private String determineProductName() {
		String product = "";
		// Config mode is checked first, then simulation and UI lite; any other mode counts as
		// online. Config mode has a separate name for cloud deployment.
		if( MetasysProperties.serviceModeIsConfig() ) {
			if (FrameworkProperties.isCloudDeployment()) {
				product = LangStringResources.getString("AboutDialog.product.config.cloud");
			} else {
				product = LangStringResources.getString("AboutDialog.product.config");
			}
		} else if( MetasysProperties.serviceModeIsSimulation() ) {
			product =  LangStringResources.getString("AboutDialog.product.simul");
		} else if (MetasysProperties.serviceModeIsUILite()) {
			product = LangStringResources.getString("AboutDialog.product.uilite");
		} else {
			product = LangStringResources.getString("AboutDialog.product.online");
		}
		return product;
	}

	private void displayTerms() {
		// The owner is the frame containing this dialog, so the terms dialog is centered over that
		// frame.
		TermsAndConditionsDialog dialog = new TermsAndConditionsDialog(JOptionPane.getFrameForComponent(this), true);
		// A terms dialog that reports an internal error while being built is never shown.
		if (!dialog.getInternalError()) {
			InterfaceUtil.centerWindow(dialog, JOptionPane.getFrameForComponent(this));
			dialog.setVisible(true);
		}
	}
}
