/*
 * Carries the user name and domain object for one property write, with optional archive and
 * customer fields. Both constructors end in verifyArguments, which throws IllegalArgumentException
 * for a null or empty user name or a null object.
 */
package com.rennovio.metasys.dataaccess.properties;

/**
 * Request submitted to the COMM Generic Bus to write the properties of a JCI Object.
 * 
 *
 */
public class ItemWriteRequest extends ItemRequest {
   private String userName;
   private com.rennovio.domain.getview.Object jciObject;
   
   public ItemWriteRequest(String userName, com.rennovio.domain.getview.Object jciObject, String archiveName, String customerId){
      this.userName = userName;
      this.jciObject = jciObject;
      this.archiveName = archiveName;
      this.customerId = customerId;
      verifyArguments();
   }
   
   public ItemWriteRequest(String userName, com.rennovio.domain.getview.Object jciObject) {
      // Archive and customer stay null here, which still passes validation because only the user
      // name and object are checked.
      this(userName, jciObject, null, null);
   }

   protected void verifyArguments(){
      if(userName == null || userName.length() < 1){
         throw new IllegalArgumentException("bad username");
      }
      
      if(jciObject == null){
         throw new IllegalArgumentException("null JCI object.");
      }
   }

   public String getUserName() {
      return userName;
   }

   public com.rennovio.domain.getview.Object getObject() {
      return jciObject;
   }
}
