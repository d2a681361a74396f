package com.rennovio.lct;

/**
 * One block entry of the logic tool's palette menu, filled from the menu XML: its id, text,
 * images, node type and the input/output limits given to a node made from it.
 */
public class JCMenuChild
{
	/**
	 * This is a plain holder with no checks. Until the menu XML sets them, id, min and max stay 0
	 * and the strings stay null. The setters take any value, including null text or a min above
	 * max.
	 */
	private int id;
	private String text;
	private String toolTip;
	private String data;
	private String image;
	private String icon;
	private String type;
	private String selectType;
	private String classid;
	private String setup;
	private int min;
	private int max;
	// 1 means "no output count given"; see JCNode.setMenuChildData.
	private int out = 1;

	public int getID() { return id; }
	public void setID(int id) { this.id = id; }

	public String getText() { return text; }
	public void setText(String text) { this.text = text; }

	public String getToolTip() { return toolTip; }
	public void setToolTip(String toolTip) { this.toolTip = toolTip; }

	public String getData() { return data; }
	public void setData(String data) { this.data = data; }

	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }

	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }

	public String getSelectType() { return selectType; }
	public void setSelectType(String selectType) { this.selectType = selectType; }

	public String getClassid() { return classid; }
	public void setClassid(String classid) { this.classid = classid; }

	public String getSetup() { return setup; }
	public void setSetup(String setup) { this.setup = setup; }

	public int getMin() { return min; }
	public void setMin(int min) { this.min = min; }

	public int getMax() { return max; }
	public void setMax(int max) { this.max = max; }

	public int getOut() { return out; }
	public void setOut(int out) { this.out = out; }
}
