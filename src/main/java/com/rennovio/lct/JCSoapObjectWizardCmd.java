/*
 * Runs the object wizard for class 336 under a navigation node built from the system name passed
 * to the constructor. It then keeps the reference and class id of any object the wizard created.
 * The wizard is parented to the frame that owns the root pane and is disposed once startWizard
 * returns. getReference and getClassId stay null until execute completes with a new item.
 */
package com.rennovio.lct;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JOptionPane;

public class JCSoapObjectWizardCmd  extends AbstractCommand{
	
	private String reference=null;

	private String classId = null;

	private String system = null;

	JCSoapObjectWizardCmd (String system) {
		this.system = system;
	}

	
	 public void execute() throws CommandExecutionException {
		 DefaultNavNodeModel  nnmParentSubsystem = new DefaultNavNodeModel(system);

		 // The parent node is typed as an object of the same class the wizard creates, 336.
		 nnmParentSubsystem.setClassId(new Integer(336));
		 nnmParentSubsystem.setType("object");

		 ObjectWizard wizObjectWizard = new ObjectWizard( new Boolean(false), 0,
		 new Integer(336), // The objectType to create
		 null, //the system that owns the objects folder
		 new Boolean(false), //allow multiple OS
		 nnmParentSubsystem,
		 LangStringResources.getString("SystemWizard.DefaultBaseName"),
		 new Boolean(false));

		 Component parent = MetasysProperties.metasysFrameRootPane;
		 Frame pFrame = JOptionPane.getFrameForComponent(parent);

		 DefaultWizardContainer wizardCon = wizObjectWizard.startWizard(pFrame,
							 Tomahawk.getResources().getString("string.WizardTitle"));

		 DefaultNavNodeModel newNodeModel = wizObjectWizard.getNewItem();

		 // The container is disposed before the null check, so it is released even when nothing
		 // was created.
		 if (wizardCon!= null)
			 wizardCon.dispose();

		 // When the wizard created no item, reference and classId keep their previous values.
		 if (newNodeModel == null)
			 return;


		reference = newNodeModel.getReference();
		classId = newNodeModel.getClassId().toString();
      
	}

	 public String getReference () {
		 return reference;
	 }
	public String getClassId () 
	{
		return classId;
	}
}
