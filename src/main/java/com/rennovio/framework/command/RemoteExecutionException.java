/*
 * A RemoteException that can also carry details of a failed remote call: a status code, the failed
 * object's name, property and index numbers, and a note. The constructors without these details
 * leave the ints at zero and the strings null, so a zero code may simply mean it was never set.
 */
package com.rennovio.framework.command;

import java.rmi.RemoteException;

/*
 * This exception is used to signal that there was an error when trying to execute a remote command.
 *
 */
public class RemoteExecutionException extends RemoteException
{
  /**
   * An explicit serial version keeps serialized instances readable as long as this value is
   * unchanged.
   */
  static final long serialVersionUID = 31L;
  
  protected int statusCode;
  protected String failedObject;
  protected int failedProperty;
  protected int failedIndex;
  protected String note;

   public RemoteExecutionException(){
      super();
   }
   public RemoteExecutionException(String message){
      super(message);
   }
   public RemoteExecutionException(String message, Throwable cause){
         super(message, cause);
   }
   /**
    * For structured failure detail; each argument is stored as given and read back by its matching
    * getter.
    */
   public RemoteExecutionException(String message, int code, String failedObject, int failedProperty, int failedIndex, String note)
   {
      super(message);
      this.statusCode = code;
      this.failedObject = failedObject;
      this.failedProperty = failedProperty;
      this.failedIndex = failedIndex;
      this.note = note;
   }
   public RemoteExecutionException(String message, Throwable cause, int code, String failedObject, int failedProperty, int failedIndex, String note)
   {
      super(message,cause);
      this.statusCode = code;
      this.failedObject = failedObject;
      this.failedProperty = failedProperty;
      this.failedIndex = failedIndex;
      this.note = note;
    }
    public int getStatusCode()
    {
      return this.statusCode;
    }
    public String getFailedObject()
    {
      return this.failedObject;
    }
    public int getFailedProperty()
    {
      return this.failedProperty;
    }
    public int getFailedIndex()
    {
      return this.failedIndex;
    }
    public String getNote()
    {
      return this.note;
    }
}
