/*
 * Compresses and Base64-encodes data in two ways. Instance methods work on the file named at
 * construction and pass it through fixed scratch files in a folder under the user's home
 * directory. Static methods gzip and encode strings in memory, and reverse that. For files,
 * EncodeTheFile or ZipAndEncodeTheFile must run first to write the encoded scratch file, and
 * getBase64EncodedFileStream then reads and deletes it. Most failures are logged and give null or
 * partial output rather than an exception.
 */
package com.rennovio.framework.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.batik.util.ParsedURLData;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.commons.codec.binary.Base64OutputStream;
import org.apache.soap.encoding.soapenc.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides functionality to zip&encode or decode&unzip input strings or files.
 * 
 */
public class ZipAndEncode
{
    private static final Logger logger = LogManager.getLogger(ZipAndEncode.class);
     
    private String filePath = null;
    
    /**
     * Built from the user.home system property when an instance is created; every instance gets
     * the same folder, so instances working at the same time share the scratch files below.
     */
    String USER_HOME_METASYS_DIRECTORY = System.getProperty("user.home") + File.separator + "JohnsonControls.Metasys" + File.separator;
    
    /**
     * Holds the zip archive only between the two passes of ZipAndEncodeTheFile, which deletes it
     * at the end.
     */
    private String tempZipFile = USER_HOME_METASYS_DIRECTORY + "tempResFile.zip";
    /**
     * Written by both encoding methods, then read and deleted by getBase64EncodedFileStream.
     */
    private String base64File = USER_HOME_METASYS_DIRECTORY + "tempResFile.enc";
    
    /**
     * Used as the wrapping tag name by zipAndEncodeAsString and as the element name by
     * zipAndEncodeAsElement.
     */
    public static String BASE64_ZIP_TAG = "Base64Zip";
    public static String SUPPORTS_COMPRESSION_TAG = "SupportsCompression";
    
    public ZipAndEncode(String filePath)
    {
	this.filePath = filePath;
    }

    /**
     * Reads the file given in the absolute filePath and creates a base64 encoded output of it in
     * user's home folder. 
     */
    public void EncodeTheFile()
    {
	try
	{
	    FileInputStream srcFile = new FileInputStream(filePath);
	
	    // The true argument puts the stream in encoding mode; close writes out the final padded
	    // Base64 group, so it must run before the file is read back.
	    Base64OutputStream base64OutStream = new Base64OutputStream(new FileOutputStream(base64File), true);
	    
	    byte[] data = new byte[1024];
	    int len = 0;
	    while((len = srcFile.read(data)) > 0) {
		base64OutStream.write(data, 0, len);                
	    }
	    base64OutStream.flush();
	    base64OutStream.close();
	    srcFile.close();
        } catch (IOException e) {
	    logger.error(e.getMessage());
        }
    }
    
    /**
     * Reads the file given in the absolute filePath, zips and base 64 encodes the file stream and 
     * saves the output to user's home folder
     */
    public void ZipAndEncodeTheFile()
    {
	try
	{
	    FileInputStream srcFile = new FileInputStream(filePath);
	    File tempZipFile1 = new File(tempZipFile);
	    ZipOutputStream zipOutStream = new ZipOutputStream(new FileOutputStream(tempZipFile1));
		    
	    // The archive holds one entry, named with the full path exactly as given.
	    zipOutStream.putNextEntry(new ZipEntry(filePath));            
	    byte[] data = new byte[1024];
	    int len = 0;
	    while((len = srcFile.read(data)) > 0)
	    {
		zipOutStream.write(data, 0, len);                
	    }
	    zipOutStream.closeEntry();
	    zipOutStream.close();
	    
	    srcFile.close();
	    
	    // Second pass: the archive is only complete after zipOutStream.close(), so the finished
	    // file is reread here and Base64-encoded.
	    FileInputStream zipFileIStream = new FileInputStream(tempZipFile1);
		    
	    Base64OutputStream base64OutStream = new Base64OutputStream(new FileOutputStream(base64File), true);
		    
	    len = 0;
	    while((len = zipFileIStream.read(data)) > 0)
	    {
		base64OutStream.write(data, 0, len);
	    }
	    base64OutStream.flush();
	    base64OutStream.close();
	    
	    zipFileIStream.close();
	    
	    tempZipFile1.delete();
        } catch (IOException e) {
            	logger.error(e.getMessage());
        }
    }
    
    /**
     * @return String - base64 encoded input stream 
     */
    public String getBase64EncodedFileStream()
    {
	try
	{
	    File tempFile = new File(base64File);
	    FileInputStream srcFileStream = new FileInputStream(tempFile);
		
	    // Sizes the buffer from available() and reads once, then turns the bytes into a String
	    // using the platform default charset.
	    byte[] resultByteArray = new byte[srcFileStream.available()];
	    int bytesRead = srcFileStream.read(resultByteArray);
	    srcFileStream.close();
	    
	    // Because the file is deleted here, a second call without re-encoding fails to open it,
	    // logs the error and returns null.
	    tempFile.delete();
	    
	    if (bytesRead > 0)
	    {
		return new String(resultByteArray);
	    } 
	    else
	    {
		return null;
	    }
	}
	catch(Exception ex)
	{
	    logger.error(ex.getMessage());
	    return null;
	}
    }
    
    /**
     * @param input The input string to be zipped, encoded and returned.
     * @return String - Base64 encoded & zipped string
     */
    public static String zipAndEncodeAsString(String input){
	// Null and empty input both return null. For "abc", the result is <Base64Zip>, then the Base64
	// of the gzipped UTF-8 bytes, then </Base64Zip>.
	if (input!= null && !input.equals(""))
	{
	    String result = zipAndEncodeHelper(input);
	    StringBuffer zipBase64Tag = new StringBuffer("<" + BASE64_ZIP_TAG + ">");
	    zipBase64Tag.append(result);
	    zipBase64Tag.append("</" + BASE64_ZIP_TAG + ">");
	    return zipBase64Tag.toString();
	}
	
	return null;
    }
    
    /**
     * @param input The input string to be zipped and returned.
     * @return byte[] - Zipped string representation in byte array.
     */
    public static byte[] zipString(String input)
    {
	// Unlike the two encode methods, this still gzips an empty string, which gives a short
	// non-empty array holding only the gzip header and trailer.
	if (input == null)
	    return null;
	else
	    return zip(input);
    }
    
    /**
     * @param input The input string to be zipped, encoded and returned as Element. 
     * @return Element - Base64 encoded & zipped string
     */
    public static Element zipAndEncodeAsElement(String input){
	if (input!= null && !input.equals(""))
	{
	    String result = zipAndEncodeHelper(input);
	    // The element belongs to a fresh document but is not appended to it, so callers must
	    // import or adopt it before inserting it into their own tree.
	    Document doc = XmlUtil.createNewDocument();
	    Element zipBase64Tag = doc.createElement(BASE64_ZIP_TAG);
	    zipBase64Tag.setTextContent(result);
	    return zipBase64Tag;
	}
	
	return null;
    }
    
    /**
     * @param base64EncodedZippedInput string to be decoded and unzipped
     * @return java.lang.String representation of of the base64EncodedZippedInput 
     */
    public static String decodeAndUnzipTheString(String base64EncodedZippedInput)
    {
	// Decoding sits outside the try, so anything it throws reaches the caller instead of being
	// logged.
	byte[] myByteArray = Base64.decode(base64EncodedZippedInput);
	ByteArrayInputStream resultStream = new ByteArrayInputStream(myByteArray);
	StringBuffer outStringBuffer = new StringBuffer();
	
	try
	{
	    // Batik's checkGZIP looks at the leading bytes to decide whether to wrap the stream for
	    // gzip inflation before it is read as UTF-8 text.
	    InputStream zipInputStream = ParsedURLData.checkGZIP(resultStream);
	
	    // Read the result stream
	    char[] tempCharBuffer = new char[1024];
	    int bytesRead = 0;
	    
	    InputStreamReader inputStreamReader = new InputStreamReader(zipInputStream, "UTF-8");
	    
	    // Loops until read returns -1. Characters read before an exception stay in the buffer, so
	    // a failure returns partial text rather than null.
	    do {
		bytesRead = inputStreamReader.read(tempCharBuffer, 0, tempCharBuffer.length);
		if (bytesRead > 0) {
		    outStringBuffer.append(tempCharBuffer, 0, bytesRead);
		}
	    } while (bytesRead >= 0);
	}
	catch (Exception ex)
	{
	    logger.error("Exception decoding and unzipping the string: " + ex.getMessage());
	}
	return outStringBuffer.toString();
    }
    
    /**
     * @param base64EncodedZippedInput string to be decoded
     * @return byte[] - the base64 decoded bytes of the base64EncodedZippedInput 
     */
    public static byte[] decodeAndUnzipTheFile(String base64EncodedZippedInput)
    {
	// Only Base64 decoding is done and the bytes are copied through unchanged, so zipped input
	// comes back still zipped and can be passed to unZip.
	byte[] myByteArray = Base64.decode(base64EncodedZippedInput);
	ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(myByteArray);
	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	
	try
	{
	    int length = 0;
	    byte[] data = new byte[2048];
	    InputStream is = byteArrayInputStream;
	    OutputStream os = byteArrayOutputStream;
	    while((length = is.read(data)) != -1) {
		os.write(data, 0, length);
	    }
	    os.flush();
	}
	catch (Exception ex)
	{
	    logger.error("Exception decoding and unzipping the string: " + ex.getMessage());
	}
	return byteArrayOutputStream.toByteArray();
    }
    
    /**
     * Inverse of decodeAndUnzipTheString: gzip the string's UTF-8 bytes, then Base64-encode them.
     */
    public static String zipAndEncodeHelper(String input){
	byte[] zippedBytes = zip(input);
	return Base64.encode(zippedBytes);
    }
    
    private static byte[] zip(String input){
	
	GZIPOutputStream gzipStream = null;
	ByteArrayOutputStream gzippedByteStream = new ByteArrayOutputStream();
	try {
	    gzipStream = new GZIPOutputStream(gzippedByteStream);
	    
	    gzipStream.write(input.getBytes("UTF-8"));
	    // finish writes the gzip trailer; without it, toByteArray would miss the last compressed
	    // block and the checksum.
	    gzipStream.finish();

	    byte[] b = gzippedByteStream.toByteArray();

	    gzipStream.close();
	    return b;
	    
	} catch (Exception ex) {
    		// Any failure, including the NullPointerException from a null input, ends here and
    		// returns null.
    		logger.error("Exception zipping and encoding the string: " + ex.getMessage());
	    	return null;
	}
    }
    
    /**
     * Reads every entry of a zip archive and joins their contents into one array in entry order.
     * Input that is not a zip archive has no entries and gives an empty array; an IOException
     * gives null.
     */
    public static byte[] unZip(byte[] zipFile) {
	ByteArrayInputStream bais = new ByteArrayInputStream(zipFile);
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	ZipInputStream zis = new ZipInputStream(bais);
    			
	ZipEntry ze = null;
	try
	{
	    while ((ze = zis.getNextEntry()) != null) {
	    			
    		// New file in archive
    		int c = zis.read();
    		while (c != -1) {
    		    baos.write(c);
    		    c = zis.read();
    		}
    		zis.closeEntry();
    		// Closing a ByteArrayOutputStream has no effect, so the bytes of later entries are
    		// still appended.
    		baos.close();
    	}
        } catch (IOException e) {
    		logger.error("Exception unzipping the bytes " + e.getMessage(), e);
    		return null;
        }
        finally{
    		try {
    		    zis.close();
    		} catch (IOException e1) {
    			logger.error("Exception unzipping the bytes " + e1.getMessage(), e1);
    			return null;
    		}
        }
	    
        return baos.toByteArray();
    }
}
