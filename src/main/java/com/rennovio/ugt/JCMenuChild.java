package com.rennovio.ugt;

/**
 * One item of the graphics editor's palette menu, filled from the menu XML: its id, text,
 * images, node type and style, which choose the node and UI made from it.
 */
public class JCMenuChild
{
	/**
	 * JCNode looks an item up by this id through getMenuChild, and the same number becomes the
	 * node's type.
	 */
	private int id;
	private String text;
	private String image;
	private String icon;
	private String type;
	private String selectType;
	private String style;
	// The "nodeImage" attribute of the menu XML: the image a node made from this item shows.
	private String imageType;
	private String classid;
	private String setup;
	private int min;
	private int max;

	public int getID() { return id; }
	public void setID(int id) { this.id = id; }

	public String getText() { return text; }
	public void setText(String text) { this.text = text; }

	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }

	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }

	public String getSelectType() { return selectType; }
	public void setSelectType(String selectType) { this.selectType = selectType; }

	public String getStyle() { return style; }
	public void setStyle(String style) { this.style = style; }

	public String getImageType() { return imageType; }
	public void setImageType(String imageType) { this.imageType = imageType; }
	/**
	 * getNodeImage reads the same field as getImageType, so both names return the nodeImage value
	 * from the menu XML.
	 */
	public String getNodeImage() { return imageType; }

	public String getClassid() { return classid; }
	public void setClassid(String classid) { this.classid = classid; }

	public String getSetup() { return setup; }
	public void setSetup(String setup) { this.setup = setup; }

	public int getMin() { return min; }
	public void setMin(int min) { this.min = min; }

	public int getMax() { return max; }
	public void setMax(int max) { this.max = max; }
}
