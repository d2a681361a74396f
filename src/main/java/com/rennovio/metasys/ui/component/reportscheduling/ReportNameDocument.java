package com.rennovio.metasys.ui.component.reportscheduling;

import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for report names: rejects any insert that holds one of the listed characters or that
 * would push the text past 200 characters.
 */
public class ReportNameDocument extends PlainDocument
{
  private Vector invalidCharacters = new Vector(9);
  private static final int MAX_STRING_LENGTH = 200;

  public ReportNameDocument()
  {
    super();
    addInvalidCharacter(new Character('\\'));
    addInvalidCharacter(new Character('/'));
    addInvalidCharacter(new Character(':'));
    addInvalidCharacter(new Character('*'));
    addInvalidCharacter(new Character('?'));
    addInvalidCharacter(new Character('"'));
    addInvalidCharacter(new Character('<'));
    addInvalidCharacter(new Character('>'));
    addInvalidCharacter(new Character('|'));
  }
  
  /**
  * Add a character to the list of invalid characters in documents of this class.
  * This character is added to the private list of invalid characters if it is not null and
  * not a duplicate.
  */
  public void addInvalidCharacter(Character ch)
  {
    if (ch == null)
      return;
      
    // Duplicates are skipped so each character is checked once per insert.
    if (invalidCharacters.contains(ch))
      return;
      
    invalidCharacters.add(ch);
  }//public void addInvalidCharacter(Character ch)

  /**
  * This implementation overrides a method in the base class. It only inserts strings that
  * contain none of the invalid characters and keep the document within the maximum length.
  */
  public void insertString (int offset,
                            String string,
                            AttributeSet attributes) throws BadLocationException
  {
    // The whole insert is dropped, not cut down, so pasting 10 characters into a 195-character
    // name inserts nothing.
    if (getLength() + string.length() > MAX_STRING_LENGTH)
      return;

    int invalidCount = invalidCharacters.size();
    for (int i = 0; i < invalidCount; i++)
    {
      char c = ((Character) invalidCharacters.elementAt(i)).charValue();
      // One invalid character rejects the whole string, so the valid rest of a paste is lost too.
      if (string.indexOf(c) >= 0)
        return;
    }//for (int i = 0; i < invalidCount; i++)

    super.insertString(offset, string, attributes);
  }//public void insertString (int offset, String string, AttributeSet attributes)
}
