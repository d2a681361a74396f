/*
 * Wraps a JList in a scroll pane, optionally under a row of Add, Remove, Suspend and Resume
 * buttons. It reports each button press and selection change to one SubPanelListener, tagged with
 * the descriptor int given at construction so the listener can tell panels apart. Alongside the
 * list data it keeps itemToValueMap and the suspended collection, which the cell renderer reads to
 * add a value and a suspended mark to each row.
 */
package com.rennovio.framework.ui.component.valueupdates.QueryUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SubPanel extends JPanel {
  JPanel buttonPanel = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JButton addButton=new JButton();
  JButton removeButton = new JButton();
  JButton suspendButton=new JButton();
  JButton resumeButton=new JButton();
  JPanel contentPanel = new JPanel();
  JScrollPane listScroll = new JScrollPane();
  JList clientList = new JList();
  /**
   * setValue stores under the item's toString text, while getValue and the renderer look up by the
   * item itself, so the two meet only when an item equals its own text, as a String does.
   */
  Map<Object,String> itemToValueMap = new HashMap<Object,String>();
  Collection<Object> suspended = new ArrayList<Object>();
  Vector<Object> listData = new Vector<Object>();
  private int descriptor=-1;
  private SubPanelListener theListener=null;
  /**
   * When true, the scroll pane gets a fixed preferred size.
   */
  private boolean useSizes=true;
  public SubPanel(int agentDescriptor,SubPanelListener theListener,boolean showButtons,boolean useSizes) {
    super();
    this.useSizes=useSizes;
    this.descriptor=agentDescriptor;
    this.theListener=theListener;
    handleLayout(showButtons);
  }
  /**
   * Replaces the map, the suspended set and the list data with fresh empty ones, so annotations
   * and suspended marks do not carry over to later contents.
   */
  public void clear() {
    this.itemToValueMap=new HashMap<Object,String>();
    this.suspended=new ArrayList<Object>();
    this.listData=new Vector<Object>();
    clientList.setListData(listData);
  }
  /**
   * Keeps the caller's Vector itself, so later addItem and removeItem calls change that same
   * Vector.
   */
  public void setListContents(Vector listData) {
    this.listData=listData;
    clientList.setListData(this.listData);
  }
  /**
   * A null argument leaves the current selection alone; otherwise the JList selects the value and
   * scrolls it into view.
   */
  public void selectItem(Object o) {
    if(o!=null) {
      this.clientList.setSelectedValue(o,true);
    }
  }
  public void addItem(Object o) {
    this.listData.add(o);
    this.clientList.setListData(this.listData);
  }
  public void removeItem(Object o) {
  	this.listData.remove(o);
  	this.clientList.setListData(this.listData);
  	this.itemToValueMap.remove(o);
	}
  public Object getSelection() {
    return this.clientList.getSelectedValue();
  }
  public void setValue(Object o,String value) {
    String key = o.toString();
    this.itemToValueMap.put(key,value);
  }
  public String getValue(Object o) {
    return this.itemToValueMap.get(o);
  }
  public void suspend(Object o) {
    this.suspended.add(o);
  }
  public void resume(Object o) {
    this.suspended.remove(o);
  }
  public void setDescriptor(int descriptor) {
    this.descriptor=descriptor;
  }
  /**
   * Called once from the constructor: buttons go above the list only when requested, while the
   * selection handler and renderer are installed either way.
   */
  private void handleLayout(boolean showButtons) {
    if(showButtons) {
      addButton.setAction(new AddButtonAction());
      removeButton.setAction(new RemoveButtonAction());
      suspendButton.setAction(new SuspendButtonAction());
      resumeButton.setAction(new ResumeButtonAction());
      buttonPanel.add(addButton);
      buttonPanel.add(removeButton);
      buttonPanel.add(suspendButton);
      buttonPanel.add(resumeButton);
    }
    clientList.addListSelectionListener(new ListSelectionHandler());
    clientList.setCellRenderer(new MainTopicRenderer());
    if(this.useSizes) {
      // A fixed preferred size on the scroll pane keeps the visible area at 300x300.
      listScroll.setPreferredSize(new Dimension(300,300));
    }
    // contentPanel keeps JPanel's default FlowLayout, so the scroll pane is shown at its preferred
    // size instead of filling the centre.
    contentPanel.add(listScroll);
    listScroll.getViewport().add(clientList);
    this.setLayout(borderLayout1);
    if(showButtons) {
      this.add(buttonPanel,BorderLayout.NORTH);
    }
    this.add(contentPanel,BorderLayout.CENTER);
  }
  private class MainTopicRenderer extends JLabel implements ListCellRenderer {
    public MainTopicRenderer() {
      super();
      setOpaque(true);
    }
    /**
     * Appends "     (value)" when itemToValueMap holds one and "    [suspended]" when the item is
     * in suspended; e.g. "A" with value "on" that is suspended shows "A     (on)    [suspended]".
     * One label is reused for every row, so colours are set in both branches.
     */
    public Component getListCellRendererComponent(JList list,
                       Object value, int index, boolean isSelected,
                       boolean cellHasFocus) {
      String text = value.toString();
      Object okey = value;
      String targValue = itemToValueMap.get(okey);
      if(targValue!=null) {
        text=text+"     ("+targValue+")";
      }
      if(suspended.contains(okey))  {
        text = text+"    [suspended]";
      }
      setText(text);
      if (isSelected) {
        setForeground(list.getSelectionForeground());
        setBackground(list.getSelectionBackground());
      }
      else {
        setForeground(list.getForeground());
        setBackground(list.getBackground());
      }
      return this;
    }
  }

  /**
   * Forwards every selection event, including adjusting ones and those caused by code such as
   * selectItem, so the listener must filter them itself; MainServerPanel does this with
   * forcingSelection.
   */
  class ListSelectionHandler implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent event) {
      theListener.selectionChanged(descriptor);
    }
  }
  
  /**
   * Each button action only forwards its press to the listener, tagged with this panel's
   * descriptor.
   */
  private class AddButtonAction extends AbstractAction {
		public AddButtonAction() {
			super();
			putValue(SHORT_DESCRIPTION,"Add");
			putValue(NAME,"Add");
		}
		public void actionPerformed(ActionEvent ae) {
			theListener.addPressed(descriptor);
			return;
		}
	}
	private class RemoveButtonAction extends AbstractAction {
		public RemoveButtonAction() {
			super();
			putValue(SHORT_DESCRIPTION,"Remove");
			putValue(NAME,"Remove");
		}
		public void actionPerformed(ActionEvent ae) {
			theListener.removePressed(descriptor);
			return;
		}
	}
	private class SuspendButtonAction extends AbstractAction {
		public SuspendButtonAction() {
			super();
			putValue(SHORT_DESCRIPTION,"Suspend");
			putValue(NAME,"Suspend");
		}
		public void actionPerformed(ActionEvent ae) {
			theListener.suspendPressed(descriptor);
			return;
		}
	}
	private class ResumeButtonAction extends AbstractAction {
		public ResumeButtonAction() {
			super();
			putValue(SHORT_DESCRIPTION,"Resume");
			putValue(NAME,"Resume");
		}
		public void actionPerformed(ActionEvent ae) {
			theListener.resumePressed(descriptor);
			return;
		}
	}
}
