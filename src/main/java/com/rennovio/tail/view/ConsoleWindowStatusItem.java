/*
 * Status-bar button that shows and hides the tail console dialog. The first click fetches the
 * dialog from TailDialog.getInstance and keeps it in td. Later clicks toggle its visibility and
 * call resumeTailing each time it is shown again. The tooltip always names what the next click
 * will do.
 */
package com.rennovio.tail.view;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.StatusItem;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConsoleWindowStatusItem extends JPanel implements StatusItem {

	private static Logger logger = LogManager.getLogger(ConsoleWindowStatusItem.class.getName());
	private JButton btnToggle;
	/**
	 * Read once while the panel is being constructed, then handed to getInstance on the first
	 * click.
	 */
	private final JFrame parentFrame = (JFrame) getTopLevelAncestor();
	/**
	 * Null until the first click, and that null check chooses between creating the dialog and
	 * toggling it.
	 */
	private TailDialog td;

	public ConsoleWindowStatusItem() {
		init();
	}

	private void init() {
		URL url = this.getClass().getClassLoader().getResource("com/rennovio/tail/images/web-16.png");
		btnToggle = new JButton();
		try {
			btnToggle.setIcon(new ImageIcon(url));
		} catch (Exception e) {
			logger.error("Could not load image for tail", e);

		}
		btnToggle.setPreferredSize(new Dimension(16, 16));
		btnToggle.setToolTipText(LangStringResources.getString("preferences.showConsoleWindow"));
		btnToggle.setMargin(UIManager.getInsets("IconButtonMargin"));
		btnToggle.setBorderPainted(false);
		
		btnToggle.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				if(td==null) {
					td=TailDialog.getInstance(parentFrame);
					td.setVisible(true);
					// Packing after setVisible sizes the dialog once it is already on screen.
					td.pack();
					
					btnToggle.setToolTipText(LangStringResources.getString("preferences.hideConsoleWindow"));					

				}else {
					if(td.isVisible()) {
						td.setVisible(false);
						btnToggle.setToolTipText(LangStringResources.getString("preferences.showConsoleWindow"));
					}else {
						btnToggle.setToolTipText(LangStringResources.getString("preferences.hideConsoleWindow"));
						td.setVisible(true);
						td.resumeTailing();
					}
				}
			}
		});
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setOpaque(false);
		add(btnToggle);
	}

	public JComponent getUIComponent() {
		return this;
	}

	/**
	 * The item carries no value: getValue reports null and setValue ignores its argument.
	 */
	public Object getValue() {
		return null;
	}

	@Override
	public void setValue(Object value) {
	}

}
