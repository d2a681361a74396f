package com.rennovio.metasys.ui.component.reportscheduling;

import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Swing document for a numeric field of at most four characters; input is filtered per insert, not
 * per character.
 */
public class IntegerDocument extends PlainDocument
{
  private Vector validCharacters = new Vector(10);
  private static final int MAX_CHARS = 4;
  public IntegerDocument()
  {
    super();
    addValidCharacter(new Character('0'));
    addValidCharacter(new Character('1'));
    addValidCharacter(new Character('2'));
    addValidCharacter(new Character('3'));
    addValidCharacter(new Character('4'));
    addValidCharacter(new Character('5'));
    addValidCharacter(new Character('6'));
    addValidCharacter(new Character('7'));
    addValidCharacter(new Character('8'));
    addValidCharacter(new Character('9'));
  }
  
  /**
  * Add a character to the list of valid characters in documents of this class. Initially the
  * document only allows numeric data but other non-contiguous characters can be added.
  * This character is added to the private list of valid characters if it is not null and
  * not a duplicate.
  */
  public void addValidCharacter(Character ch)
  {
    if (ch == null)
      return;
      
    // Duplicates are skipped so the insert loop checks each character once.
    if (validCharacters.contains(ch))
      return;
      
    validCharacters.add(ch);
  }//public void addValidCharacter(Character ch)

  /**
  * This implementation overrides a method in the base class. The string is only inserted
  * when it contains at least one of the characters defined as valid for the numeric field
  * and the resulting text stays within the maximum number of characters.
  */
  public void insertString (int offset,
                            String string,
                            AttributeSet attributes) throws BadLocationException
  {
    // The insert is rejected when the resulting text would be longer than four characters.
    if (getLength() + string.length() > MAX_CHARS)
      return;

    int validCount = validCharacters.size();
    for (int i = 0; i < validCount; i++)
    {
      char c = ((Character) validCharacters.elementAt(i)).charValue();
      // One valid character is enough to insert the whole string, so a paste such as "1a" is
      // inserted unchanged.
      if (string.indexOf(c) >= 0)
      {
        super.insertString(offset, string, attributes);
        return;
      }
    }//for (int i = 0; i < validCount; i++)
  }//public void insertString (int offset, String string, AttributeSet attributes)
}
