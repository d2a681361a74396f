package com.rennovio.framework.ui.component.event;

import com.rennovio.framework.ui.component.ObjectInstanceWrapper;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JComponent;

/**
 * This class is used by component views that wish to request their menu items
 * for use on a popup menu.
 * 
 * The source may be an @ObjectInstanceWrapper holding the MouseEvent whose
 * source is the component the mouse cursor was over when the event was fired.
 * 
 * 
 */
public class RequestPopupMenuEvent extends EventObject {

	public RequestPopupMenuEvent(Object source) {
		// Any source is accepted; the wrapped mouse event is optional.
		super(source);
		
		// Unwrap the mouse event and its component; the result is not used further.
		if(source instanceof ObjectInstanceWrapper){
			// The wrapper's instance must be a MouseEvent for the component to be found; any other
			// type is ignored.
			Object obj = ((ObjectInstanceWrapper)source).getInstance();
			if(obj instanceof MouseEvent){
				Object eventSource = ((MouseEvent)obj).getSource();
				if(eventSource instanceof JComponent){
					JComponent component = (JComponent)eventSource;
				}
			}
		}
	}	 
	
	@Override
	public String toString(){
		// Same format as other events: class name followed by the source.
		return(this.getClass().getName() + "[source=" + this.source + "]");
	}		
}
