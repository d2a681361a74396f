/*
 * A panel holding a role's name and description fields. It fills them from SecurityDataModel's
 * current group when built and writes them back into a given group through setModelToUI. When
 * built with a parent, each keystroke calls the parent's setChanged(true).
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class RolePropertiesPanel extends JPanel {

	private static final long serialVersionUID = -7505962244258421394L;

	/**
	 * Length limits passed to FixedSizeTextField for the name and description fields.
	 */
	private static final int ROLE_NAME_MAX_LENGTH = 256;
	private static final int DESCRIPTION_MAX_LENGTH = 200;
	
	private JLabel roleNameLabel;	
	private FixedSizeTextField roleNameField;
	
	private JPanel editPanel;
	
	private JLabel descriptionLabel;
	private FixedSizeTextField descriptionField;

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	
	private ParentContainer parent;
	
	/**
	 * With a null parent no key listeners are added; the public constructor leaves parent unset.
	 */
	RolePropertiesPanel(ParentContainer parent) {
	  this();
	  this.parent = parent;
      if (parent != null) {
          setListeners();
      }
	}
	
	public RolePropertiesPanel() {
		
		setLayout(new BorderLayout());
		
		editPanel = new JPanel();	
		editPanel.setLayout(new GridBagLayout());

		// Passed only to the role name field; the description field gets none.
		final char[] forbiddenChars = {'@', '\\'};
		
		roleNameLabel = new JLabel(LangStringResources.getString("security.ui.propertypanel.roleName"));
		roleNameField = new FixedSizeTextField(ROLE_NAME_MAX_LENGTH, forbiddenChars);
		roleNameField.setColumns(20);
		
		descriptionLabel = new JLabel(LangStringResources.getString("security.ui.propertypanel.description"));
		descriptionField = new FixedSizeTextField(DESCRIPTION_MAX_LENGTH);
		descriptionField.setColumns(25);	
		
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		
		editPanel.add(roleNameLabel, c);
		
		c.gridx = 1;
		c.weightx = 2.0;
		
		editPanel.add(roleNameField, c);
		
		c.weightx = 0.0;
		c.gridx = 0;
		c.gridy = 1;
		
		editPanel.add(descriptionLabel, c);
		
		c.weightx = 2.0;
		c.gridx = 1;
		
		editPanel.add(descriptionField,c);
		
		
		add(editPanel, BorderLayout.NORTH);
		
		// Requires SecurityDataModel to hold a current group before this panel is built.
		setUIToModel();
		
		revalidate();
		repaint();
	}
	private void setListeners() {
	    KeyAdapter kl = new KeyAdapter() {

            @Override
            public void keyTyped(KeyEvent e) {
                // Any typed key counts as a change, even one that leaves the text the same.
                parent.setChanged(true);
            }                    
	    };
	    roleNameField.addKeyListener(kl);
	    descriptionField.addKeyListener(kl);        
	}
	
	void setModelToUI(SecurityGroupModel group) {		
		group.setDescription(descriptionField.getText() );
		// The name is trimmed but the description is not; for example, "  Ops " is stored as
		// "Ops".
		group.setName(roleNameField.getText().trim());		
	}
		
	private void setUIToModel() {
		final SecurityGroupModel group = SecurityDataModel.instance().getCurrentGroup();
		
		roleNameField.setText(group.getName());
		// The name field is disabled for the admin and user roles, so they cannot be renamed here,
		// though their description can still be edited.
		if (SecurityDataModel.instance()
			    .isAdminRole() || SecurityDataModel.instance()
				                                  .isUserRole() ) {
		  roleNameField.setEnabled(false);
		}
		descriptionField.setText(group.getDescription());
	}
}
