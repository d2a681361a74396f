/*
 * Opens the target element's xlink:href in the system browser when the element is clicked. The
 * constructor registers with the runtime, reads the href once, and listens for "click" only when
 * the target is an SVG anchor element. handleEvent cancels the default action and, for http or
 * https links, starts rundll32 with url.dll's FileProtocolHandler.
 */
package com.rennovio.aga.action;

import com.rennovio.aga.AGARuntime;

import java.util.HashMap;
import java.util.Locale;

import org.apache.batik.dom.events.DOMMouseEvent;
import org.apache.batik.dom.svg.SVGOMAElement;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public class LinkLauncher implements EventListener {

	
	private String href;
	private static final Logger logger = LogManager.getLogger(LinkLauncher.class);	
	
	public LinkLauncher(AGARuntime aga,Element animate,Element target,HashMap<?,?> bb)
	{

		aga.addAnimation(target,this);
		// get link if any
		href = target.getAttributeNS("http://www.w3.org/1999/xlink","href");
		
		if(target instanceof SVGOMAElement)
		{
			((SVGOMAElement)target).addEventListener("click", this, false);
		}
	}
	
	
	public void handleEvent(Event evt)
	{
		if(evt instanceof DOMMouseEvent)
		{					
			evt.preventDefault();

			// A null href becomes empty. The scheme check ignores case and surrounding spaces, and
			// links with any other scheme are ignored.
			String link = href == null ? "" : href.trim().toLowerCase(Locale.ROOT);
			if(link.startsWith("http://") || link.startsWith("https://"))
			{	
				String[] browser={"rundll32","url.dll,FileProtocolHandler",href.trim()};
				try
				{
				Runtime.getRuntime().exec(browser);
				}catch(Exception e)
				{
					logger.error("Failed to load link in internet explorer.",e);
				}
			}
		}
		
	}
}
