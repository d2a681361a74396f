package com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.ui.component.navigationtreeeditor.DnDTree;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * User Tree Cell Editor
 * This class is a modified version of DefaultTreeCellEditor that is aware of
 * the dragging behaviour of the tree.
 * 
 */
public class UserTreeCellEditor extends DefaultTreeCellEditor {

  /**
   * Constructs a UserTreeCellEditor.
   * @param tree The tree the editor is to be added to
   * @param renderer The renderer to get values for display the icon.
   */
  public UserTreeCellEditor(final JTree tree, final DefaultTreeCellRenderer renderer) {
    super(tree, renderer, new DefaultCellEditor(new JTextField()));
  }

  /**
   * Overridden to determine an offset that correctly positions the 
   * editor in relation to the original value.
   */
  @Override
protected void determineOffset(final JTree tree, final Object value,
                                 final boolean isSelected, final boolean expanded,
                                 final boolean leaf, final int row) {
    // For a Node the offset is the gap plus the icon width, so the text field starts where the
    // label text does, for example 4 + 16 = 20 pixels. Other values keep the previous offset.
    if (value instanceof Node) {
      // figure out what the icon should be.
      editingIcon =
        IconResources.getIcon(
          (((Node) value).getClassId()),
          true);

      if (editingIcon != null) {
        offset = renderer.getIconTextGap() + editingIcon.getIconWidth();
      } else {
        offset = renderer.getIconTextGap();
      }
    } 
  }
  
  /**
   * Overridden to keep the existing value if the user cancels an edit
   * over top of a new value from the tree (caused by a drag & drop).
   */
  @Override
  public void cancelCellEditing() {
  	// When a drag and drop has replaced the value and editing was not explicitly cancelled, the
  	// editor's value is written back to the selected path rather than discarded.
  	if (tree instanceof DnDTree && !((DnDTree)tree).isEditingCancelled()) {
  		tree.getModel().valueForPathChanged(tree.getSelectionPath(), getCellEditorValue());
  	} else {
  		super.cancelCellEditing();
  	}  	
  }

  /**
   * Overridden to only accept a double left mouse click inside the hit region to show an editor
   */
  @Override
  protected boolean canEditImmediately(final EventObject event) {
    // Only a left double click inside the hit region starts editing; a null event, as from a
    // programmatic start, is also accepted, while other events are refused.
    if ((event instanceof MouseEvent) &&
          SwingUtilities.isLeftMouseButton((MouseEvent) event)) {
      MouseEvent me = (MouseEvent) event;      
      return (me.getClickCount() > 1) && inHitRegion(me.getX(), me.getY());
    } else {
      return (event == null);
    }
  }
}
