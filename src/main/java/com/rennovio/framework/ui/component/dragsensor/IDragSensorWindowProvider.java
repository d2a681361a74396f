/*
 * Lets a container hand its drag sensor window to panels nested inside it.
 */
package com.rennovio.framework.ui.component.dragsensor;

public interface IDragSensorWindowProvider {

	public DragSensorWindow getDragSensorWindow();
}
