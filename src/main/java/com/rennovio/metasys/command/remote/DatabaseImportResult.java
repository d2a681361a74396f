package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;

public class DatabaseImportResult extends AbstractBusinessObject {
    /**
     * Separates the object/property line from the error-code line in the assembled message.
     */
    private static String NEWLINE ="\n";
    private Integer statusCode;
    private String failedObject;
    private Integer failedProperty;
    private Integer failedIndex;
    private String note;
    
    
  
    /** 
     * constructor
     */
	public DatabaseImportResult(){
      //Do Nothing
    }    
    
    /**
     * Gets the error code for the import
     *
     * @return   an <code>Integer</code> representing the errorcode
     */ 
    public Integer getStatusCode(){
		return this.statusCode;
    }
    
    /**
     * Sets the status code 
     */ 
    public void setStatusCode(Integer statusCode){
	   this.statusCode=statusCode;
    }

	/**
 	 * Sets the name of the object that failed
     *
	 * @param failedObject a <code>String</code> object
	 */ 
	public void setFailedObject(String failedObject){
	this.failedObject=failedObject;
	}

/**
 	 * Gets the failed object name
	 *
	 * @return   a <code>String</code> object
	 */ 
	public String getFailedObject(){
	   return this.failedObject;
	}

	/**
 	 * Sets the enum of the property of the object that failed
	 *
 	 * @param failedProperty an <code>Integer</code> object
	 */ 
	public void setFailedProperty(Integer failedProperty){
	this.failedProperty=failedProperty;
	}
	
	/**
 	 * Gets the enum of the property of the object that failed
	 *
 	 * @return   an <code>Integer</code> object
	 */ 
	public Integer getFailedProperty(){
	   return this.failedProperty;
	}
	
	/**
 	 * Sets the index of the object that failed
	 *
	 * @param failedIndex an <code>Integer</code> object
	 */ 
	public void setFailedIndex(Integer failedIndex){
	this.failedIndex=failedIndex;
	}
	
	/**
 	 * Gets the index of the failed object
	 *
 	 * @return   an <code>Integer</code> object
	 */ 
	public Integer getFailedIndex(){
	   return this.failedIndex;
	}

	/**
 	 * Sets fail notes
	 *
 	 * @param note a <code>String</code> object
	 */ 
	public void setNote(String note){
	this.note=note;
	}


	/**
 	 * Gets fail notes
	 *
 	 * @return   a <code>String</code> object
	 */ 
	public String getNote(){
	   return this.note;
	}

    /**
     * Gets the formatted error view for the error code
     *
     * @return   an <code>String</code> representing the a String describing the error.
     */ 
	public String getErrorString(){
	  // Returns null when the status or any failure detail is missing, and "" when the status is
	  // 0.
	  String errString = null;
	  try {
		  if(statusCode==null){
		  	  return null;
		  }
		  // A status of 0 returns an empty string before the failure fields are checked, so they
		  // may be null here.
		  if(statusCode.intValue()==0){
		  	return "";
		  }
		  // Any missing failure detail yields null rather than a partial message.
		  if(failedObject==null){
		  	return null;
		  }
		  if(failedProperty==null){
		  	return null;
		  }
		  if(failedIndex==null){
		  	return null;
		  }
	      errString=assembleErrorMsg(statusCode, failedObject, failedProperty, failedIndex, note);
		  return errString;
	  }catch (Exception exception){
		 return null; 
	  }
	}
	
	/**
	 * Builds "<errorcreating><object>[ - note<attribute> | <inattribute>]<property
	 * name>[<atindex><index>]\n<witherrorcode><code name>" using localized strings.
	 */
	private String assembleErrorMsg(Integer statusCode, String failedObject, Integer failedProperty, Integer failedIndex, String note){
		  if(statusCode.intValue()==0){
			 return ""; 
		  }
		  String errString = new String();
		  errString=LangStringResources.getString("directableerror.errorcreating")+failedObject;
          // A null or empty note uses the plain attribute wording; otherwise the note is inserted
          // before the attribute label.
          if (null!=note && note.length()>0) {
        	  errString += " - " + note + LangStringResources.getString("directableerror.attribute");
          } else {
        	  errString += LangStringResources.getString("directableerror.inattribute");
          }
          errString = errString+DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, failedProperty.intValue());
		  // Index 0 is left out of the message, so only non-zero indexes appear.
		  if(failedIndex.intValue()!= 0)
		  errString = errString+LangStringResources.getString("directableerror.atindex")+failedIndex.toString();
		  errString = errString+NEWLINE+
		  LangStringResources.getString("directableerror.witherrorcode").trim();
		  errString = errString+DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, statusCode.intValue());
		  return errString;
    }
}
