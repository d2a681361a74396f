/*
 * Read-only viewer for a single AGAPanel, built once in the constructor from a node's base64 file
 * and LVS data. Show and hide unpause and pause that same panel rather than rebuilding it, and
 * delete ends it. Editing, locking and drag-and-drop are all turned off or do nothing. It reports
 * itself as the selected view but lists no child views.
 */
package com.rennovio.aga;

import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Implements a contained panel for the AGAPanel object
 */
public class AGAViewer extends JPanel implements Viewer {

	private AGAPanel content=null;
	private String title=null;
	
	/**
	 * The panel is created here, not on show, so node must not be null.
	 */
	public AGAViewer(AGANavNode node) {
		String base64File = node.getB64File();
		Vector lvsData = node.getLVS();
		title=node.getLabel();
		
		content=(AGAPanel)MetasysComponentFactory.instance().createAGAPanel(base64File,lvsData);
		setLayout(new BorderLayout());
		add(content,BorderLayout.CENTER);
	}

	public void setTitle(String s) {
		title=s;} 
	public void setEditMode(boolean b) {} 
	public boolean isInEditMode() { return false; }
	public void setLocked(boolean b) {}
	public void setViewEditable(boolean b) {}
	public void setViewPermitted(boolean b) {}
	public boolean isLocked(){ return false; }
	public void refresh() {}
	public void parentActivated() {}
	public void parentDeactivated() {}
	public void unselect() {}
	public String getReference() {return "";}
	public String getTitle() {return title;}
	public int getClassId() {return 0;}
	/**
	 * Returns this viewer even though getViews is empty and getViewCount is 0.
	 */
	public View getSelectedView() {return this;}
	public EventObject getEvent() {return null;}
	public boolean isViewEditable() {return false;}
	public boolean supportsDragDrop() {return false;};
	public Object getSelectedData(String key) {return null;};
	public boolean getViewPermitted() {return true;}
	public void setCategory(int category) {}
	public void accept(Visitable visitable) {};
	public void cleanUp() {};
	public Container getContainer() {return this;}
	public Component getComponent() {return this;}
	public View getViewAt(int index) {
		return null;
	}
	public View[] getViews() {
		return new View[0];
	}
	public int getViewCount() {
		return 0;
	}
	/**
	 * The same panel is reused, so show and hide only toggle its pause state.
	 */
	public void prepareForShow() {
		content.pause(false);
	}
	@Override
	public void prepareForHide() {
		content.pause(true);
	}
	/**
	 * Ends the panel; prepareForShow or prepareForHide after this still act on the ended panel.
	 */
	public boolean prepareForDelete() {
		content.end();
		return true;
	}
	public int getCategory() {
		return 5;
	}
	public ViewerDataModel getModel() {
		return null;
	}
}
