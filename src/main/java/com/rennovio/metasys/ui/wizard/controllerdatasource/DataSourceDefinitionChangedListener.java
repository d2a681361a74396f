/*
 * Event listener told, with an integer type code, when a data source definition changes.
 */
package com.rennovio.metasys.ui.wizard.controllerdatasource;

import java.util.EventListener;

public interface DataSourceDefinitionChangedListener extends EventListener
{
	public void dataSourceDefChanged(int dataSrcDefType);
}
