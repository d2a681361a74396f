package com.rennovio.aga;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.ugt.SOAPReadTSFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;

/**
* The AGAUtils class has utility functions used by the other classes. 
*/
public class AGAUtils {

	private static PropertySubject propMgr = (PropertySubject)BaseComponentFactorySingleton.instance().createClientPropertyManager();
	private static final Logger logger = LogManager.getLogger(AGAUtils.class);

	/**
	 * Retrieve of the advanced image data from Tom Sawyer.
	 *
	 * @param ref the graph name to be attempted.
	 * @return the advanced image data, or null if it could not be read
	 */
	public static String getAdvancedGraphicImageData(String ref) {

		// Stays null on any failure; every exception below is caught and turned into a null
		// return.
		String imageData = null;
		
		try {
			Properties props = new Properties();
			InputStream in = SOAPReadTSFile.class.getResourceAsStream(
				"soapreadtsfile.properties"
			);
	        // getResourceAsStream returns null rather than throwing when the file is absent, so
	        // this converts it into an exception that the catch below logs.
	        if (in == null) {
	            throw new IOException(
	                "Unable to initialize " + SOAPReadTSFile.class.getName() +
	                "."
	            );
	        }
			props.load(in);
			SOAPReadTSFile sfile = new SOAPReadTSFile(props);
			sfile.setReference(ref);
			AGALogger.println("GAGID: about to process command.");
			sfile.processCommand();
			AGALogger.println("GAGID: finished processing command.");
			
			Node node = sfile.getElement();
			if (node == null){
				return null;
			}
						
			String value=null;
			
			// Data wrapped in the base64-zip element is decoded and unzipped first; any other node
			// is read as plain text content.
			if ((node.getFirstChild()!=null)&&(ZipAndEncode.BASE64_ZIP_TAG.equals(node.getFirstChild().getNodeName()))) {
				value = ZipAndEncode.decodeAndUnzipTheString(node.getFirstChild().getTextContent());
			} else {
				value = node.getTextContent();				
			}

			// Only a value that starts exactly with "<GMFDocument>" is trimmed down; any other
			// value is returned whole as the image data.
			if (value.startsWith("<GMFDocument>")) {
				final String advancedImageData = "advancedImageData";
	
				String openTag = "<"+advancedImageData+">";
				String closeTag = "</"+advancedImageData+">";
				int startPos = value.indexOf(openTag);
				int endPos = value.indexOf(closeTag);
				
				// Both tags must be present. If the close tag comes before the open tag, substring
				// throws and the method returns null.
				if (startPos == -1 || endPos == -1) {
					throw new Exception("No '" + openTag + "' node could " +
							"be found in the Tom Sawyer file for '" + ref + "'.");
				}
				// Text strictly between the first open tag and the first close tag. For
				// "<a><advancedImageData>XY</advancedImageData>" the result is "XY".
				value = value.substring(startPos + openTag.length(), endPos);
			}
			imageData = value;			
    	}catch (Exception e1) {
        	logger.error(e1);
        	imageData = null;
        }


		return imageData;	
	}

    /**
     * Register with CPM for a designated point reference
     * @param ref a String object independent of the API used
     * @param id an attribute id
     * @param ll CPMListener, the listener of Object delegate
     */
    synchronized public static Property AGARegisterDataAccess(String ref, int id, CPMListener ll) {
        Object oldValue = null;

        try{
            // Registering returns the point's last known value, which may be null or an object
            // other than a Property.
            oldValue = propMgr.addPropertyChangeListener(ref, id, ll);

            AGALogger.log(new String("CPM Register" + ref + " - " + id).getBytes());
            
            if (oldValue == null) {
                AGALogger.log(new String("     LastValue=NULL").getBytes());
            }
            else if (oldValue instanceof Property) {
            	Property property = (Property)oldValue;
                // A nonzero status means the data is not valid, so only the status is logged.
                if (property.getStatus().intValue() != 0) {
                	AGALogger.log(new String("     LastValue.Status=" + property.getStatus()).getBytes());
                }
                else {
                    if (property.getData().getString() != null) {
                        AGALogger.log(new String("     LastValue.String=" +
                        		property.getData().getString().getString()).getBytes());
                    }
                    else {
                        AGALogger.log(new String("     LastValue is non-string").getBytes());
                    }
                }
            }
        }
        catch (CPMException ce1) {
            logger.error("AGA Exception: CPMException - Failed to register " + ref +
                    " with CPM (UnRegistering)" + ce1.toString() + ". Please check the object reference");
            // On any registration failure the listener is removed again so no partial registration
            // is left behind; the caller gets null.
            AGAUnRegisterDataAccess(ref, id, ll);
            return null;
        }
        catch(Exception e1){
            logger.error("AGA Exception: CPM Exception - Failed to register " + ref +
                    " with CPM (UnRegistering)" + e1.toString() + ". Please check the object reference");
            AGAUnRegisterDataAccess(ref, id, ll);
            return null;
        }
        // The returned Property is only a snapshot of the last value; later changes arrive through
        // the listener.
        if(oldValue instanceof Property) {
            return (Property) oldValue;
        }
        return null;
    }

	/**
	 * Register every "reference.attribute" entry of the iterator with CPM
	 * for value data and queue an immediate poll.
	 * @param node the bound references
	 * @param iter iterator over "reference.attribute" strings
	 * @param ml the listener to register
	 */
	synchronized public static void RegisterAllAndPoll(BoundReferences node, Iterator iter, CPMListener ml) {
		try{
			while(iter.hasNext()) {
				String tmpTokens = (String) iter.next();
				String ref = null;
				int attr = -1;
				
				// The split is at the last dot so references that contain dots keep them. For
				// "A.B.85" the reference is "A.B" and the attribute is 85.
				int dotPos = tmpTokens.lastIndexOf(".");
				if (dotPos != -1) {
					try {
						ref = tmpTokens.substring(0, dotPos);
						attr = Integer.parseInt(tmpTokens.substring(dotPos+1));
					} catch (NumberFormatException e) {
						// ignore number format exceptions
					}
					// Entries with no dot, or with a non-numeric suffix, are skipped silently. An
					// explicit suffix of -1 is also skipped.
					if (attr != -1) {
						AGARegisterDataAccess(ref, attr, ml);                        
					}
				}
			}
			AGALogger.log("Poll Immediately Queued".getBytes());
			// The poll is queued once, after all registrations, even when no entry was registered.
			ForceImmediatePoll(ml);
		}catch(Exception e) {
			logger.error(e);
		}
	}

	/**
	 * Unregister from CPM for a designated point reference
	 * @param ref a String object independent of the API used
	 * @param id an attribute id
	 * @param l CPMListener, the listener of Object delegate
	 */
	synchronized public static boolean AGAUnRegisterDataAccess(String ref, int id, CPMListener l) {

		propMgr.removePropertyChangeListener(ref,  id, l);
		return true;
	}

	/**
	 * A public function to force a CPM Poll
	 * @param aListener CPMListener, the listener to poll for
	 */
	synchronized public static void ForceImmediatePoll(final CPMListener aListener) {
		// The poll runs later on the Swing event thread, so it happens after this synchronized
		// method returns and outside its lock.
		SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						try {
							AGALogger.log("Poll Immediately Invoked".getBytes());
							propMgr.forceImmediatePoll(aListener);
						} catch(Exception e2) {
							logger.error("AGA Exception:  Exception in " +
								"ForceImmediatePoll " + e2.toString());
						}
					}
				}
		);
	}

}
