/*
 * Builds a remote command that adds an annotation to an item. A caller gets an instance from
 * createDefaultCommand, stores the item reference and the Annotation under the "reference" and
 * "annotation" keys through put, then calls addAnnotation, which runs execute and so dispatch with
 * those stored values. The class-level annotations declare an xmlns attribute for each annotation
 * element matched by the XPath and carry the SuppressParameterWrapper marker.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;
import com.rennovio.metasys.command.remote.CommandAttribute;
import com.rennovio.metasys.command.remote.CommandAttributes;
import com.rennovio.metasys.command.remote.SuppressParameterWrapper;

import java.rmi.RemoteException;
import java.util.Properties;

@CommandAttributes (
	attributes = { 
			@CommandAttribute (
					xpath="/descendant::annotation",
					name="xmlns",
					value="http://johnsoncontrols.com/MetasysIII/2002/1/EventAndAudit")})
@SuppressParameterWrapper             	     
public class AddItemAnnotation extends MVERemoteCommand {

	private static final long serialVersionUID = 31L;

	private static final String PROPERTY_PATH = "AddItemAnnotation.properties";
	
	// Loaded once per class from the properties file beside this class, and handed to the
	// superclass by every instance.
	private static final Properties DEFAULT_PROPERTIES = createDefaultProperties(AddItemAnnotation.class,
    	PROPERTY_PATH);

	private static final String REFERENCE_KEY = "reference";
	
	private static final String ANNOTATION_KEY = "annotation";

	/**
	 * Constructor.
	 * 
	 * @param inputData the MVE data for the command
	 */
	private AddItemAnnotation(MVEData inputData) {
		super(DEFAULT_PROPERTIES, inputData);
	}
	
	// The constructor is private, so this is the only way to create the command;
	// AddAnnotationMenuCmd passes null as inputData.
	public static AddItemAnnotation createDefaultCommand(MVEData inputData) {
		return new AddItemAnnotation(inputData);
	}

	public void setReference(String theReference) {
		this.put(AddItemAnnotation.REFERENCE_KEY, theReference);
	}

	public void setAnnotation(Annotation theAnnotation) {
		this.put(AddItemAnnotation.ANNOTATION_KEY, theAnnotation);
	}

	// A CommandExecutionException from execute is rethrown as RemoteExecutionException, carrying
	// getErrorMessage() and the original exception as cause.
	public void addAnnotation() throws RemoteException {
		
		try {
			execute();
		}
		catch (CommandExecutionException ex) { 
			throw new RemoteExecutionException(getErrorMessage(), ex);
		}
	}

	/**
	 * @see com.rennovio.framework.command.Command#execute()
	 */
	public void execute() throws CommandExecutionException {
		// dispatch sends whatever put has stored, so setReference and setAnnotation should be
		// called before this.
		this.dispatch();
	}

}
