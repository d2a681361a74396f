/*
 * Parses XML from a file or a string into its DOM root element, and cuts chosen element contents
 * out of raw XML bytes and later splices them back. preprocessXML replaces the text inside each
 * matched tag with a generated key and stores the cut bytes in the caller's map. postProcessXML
 * reads those keys back with the same tag name and the same map, restores the bytes and removes
 * each used entry. subArray and copyArray do the byte slicing for both.
 */
package com.rennovio.domain.xmlparser.dom;

import com.rennovio.framework.util.XmlUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class DomParsing {
   private static final Logger logger = LogManager.getLogger(DomParsing.class);

   public DomParsing() {
   }

   /**
    * Returns the root element of the parsed file; a parse failure is logged and rethrown as
    * IllegalArgumentException, and the finally block closes the stream, logging any close failure.
    */
   public static Element parseFileIntoElement(String fileName) {
      InputStream in = null;
      DocumentBuilderFactory factory = null;
      DocumentBuilder builder = null;

      try {
         in = new FileInputStream(fileName);
      } catch (Exception ex) {
         logger.error("Failed to open file: " + fileName);
      }

      factory = null;
      builder = null;

      try {
         // The document element is returned, so a leading comment or processing instruction
         // is skipped.
         return XmlUtil.createDocumentFromStream(in).getDocumentElement();
      } catch (Exception ex) {
         logger.error("Failed to parse xml: ", ex);
         throw new IllegalArgumentException("Failed to parse offline data");
      } finally {
         try {
            in.close();
         } catch (Exception ex) {
            logger.error("Unable to close InputStream", ex);
         }

      }
   }

   /**
    * Works like parseFileIntoElement but reads the given string, and the failure message carries
    * the whole input text.
    */
   public static Element parseXMLIntoElement(String xmlData) {
      StringReader in = new StringReader(xmlData);
      DocumentBuilderFactory factory = null;
      DocumentBuilder builder = null;

      try {
         return XmlUtil.createDocumentFromReader(new BufferedReader(in)).getDocumentElement();
      } catch (Exception ex) {
         logger.error("Failed to parse xml: ", ex);
         throw new IllegalArgumentException("Failed to parse offline data: " + xmlData);
      } finally {
         try {
            in.close();
         } catch (Exception ex) {
            logger.error("Unable to close InputStream", ex);
         }

      }
   }

   /**
    * Each match of nodeName is taken as a tag name followed by one character, so content runs from
    * match + nodeName.length() + 1 to the next "</" + nodeName. For "data" and
    * "<r><data>abc</data></r>", the match is at 4 and the content is 9..12, "abc". That is stored
    * under "data0", giving "<r><data>data0</data></r>".
    */
   public static byte[] preprocessXML(byte[] xmlData, String nodeName, Map<String, byte[]> nodeDataMap) {
      byte[] retVal = xmlData;
      int startTagIndex = 0;
      // The bytes are decoded as ISO-8859-1, one char per byte, so the string search indexes
      // line up with the byte offsets of the copies.
      String temp = new String(xmlData, StandardCharsets.ISO_8859_1);
      int k = 0;

      // The loop stops when indexOf returns -1, and also when the match sits at index 0; keys
      // count up from nodeName + "0".
      while((startTagIndex = temp.indexOf(nodeName, startTagIndex)) > 0) {
         int endTagIndex = startTagIndex + nodeName.length() + 1;
         endTagIndex = temp.indexOf("</" + nodeName, endTagIndex);
         String id = nodeName + Integer.toString(k);
         byte[] part = new byte[endTagIndex - (startTagIndex + nodeName.length() + 1)];

         for(int i = 0; i < endTagIndex - (startTagIndex + nodeName.length() + 1); ++i) {
            part[i] = retVal[startTagIndex + nodeName.length() + 1 + i];
         }

         nodeDataMap.put(id, part);
         byte[] y = subArray(retVal, 0, startTagIndex + nodeName.length() + 1);
         byte[] z = subArray(retVal, endTagIndex, retVal.length);
         retVal = new byte[y.length + id.length() + z.length];
         copyArray(retVal, y, 0);
         copyArray(retVal, id.getBytes(), y.length);
         copyArray(retVal, z, y.length + id.length());
         temp = new String(retVal, StandardCharsets.ISO_8859_1);
         // Skips the inserted key and the closing tag's name: 4+4+1+5+2+4 = 20 in the example,
         // just after "</data". This keeps the closing tag from being matched as a new opening
         // one.
         startTagIndex = startTagIndex + nodeName.length() + 1 + id.length() + 2 + nodeName.length();
         ++k;
      }

      return retVal;
   }

   /**
    * Gives the final length once every key is swapped for its bytes: the input length plus, for
    * each entry, the part length minus the key length. The loop body sets key before the update
    * clause uses it.
    */
   private static int calcRetValSize(String xmlData, Map<String, byte[]> nodeDataMap) {
      int retVal = xmlData.length();

      String key;
      for(Iterator it = nodeDataMap.keySet().iterator(); it.hasNext(); retVal += nodeDataMap.get(key).length - key.length()) {
         key = (String)it.next();
      }

      return retVal;
   }

   /**
    * Gives the working buffer size: the input length plus every stored part, with no key length
    * taken off, so growing splices stay inside it.
    */
   private static int calcMaxSize(String xmlData, Map<String, byte[]> nodeDataMap) {
      int retVal = xmlData.length();

      String key;
      for(Iterator it = nodeDataMap.keySet().iterator(); it.hasNext(); retVal += nodeDataMap.get(key).length) {
         key = (String)it.next();
      }

      return retVal;
   }

   /**
    * Reverses preprocessXML for tag uniqueId. For "<r><data>data0</data></r>" (25 chars) with
    * data0 mapped to "abc", retValSize is 25+3-5 = 23 and the result is "<r><data>abc</data></r>".
    */
   public static byte[] postProcessXML(String xmlData, String uniqueId, Map<String, byte[]> nodeDataMap) {
      int startTagIndex = 0;
      int shift = 0;
      int retValSize = calcRetValSize(xmlData, nodeDataMap);
      int xmlDataSize = calcMaxSize(xmlData, nodeDataMap);
      byte[] retVal = new byte[xmlDataSize];
      copyArray(retVal, xmlData.getBytes(), 0);

      // Indexes refer to the unchanged xmlData; shift is how far retVal positions have moved
      // through earlier splices, -2 after the example's first one.
      while((startTagIndex = xmlData.indexOf(uniqueId, startTagIndex)) > 0) {
         int endTagIndex = startTagIndex + uniqueId.length() + 1;
         endTagIndex = xmlData.indexOf("</" + uniqueId, endTagIndex);
         String id = xmlData.substring(startTagIndex + uniqueId.length() + 1, endTagIndex);
         byte[] part = nodeDataMap.get(id);
         byte[] y = subArray(retVal, 0, startTagIndex + shift + uniqueId.length() + 1);
         // z is cut from the working buffer up to the end of the content restored so far.
         byte[] z = subArray(retVal, endTagIndex + shift, xmlData.length() + shift);
         copyArray(retVal, y, 0);
         copyArray(retVal, part, y.length);
         copyArray(retVal, z, y.length + part.length);
         startTagIndex = startTagIndex + uniqueId.length() + 1 + id.length() + 2 + uniqueId.length();
         shift += part.length - id.length();
         // After the call, the map keeps only the entries whose keys were not found.
         nodeDataMap.remove(id);
      }

      // The working buffer is oversized, so only its first retValSize bytes are returned.
      byte[] mainData = new byte[retValSize];
      copyArray(mainData, retVal, 0);
      return mainData;
   }

   /**
    * Copies from start (inclusive) to end (exclusive) into a new array.
    */
   public static byte[] subArray(byte[] xmlData, int start, int end) {
      byte[] retVal = new byte[end - start];

      for(int i = 0; i < end - start; ++i) {
         retVal[i] = xmlData[start + i];
      }

      return retVal;
   }

   /**
    * Writes the first min(source.length, dest.length) bytes of source into dest, starting at
    * offset.
    */
   private static void copyArray(byte[] dest, byte[] source, int offset) {
      int size = dest.length;
      if (source.length < dest.length) {
         size = source.length;
      }

      for(int i = 0; i < size; ++i) {
         dest[offset + i] = source[i];
      }

   }
}
