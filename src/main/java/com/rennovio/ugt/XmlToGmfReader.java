package com.rennovio.ugt;

import java.io.IOException;
import java.io.Reader;

/**
 * This reader can be wrapped around a file reader that is structed as simple xml.
 * Treats it as gmf, so it cleans it up into the gmf prettier format.
 */

public class XmlToGmfReader extends Reader {
	
	/// Underlying reader.
	private Reader reader = null;
	
	/// Internal buffer.
	private StringBuffer buffer = null;
	
	/// Where we are reading from rather than next fetch of characters
	private int offset = 0;
	
	/// How deep in the hierarchy we are.
	private int level = 0;
	
	/// If a brace has been opened for the parent (which is where the tag data will go).
	private boolean lastTagOpen = false;
	
	/// If data has been added for the parent (which is where the tag data will go).
	private boolean tagData = false;
	
	/**
	 * Constructor.
	 * @param reader The underlying reader to be wrapped.
	 */
	public XmlToGmfReader(Reader reader) {
		this.reader = reader;
	}
	
	/**
	 * Reads characters from the converted internal buffer.
	 * @param buf Buffer.
	 * @param off Offset.
	 * @param len Maximum number of characters to read.
	 * @return Number of characters read.
	 */
	@Override
	public int read(char[] buf,int off,int len)
		throws IOException {
	  
	  int result = -1;
      
	  // Initialize and fill buffer if needed.
	  if (buffer == null) {
		  buffer = new StringBuffer();
		  // The whole input is converted on the first read and kept in memory; later reads only
		  // copy from it.
		  readFileIntoMemory();
	  }
      
      // Check for end of file
      if (offset >= buffer.length()) {
    	  // Once the buffer is used up every read returns -1, as the Reader contract requires.
    	  result = -1;
      } else if (offset+len > buffer.length()) {
          // Once buffer reached end, direct buffer flushes to output.
          buffer.getChars(offset,buffer.length(),buf,off);
          // A short read returns only what is left; for example 10 left with len 64 returns 10.
          result = buffer.length()-offset;
          offset = buffer.length();
      } else {
    	  // Normal case fills the output buffer.
          buffer.getChars(offset,offset+len,buf,off);
          offset += len;
    	  result = len;
      }
      return result;
    }
	
	/**
	 * Closes the reading.
	 * Closes the underlying reader and clears the internal buffer.
	 */
	@Override
	public void close()
		throws IOException   {
		if (reader != null) reader.close();
	    // After close the buffer is null, so a later read would convert again from a null reader
	    // and fail.
	    buffer = null;
	    reader = null;
	}
	
	/**
	 * Reads the underlying reader's file into memory and changes it to GMF prettier format.
	 */
	private void readFileIntoMemory()
		throws IOException {
	    int curChar;
	    StringBuffer localBuf = new StringBuffer();
	    // State 0 is text between tags and state 1 is inside a tag; only text finished in the
	    // matching state is processed.
	    int state = 0;
	    String escapeKeys[] = {"&amp","&lt","&gt","&quot","&apos" };
	    String escapeValues[] = {"&","<",">","\"","'" };
		    
	    while ( (curChar = reader.read()) != -1) {
	    	char cc = (char)curChar;
		    	
	    	// Handle escape sequences
	    	if (cc == ';') {
	    		// On a semicolon the buffer end is checked for a named entity, then for a numeric
	    		// one such as &#65 which turns into A.
	    		int localBufIndex = localBuf.length()-1;
	    		int initialIndex = localBufIndex;
	    		boolean numericEscapeSequence = false;
	    		boolean escaped = false;
	    		
	    		// Look for non-numeric escape sequences
	    		for (int i = 0;i < escapeKeys.length;i++) {
	    			if (localBuf.length() >= escapeKeys[i].length()) {
	    				int checkIndex = localBuf.length()-escapeKeys[i].length();
	    				if (localBuf.substring(checkIndex).equals(escapeKeys[i])) {
	    	    			// The name is cut off and its character written in its place; setting
	    	    			// the index to -1 skips the numeric check.
	    	    			localBuf.setLength(checkIndex);
		    				localBuf.append(escapeValues[i]);
		    				localBufIndex = -1;
		    				escaped = true;
		    				break;
	    				}
	    			}
	    		}
	    		
	    		// Look for numeric escape sequences
	    		while (localBufIndex >= 0) {
	    			if (!numericEscapeSequence && Character.isDigit(localBuf.charAt(localBufIndex))) {
	    				initialIndex = localBufIndex;
	    			}
		    		else if (!numericEscapeSequence && (localBuf.charAt(localBufIndex) == '#')) {
		    			numericEscapeSequence = true;
		    		}
		    		else if (numericEscapeSequence && (localBuf.charAt(localBufIndex) == '&')) {
		    			// Only decimal numeric entities are handled; a hex form like &#x41 stops
		    			// at the x and is kept as written.
		    			int value = Integer.parseInt(localBuf.substring(initialIndex));
		    			localBuf.setLength(localBufIndex);
		    			// The cast keeps the low 16 bits, so values above 65535 turn into some
		    			// other character.
		    			localBuf.append((char)value);
		    			escaped = true;
		    			break;
		    		}
	    			else {
	    				// not an escape sequence
	    				break;
	    			}
	    			--localBufIndex;
	    		}		    				    			
	    		if (!escaped) localBuf.append(cc);
	    	}
	    	// Buffer normal file contents
		    else if (cc == '>') {
		    	if (state == 1 && localBuf.length() > 0) {
		    		processLocalKey(localBuf.toString());
			    	localBuf = new StringBuffer();
		    	}
		    	state = 0;
		    }
		    // Buffer normal field key contents
		    else if (cc == '<') {
		    	if (state == 0 && localBuf.length() > 0) {
		    		processLocalBuf(localBuf);
	    		    localBuf = new StringBuffer();
		    	}
		    	state = 1;
		    }
		    // Trim spaces from xml tags.
		    else if (!Character.isWhitespace(cc) || localBuf.length() > 0) {
		    	if (cc != '\n') localBuf.append(cc);
		    }
	    }
	}
	
	/**
	 * Adds the level space - depicts the level of an item.
	 */
	private void addLevelSpace() {
		for (int i = 0;i < level;i++) {
	        // Each level indents by three spaces.
	        buffer.append("   ");
	    }
	}
	
	/**
	 * Processes the local key.
	 * @param key The key.
	 */
	private void processLocalKey(String key)
		throws IOException {
    	// An empty tag such as <> never gets here, because empty buffers are skipped by the
    	// caller.
    	char cc = key.charAt(0);
    	if (cc == '/') {
    		// Closing of field
    		if (key.equals("/GMFDocument")) { 
    			// document end tag is not written
    		}
    		else {
    			// No tag data
    			if (!lastTagOpen) {
    				// A closing tag only closes a brace when its own field never got data; a field
    				// with data just ends its open flag.
    				level--;
    				addLevelSpace();
    		        buffer.append("}\n");
    			}
    			lastTagOpen = false;
    		}
    	}
    	else {
    		// Local key is a new field
    		if (key.equals("GMFDocument")) {
    			// document start tag is not written
    		}
    		else {
    			// Terminate tag data
    			if (!tagData && buffer.length() > 0) buffer.append("\n");
    			
    			// no tag data
    			if (lastTagOpen) {
    				// A new child under a field that is still open opens a brace for that parent
    				// and goes one level deeper.
    				addLevelSpace();
    				buffer.append("{\n");
    				level++;
    			}
    			addLevelSpace();
    		    buffer.append(key.toString()+": ");
    			tagData =false;
    			lastTagOpen = true;
    		}
    	}
	}
	
    /**
     * Processes the local buffer, containing the local content of the xml/gmf.
     * @param localBuf The local buffer.
     */
    private void processLocalBuf(StringBuffer localBuf)
    	throws IOException {

    	String str = localBuf.toString().trim();
    	// Text that is all whitespace is never passed in, so str is not empty here.
    	boolean startsWithNumber = Character.isDigit(str.charAt(0));
    	boolean unquoted = false;
    	boolean containsLetters = false;
    	boolean containsE = false;
    	boolean containsDecimalPoint = false;
    	// The scan stops at the first colon unless the text starts with a digit and has no letter
    	// so far.
    	for (int i = 0;i < str.length() && (!unquoted || (startsWithNumber && containsLetters == false));i++) {
    		unquoted = (str.charAt(i) == ':');
    		if (!containsLetters) containsLetters = Character.isLetter(str.charAt(i));
    		if (!containsE) containsE = ((str.charAt(i) == 'e') || (str.charAt(i) == 'E')) ;
    		// The decimal point only counts in the second character, so 1.5e3 counts as a float
    		// but 12.5e3 does not.
    		if (i == 1) containsDecimalPoint = (str.charAt(i) == '.');
    	}
    	
    	if (unquoted) { 
    		char startC = str.charAt(0);
    		char endC = str.charAt(str.length()-1);
    		// Text already wrapped in double quotes is not quoted a second time, even if it has a
    		// colon.
    		if (startC == '\"' && endC == '\"') unquoted = false;
    	}

    	// Try to determine if the contents should be quoted or not
    	boolean quoted = false;
    	// For example 1.5e3 stays unquoted, while 12abc or a:b get quotes.
    	if ((startsWithNumber && containsE && containsDecimalPoint) && !unquoted) {
    		// Floats in exponent notation are left unquoted.
    		quoted = false;
    	} else if ((unquoted) || (startsWithNumber && containsLetters)) {
    		// Strings with a colon or that are numbers with letters are quoted.
    		quoted = true;
    	}
   
    	if (quoted) str = "\"" + str + "\"";
	    buffer.append(str);
	    buffer.append('\n');
	    tagData = true;
	}
    
}
