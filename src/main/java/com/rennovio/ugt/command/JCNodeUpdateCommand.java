/*
 * Records the editable properties of a JCNode before and after an edit, so the edit can be undone
 * and redone. The constructor snapshots the node into a NodeData. doAction does not change the
 * node; it only takes a second snapshot. The caller must therefore apply its changes to the node
 * before the command executes, or call setAfterImage afterwards. undoAction and redoAction write
 * the matching snapshot back onto the node and then redraw it.
 */
package com.rennovio.ugt.command;

import com.rennovio.domain.graph.ugt.StateColor;
import com.rennovio.domain.graph.ugt.StateColors;
import com.rennovio.ugt.JCNode;
import com.ralrotro.util.command.TSCommand;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public class JCNodeUpdateCommand extends TSCommand 
{

	/**
	 * 获取节点时，封装节点实现
	 */
	private class NodeData 
	{
		
		private String titleString;
		private String reference;
		private String hyperlinkText ;
		private String bindingObjectNameText;
		
		private String nodeDisplayText;
		private String ductNodePercentageHeight; // %
		private String ductNodePercentageWidth; // %
		
		private Font currentValueFont;
		private String nodeStyle;
		/**
		 * These defaults are replaced by the constructor, which reads them from the node.
		 */
		private int highLimit = 100;
		private int lowLimit = 0;
		private int currentValue = 50;
		private Color currentColor = Color.blue;
		private boolean checkBoxUnits = false;
		private boolean checkBoxStatus = false;
		private boolean checkBoxHidden = false;
		
		//alias 别名状态信息
		private String graphicAliasString = "";
		private boolean checkBoxAlias = false;
		
		//是否显示对象名称
		private boolean checkBoxShowObjectName = false;
		
		//是否为竖式滑标
		private boolean sliderTypeVertical = false;

		private String text = "";
		private boolean hidden = false;
		private boolean isAlias = false;
		private int boundAttrNumber;
		private int numberOfStates;

		/**
		 * Each snapshot owns its own StateColors, which is filled with copies rather than with the
		 * node's objects.
		 */
		private StateColors stateColors=new StateColors();
		
		public NodeData(JCNode node)
		{
			this.bindingObjectNameText=node.getBindingObjectNameText();
			this.hyperlinkText=node.getHyperlinkText();
		
			
			this.checkBoxHidden=node.getHidden();
			
			this.checkBoxAlias=node.getAlias();
			this.graphicAliasString=node.getAliasString();
			this.checkBoxStatus=node.getCheckBoxStatus();
			this.checkBoxUnits=node.getCheckBoxUnits();
			this.checkBoxShowObjectName=node.getCheckBoxShowObjectName();
			this.highLimit=node.getHighLimit();
			this.lowLimit=node.getLowLimit();
			this.currentValue=node.getCurrentValue();
			this.currentColor=node.getCurrentColorCls();
			this.sliderTypeVertical = node.isSliderTypeVertical();
			this.nodeDisplayText=node.getNodeDisplayText();
			this.ductNodePercentageHeight=node.getPercentHeight();
			this.ductNodePercentageWidth=node.getPercentWidth();
			this.currentValueFont=node.getCurrentValueFont();
			this.nodeStyle=node.getNodeStyle();
			
			this.text=node.getText();
			this.hidden=node.getHidden();
			this.isAlias=node.getAlias();
			this.boundAttrNumber=node.getBoundAttrNumber();
			this.checkBoxStatus=node.getCheckBoxStatus();
			this.numberOfStates=node.getNumberOfStates();
			// Building new StateColor objects from each state and color keeps later edits to the
			// node's state colors out of the snapshot.
			Vector vec = node.getStateColors().getStateColor();
			Vector vec2 = new Vector();
			for (int i=0;i<vec.size();i++)
			{
				StateColor st = (StateColor) vec.get(i);
				vec2.add(new StateColor(st.getState(),st.getColor()));
			}
			this.stateColors.setStateColor(vec2);
		}
		
		public void restoreNode(JCNode node)
		{
			node.setBindingObjectNameText(this.bindingObjectNameText);
			node.setHyperlinkText(this.hyperlinkText);
			node.setHidden(this.checkBoxHidden);
			node.setCheckBoxStatus(this.checkBoxAlias);
			node.setAliasString(this.graphicAliasString);
			node.setCheckBoxUnits(this.checkBoxUnits);
			node.setCheckBoxShowObjectName(this.checkBoxShowObjectName);
			node.setHighLimit(this.highLimit);
			node.setLowLimit(this.lowLimit);
			node.setCurrentValue(this.currentValue);
			node.setCurrentColor(this.currentColor);
			node.setSliderTypeVertical(this.sliderTypeVertical);
			node.setNodeDisplayText(this.nodeDisplayText);
			node.setPercentHeight(this.ductNodePercentageHeight);
			node.setPercentWidth(this.ductNodePercentageWidth);
			node.setCurrentValueFont(this.currentValueFont);
			node.setNodeStyle(this.nodeStyle);
			
			// setHidden and setCheckBoxStatus were called above as well; these later calls set
			// them again from the hidden and checkBoxStatus fields.
			node.setText(this.text);
			node.setHidden(this.hidden);
			node.setAlias(this.isAlias);
			node.setBoundAttrNumber(this.boundAttrNumber);
			node.setCheckBoxStatus(this.checkBoxStatus);
			node.setNumberOfStates(this.numberOfStates);
			// The copy is made again on restore so the snapshot's StateColor objects are never
			// handed to the node, and the same snapshot can be reapplied on every undo or redo.
			Vector vec = this.stateColors.getStateColor();
			Vector vec2 = new Vector();
			for (int i=0;i<vec.size();i++)
			{
				StateColor st = (StateColor) vec.get(i);
				vec2.add(new StateColor(st.getState(),st.getColor()));
			}
			node.getStateColors().setStateColor(vec2);
		}
	}
	
	private JCNode node;
	/**
	 * before is fixed when the command is created; after stays null until doAction or
	 * setAfterImage runs.
	 */
	private NodeData before;
	private NodeData after;
	
	public JCNodeUpdateCommand(JCNode node)
	{
		super();
		this.node=node;
		this.before=new NodeData(node);
	}

	/* (non-Javadoc)
	 * @see com.ralrotro.util.command.TSCommand#doAction()
	 */
	protected void doAction() throws Throwable 
	{
		setAfterImage();
	}

	/* (non-Javadoc)
	 * @see com.ralrotro.util.command.TSCommand#undoAction()
	 */
	protected void undoAction() throws Throwable {
		// redraw(false) is needed because restoring the fields alone does not repaint the node.
		before.restoreNode(this.node);
		this.node.redraw(false);
	}
	
	/* (non-Javadoc)
	 * @see com.ralrotro.util.command.TSCommand#redoAction()
	 */
	protected void redoAction() throws Throwable {
		// With no after snapshot, redo leaves the node's properties unchanged and only redraws it.
		if (after!=null)
			after.restoreNode(this.node);
		this.node.redraw(false);
	}

	/**
	 * 保存改动后的图像
	 */
	public void setAfterImage() {
		// Each call replaces the previous after snapshot, so calling it again after further edits
		// makes redo restore those later values.
		after  = new NodeData(this.node);
	}
	
	
}
