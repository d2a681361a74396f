package com.rennovio.framework.image;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.util.JCIResourceBundle;

import java.awt.Image;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This Class retrives and caches framework icons
 */
public class IconResources
{
   private static Logger logger = LogManager.getLogger(IconResources.class);
   // Used to find resources
   private static final JCIResourceBundle imageProperties =
         JCIResourceBundle.getBundle("com.rennovio.framework.image.IconResources", false);

   private static final int CACHE_SIZE = 100;

   /**
    * This map is in access order, so it acts as an LRU cache. Once a put raises the size to 101,
    * the least recently used entry is dropped.
    */
   private static final Map<String, ImageIcon> resourceCacheMap = new LinkedHashMap<String, ImageIcon>(
         CACHE_SIZE, 0.8f, true)
   {
      protected boolean removeEldestEntry(Map.Entry<String, ImageIcon> eldest)
      {
         return size() > CACHE_SIZE;
      }
   };

   private static final Map<String, ImageIcon> fileCacheMap = new LinkedHashMap<String, ImageIcon>(
         CACHE_SIZE, 0.8f, true)
   {
      protected boolean removeEldestEntry(Map.Entry<String, ImageIcon> eldest)
      {
         return size() > CACHE_SIZE;
      }
   };
   
   /**
    * Declared after logger and imageProperties because getResource needs both during static
    * initialization. This can still be null if the icon is not found.
    */
   private static final ImageIcon defaultIcon = getResource("common.defaultobject");

   /**
    * Constructor
    *
    * Made private since this class has only static methods
    */
   private IconResources()
   {
      super();
   }

   /**
    * Get Icon
    *<p>
    * Method to retrieve a framework icon that is found in a properties file
    *<p>
    *
    * @param keyName
    *    The properties key of the icon
    *
    * @return
    * 		An ImageIcon with an icon if found or a renderer will need to draw the proper default icon if null is retuned 
    */
   public static ImageIcon getIcon(String keyName)
   {
      // Check if image is already cahced
      if (!resourceCacheMap.containsKey(keyName))
      {
         ImageIcon imageToCache = getResource(keyName);
         // A null result is cached too, so a missing icon is not looked up again until it is
         // evicted.
         resourceCacheMap.put(keyName, imageToCache);
      }

      return resourceCacheMap.get(keyName);
   }
   private static ImageIcon getResource(String keyName)
   {
      URL imageURL;
      // Get key name
      String iconName = imageProperties.getString(keyName);
      // Retrieve resource URL
      imageURL = IconResources.class.getResource(iconName);

      // Log an error if icon not found.
      if (imageURL==null)
      {
         logger.error("Failed get retrieve icon " + iconName);
      }
      return ((imageURL == null)? null : new ImageIcon(imageURL));
   }
   
   public static Icon getIconFromFile(String filename)
   {
      if (!fileCacheMap.containsKey(filename))
      {
         URL imageURL = IconResources.class.getResource(filename);
         ImageIcon imageToCache = (imageURL == null)? null : new ImageIcon(imageURL);
         // Nulls are cached here as well, which stops repeated failed lookups for the same file.
         fileCacheMap.put(filename, imageToCache);
      }

      return fileCacheMap.get(filename);
   }
   
   public static Icon getIcon(int itemType, boolean forReference)
   {
      return getIcon(itemType, forReference, false);
   }
 
   /**
    * Builds a path such as "/item176-ref.gif" when forReference is set, "/item5-site.gif" for a
    * nav node, or "/item2000_cloud.png" in a cloud deployment.
    */
   public static Icon getIcon(int itemType, boolean forReference, boolean forNavNode)
   {
      StringBuffer sb = new StringBuffer(30);      
      sb.append("/item");
      sb.append(itemType);
 
      // Item type 176 has a separate reference icon
      if (forReference && itemType == 176)
      {
         sb.append("-ref");
      }
      
      if (forNavNode)
      {
         sb.append("-site");
      }
      // Item type 2000 has a separate png icon in cloud deployments
      if(FrameworkProperties.isCloudDeployment() && itemType == 2000 && !forReference && !forNavNode)
      {
         sb.append("_cloud");
         sb.append(".png");
      }
      else
      {
         sb.append(".gif");
      }      

      Icon icon = getIconFromFile( sb.toString());

      // Falls back to the default object icon, which may itself be null.
      if (icon == null)
         icon = defaultIcon;
      
      return icon;
     
   }
   
   public static Image getImage(String keyName)
   {
      return getImage(getIcon(keyName));
   }
   
   public static Image getImageFromFile(String filename)
   {
      return getImage(getIconFromFile(filename));
   }
   
   /**
    * Returns null for a null icon or for any Icon that is not an ImageIcon.
    */
   private static Image getImage(Icon icon)
   {
      Image image = null;

      if (icon instanceof ImageIcon)
      {
         image = ((ImageIcon)icon).getImage();
      }
   
      return image;
   }

}
