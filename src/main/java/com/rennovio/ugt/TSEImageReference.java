/*
 * Holds either a resource path or an image object for a raster image (type 1) or an SVG image
 * (type 2). The default constructor leaves the type at 0. The image constructors keep only the
 * resource when the image has one, and otherwise keep the object itself. The getters return a held
 * object directly. Otherwise they build a new image from the resource on every call, and they
 * return null when the type does not match.
 */
package com.rennovio.ugt;

import com.rennovio.ugt.state.ExSelectState;
import com.ralrotro.editor.TSEImage;

public class TSEImageReference {
   int type = 0;
   String resource = null;
   TSEImage tseImage = null;
   TSESVGImage tseSVGImage = null;

   public TSEImageReference() {

   }

   /**
    * The type is not checked. With a value other than 1 or 2, both getters return null.
    */
   public TSEImageReference(int type, String resource) {
      this.type = type;
      this.resource = resource;
   }

   public TSEImageReference(TSEImage tseImage) {
      this.type = 1;
      if(tseImage.getResource() != null) {
         resource = tseImage.getResource();
         this.tseImage = null;
      }
      else {
         this.tseImage = tseImage;
         resource = null;
      }
   }

   public TSEImageReference(TSESVGImage tseSVGImage) {
      this.type = 2;
      if(tseSVGImage.getResource() != null) {
         resource = tseSVGImage.getResource();
         this.tseSVGImage = null;
      }
      else {
         this.tseSVGImage = tseSVGImage;
         resource = null;
      }
   }

   public TSEImage getImage() {
      if(tseImage != null) return tseImage;
      if(type == 1) {
         if(resource !=null) {
            // The resource is resolved relative to ExSelectState. setUseRelativePaths is static,
            // so it changes a shared TSEImage setting, and it runs only after this image has been
            // built.
            TSEImage image = new TSEImage(ExSelectState.class, resource);
            TSEImage.setUseRelativePaths(false);
            return image;
         }
      }
      return null;
   }

   public TSESVGImage getSVGImage() {
      if(tseSVGImage != null) return tseSVGImage;
      if(type == 2) {
         if(resource !=null) {
            TSESVGImage tmpSVGImage = new TSESVGImage();
            tmpSVGImage.setResource(resource);
            // The caller gets the result of loadImage, not tmpSVGImage itself.
            return tmpSVGImage.loadImage(resource);
         }
      }
      return null;
   }

   /**
    * The type is kept, but with every reference cleared both getters return null.
    */
   public void clearReferences() {
      resource = null;
      tseImage = null;
      tseSVGImage = null;
   }

   public int getType() {
      return type;
   }

}
