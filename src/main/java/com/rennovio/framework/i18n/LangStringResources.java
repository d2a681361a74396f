package com.rennovio.framework.i18n;

import com.rennovio.framework.util.JCIResourceBundle;

import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * LangStringResources allow the user to translate the metasys String resources.
 * <p>
 * To use the String Resources, the strings in the properties file will need to
 * be assigned to java constants. This will prevent mistakes from occurring with
 * the actual String key.
 * <p>
 * Once mapped to constants, {@link com.rennovio.framework.i18n.LangStringResources#getString(String id)}
 * should be used to retrieve the String. Methods for reloading the string
 * resources are also includes to allow the ui to be updated when a change is
 * made to the string resources (i.e. to update the language).
 * <p>
 */
public class LangStringResources
{
   /**
    * Both bundles load when the class initializes; reloadLangStringResources replaces them, so
    * never cache these references elsewhere.
    */
   private static JCIResourceBundle langResources = JCIResourceBundle.getBundle("com.rennovio.framework.i18n.LangStringResources");
   private static JCIResourceBundle langResourcesNoTrans = JCIResourceBundle.getBundle("com.rennovio.framework.i18n.LangStringResources_NoTranslation");
   private static final Logger logger = LogManager.getLogger(LangStringResources.class);

   /**
    * Returned instead of throwing, so callers always get a non-null string they can display.
    */
   public static final String MISSING_RESOURCE = "**Missing Resource**";

   // Private Constructor
   private LangStringResources()
   {
      super();
   }

   /**
    * Get String
    * <p>
    * Retrieve the String associated with the provided ID
    * from the localized string resources file.
    *
    * @param id
    *    The String ID
    *
    * @return
    *    String, or MISSING_RESOURCE if no resource exists for the ID
    */
   public static String getString(String id)
   {
      try
      {
         // The returned locale is discarded; this call has no effect on which bundle is used.
         Locale.getDefault();

         String value;
         // The translated bundle wins; the NoTranslation bundle is only consulted when the key is
         // absent from it.
         if(langResources.containsKey(id))
         {
            value = langResources.getString(id);
         }
         else
         {
            // Throws MissingResourceException when neither bundle has the key, which is caught
            // below.
            value = langResourcesNoTrans.getString(id);
         }

         // Check for product name from string so we can replace Metasys with product name if applicable
         String strProdName = System.getProperty("ProductName");
         
         // With no "ProductName" system property the text is returned unchanged.
         if (strProdName != null)
         {
            if (value.contains("Metasys"))
            {
               // Simple replace
               value = value.replaceAll("Metasys", strProdName);
            }               
         }
         return value;
      }
      catch(MissingResourceException e)
      {
         if (logger.isDebugEnabled())
         {
            logger.debug("Missing resource for: " + id);
         }
         // Only logged at debug level, so a missing key shows up in the UI as MISSING_RESOURCE but
         // not in normal logs.
         return MISSING_RESOURCE;
      }
   }

   /**
    * Reload Resources
    *  - Reload all string resources.
    */
   public static void reloadLangStringResources()
   {
      // This only refreshes lookups. Text already pushed into UIManager stays stale until
      // reloadUIStrings runs again.
      langResources = JCIResourceBundle.getBundle("com.rennovio.framework.i18n.LangStringResources");
      langResourcesNoTrans = JCIResourceBundle.getBundle("com.rennovio.framework.i18n.LangStringResources_NoTranslation");
   }

   /**
    * Reload UI Resources
    *  - Reload all of the ui specific string resources into the UIManager.
    */
   public static void reloadUIStrings()
   {
      // File Chooser Strings
      UIManager.put("FileChooser.lookInLabelText", LangStringResources.getString("common.filechooser.lookInLabelText"));
      // These are read when a file chooser is created, so only choosers built after this call see
      // the new text.
      UIManager.put("FileChooser.fileNameLabelText",LangStringResources.getString("common.filechooser.fileNameLabelText"));
      UIManager.put("FileChooser.filesOfTypeLabelText", LangStringResources.getString("common.filechooser.filesOfTypeLabelText"));
      UIManager.put("FileChooser.acceptAllFileFilterText", LangStringResources.getString("common.filechooser.acceptAllFileFilterText"));
      UIManager.put("FileChooser.saveDialogTitleText", LangStringResources.getString("common.filechooser.saveDialogTitleText"));
      UIManager.put("FileChooser.saveInLabelText", LangStringResources.getString("common.filechooser.saveInLabelText"));
      UIManager.put("FileChooser.openDialogTitleText", LangStringResources.getString("common.filechooser.openDialogTitleText"));
      UIManager.put("FileChooser.openButtonText", LangStringResources.getString("common.filechooser.openButtonText"));
      UIManager.put("FileChooser.saveButtonText", LangStringResources.getString("common.filechooser.saveButtonText"));
      UIManager.put("FileChooser.cancelButtonText", LangStringResources.getString("common.filechooser.cancelButtonText"));
      UIManager.put("FileChooser.openButtonToolTipText", LangStringResources.getString("common.filechooser.openButtonToolTipText"));
      UIManager.put("FileChooser.saveButtonToolTipText", LangStringResources.getString("common.filechooser.saveButtonToolTipText"));
      UIManager.put("FileChooser.cancelButtonToolTipText", LangStringResources.getString("common.filechooser.cancelButtonToolTipText"));
      UIManager.put("FileChooser.upFolderToolTipText", LangStringResources.getString("common.filechooser.upFolderToolTipText"));
      UIManager.put("FileChooser.homeFolderToolTipText", LangStringResources.getString("common.filechooser.homeFolderToolTipText"));
      UIManager.put("FileChooser.newFolderToolTipText", LangStringResources.getString("common.filechooser.newFolderToolTipText"));
      UIManager.put("FileChooser.listViewButtonToolTipText", LangStringResources.getString("common.filechooser.listViewButtonToolTipText"));
      UIManager.put("FileChooser.detailsViewButtonToolTipText",LangStringResources.getString("common.filechooser.detailsViewButtonToolTipText"));

      // Color Chooser Strings
      UIManager.put("ColorChooser.swatchesRecentText", getPaddedColorChooserString("common.colorchooser.swatchesRecentText"));
      // Padding is applied to every color chooser label, not just the preview and sample labels.
      UIManager.put("ColorChooser.hsbNameText", getPaddedColorChooserString("common.colorchooser.hsbNameText"));
      UIManager.put("ColorChooser.hsbHueText", getPaddedColorChooserString("common.colorchooser.hsbHueText"));
      UIManager.put("ColorChooser.hsbSaturationText", getPaddedColorChooserString("common.colorchooser.hsbSaturationText"));
      UIManager.put("ColorChooser.hsbBrightnessText", getPaddedColorChooserString("common.colorchooser.hsbBrightnessText"));
      UIManager.put("ColorChooser.hsbRedText", getPaddedColorChooserString("common.colorchooser.hsbRedText"));
      UIManager.put("ColorChooser.hsbGreenText", getPaddedColorChooserString("common.colorchooser.hsbGreenText"));
      UIManager.put("ColorChooser.hsbBlueText", getPaddedColorChooserString("common.colorchooser.hsbBlueText"));
      UIManager.put("ColorChooser.rgbRedText", getPaddedColorChooserString("common.colorchooser.rgbRedText"));
      UIManager.put("ColorChooser.rgbGreenText", getPaddedColorChooserString("common.colorchooser.rgbGreenText"));
      UIManager.put("ColorChooser.rgbBlueText", getPaddedColorChooserString("common.colorchooser.rgbBlueText"));
      UIManager.put("ColorChooser.previewText", getPaddedColorChooserString("common.colorchooser.previewText")); // Note: paddedColor Chooser used
      UIManager.put("ColorChooser.sampleText", getPaddedColorChooserString("common.colorchooser.sampleText")); // Note: paddedColor Chooser used
      UIManager.put("ColorChooser.okText", getPaddedColorChooserString("common.colorchooser.okText"));
      UIManager.put("ColorChooser.cancelText", getPaddedColorChooserString("common.colorchooser.cancelText"));
      UIManager.put("ColorChooser.resetText", getPaddedColorChooserString("common.colorchooser.resetText"));

      // OptionPane Dialog Strings
      UIManager.put("OptionPane.okButtonText", LangStringResources.getString("common.optionpane.okButtonText"));
      UIManager.put("OptionPane.cancelButtonText", LangStringResources.getString("common.optionpane.cancelButtonText"));
      UIManager.put("OptionPane.yesButtonText", LangStringResources.getString("common.optionpane.yesButtonText"));
      UIManager.put("OptionPane.noButtonText", LangStringResources.getString("common.optionpane.noButtonText"));
   }

   /**
    * Pads String
    * <p>
    * The color chooser String will be padded to a minimum length of 6.
    *
    * @param resourceId
    *    The color chooser resource id
    *
    * @return
    *    A color chooser String padded to a minimum length of 6
    */
   private static String getPaddedColorChooserString(String resourceId)
   {
      // MISSING_RESOURCE is longer than 6 characters, so it is never padded.
      String resourceVal = getString(resourceId);
      if(resourceVal.length() < 6)
      {
         // Left-justifies the value and pads it with trailing spaces to width 6. For example, "OK"
         // becomes "OK" followed by four spaces.
         resourceVal = String.format("%1$-6s",resourceVal);
      }

      return resourceVal;
   }
}
