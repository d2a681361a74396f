/*
 * Carries a ViewDefns, an Object from the getview package and an Error, returning the stored error
 * from getError to satisfy Errorable; each field stays null until set.
 */
package com.rennovio.domain.getviewlist;

import com.rennovio.domain.core.Errorable;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class ViewListData extends AbstractBusinessObject implements Errorable
{
	private ViewDefns viewDefns;
    /**
     * Fully qualified so it is not taken for java.lang.Object.
     */
    private com.rennovio.domain.getview.Object object;
    private com.rennovio.domain.core.Error error;

    public void setViewDefns(ViewDefns viewDefns)
    {
       this.viewDefns = viewDefns;
    }

    public void setObject(com.rennovio.domain.getview.Object object)
    {
        this.object = object;
    }
    
    public com.rennovio.domain.getview.Object getObject() {
    	return this.object;
    }

    public void setError(com.rennovio.domain.core.Error value)
    {
        error = value;
    }

    @Override
    public com.rennovio.domain.core.Error getError()
    {
        return error;
    }

	public ViewDefns getViewDefns() 
	{
		return viewDefns;
	}
}
