/*
 * Builds an AGAView for a graph's node and wires five actions into it: edit, save, cancel, select
 * graphic and clear. Two nodes are kept. curSourceNode is the shown or last saved graphic, and
 * unsavedSourceNode is a pending choice made by Select or Clear. Select and Clear set the pending
 * node as the view model and re-show it. Save writes the pending data into the graph and, if
 * saveGraph succeeds, makes the pending node current. Cancel shows the current node again and
 * drops the pending one. Save and Cancel both leave edit mode.
 */
package com.rennovio.aga;

import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.lct.ExResourceBundle;
import com.rennovio.ugt.JCGraph;
import com.rennovio.ugt.JCUGEditorApp;
import com.rennovio.ugt.UGTEditor;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.soap.encoding.soapenc.Base64;

/**
 * Implement all of the functions required by the control of the AGA component elements and buttons:
 * edit, save, cancel, selecting an SVG graphic and clearing it.
 *
 * The Save action stores the selected SVG data as the advanced image data of the editor's graph
 * and saves the graph.
 */
public class AGAViewController {

    /**
     * Used only to look up the select-graphic icon.
     */
    private ExResourceBundle resourceBundle =(ExResourceBundle) JCUGEditorApp.getResources();
	private static final Logger logger = LogManager.getLogger(AGAViewController.class);
	private AGAView view;
	private SaveAction saveAction = new SaveAction();
	private EditAction editAction = new EditAction();
	private CancelAction cancelAction = new CancelAction();
	private SelectGraphicAction selectGraphicAction = new SelectGraphicAction();
	private ClearAction clearAction = new ClearAction();
	/**
	 * The node that Cancel goes back to; it is replaced only after a successful save.
	 */
	private AGANavNode curSourceNode;
	/**
	 * Null means there is no pending change, and Save then only leaves edit mode.
	 */
	private AGANavNode unsavedSourceNode;
	private UGTEditor editor;

	/**
	 * Starts in view mode, so the select and clear buttons are hidden and an exit-edit-mode event
	 * is fired right after construction.
	 */
	public AGAViewController(AGANavNode model, UGTEditor editor, boolean isViewEditable ) {
		this.editor = editor;
		this.curSourceNode = model;
		view = new AGAView(model, editor.getCategory(), isViewEditable);
		view.setSaveAction( saveAction );
		view.setEditAction( editAction );
		view.setCancelAction( cancelAction );
		view.setSelectGraphicAction( selectGraphicAction );
		view.setClearButtonAction( clearAction );
		setEditMode( false );
	}

	public AGAView getView() {
		return view;
	}

	/**
	 * The select and clear buttons are visible only in edit mode, and each call fires either an
	 * enter or an exit event for the view.
	 */
	private void setEditMode(boolean isEditMode) {
		view.setEditMode( isEditMode );
		view.setSelectGraphicButtonVisible( isEditMode );
		view.setClearButtonVisible( isEditMode );
		if ( isEditMode ) {
			view.fireComponentChangedEvent( new ViewEnterEditModeEvent( new ViewSourceContainer( view ) ) );
		} else {
			view.fireComponentChangedEvent( new ViewExitEditModeEvent( new ViewSourceContainer( view ) ) );
		}
	}

	/**
	 * Only an icon is set; no text name is given to this action.
	 */
	private class SelectGraphicAction extends AbstractAction {
		public SelectGraphicAction() {
			ImageIcon icon = resourceBundle.getIconResource("tools.setAdvanced" + ".icon",
                    JCUGEditorApp.class);

            if (icon != null) {
				putValue(Action.SMALL_ICON, icon);
			}
		}

		public void actionPerformed( ActionEvent e ) {
			JFileChooser jfc = new JFileChooser();
			jfc.addChoosableFileFilter( new FileFilter() {
				public boolean accept( File f ) {
					// Directories are accepted so the chooser can still be browsed. The suffix
					// test is case-sensitive, so "plan.SVG" is not listed.
					return f.isDirectory() || f.getName().endsWith( ".svg" ) || f.getName().endsWith( ".svgz" );
				}

				public String getDescription() {
					return "*.svg, *.svgz";
				}
			} );
			int rc = jfc.showOpenDialog( view );
			if ( rc == JFileChooser.APPROVE_OPTION ) {
				File selectedFile = jfc.getSelectedFile();
				if ( selectedFile != null ) {
					try {
						// The path is stored before the file is read, so it is kept even if the
						// read fails.
						MetasysProperties.setGraphicPath(selectedFile.getPath());
						RandomAccessFile raf = new RandomAccessFile( selectedFile.getAbsolutePath(), "r" );
						int l = (int)raf.length();
						byte[] bytes = new byte[l];
						raf.readFully( bytes, 0, l );
						raf.close();
						// The whole file is read into memory and Base64-encoded; for example, a
						// 3-byte file becomes 4 characters.
						String b64 = Base64.encode(bytes);
						// The choice is only pending and shown; the graph is unchanged until Save.
						AGANavNode model = new AGANavNode(null, b64, null);
						unsavedSourceNode = model;
						view.setModel( model );
						view.prepareForShow();
						view.revalidate();
						view.repaint();
					} catch (IOException ioe) {
                        logger.error(ioe);
                    }
				}
			}
		}
	}

	/**
	 * Shows an empty node and makes it the pending change, so a following Save stores that empty
	 * node's data.
	 */
	private class ClearAction extends AbstractAction {
		public ClearAction() {
			putValue( Action.NAME, LangStringResources.getString( "common.clear" ) );
		}

		public void actionPerformed( ActionEvent e ) {
			AGANavNode model = new AGANavNode(null, null, null);
			unsavedSourceNode = model;
			view.setModel( model );
			view.prepareForShow();
			view.revalidate();
			view.repaint();
		}
	}


	private class EditAction extends AbstractAction {
		public void actionPerformed( ActionEvent e ) {
			setEditMode( true );
		}
	}

	/**
	 * Save action which stores the unsaved graphic as the graph's
	 * advanced image data and saves the graph.
	 */
	private class SaveAction extends AbstractAction {
		/**
		 * The data is set on the graph before saving. If saveGraph returns false, the pending node
		 * is kept, so a later Save tries again, yet the view still leaves edit mode.
		 */
		public void actionPerformed( ActionEvent e ) {
			if ( unsavedSourceNode != null ) {
				((JCGraph)editor.getGraph()).setAdvancedImageData( unsavedSourceNode.getB64File() );
				if ( editor.saveGraph() ) {
					curSourceNode = unsavedSourceNode;
					unsavedSourceNode = null;
				}
			}
			setEditMode( false );
		}
	}

	/**
	 * Restores the last saved node and discards any pending Select or Clear.
	 */
	private class CancelAction extends AbstractAction {
		public void actionPerformed( ActionEvent e ) {
			view.setModel( curSourceNode );
			view.prepareForShow();
			view.revalidate();
			view.repaint();
			unsavedSourceNode = null;
			setEditMode( false );
		}
	}

}
