/*
 * Supplies the editor's toolbars, popup menus, key bindings, action properties, dialog strings and
 * node UI settings as one ordered table of key/value rows, which getContents returns. The table is
 * built by init, once when the class loads and again whenever getContents finds that the JVM
 * default locale differs from the locale recorded at the last build. Localized texts come from
 * LangStringResources during each build, so a rebuild is how those texts follow a locale change.
 * Both the table and the recorded locale are static, so every instance of this bundle shares them,
 * and a rebuild triggered through one instance is seen by all.
 */
package com.rennovio.ugt;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.lct.ExResourceBundle;
import com.ralrotro.editor.TSEColor;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

/**
 * Contains the resources for the editor domain.
 */
public class JCUGEditorBundle extends ExResourceBundle {

	/**
	 * Shared table of two-element rows. Column 0 is a String key; column 1 is the value, a String
	 * in most rows and a KeyStroke in the accelerator rows. init replaces the whole array instead
	 * of editing it in place, and getContents hands out this same array object. Keys such as
	 * "item" and "submenu" occur many times. Because of that, row order carries the menu and
	 * toolbar structure, and reading the table as a map with unique keys would collapse those
	 * repeated rows and lose that structure.
	 */
	static Object contents[][];

	/**
	 * Default locale in effect when contents was last built. getContents compares the current
	 * default against it to decide whether a rebuild is needed. It is null only during class
	 * initialization, between the init call and the assignment that follows it, so by the time
	 * getContents runs the equals comparison never sees null here.
	 */
	static Locale locale;

	static{
		// Builds the table before any caller can reach getContents. Every LangStringResources
		// lookup in init runs here, inside the static initializer. If one of them throws, the
		// class fails to initialize and the bundle cannot be used at all, rather than just missing
		// one string.
		init();
		// Recorded after init, so the stored locale always describes a table that was actually
		// built under it.
		locale = Locale.getDefault();
	}

	
	/**
	 * Returns the shared table, first rebuilding it if the default locale has changed since the
	 * last build. For example, suppose the class loaded under an English default and the
	 * application later sets the default to German. The next call sees the mismatch, clears the
	 * ResourceBundle cache, reruns init so every LangStringResources text is fetched again, and
	 * records German. Further calls under German return the new array without rebuilding. Rows
	 * with literal English text, such as "edit.undo.text" = "Undo" or "dialog.zoom.title", hold
	 * the same value after a rebuild because they are not looked up.
	 */
	@Override
	public Object[][] getContents() {
		
		// rebuild the localized contents when the default locale has changed
		if( ! Locale.getDefault().equals(locale)){
			// Empties the standard ResourceBundle cache for bundles loaded by the caller's class
			// loader. After this, later ResourceBundle.getBundle calls load fresh instances
			// instead of returning ones that were cached while the old locale was the default. It
			// runs before init so that anything init triggers already sees the emptied cache.
			ResourceBundle.clearCache();
			// Builds a new table. contents keeps pointing at the old array until every row of the
			// new one has been evaluated, because init assigns the field only after the whole
			// array initializer completes. A failing lookup therefore leaves the previous table
			// intact rather than a half-built one.
			init();
			// Updated last on purpose. If init throws, both the old table and the old locale
			// remain, so the mismatch is still present. The next call to getContents then tries
			// the rebuild again instead of silently keeping stale texts under the new locale.
			locale = Locale.getDefault();
		}
		
		// When the locale has not changed, this is the same array object that the previous call
		// returned, so all callers share one table.
		return contents;
	}


	/**
	 * Rebuilds contents from scratch and may be called directly as well as from the static
	 * initializer and getContents. Structure rows describe toolbars and popups as sequences. Each
	 * container opens with a row whose key is its name and closes with that key again and an empty
	 * value. Between them come "item" rows, where an empty value sits between groups, and
	 * "submenu" rows, closed by a "submenu" row with an empty value. Property rows append .text,
	 * .icon, .tooltip, .command, .group, .mnemonic or .accelerator to an item name. For example,
	 * item "file.print" is matched by "file.print.command" = "print", "file.print.icon" and a
	 * Ctrl+P accelerator.
	 */
	public static void init(){
	   // Key bindings use key.N.keyCode, key.N.modifiers, key.N.command and key.N.focus rows, with
	   // N running from 1 to 29 without gaps and numbers stored as strings; key.18 alone adds a
	   // "released" row. Some commands, such as "in", "out" and "delete", are bound to several
	   // keys. key.8 and key.13 share a keyCode and differ only in modifiers. Property rows are
	   // shared by every container listing an item, so changing "file.print.icon" affects both
	   // toolbars. "popup.shared.edit.text" labels the edit submenu, while
	   // "popup.shared.edit.text.text" labels a same-named item. %X%, %Y% and %TOOLTIP% are
	   // placeholders.
	   contents = new Object[][] 
                      {{"toolbar.readonly","toolbar.readonly"},
						{"item","proto.offline"},
						{"item",""},
						{"item","file.print"},
						{"item","file.printPreview"},
						{"item",""},
						{"item","tools.select"},
						{"item","tools.pan"},
						{"item",""},
						{"item","tools.marqueeZoom"},
						{"item","tools.interactiveZoom"},
						{"item","view.zoom.fitInWindow"},
						{"item","view.overviewWindow"},
						{"item","zoom.comboBox"},
						{"item",""},

						{"toolbar.readonly",""},
						{"toolbar.main","toolbar.main"},
						{"item","file.save"},
						{"item","tools.setRevert"},
						{"item",""},
						{"item","file.print"},
						{"item","file.printPreview"},
						{"item",""},
						
						{"item","edit.cut"},
						{"item","edit.copy"},
						{"item","edit.paste"},
						{"item",""},
											
						{"item","edit.undo"},
						{"item","edit.redo"},
						{"item",""},
						
						{"item","tools.setBackground"},
						{"item","tools.setAdvanced"},
						{"item","tools.saveBackground"},
						{"item",""},
						{"item","tools.setBinding"},
						{"item",""},
						{"item","tools.select"},
						{"item","node.general.text"},
						{"item","tools.pan"},
						{"item","tools.marqueeZoom"},
						{"item","tools.interactiveZoom"},
						{"item",""},
						{"item","view.zoom.fitInWindow"},
						{"item","view.overviewWindow"},
						{"item",""},

						{"item","zoom.comboBox"},
						{"item",""},
						
						{"toolbar.main",""},
						{"toolbar.main.location","North"},
						{"toolbar.main.sublocation","Center"},
						{"toolbar.main.orientation","horizontal"},
						{"toolbar.main.floatable","false"},
						{"toolbar.readonly.location","North"},
						{"toolbar.readonly.sublocation","North"},
						{"toolbar.readonly.orientation","horizontal"},
						{"toolbar.readonly.floatable","false"},
						
						 {"popup.jcnode", "Node Menu"},
						   {"item","popup.shared.edit.cut"},
						   {"item","popup.shared.edit.copy"},
						   {"item","popup.shared.edit.paste"},
						 	{"item","popup.shared.edit.duplicate"},
						 	{"item",""},
						   {"item","popup.shared.edit.delete"},
						 	{"item",""},
						   
						   	{"submenu","popup.shared.edit.format"},
						   		{"item","popup.shared.edit.copyBinding"},
						   		{"item","popup.shared.edit.pasteBinding"},
						   		{"item",""},
						   		{"item","popup.shared.edit.copyFormat"},
						   		{"item","popup.shared.edit.pasteFormat"},
						   	{"submenu",""},
						   {"item",""},
						   {"submenu","popup.shared.edit.align"},
						   		{"item","popup.shared.edit.alignTop"},
								{"item","popup.shared.edit.alignBottom"},
								{"item","popup.shared.edit.alignLeft"},
								{"item","popup.shared.edit.alignRight"},
								{"item","popup.shared.edit.alignHorizontalCenter"},
								{"item","popup.shared.edit.alignVerticalCenter"},
						   {"submenu",""},
 						 {"popup.jcnode",""},

						 {"popup.jcnodeConstant", "Constant Node Menu"},
						   {"item","popup.shared.edit.cut"},
						   {"item","popup.shared.edit.copy"},
						   {"item","popup.shared.edit.paste"},
						 	{"item","popup.shared.edit.duplicate"},
						 	{"item",""},
						   {"item","popup.shared.edit.delete"},
						   {"item","popup.shared.edit.text"},
 						 {"popup.jcnodeConstant",""},

						 {"popup.jcnodeText", "Text Block Menu"},
						   {"item","popup.shared.edit.cut"},
						   {"item","popup.shared.edit.copy"},
						   {"item","popup.shared.edit.paste"},
						 	{"item","popup.shared.edit.duplicate"},
						 	{"item",""},
						   {"item","popup.shared.edit.delete"},
						 	{"item",""},
						   {"submenu","popup.shared.edit.align"},
						   		{"item","popup.shared.edit.alignTop"},
								{"item","popup.shared.edit.alignBottom"},
								{"item","popup.shared.edit.alignLeft"},
								{"item","popup.shared.edit.alignRight"},
								{"item","popup.shared.edit.alignHorizontalCenter"},
								{"item","popup.shared.edit.alignVerticalCenter"},
						   {"submenu",""},
						   		{"item",""},
						   		{"item","popup.shared.objectProperties"},
 						 {"popup.jcnodeText",""},

						 {"popup.graph", "Graph Menu"},
							{"submenu","popup.shared.edit"},
								 {"item","popup.shared.edit.cut"},
								 {"item","popup.shared.edit.copy"},
								 {"item","popup.shared.edit.paste"},
								 {"item","popup.shared.edit.duplicate"},
								 {"item","popup.shared.edit.delete"},
							{"submenu",""},
						 	{"item","popup.shared.removeBackgroundPicture"},
						 	{"item","popup.shared.panelColor"},
						 	
						 {"popup.graph",""},

						 {"key.1.keyCode",String.valueOf(521)},
						 {"key.1.modifiers",String.valueOf(0)},
						 {"key.1.command","in"},
						 {"key.1.focus",String.valueOf(0)},
						 {"key.2.keyCode",String.valueOf(107)},
						 {"key.2.modifiers",String.valueOf(0)},
						 {"key.2.command","in"},
						 {"key.2.focus",String.valueOf(0)},
						 {"key.3.keyCode",String.valueOf(61)},
						 {"key.3.modifiers",String.valueOf(0)},
						 {"key.3.command","in"},
						 {"key.3.focus",String.valueOf(0)},
						 {"key.4.keyCode",String.valueOf(45)},
						 {"key.4.modifiers",String.valueOf(0)},
						 {"key.4.command","out"},
						 {"key.4.focus",String.valueOf(0)},
						 {"key.5.keyCode",String.valueOf(109)},
						 {"key.5.modifiers",String.valueOf(0)},
						 {"key.5.command","out"},
						 {"key.5.focus",String.valueOf(0)},
						 {"key.6.keyCode",String.valueOf(8)},
						 {"key.6.modifiers",String.valueOf(0)},
						 {"key.6.command","delete"},
						 {"key.6.focus",String.valueOf(0)},
						 {"key.7.keyCode",String.valueOf(27)},
						 {"key.7.modifiers",String.valueOf(0)},
						 {"key.7.command","abort"},
						 {"key.7.focus",String.valueOf(0)},
						 {"key.8.keyCode",String.valueOf(37)},
						 {"key.8.modifiers",String.valueOf(0)},
						 {"key.8.command","scrollLeft"},
						 {"key.8.focus",String.valueOf(0)},
						 {"key.9.keyCode",String.valueOf(39)},
						 {"key.9.modifiers",String.valueOf(0)},
						 {"key.9.command","scrollRight"},
						 {"key.9.focus",String.valueOf(0)},
						 {"key.10.keyCode",String.valueOf(38)},
						 {"key.10.modifiers",String.valueOf(0)},
						 {"key.10.command","scrollUp"},
						 {"key.10.focus",String.valueOf(0)},
						 {"key.11.keyCode",String.valueOf(40)},
						 {"key.11.modifiers",String.valueOf(0)},
						 {"key.11.command","scrollDown"},
						 {"key.11.focus",String.valueOf(0)},
						 {"key.12.keyCode",String.valueOf(32)},
						 {"key.12.modifiers",String.valueOf(0)},
						 {"key.12.command","next"},
						 {"key.12.focus",String.valueOf(0)},
						 {"key.13.keyCode",String.valueOf(37)},
						 {"key.13.modifiers",String.valueOf(2)},
						 {"key.13.command","moveLeft"},
						 {"key.13.focus",String.valueOf(0)},
						 {"key.14.keyCode",String.valueOf(39)},
						 {"key.14.modifiers",String.valueOf(2)},
						 {"key.14.command","moveRight"},
						 {"key.14.focus",String.valueOf(0)},
						 {"key.15.keyCode",String.valueOf(38)},
						 {"key.15.modifiers",String.valueOf(2)},
						 {"key.15.command","moveUp"},
						 {"key.15.focus",String.valueOf(0)},
						 {"key.16.keyCode",String.valueOf(40)},
						 {"key.16.modifiers",String.valueOf(2)},
						 {"key.16.command","moveDown"},
						 {"key.16.focus",String.valueOf(0)},
						 {"key.17.keyCode",String.valueOf(127)},
						 {"key.17.modifiers",String.valueOf(0)},
						 {"key.17.command","delete"},
						 {"key.17.focus",String.valueOf(0)},
						 {"key.18.keyCode",String.valueOf(17)},
						 {"key.18.modifiers",String.valueOf(0)},
						 {"key.18.command","moveDone"},
						 {"key.18.focus",String.valueOf(0)},
						 {"key.18.released",""},
						 {"key.19.keyCode",String.valueOf(38)},
						 {"key.19.modifiers",String.valueOf(1)},
						 {"key.19.command","resizeUp"},
						 {"key.19.focus",String.valueOf(0)},
						 {"key.20.keyCode",String.valueOf(40)},
						 {"key.20.modifiers",String.valueOf(1)},
						 {"key.20.command","resizeDown"},
						 {"key.20.focus",String.valueOf(0)},
						 {"key.21.keyCode",String.valueOf(67)},
						 {"key.21.modifiers",String.valueOf(2)},
						 {"key.21.command","copy"},
						 {"key.21.focus",String.valueOf(0)},
						 {"key.22.keyCode",String.valueOf(88)},
						 {"key.22.modifiers",String.valueOf(2)},
						 {"key.22.command","cut"},
						 {"key.22.focus",String.valueOf(0)},
						 {"key.23.keyCode",String.valueOf(86)},
						 {"key.23.modifiers",String.valueOf(2)},
						 {"key.23.command","paste"},
						 {"key.23.focus",String.valueOf(0)},
						 {"key.24.keyCode",String.valueOf(68)},
						 {"key.24.modifiers",String.valueOf(2)},
						 {"key.24.command","duplicate"},
						 {"key.24.focus",String.valueOf(0)},
						 {"key.25.keyCode",String.valueOf(70)},
						 {"key.25.modifiers",String.valueOf(2)},
						 {"key.25.command","fit"},
						 {"key.25.focus",String.valueOf(0)},
						 {"key.26.keyCode",String.valueOf(65)},
						 {"key.26.modifiers",String.valueOf(2)},
						 {"key.26.command","selectAll"},
						 {"key.26.focus",String.valueOf(0)},
						 {"key.27.keyCode",String.valueOf(80)},
						 {"key.27.modifiers",String.valueOf(2)},
						 {"key.27.command","print"},
						 {"key.27.focus",String.valueOf(0)},
						 {"key.28.keyCode",String.valueOf(90)},
						 {"key.28.modifiers",String.valueOf(2)},
						 {"key.28.command","undo"},
						 {"key.28.focus",String.valueOf(0)},
						 {"key.29.keyCode",String.valueOf(89)},
						 {"key.29.modifiers",String.valueOf(2)},
						 {"key.29.command","redo"},
						 {"key.29.focus",String.valueOf(0)},
						 							
						 {"popup.shared.objectProperties.text",LangStringResources.getString("graphics.objproperties")},
						 {"popup.shared.objectProperties.command", "inspector"},
						 
						 {"popup.shared.removeBackgroundPicture.text",LangStringResources.getString("graphics.removebg")},
						 {"popup.shared.removeBackgroundPicture.command", "removeBackgroundPicture"},
						 
							 {"popup.shared.edit.text",LangStringResources.getString("viewer.edit")},
							 {"popup.shared.edit.cut.text",LangStringResources.getString("graphics.cut")},
							 {"popup.shared.edit.cut.icon","images/cut.gif"},
							 {"popup.shared.edit.cut.command","cut"},
							 {"popup.shared.edit.cut.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK)},
							 {"popup.shared.edit.copy.text",LangStringResources.getString("common.copy")},
							 {"popup.shared.edit.copy.icon","images/copy.gif"},
							 {"popup.shared.edit.copy.command","copy"},
							 {"popup.shared.edit.copy.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK)},
							 {"popup.shared.edit.paste.text",LangStringResources.getString("common.paste")},
							 {"popup.shared.edit.paste.icon","images/paste.gif"},
							 {"popup.shared.edit.paste.command","paste"},
							 {"popup.shared.edit.paste.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK)},
							 {"popup.shared.edit.duplicate.text",LangStringResources.getString("graphics.duplicate")},
							 {"popup.shared.edit.duplicate.command","duplicate"},
							 {"popup.shared.edit.duplicate.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK)},
							 {"popup.shared.edit.delete.text",LangStringResources.getString("common.delete")},
							 {"popup.shared.edit.delete.icon","images/delete.gif"},
							 {"popup.shared.edit.delete.command","delete"},
							 {"popup.shared.edit.delete.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)},
								 						 							
							 {"popup.shared.edit.format.text",LangStringResources.getString("graphics.format")},
							 	 {"popup.shared.edit.copyBinding.text",LangStringResources.getString("graphics.copybinding")},
							 	 {"popup.shared.edit.copyBinding.icon","images/copy.gif"},
							 	 {"popup.shared.edit.copyBinding.command","copyBinding"},
							 	 {"popup.shared.edit.pasteBinding.text",LangStringResources.getString("graphics.pastebinding")},
							 	 {"popup.shared.edit.pasteBinding.icon","images/paste.gif"},
							 	 {"popup.shared.edit.pasteBinding.command","pasteBinding"},
							 	 {"popup.shared.edit.copyFormat.text",LangStringResources.getString("graphics.copyformat")},
							 	 {"popup.shared.edit.copyFormat.icon","images/copy.gif"},
							 	 {"popup.shared.edit.copyFormat.command","copyFormat"},
							 	 {"popup.shared.edit.pasteFormat.text",LangStringResources.getString("graphics.pasteformat")},
							 	 {"popup.shared.edit.pasteFormat.icon","images/paste.gif"},
							 	 {"popup.shared.edit.pasteFormat.command","pasteFormat"},
							 {"popup.shared.edit.align.text",LangStringResources.getString("graphics.align")},
							 {"popup.shared.edu.align.icon","images/Align.gif"},
							 	 {"popup.shared.edit.alignVerticalCenter.text",LangStringResources.getString("graphics.alignvertical")},
							 	 {"popup.shared.edit.alignVerticalCenter.icon","images/AlignVertCntr.gif"},
							 	 {"popup.shared.edit.alignVerticalCenter.command","alignVerticalCenter"},
							 	 {"popup.shared.edit.alignHorizontalCenter.text",LangStringResources.getString("graphics.alignhorizontal")},
							 	 {"popup.shared.edit.alignHorizontalCenter.icon","images/AlignHorizCntr.gif"},
							 	 {"popup.shared.edit.alignHorizontalCenter.command","alignHorizontalCenter"},
							 	 {"popup.shared.edit.alignTop.text",LangStringResources.getString("graphics.aligntop")},
							 	 {"popup.shared.edit.alignTop.icon","images/AlignTop.gif"},
							 	 {"popup.shared.edit.alignTop.command","alignTop"},
							 	 {"popup.shared.edit.alignBottom.text",LangStringResources.getString("graphics.alignbottom")},
							 	 {"popup.shared.edit.alignBottom.icon","images/AlignBottom.gif"},
							 	 {"popup.shared.edit.alignBottom.command","alignBottom"},
							 	 {"popup.shared.edit.alignLeft.text",LangStringResources.getString("graphics.alignleft")},
							 	 {"popup.shared.edit.alignLeft.icon","images/AlignLeft.gif"},
							 	 {"popup.shared.edit.alignLeft.command","alignLeft"},
							 	 {"popup.shared.edit.alignRight.text",LangStringResources.getString("graphics.alignright")},
							 	 {"popup.shared.edit.alignRight.icon","images/AlignRight.gif"},
							 	 {"popup.shared.edit.alignRight.command","alignRight"},
							 {"popup.shared.edit.text.text","Label"},
							 {"popup.shared.edit.text.mnemonic","l"},
							 {"popup.shared.edit.text.command","editText"},
						 							
						 {"popup.graph.zoom.text",LangStringResources.getString("graphics.zoom")},
							 {"popup.graph.zoom.fitInWindow.text",LangStringResources.getString("graphics.fitinwindow")},
							 {"popup.graph.zoom.fitInWindow.icon","images/zoomfit.gif"},
							 {"popup.graph.zoom.fitInWindow.group","zoom"},
							 {"popup.graph.zoom.fitInWindow.command","fit"},
							 {"popup.graph.zoom.fitInWindow.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK)},
							 {"popup.graph.zoom.10.text","10%"},
							 {"popup.graph.zoom.25.text","25%"},
							 {"popup.graph.zoom.50.text","50%"},
							 {"popup.graph.zoom.75.text","75%"},
							 {"popup.graph.zoom.100.text","100%"},
							 {"popup.graph.zoom.150.text","150%"},
							 {"popup.graph.zoom.500.text","500%"},
							 {"popup.graph.zoom.1000.text","1000%"},
							 {"popup.graph.zoom.2000.text","2000%"},
							 {"popup.graph.zoom.customZoom.text","Custom Zoom..."},
							 {"popup.graph.zoom.customZoom.group","zoom"},
							 {"popup.graph.zoom.customZoom.command","zoomCustom"},
							 {"popup.graph.zoom.customZoom.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK)},
						 
						 {"file.save.tooltip",LangStringResources.getString("viewer.save")},
						 {"file.save.command","save"},
						 {"file.printPreview.command","print preview"},
						 {"file.printPreview.icon","images/printpreview.gif"},
						 {"file.printPreview.tooltip",LangStringResources.getString("menuframe.item.printpreview")},
						 {"file.print.command","print"},
						 {"file.print.icon","images/print.gif"},
						 {"file.print.tooltip",LangStringResources.getString("menuframe.item.print")},
						 {"file.print.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK)},
							 							
							 {"edit.undo.text","Undo"},
							 {"edit.undo.icon","images/undo.gif"},
							 {"edit.undo.tooltip",LangStringResources.getString("graphics.undo")},
							 {"edit.undo.command","undo"},
							 {"edit.undo.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK)},
							 {"edit.redo.text","Redo"},
							 {"edit.redo.icon","images/redo.gif"},
							 {"edit.redo.tooltip",LangStringResources.getString("graphics.redo")},
							 {"edit.redo.command","redo"},
							 {"edit.redo.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK)},
							 {"edit.cut.text","Cut"},
							 {"edit.cut.icon","images/cut.gif"},
							 {"edit.cut.tooltip",LangStringResources.getString("graphics.cut")},
							 {"edit.cut.command","cut"},
							 {"edit.cut.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK)},
							 {"edit.copy.text","Copy"},
							 {"edit.copy.icon","images/copy.gif"},
							 {"edit.copy.tooltip",LangStringResources.getString("graphics.copy")},
							 {"edit.copy.command","copy"},
							 {"edit.copy.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK)},
							 {"edit.paste.text","Paste"},
							 {"edit.paste.icon","images/paste.gif"},
							 {"edit.paste.tooltip",LangStringResources.getString("graphics.paste")},
							 {"edit.paste.command","paste"},
							 {"edit.paste.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK)},
							 
							 {"edit.duplicate.text","Duplicate"},
							 {"edit.duplicate.command","duplicate"},
							 {"edit.duplicate.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK)},
							 {"edit.delete.text","Delete"},
							 {"edit.delete.icon","images/delete.gif"},
							 {"edit.delete.command","delete"},
							 {"edit.delete.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)},
							 {"edit.selectAll.text","Select All"},
							 {"edit.selectAll.command","selectAll"},
							 {"edit.selectAll.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK)},
							 
							 {"view.overviewWindow.text","Overview"},
	 						 {"view.overviewWindow.command","overview"},
	 						 {"view.overviewWindow.tooltip",LangStringResources.getString("graphics.overview")},
	 						 {"view.overviewWindow.icon","images/orthogonal.gif"},
	 						 {"view.overviewWindow.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK|InputEvent.SHIFT_MASK)},
	 						 
	 						{"view.zoom.text","Zoom"},
							 {"view.zoom.fitInWindow.text","Fit in Window"},
							 {"view.zoom.fitInWindow.command","fit"},
							 {"view.zoom.fitInWindow.icon","images/zoomfit.gif"},
							 {"view.zoom.fitInWindow.tooltip",LangStringResources.getString("graphics.fitinwindow")},
							 {"view.zoom.fitInWindow.accelerator",KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK)},
							 {"tools.select.group","tools"},
							 {"tools.select.icon","images/select.gif"},
							 {"tools.select.tooltip",LangStringResources.getString("graphics.select")},
							 {"tools.select.command","select"},
						 
						 {"tools.pan.text","Pan"},
							 {"tools.pan.group","tools"},
							 {"tools.pan.icon","images/pantool.gif"},
							 {"tools.pan.tooltip",LangStringResources.getString("graphics.pan")},
							 {"tools.pan.command","pan"},
	 					 
	 					 {"tools.marqueeZoom.command","zoom"},
	 					 {"tools.marqueeZoom.group","tools"},
	 					 {"tools.marqueeZoom.icon","images/zoom.gif"},
 						 {"tools.marqueeZoom.tooltip",LangStringResources.getString("graphics.marqueezoom")},
	 					 
	 					 {"tools.interactiveZoom.text","Interactive Zoom"},
	 					 {"tools.interactiveZoom.group","tools"},
	 					 {"tools.interactiveZoom.icon","images/intrzoom.gif"},
 						 {"tools.interactiveZoom.tooltip",LangStringResources.getString("graphics.intzoom")},
 						 {"tools.interactiveZoom.command","interactivezoom"},
 						 			 
	 					 {"tools.setBackground.text","Set Background"},
	 					 {"tools.setBackground.group","tools"},
	 					 {"tools.setBackground.icon","images/background.gif"},
 						 {"tools.setBackground.tooltip",LangStringResources.getString("graphics.setbg")},
 						 {"tools.setBackground.command","setBgImage"},
 						 
 						 {"tools.setAdvanced.text","Set Advanced Background"},
	 					 {"tools.setAdvanced.group","tools"},
	 					 {"tools.setAdvanced.icon","images/advancedBG.gif"},
 						 {"tools.setAdvanced.tooltip",LangStringResources.getString("graphics.setAdvancedbg")},
 						 {"tools.setAdvanced.command","setAdvancedBG"},
 						 	 						 
 						 {"tools.saveBackground.text","Save Background"},
	 					 {"tools.saveBackground.group","tools"},
	 					 {"tools.saveBackground.icon","images/saveBackground.gif"},
 						 {"tools.saveBackground.tooltip",LangStringResources.getString("graphics.savebg")},
 						 {"tools.saveBackground.command","saveBgImage"},
	 					 
	 					 {"tools.setBinding.text","Set Binding"},
	 					 {"tools.setBinding.group","tools"},
	 					 {"tools.setBinding.icon","images/binding.gif"},
 						 {"tools.setBinding.tooltip",LangStringResources.getString("graphics.bind")},
 						 {"tools.setBinding.command","setBindingDialog"},
 						 
 						 {"tools.setRevert.tooltip",LangStringResources.getString("viewer.cancel")},
 						 {"tools.setRevert.command","revert"},
	 					
	 					 {"proto.offline.tooltip",LangStringResources.getString("viewer.edit")},
	 					 {"proto.offline.command","offline"},
	 					 
	 					 {"node.general.text.text","Text"},
	 					 {"node.general.text.icon","images/text.gif"},
 						 {"node.general.text.tooltip",LangStringResources.getString("graphics.text")},
	 					 {"node.general.text.command","addNode.nodeUI.text"},
	 					 {"node.general.text.group","tools"},
						
						 {"app.undo.limit","4"},
						 {"app.icon","images/appicon.gif"},
						 {"dialog.ext.ok.string",LangStringResources.getString("common.ok")},
						 {"dialog.ext.cancel.string",LangStringResources.getString("common.cancel")},
						 {"dialog.ext.properties.string",LangStringResources.getString("dialog.ext.properties.string")},
						 {"dialog.ext.color.string",LangStringResources.getString("dialog.ext.color.string")},
						 {"dialog.ext.hyper-link.string",LangStringResources.getString("dialog.ext.hyper-link.string")},
						 {"dialog.ext.graphic.string",LangStringResources.getString("dialog.ext.graphic.string")},
						 {"dialog.ext.display.string",LangStringResources.getString("dialog.ext.display.string")},
						 {"dialog.ext.launch.string","..."},
						 {"dialog.ext.object",LangStringResources.getString("dialog.ext.object")},
						 {"dialog.ext.attribute",LangStringResources.getString("dialog.ext.attribute")},
						 {"dialog.ext.objectType",LangStringResources.getString("dialog.ext.objectType")},
						 {"dialog.ext.units",LangStringResources.getString("dialog.ext.units")},
						 {"dialog.ext.status",LangStringResources.getString("dialog.ext.status")},
						 {"dialog.ext.hidden",LangStringResources.getString("dialog.ext.hidden")},
						 {"dialog.ext.highLimit",LangStringResources.getString("dialog.ext.highLimit")},
						 {"dialog.ext.lowLimit",LangStringResources.getString("dialog.ext.lowLimit")},
						 {"dialog.ext.gaugeColor",LangStringResources.getString("dialog.ext.gaugeColor")},
						 {"dialog.ext.fillColor",LangStringResources.getString("dialog.ext.fillColor")},
						 {"dialog.ext.orientation",LangStringResources.getString("dialog.ext.orientation")},
						 {"dialog.ext.horizontal",LangStringResources.getString("dialog.ext.horizontal")},
						 {"dialog.ext.vertical",LangStringResources.getString("dialog.ext.vertical")},
						 {"dialog.ext.objectName",LangStringResources.getString("dialog.ext.objectName")},
						 {"dialog.ext.graphicName",LangStringResources.getString("dialog.ext.graphicName")},
						 {"dialog.ext.backgroundImage",LangStringResources.getString("dialog.ext.backgroundImage")},
						 {"dialog.ext.componentColor",LangStringResources.getString("dialog.ext.componentColor")},
						 {"dialog.ext.state0",LangStringResources.getString("dialog.ext.state0")},
						 {"dialog.ext.state1",LangStringResources.getString("dialog.ext.state1")},
						 {"dialog.ext.state2",LangStringResources.getString("dialog.ext.state2")},
						 {"dialog.ext.state3",LangStringResources.getString("dialog.ext.state3")},
						 {"dialog.ext.2",LangStringResources.getString("dialog.ext.2")},
						 {"dialog.ext.3",LangStringResources.getString("dialog.ext.3")},
						 {"dialog.ext.numberOfStates",LangStringResources.getString("dialog.ext.numberOfStates")},
						 {"dialog.ext.name.configureBackground",LangStringResources.getString("dialog.ext.name.configureBackground")},
						 {"dialog.ext.name.button",LangStringResources.getString("dialog.ext.name.button")},
						 {"dialog.ext.name.bindingInformation",LangStringResources.getString("dialog.ext.name.bindingInformation")},
						 {"dialog.ext.name.hyperlinkInformation",LangStringResources.getString("dialog.ext.name.hyperlinkInformation")},
						 {"dialog.ext.counterClockwiseRadio.string",LangStringResources.getString("dialog.ext.counterClockwiseRadio.string")},
						 {"dialog.ext.clockwiseRadio.string",LangStringResources.getString("dialog.ext.clockwiseRadio.string")},
						 					 
						 {"dialog.ext.alias",LangStringResources.getString("dialog.ext.alias")},
						 
						 {"dialog.zoom.title","Custom Zoom"},
						 {"dialog.zoom.message","Zoom Level:"},
						 {"dialog.zoomError.title","Custom Zoom Error"},
						 {"dialog.zoomError.message","Please enter a number between %X% and %Y%."},
						 											 	
						 {"dialog.objectProperties.title",LangStringResources.getString("graphics.objectproperties.title")},
						 {"dialog.overviewWindow.title",LangStringResources.getString("graphics.overview.title")},
						 	 						 
						 {"dialog.printSetup.title",LangStringResources.getString("graphics.printsetup.title")},
						 {"dialog.printPreview.title",LangStringResources.getString("graphics.printpreview.title")},
						 		 		 						 				 	
						 {"file.background1.extension","svg"},
						 {"file.background2.extension","jpg"},
						 
						 {"file.background1.description",LangStringResources.getString("graphics.file.background.1.description")},
						 {"file.background2.description",LangStringResources.getString("graphics.file.background.2.description")},
						 {"file.noname",LangStringResources.getString("graphics.untitled")},
		
						 
						 {"nodeUI.default.class","com.rennovio.ugt.ui.ExRectNodeUI"},
						 {"nodeUI.default.property.1.name","fillColor"},
						 {"nodeUI.default.property.1.value",TSEColor.yellow.toString()},
						 {"nodeUI.text.class","com.rennovio.ugt.ui.JCTextNodeUI"},
						 {"nodeLabelUI.text.class","com.ralrotro.editor.ui.TSEDefaultNodeLabelUI"},
						 					
						 {"string.Above","Above"},
						 {"string.Below","Below"},
						 {"string.Top","Top"},
						 {"string.Bottom","Bottom"},
						 {"string.Left","Left"},
						 {"string.Right","Right"},
						 {"string.Center","Center"},
						 {"string.Dont_Care","Don't Care"},
						 {"string.Untitled",LangStringResources.getString("graphics.untitled")},
						 {"string.Off","Off"},
						 {"string.URL","URL"},
						
						 {"string.Number_of_Options","Number of Options"},
						 {"string.Option_%X%","Option %X%"},
						 						 
						 {"statusNormal.TextColor",LangStringResources.getString("statusNormal.TextColor")},
						 {"statusAlarm.TextColor",LangStringResources.getString("statusAlarm.TextColor")},
						 {"statusWarning.TextColor",LangStringResources.getString("statusWarning.TextColor")},
						 {"statusTrouble.TextColor",LangStringResources.getString("statusTrouble.TextColor")},
						 {"statusOffline.TextColor",LangStringResources.getString("statusOffline.TextColor")},
						 {"statusOverride.TextColor",LangStringResources.getString("statusOverride.TextColor")},
 						 
 						 {"statusNormal.BackgroundColor",LangStringResources.getString("statusNormal.BackgroundColor")},
						 {"statusAlarm.BackgroundColor",LangStringResources.getString("statusAlarm.BackgroundColor")},
						 {"statusWarning.BackgroundColor",LangStringResources.getString("statusWarning.BackgroundColor")},
						 {"statusTrouble.BackgroundColor",LangStringResources.getString("statusTrouble.BackgroundColor")},
						 {"statusOffline.BackgroundColor",LangStringResources.getString("statusOffline.BackgroundColor")},
						 {"statusOverride.BackgroundColor",LangStringResources.getString("statusOverride.BackgroundColor")},
						 
						 {"state.Zero.Color",LangStringResources.getString("state.Zero.Color")},
						 {"state.GreaterThanZero.Color",LangStringResources.getString("state.GreaterThanZero.Color")},
 						 
 						 {"string.tooltipFormat","<html>%TOOLTIP%</html>"}
						};
		
 	}

	
}
