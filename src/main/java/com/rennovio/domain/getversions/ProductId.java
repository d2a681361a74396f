/*
 * Maps each product to a fixed integer code and a string code. The two reverse lookups scan the
 * constants in declaration order and return the first match.
 */
package com.rennovio.domain.getversions;

/**
 * The product Id associated with the product.
 */
public enum ProductId {
   METASYS(0, "Metasys"),
   METASYS_GRAPHICS_PACKAGE(1, "MetasysGraphicsPackage");
   
	ProductId(int intId, String stringId) {
		this.intId = intId;
		this.stringId = stringId;
	}
   
   public String getStringId() {
       return stringId;
   }
   
   public int getIntId() {
       return intId;
   }
 
   /**
    * Matches the string case-sensitively. An unknown or null input throws IllegalArgumentException
    * rather than returning null.
    */
   public static ProductId fromString(String prodIdString) {
       for (ProductId id : ProductId.values()) {
           if (id.getStringId().equals(prodIdString)) {
               return id;
           }
       }
       throw new IllegalArgumentException("Illegal ProductId: " + prodIdString);
   }
   
   /**
    * For example, 1 yields METASYS_GRAPHICS_PACKAGE, while 2 throws.
    */
   public static ProductId fromInt(int prodIdInt) {
       for (ProductId id : ProductId.values()) {
           if (id.getIntId() == prodIdInt) {
               return id;
           }
       }
       throw new IllegalArgumentException("Illegal ProductId: " + prodIdInt);
   }   
 
   private final String stringId;
   
   private final int intId;
   
}
