/*
 * Holds the look and feel's named colors as constants and, in parallel, a name-to-color map that
 * getColor resolves names against. LAFUtilities passes each value of its properties file through
 * getColor before storing it in UIDefaults. A property value must therefore be a key of this map
 * or the name of a public java.awt.Color field. Names that miss the map fall back to reflection on
 * java.awt.Color, and the result is then cached in the same map.
 */
package com.rennovio.metasys.ui.laf;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class MetasysColor
{
	public static final Color DARK_BLUE = new Color(0x22, 0x45, 0xc7);
	
	public static final Color DARK_BLUE2 = new Color(0x22, 0x2a, 0x6b);
	
	public static final Color DARK_GRAY = new Color(160, 160, 160);

	public static final Color GRAY = new Color(125, 125, 125);

	public static final Color MEDIUM_GRAY = new Color(173, 173, 173);

	public static final Color LIGHT_GRAY = new Color(216, 220, 228);

	public static final Color CLOUD_BLUE = new Color(229, 249, 255);

	public static final Color LIGHT_BLUE = new Color(186, 211, 245);

	public static final Color MEDIUM_BLUE = new Color(0, 115, 210);

	public static final Color MIDNIGHT_BLUE = new Color(0, 60, 120);

	public static final Color PALE_GOLDENROD = new Color(244, 243, 240);

	public static final Color ROSY_BROWN = new Color(176, 160, 189);

	public static final Color ROYAL_BLUE = new Color(82, 150, 255);

	public static final Color PALE_BLUE = new Color(100, 158, 214);

	public static final Color SILVER = new Color(192, 192, 192);
	
	public static final Color SILVER2 = new Color(208, 208, 208);

	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	public static final Color WHITE_SMOKE = new Color(245, 244, 244);
	
	public static final Color WHITE_SMOKE2 = new Color(240, 240, 240);
	
	public static final Color WHITE_SMOKE3 = new Color(244, 246,252);
	
	public static final Color WHITE_SMOKE4 = new Color(237, 239, 242);

	/**
	 * SHADOW1 to SHADOW6 are black with alpha rising from 8 to 128, and the painters draw them
	 * over other colors as translucent shading. HIGHLIGHT1 to HIGHLIGHT6 follow the same alpha
	 * steps in white.
	 */
	public static final Color SHADOW1 = new Color(0, 0, 0, 8);

	public static final Color SHADOW2 = new Color(0, 0, 0, 16);

	public static final Color SHADOW3 = new Color(0, 0, 0, 32);

	public static final Color SHADOW4 = new Color(0, 0, 0, 64);

	public static final Color SHADOW5 = new Color(0, 0, 0, 96);

	public static final Color SHADOW6 = new Color(0, 0, 0, 128);

	public static final Color HIGHLIGHT1 = new Color(255, 255, 255, 8);

	public static final Color HIGHLIGHT2 = new Color(255, 255, 255, 16);

	public static final Color HIGHLIGHT3 = new Color(255, 255, 255, 32);

	public static final Color HIGHLIGHT4 = new Color(255, 255, 255, 64);

	public static final Color HIGHLIGHT5 = new Color(255, 255, 255, 96);

	public static final Color HIGHLIGHT6 = new Color(255, 255, 255, 128);

	public static final Color MYRTLE_GREEN = new Color(49, 120, 115);

	public static final Color POPUP_MENU_BACKGROUND = new Color(250, 252, 255);

	public static final Color ORANGE = new Color(255, 223, 180);

	public static final Color PEACH = new Color(249, 132, 130);
	
	public static final Color METAL_GREEN = new Color(0xb7, 0xd9, 0x9c);
	

	private MetasysColor()
	{
	}

	/**
	 * Static initializers run in text order, so the constants the block below references already
	 * hold their values when it runs.
	 */
	private static Map<String, Color> colorMap = new HashMap<String, Color>();

	/**
	 * Keys are the constant names. Most entries are separate Color objects built here, and only
	 * CLOUD_BLUE and MYRTLE_GREEN reuse the constant instances.
	 */
	static
	{
		colorMap.put("DARK_BLUE", new Color(0x22, 0x45, 0xc7));
		
		colorMap.put("DARK_BLUE2", new Color(0x22, 0x2a, 0x6b));
		
		colorMap.put("DARK_GRAY", new Color(160, 160, 160));

		colorMap.put("GRAY", new Color(125, 125, 125));

		colorMap.put("MEDIUM_GRAY", new Color(173, 173, 173));

		colorMap.put("LIGHT_GRAY", new Color(216, 220, 228));

		colorMap.put("CLOUD_BLUE", MetasysColor.CLOUD_BLUE);

		colorMap.put("LIGHT_BLUE", new Color(186, 211, 245));

		colorMap.put("MEDIUM_BLUE", new Color(0, 115, 210));

		colorMap.put("MIDNIGHT_BLUE", new Color(0, 60, 120));

		colorMap.put("PALE_GOLDENROD", new Color(244, 243, 240));

		colorMap.put("ROSY_BROWN", new Color(176, 160, 189));

		colorMap.put("ROYAL_BLUE", new Color(82, 150, 255));

		colorMap.put("PALE_BLUE", new Color(100, 158, 214));

		colorMap.put("SILVER", new Color(192, 192, 192));
		
		colorMap.put("SILVER2", new Color(208, 208, 208));

		colorMap.put("TRANSPARENT", new Color(0, 0, 0, 0));

		colorMap.put("WHITE_SMOKE", new Color(245, 244, 244));
		
		colorMap.put("WHITE_SMOKE2", new Color(240, 240, 240));
		
		colorMap.put("WHITE_SMOKE3", new Color(244, 246,252));
		
		colorMap.put("WHITE_SMOKE4", new Color(237, 239, 242));

		colorMap.put("SHADOW1", new Color(0, 0, 0, 8));

		colorMap.put("SHADOW2", new Color(0, 0, 0, 16));

		colorMap.put("SHADOW3", new Color(0, 0, 0, 32));

		colorMap.put("SHADOW4", new Color(0, 0, 0, 64));

		colorMap.put("SHADOW5", new Color(0, 0, 0, 96));

		colorMap.put("SHADOW6", new Color(0, 0, 0, 128));

		colorMap.put("HIGHLIGHT1", new Color(255, 255, 255, 8));

		colorMap.put("HIGHLIGHT2", new Color(255, 255, 255, 16));

		colorMap.put("HIGHLIGHT3", new Color(255, 255, 255, 32));

		colorMap.put("HIGHLIGHT4", new Color(255, 255, 255, 64));

		colorMap.put("HIGHLIGHT5", new Color(255, 255, 255, 96));

		colorMap.put("HIGHLIGHT6", new Color(255, 255, 255, 128));

		colorMap.put("MYRTLE_GREEN", MetasysColor.MYRTLE_GREEN);

		colorMap.put("ORANGE", new Color(255, 236, 139));

		colorMap.put("PEACH", new Color(255, 132, 130));
		
		colorMap.put("METAL_GREEN", new Color(0xb7, 0xd9, 0x9c));
	}

	public static Color getColor(final String key)
	{
		Color color = colorMap.get(key);

		if (color == null)
		{
			// Fall back to a constant of java.awt.Color with the same name.
			try
			{
				// getField finds only public fields, so a key such as "red" or "BLUE" resolves to
				// Color.red or Color.BLUE. Field.get(null) works because those fields are static.
				final Field field = Color.class.getField(key);
				color = (Color) field.get(null);
			}
			catch (final Exception e)
			{
				// Any failure, such as an unknown name, yields black instead of an exception. A
				// null key also ends here as black, because getField rejects null.
				color = Color.black;
			}
		}

		// Every result, including the black fallback, is stored, so the next call with the same
		// key is served from the map without reflection.
		colorMap.put(key, color);

		return color;
	}
}
