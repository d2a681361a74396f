/*
 * Holds a list of GMClass starting as an empty Vector; getClassIdList returns these objects, not
 * ids, despite its name.
 */
package com.rennovio.domain.globalmodify;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.List;
import java.util.Vector;

public class GMClasses extends AbstractBusinessObject{
	List<GMClass> classList = new Vector<GMClass>();

	public List<GMClass> getClassIdList(){
		return classList;
	}

	public void setClassIdList(List<GMClass> classList){
		this.classList = classList;
	}
}
