package com.rennovio.framework.ui.component.xamlgraphic.retrieval;

/**
 * A graphic as fetched from the server: its XAML text.
 */
public class XAMLGraphic {

	private final String graphic;

	public XAMLGraphic(String graphic) {
		// May hold null. The retrieval endpoint turns a null graphic into an empty string.
		this.graphic = graphic;
	}

	public String getGraphicAsString() {
		return graphic;
	}
}
