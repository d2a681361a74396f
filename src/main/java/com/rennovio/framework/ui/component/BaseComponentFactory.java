/*
 * Declares the factory methods the display system uses to build its components. Most of them
 * return DirectableComponent, while a few return plain Swing buttons and sliders or a
 * DisplayFrameManager.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.lct.JCNode;

import java.awt.Frame;

import javax.swing.BoundedRangeModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JSlider;

public interface BaseComponentFactory extends ComponentFactory {
	
	public DirectableComponent createStatusPanel();
	
	public DirectableComponent createLogoutButton();
	
	public DirectableComponent createExitButton();
	
	public DirectableComponent createDisplayFrame();
	
	public DirectableComponent createLogoPane();
	
	public DirectableComponent createNavFrame();
	
	public DirectableComponent createActivateableDetachablePanel();
	
	public DirectableComponent createSelectionManager();
	
	/**
	 * The view definition supplies what the tree view is built from.
	 */
	public DirectableComponent createNavTreeView(ViewDefinition viewDefinition);
	
	public DirectableComponent createHeaderFrame();
	
	public DirectableComponent createComponentMouseListener();
	
	public DirectableComponent createDirectableMenuItem(String name);
	
	/**
	 * Overloads differ only in whether an event class and an image path are given for the menu
	 * item.
	 */
	public DirectableComponent createDirectableMenuItem(String name, Class eventClass, String imagePath);
	
	public DirectableComponent createDirectableMenuItem(String name, Class eventClass);
	
	public DirectableComponent createDisplayPanel();
	
	public DirectableComponent createTabbedItemViewer(NavNode navNode, boolean isMaintenance, boolean isPrint, boolean isDiff);
	
	public DirectableComponent createGenericObjectView(ViewDefinition genericObjectViewDefinition);

	/**
	 * These return plain Swing controls, not DirectableComponents, so no component-changed
	 * listener applies to them.
	 */
	public JButton createJciButton(Icon icon);
	public JButton createJciButton();
	public JButton createJciButton(String labelText);
	public JSlider createJciSlider(BoundedRangeModel tempModel);
	
	public DirectableComponent createDictionaryComponent();
	
	public DirectableComponent createClientPropertyManager();
	
  public DirectableComponent createObjectRefSelectionPane();
  
  public DirectableComponent createObjectRefSelectionPane(String title, JCNode sNode);
  
  public DirectableComponent createObjectRefSelectionPane(String title);
  
  public DirectableComponent createObjectRefSelectionPane(Frame aParent);
  
  public DirectableComponent createDirectableCheckBoxMenuItem(String name, Class eventClass);
  
  /**
   * Returns a manager for the given frame rather than a new component.
   */
  public DisplayFrameManager createDisplayFrameManager(DisplayFrame frame);
}
