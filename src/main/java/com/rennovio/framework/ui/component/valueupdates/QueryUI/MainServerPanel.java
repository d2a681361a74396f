/*
 * Shows a debugging view of a ValueUpdateManagerImpl's alias registry, and lets the user push test
 * values into it and change a shared response delay. Selecting an FQR in the first list raises
 * selectionChanged, which calls reloadAliases. reloadAliases reads two registry maps through
 * TestValueUpdateManagerExposure and refills the three SubPanel lists, while the forcingSelection
 * flag keeps the list events fired during that refill from starting another reload. When the
 * selected alias property has a registry packet, the value editor appears and ChangeButtonAction
 * sends a float Property back to the manager. The delay field reads and writes
 * MultiServerThreadLoadingDock's static delay, and Save writes the whole registry to a text file.
 */
package com.rennovio.framework.ui.component.valueupdates.QueryUI;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.ui.component.valueupdates.RegistryPacket;
import com.rennovio.framework.ui.component.valueupdates.TestValueUpdateManagerExposure;
import com.rennovio.framework.ui.component.valueupdates.ValueUpdateManagerImpl;
import com.rennovio.framework.ui.component.valueupdates.clientserver.MultiServerThreadLoadingDock;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Acts as the SubPanelListener for its own three lists; each list reports back with one of the
 * descriptor constants below.
 */
public class MainServerPanel extends JPanel implements SubPanelListener {
	
	/**
	 * Descriptor codes handed to the SubPanels and echoed back in listener calls; any other value
	 * makes getSubPanel and selectionChanged throw IllegalArgumentException.
	 */
	private static final int ALIAS_PANEL=104;
	private static final int ALIAS_PROPS_PANEL=105;
	private static final int ALIAS_PROP_LISTENERS_PANEL=106;
		
	/**
	 * Value editor, not placed by the constructor: reloadAliases adds it to the left pane only
	 * while a selected alias property has a registry packet, and removes it otherwise.
	 */
	private JCIVertFlowPanel editPanel=new JCIVertFlowPanel();
	private JLabel editLabel=new JLabel("New Value: ");
	private JTextField editField=new JTextField();
	private JButton editButton=new JButton(new ChangeButtonAction());
	
	private JPanel delayPanel=new JPanel();
	private JLabel delayLabel=new JLabel("New Value: ");
	private JTextField delayField=new JTextField();
	private JButton delayButton=new JButton(new DelayButtonAction());
	
	
	/**
	 * All three lists are built with showButtons false, so no buttons are shown and only selection
	 * changes reach this panel.
	 */
	private SubPanel fqrs=new SubPanel(ALIAS_PANEL,this,false,true);
	private SubPanel aliasProps=new SubPanel(ALIAS_PROPS_PANEL,this,false,true);
	private SubPanel aliasPropListeners=new SubPanel(ALIAS_PROP_LISTENERS_PANEL,this,false,true);
	private JDialog parent = null;
	
	private JSplitPane theSplitter=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private JCIVertFlowPanel leftPane=new JCIVertFlowPanel();
	private JCIVertFlowPanel rightPane=new JCIVertFlowPanel();
	
	
	private JPanel aliasButtonPanel=new JPanel();
	private JButton refreshButton=new JButton(new RefreshButtonAction());
	private JButton aliasSaveButton=new JButton(new AliasSaveButtonAction());
	
	/**
	 * Set by reloadAliases while it clears and refills the lists, so the selection events those
	 * calls raise are ignored rather than starting another reload.
	 */
	private boolean forcingSelection=false;
	private ValueUpdateManagerImpl theServerThreadVUM=null;
	public MainServerPanel(JDialog parent,ValueUpdateManagerImpl vum) {
		super();
		this.parent = parent;
		this.theServerThreadVUM=vum;
		JScrollPane leftScroller=new JScrollPane(leftPane);
		JScrollPane rightScroller = new JScrollPane(rightPane);
		theSplitter.setLeftComponent(leftScroller);
		theSplitter.setRightComponent(rightScroller);
		theSplitter.setLastDividerLocation(10);
		this.setLayout(new BorderLayout());
		this.add(theSplitter,BorderLayout.CENTER);
		
		editField.setPreferredSize(new Dimension(100,21));
		editPanel.addVertically(editLabel);
		editPanel.addVertically(editField);
		editPanel.addVertically(editButton);
		delayField.setPreferredSize(new Dimension(200,21));
		delayPanel.add(delayLabel);
		delayPanel.add(delayField);
		delayPanel.add(delayButton);
		// The delay field starts with the current static delay; DelayButtonAction writes the
		// edited value back.
		int t=MultiServerThreadLoadingDock.DELAY_BEFORE_RESPONSE;
		String delayTime=Integer.toString(t);
		delayField.setText(delayTime);
		aliasButtonPanel.add(aliasSaveButton);
		aliasButtonPanel.add(refreshButton);
		rightPane.addVertically(fqrs);
		rightPane.addVertically(aliasProps);
		rightPane.addVertically(aliasPropListeners);
		rightPane.addVertically(aliasButtonPanel);
		leftPane.addVertically(delayPanel);
		
	}
	/**
	 * Display text for a Property's data: Data.toString() by default, replaced by the first
	 * non-null of the float value, the enum content or the boolean value, checked in that order;
	 * e.g. float data 72.5 gives "72.5".
	 */
	private String getPropertyValueString(Property p) {
		String retVal=p.getData().toString();
		if(p.getData().getFloatVal()!=null) {
			FloatPointer fp = p.getData().getFloatVal();
			Float f = fp.getValue();
			retVal=f.toString();
		}
		else if(p.getData().getEnum()!=null) {
			retVal=p.getData().getEnum().getContent();
		}
		else if(p.getData().getBooleanVal()!=null) {
			Boolean b=p.getData().getBooleanVal().getValue();
			retVal=b.toString();
		}
		return retVal;
	}
	/**
	 * Rebuilds all three lists for the given FQR and reselects the alias property whose key hash
	 * equals selectedProperty, or none when it is -1. It reads two maps: FQR to (alias key to Long
	 * id), and id to RegistryPacket.
	 */
	private void reloadAliases(String fqr,int selectedProperty) {
		forcingSelection=true;
		fqrs.clear();
		aliasProps.clear();
		aliasPropListeners.clear();
		TestValueUpdateManagerExposure vume=new TestValueUpdateManagerExposure(this.theServerThreadVUM);
		// Unchecked casts through the raw Map type; the key and value types are not verified here.
		Map<String,Map<Object,Long>> fqrToAliasMap=(Map)vume.getFQRToAliasMap();
		Map<Object,RegistryPacket> aliasRegMap=(Map)vume.getAliasToRegistryMap();
		// Every known FQR is listed, whether or not the requested one has aliases.
		Vector<String> theSet=new Vector<String>();
		Iterator<String> theIterator=fqrToAliasMap.keySet().iterator();
		while(theIterator.hasNext()) {
			String theNext=theIterator.next();
			theSet.add(theNext);
		}
		this.fqrs.setListContents(theSet);
		fqrs.selectItem(fqr);
		Map<Object,Long> aliasMap=fqrToAliasMap.get(fqr);
		// An FQR with no alias map leaves the other two lists empty; the flag must still be reset,
		// or later user selections would be ignored.
		if(aliasMap==null) {
			//here I should let the user know that there are no aliases 
			forcingSelection=false;
			return;
		}
		Vector<String> aliasPropSet=new Vector<String>();
		String selected=null;
		RegistryPacket selectedPacket=null;
		Iterator<Object> iter=aliasMap.keySet().iterator();
		while(iter.hasNext()) {
			RegistryPacket rp=null;
			Object o=iter.next();
			// Rows read "key (id) = value", e.g. "42 (7) = 72.5"; the id part is left out when the
			// map holds no id, and the value part when the packet has no current value.
			// getSelectedAliasProp parses the key back out of this text.
			String s=o.toString();
			Long l=aliasMap.get(o);
			if(l!=null) {
				s=s+" ("+l+")";
				 rp=aliasRegMap.get(l);
				Object val=rp.getCurrentValue();
				if(val!=null) {
					if(val instanceof Property) {
						Property p=(Property)val;
						val=getPropertyValueString(p);
					}
					s=s+" = "+val.toString();
				}
			}
			aliasPropSet.add(s);
			// Matching is by hashCode: an Integer's hashCode is its own value, so 42 parsed from
			// the row text matches key 42.
			if(o.hashCode()==selectedProperty) {
				selected=s;
				selectedPacket=rp;
			}
		}
		aliasProps.setListContents(aliasPropSet);
		aliasProps.selectItem(selected);
		
		// Listeners are shown as hexadecimal hash codes, active ones first and then suspended ones
		// prefixed "(suspended) ".
		if(selectedPacket!=null) {
			Collection<CPMListener> activeListeners=selectedPacket.getActiveListeners();
			List<CPMListener> activeSet=new ArrayList<CPMListener>(activeListeners);
			Collection<CPMListener> suspendedListeners=selectedPacket.getSuspendedListeners();
			List<CPMListener> suspendedSet=new ArrayList<CPMListener>(suspendedListeners);
			Vector<String> aliasPropListeners=new Vector<String>();
			Iterator<CPMListener> iter2=activeSet.iterator();
			while(iter2.hasNext()) {
				CPMListener o=iter2.next();
				int h=o.hashCode();
				String ho=Integer.toHexString(h);
				aliasPropListeners.add(ho);
			}
			Iterator<CPMListener> iter3=suspendedSet.iterator();
			while(iter3.hasNext()) {
				CPMListener o=iter3.next();
				int h=o.hashCode();
				String ho=Integer.toHexString(h);
				aliasPropListeners.add("(suspended) "+ho);
			}
			this.aliasPropListeners.setListContents(aliasPropListeners);
			this.leftPane.addVertically(this.editPanel);
		}
		else {
			this.leftPane.remove(editPanel);
		}
		forcingSelection=false;
		
		return;
	}
	/**
	 * Writes every FQR, alias key, id, current value and listener hash to a fixed path. Each alias
	 * gives a line "fqr (key) = id", then an indented "key = value" line, then one line per
	 * listener indented four spaces, with suspended listeners tagged.
	 */
	private void outputAliasToFile() {
		TestValueUpdateManagerExposure vume=new TestValueUpdateManagerExposure();
		Map<String,Map<Object,Long>> fqrToAliasMap=(Map)vume.getFQRToAliasMap();
		Map<Object,RegistryPacket> aliasRegMap=(Map)vume.getAliasToRegistryMap();
		 String s="";
		Iterator<String> theIterator=fqrToAliasMap.keySet().iterator();
		while(theIterator.hasNext()) {
			String fqr=theIterator.next();
			Map<Object,Long> aliasMap=fqrToAliasMap.get(fqr);
			Iterator<Object> iter=aliasMap.keySet().iterator();
			while(iter.hasNext()) {
				Object o=iter.next();
				String oStr=o.toString();
				Long l=aliasMap.get(o);
				s=s+fqr+" ("+oStr+") = "+l+"\n";
				RegistryPacket rp=aliasRegMap.get(l);
				Property p=rp.getCurrentValue();
				Collection<CPMListener> co=rp.getActiveListeners();
				List<CPMListener> activeListeners=new ArrayList<CPMListener>(co);
				Collection<CPMListener> co2=rp.getSuspendedListeners();
				List<CPMListener> suspendedListeners=new ArrayList<CPMListener>(co2);
				s=s+"  "+o;
				if(p!=null) {
					s=s+" = "+p.toString();
				}
				s=s+"\n";
				Iterator<CPMListener> iter2=activeListeners.iterator();
				while(iter2.hasNext()) {
					CPMListener li=iter2.next();
					String stri=Integer.toHexString(li.hashCode());
					s=s+"    "+stri+"\n";
				}
				Iterator<CPMListener> iter3=suspendedListeners.iterator();
				while(iter3.hasNext()) {
					CPMListener li=iter3.next();
					String stri=Integer.toHexString(li.hashCode());
					s=s+"    (suspended) "+stri+"\n";
				}				
			}
		}
		// Creates the file if it is absent; FileOutputStream replaces any earlier content, and
		// getBytes uses the platform default charset. Any failure is only printed to standard
		// output.
		try {
			File f=new File("c:\\javaprojects\\data_refresh\\CPMregistry.txt");
			if(!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(f);
			byte[] bytes=s.getBytes();
			fos.write(bytes);
			fos.close();
		}
		catch(Exception e) {
			System.out.println("Unable to Save To File."+e);
		}
		return;
	}
	
	
	/**
	 * Recovers the alias key from the selected row by keeping the text before " (", e.g. "42 (7) =
	 * 72.5" gives 42. Returns -1 when nothing is selected; a non-integer prefix makes parseInt
	 * throw NumberFormatException.
	 */
	private int getSelectedAliasProp() {
		String selection = (String)aliasProps.getSelection();
		if(selection==null) {
			return -1;
		}
		int leftParen = selection.indexOf(" (");
		if(leftParen>0) {
			selection=selection.substring(0,leftParen);
		}
		int theHash=Integer.parseInt(selection);
		return theHash;
	}
	
	/**
	 * The dialog is modal, so setVisible blocks until it closes; the method then returns the
	 * entered value, or null if the dialog was cancelled.
	 */
	private String doDialog(String initialValue,boolean generic) {
		JDialog dialog=new JDialog(this.parent,"Enter Value",true);
		AddDialog ad=new AddDialog(initialValue,generic,dialog);
		dialog.getContentPane().add(ad);
		dialog.setSize(300,200);
		dialog.setVisible(true);
		if(ad.isWasCancelled()) {
			return null;
		}
		return ad.getValue();
	}
	private SubPanel getSubPanel(int t) {
		switch(t) {
		case ALIAS_PANEL:
			return this.fqrs;
		case ALIAS_PROPS_PANEL:
			return this.aliasProps;
		case ALIAS_PROP_LISTENERS_PANEL:
			return this.aliasPropListeners;
		default:
			throw new IllegalArgumentException("Unknown descriptor: "+t);
		}
	}
	public void addPressed(int t) {
	}

	public void removePressed(int t) {
	}

	public void suspendPressed(int t) {
	}

	public void resumePressed(int t) {
	}

	public void selectionChanged(int t) {
		if(forcingSelection) return;
		SubPanel sp = getSubPanel(t);
		Object o = sp.getSelection();
		switch(t) {
		// No break here: after reloading with no alias property, control falls into the next case.
		// That case reads the alias selection, which is -1 since the first reload left none, and
		// reloads again.
		case ALIAS_PANEL:
			reloadAliases((String)this.fqrs.getSelection(),-1);
			//now let's reload alias props:
		case ALIAS_PROPS_PANEL:
			int selectedProp=getSelectedAliasProp();
			reloadAliases((String)this.fqrs.getSelection(),selectedProp);
			break;
		// Choosing a listener row changes nothing.
		case ALIAS_PROP_LISTENERS_PANEL:
			break;
		default:
			throw new IllegalArgumentException("Unknown descriptor: "+t);
		}
	}
	/**
	 * Sets MultiServerThreadLoadingDock's static delay from the field. An empty field is ignored,
	 * and non-numeric text throws NumberFormatException.
	 */
	private class DelayButtonAction extends AbstractAction {
		public DelayButtonAction() {
			super();
			putValue(SHORT_DESCRIPTION,"Change Value");
			putValue(NAME,"Change Value");
		}
		public void actionPerformed(ActionEvent ae) {
			if(delayField.getText()==null) return;
			if(delayField.getText().length()==0) return;
			int delay=Integer.parseInt(delayField.getText());
			MultiServerThreadLoadingDock.DELAY_BEFORE_RESPONSE=delay;
			return;
		}
		
		
	}
	private class ChangeButtonAction extends AbstractAction {
		public ChangeButtonAction() {
			super();
			putValue(SHORT_DESCRIPTION,"Change Value");
			putValue(NAME,"Change Value");
		}
		public void actionPerformed(ActionEvent ae) {
			if(editField.getText()==null) return;
			if(editField.getText().length()==0) return;
			// Anything from an '=' on is cut off and the rest trimmed, e.g. "a.b = 3" becomes
			// "a.b".
			String fqr=(String)fqrs.getSelection();
			int equals=fqr.indexOf('=');
			if(equals>0) {
				fqr=fqr.substring(0,equals).trim();
			}
			int aliasProp=getSelectedAliasProp();
			// The FQR and alias key together give the Long alias id that valueUpdated is keyed by.
			Long alias = theServerThreadVUM.getAliasForFQR(fqr,aliasProp);
			float f=Float.parseFloat(editField.getText());
			// The Property carries the parsed float, the alias key as id, status 0 and the FQR as
			// object reference; e.g. "72.5" becomes a FloatPointer of 72.5.
			Data theData=new Data();
			FloatPointer fp=new FloatPointer(Float.valueOf(f));
			theData.setFloatVal(fp);
			Property theProp=new Property();
			theProp.setId(aliasProp);
			Integer status=new Integer(0);
			theProp.setStatus(status);
			theProp.setData(theData);
			theProp.setObjectReference(fqr);
			theServerThreadVUM.valueUpdated(alias,theProp);
			return;
		}
		
	}
	private class RefreshButtonAction extends AbstractAction {
		public RefreshButtonAction() {
			super();
			putValue(SHORT_DESCRIPTION,"Refresh");
			putValue(NAME,"Refresh");
		}
		public void actionPerformed(ActionEvent ae) {
			// Rebuilds the lists, keeping the current FQR and alias property selection.
			reloadAliases((String)fqrs.getSelection(),getSelectedAliasProp());
			return;
		}
	}	
	private class AliasSaveButtonAction extends AbstractAction {
		public AliasSaveButtonAction() {
			super();
			putValue(SHORT_DESCRIPTION,"Save");
			putValue(NAME,"Save");
		}
		public void actionPerformed(ActionEvent ae) {
			outputAliasToFile();
			return;
		}
	}	
	
}
