package com.rennovio.metasys.ui.component.tree;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;

/**
 * A navigation node as used by global commands and global modify: the node plus its object
 * category, the size of the category set, its present value and whether that value is writable
 * and commanded by priority. Values not yet known are null.
 */
public class GCNavNodeModel extends DefaultNavNodeModel {

	private static final long serialVersionUID = 1L;

	private Integer category;
	/**
	 * No limit until a size is read.
	 */
	private int categorySize = Integer.MAX_VALUE;
	private Data curValue;
	private Boolean writable;
	private Boolean priorityEnabled;

	public GCNavNodeModel(NavNode node) {
		super(node);
		// Wrapping a node that is already a model keeps the values read for it.
		if (node instanceof GCNavNodeModel) {
			GCNavNodeModel gcNode = (GCNavNodeModel) node;
			category = gcNode.category;
			categorySize = gcNode.categorySize;
			curValue = gcNode.curValue;
			writable = gcNode.writable;
			priorityEnabled = gcNode.priorityEnabled;
		}
	}

	public GCNavNodeModel(NavNode node, int category) {
		this(node);
		// The given category replaces any copied from the wrapped node.
		this.category = Integer.valueOf(category);
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	/**
	 * @return the number of items of the category set; Integer.MAX_VALUE when it has no limit
	 */
	public int getCategorySize() {
		return categorySize;
	}

	public void setCategorySize(int categorySize) {
		this.categorySize = categorySize;
	}

	/**
	 * Sets the size as given by an enum property; a null or unreadable size means no limit.
	 */
	public void setCategorySize(String categorySize) {
		try {
			// Integer.parseInt throws NumberFormatException on null as well, so one catch covers
			// both cases. A negative text such as "-1" parses and is kept.
			this.categorySize = Integer.parseInt(categorySize);
		} catch (NumberFormatException e) {
			this.categorySize = Integer.MAX_VALUE;
		}
	}

	public Data getCurValue() {
		return curValue;
	}

	public void setCurValue(Data curValue) {
		this.curValue = curValue;
	}

	public Boolean isWritable() {
		return writable;
	}

	public void setWritable(Boolean writable) {
		this.writable = writable;
	}

	public Boolean isPriorityEnabled() {
		return priorityEnabled;
	}

	public void setPriorityEnabled(Boolean priorityEnabled) {
		this.priorityEnabled = priorityEnabled;
	}
}
