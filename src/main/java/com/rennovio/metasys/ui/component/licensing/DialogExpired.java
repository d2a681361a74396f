package com.rennovio.metasys.ui.component.licensing;

import com.rennovio.domain.license.License;
import com.rennovio.domain.registry.RegistryUtil;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog class for License Expired or Expiring dialog
 * 
 * 
 */
public class DialogExpired extends JDialog {
	private static Logger logger = LogManager.getLogger( DialogExpired.class );
	/** dialog height */
	private final int HEIGHT = 350;

	/** dialog width */
	private final int WIDTH = 475;

	/**
	 * Set only when the expired list is non-empty. Every dispose path (Close, the open button and
	 * the window's close control) then ends in an application exit.
	 */
	private boolean forceClose = false;

	/**
	 * Constructor for DialogExpired
	 * 
	 * @param expiredLicenses ArrayList of licenses that are expired 
	 *           
	 * @param expiringLicenses ArrayList of expiring licenses 
	 * 
	 *            
	 */
	public DialogExpired(ArrayList<License> expiredLicenses, ArrayList<License> expiringLicenses) {
		super();
		setModal( true ); // true = blocks windows other than dialog
		// Expired takes precedence over expiring for the title. If both lists are empty, no title
		// is set.
		if ( !expiredLicenses.isEmpty() ) {
			setTitle( LangStringResources.getString( "Dialog.SAM.licenseExpired.title" ) );
		} else if ( !expiringLicenses.isEmpty() ) {
			setTitle( LangStringResources.getString( "Dialog.SAM.licenseExpiring.title" ) );
		}

		//Create panels
		JPanel mainPanel = new JPanel( new BorderLayout() );

		//Add logo 
		JPanel headerPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		JLabel label = new JLabel();
		ImageIcon icon = IconResources.getIcon( "common.logo" );
		// Rescales the logo to 250 pixels wide and keeps its aspect ratio. For example, a 500x100
		// icon gives a ratio of 5.0 and a 250x50 image. An icon already 250 wide is used as is.
		if ( icon.getIconWidth() != 250 ) {
			double ratio = icon.getIconWidth() / (double) icon.getIconHeight();

			int height = (int) ( 250 / ratio );
			Image img = icon.getImage().getScaledInstance( 250, height, Image.SCALE_SMOOTH );
			icon = new ImageIcon( img );
		}

		label.setIcon( icon );

		headerPanel.add( label );

		//Panel holding the license text
		JPanel textPanel = new JPanel();

		JPanel textContainer = new JPanel();

		//Add licensing text to dialog
		String productName = determineProductName();
		StringBuilder sb = new StringBuilder( productName );
		sb.append( " \n\n" );
		// Expired features are listed one per line. When both lists are non-empty, the expiring
		// section follows the expired one in the same text.
		if ( !expiredLicenses.isEmpty() ) {
			//Closing the dialog exits the application when licenses have expired
			forceClose = true;
			sb.append( LangStringResources.getString( "Dialog.SAM.licenseExpired" ) );
			sb.append( "\n\n" );
			for ( License license : expiredLicenses ) {
				sb.append( license.getFeatureName() );
				sb.append( "\n" );
			}
		}
		if ( !expiringLicenses.isEmpty() ) {
			sb.append( LangStringResources.getString( "Dialog.SAM.licenseExpiring" ) );
			sb.append( "\n\n" );
			for ( License license : expiringLicenses ) {
				// Each expiring line reads feature name, the day count from getDaysExpires, then
				// the localized days label.
				sb.append( license.getFeatureName() + " " );
				sb.append( license.getDaysExpires() + " " + LangStringResources.getString( "security.ui.propertypanel.label.days" ) );
				sb.append( "\n" );
			}
		}

		//create text area
		JTextArea area = new JTextArea();
		area.setText( sb.toString() );
		area.setEditable( false );
		area.setRequestFocusEnabled( false );
		area.setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 0 ) );
		area.setOpaque( true );
		// Matches the area's background to the container so the text looks like a label rather
		// than an input field.
		area.setBackground( textContainer.getBackground() );
		area.setAlignmentX( Component.LEFT_ALIGNMENT );
		textContainer.add( area );

		textPanel.add( textContainer );

		// Adds 30 pixels to the text panel's preferred height as extra space below the text.
		Dimension sidePanelSize = textPanel.getPreferredSize();
		sidePanelSize.setSize( sidePanelSize.getWidth(), sidePanelSize.getHeight() + 30.0 );
		textPanel.setPreferredSize( sidePanelSize );

		//Panel with buttons 
		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.TRAILING ) );
		// Close button
		final JButton button = new JButton();
		button.setText( LangStringResources.getString( "AboutDialog.button.close" ) );
		button.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				// close dialog
				dispose();
			}
		} );

		// The open button, which runs a local executable, is offered only when the host name is
		// localhost or the address is 127.0.0.1.
		if ( FrameworkProperties.getHostName().equalsIgnoreCase( "localhost" ) || FrameworkProperties.getHostAddress().equals( "127.0.0.1" ) ) {
			//button to open software license manager
			final JButton openButton = new JButton();
			openButton.setText( LangStringResources.getString( "Dialog.SAM.openButton" ) );
			openButton.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed( ActionEvent e ) {
					// close dialog and open software activation manager
					executeLicenseManager();
				}
			} );
			buttonPanel.add( openButton );
		}

		// Added after the optional open button, so with trailing alignment Close ends up
		// rightmost.
		buttonPanel.add( button );

		JPanel footerPanel = new JPanel( new BorderLayout() );
		footerPanel.setBorder( BorderFactory.createEmptyBorder( 0, 10, 10, 10 ) );
		ImageIcon icon2 = IconResources.getIcon( "common.JCISmallLogo" );
		JLabel copyrightLabel = new JLabel( LangStringResources.getString( "AboutDialog.copyright" ) );
		footerPanel.add( new JLabel( icon2 ), BorderLayout.WEST );
		footerPanel.add( copyrightLabel, BorderLayout.EAST );
		footerPanel.add( buttonPanel, BorderLayout.NORTH );

		//Add header and footer to main panel
		mainPanel.add( headerPanel, BorderLayout.NORTH );
		mainPanel.add( textPanel, BorderLayout.WEST );
		mainPanel.add( footerPanel, BorderLayout.SOUTH );

		getContentPane().add( mainPanel );

		Dimension psize = mainPanel.getPreferredSize();
		// The dialog is never smaller than 475x350, but it grows to the main panel's preferred
		// size when that is larger.
		setSize( Math.max( (int) psize.getWidth(), WIDTH ), Math.max( (int) psize.getHeight(), HEIGHT ) );
		setResizable( true );
		validate();
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		if ( forceClose ) {
			// windowClosed fires after dispose(), so both buttons lead here as well as the
			// window's close control.
			addWindowListener( new WindowAdapter() {
				@Override
				public void windowClosed( WindowEvent e ) {
					FrameworkUIUtilities.gracefulExit();
				}
			} );
		}
		InterfaceUtil.centerWindow( this,MetasysProperties.metasysFrameRootPane);
	}

	/**
	 * determine productName based on ServerMode mode
	 */
	private String determineProductName() {
		// Modes are checked in a fixed order: config (split by cloud deployment), then simulation,
		// then UI lite. Any other mode falls back to the online product name.
		String productName;
		if ( MetasysProperties.serviceModeIsConfig() ) {
			if ( FrameworkProperties.isCloudDeployment() ) {
				productName = LangStringResources.getString( "AboutDialog.product.config.cloud" );
			} else {
				productName = LangStringResources.getString( "AboutDialog.product.config" );
			}
		}
		else if ( MetasysProperties.serviceModeIsSimulation() ) {
			productName = LangStringResources.getString( "AboutDialog.product.simul" );
		}
		else if ( MetasysProperties.serviceModeIsUILite() ) {
			productName = LangStringResources.getString( "AboutDialog.product.uilite" );
		}
		else {
			productName = LangStringResources.getString( "AboutDialog.product.online" );
		}
		return productName;
	}

	private void executeLicenseManager() {

		// A null executable path is logged and nothing is launched. A launch failure is logged as
		// well. In every case the dialog is disposed afterwards, which exits the application when
		// forceClose is set.
		String licenseManager = RegistryUtil.getInstance().getLicenseManagerExe();
		if ( licenseManager == null ) {
			logger.error( "Unable to open License Manager." );
		} else {
			Runtime runtime = Runtime.getRuntime();

			try {
				runtime.exec( licenseManager );
			} catch ( IOException ioException ) {
				logger.error( "IO exception, Unable to open Software Activation Manager", ioException );
			} catch ( Exception exception ) {
				logger.error( "Unable to open Software Activation Manager", exception );
			}
		}
		//Close the dialog
		dispose();
	}
}
