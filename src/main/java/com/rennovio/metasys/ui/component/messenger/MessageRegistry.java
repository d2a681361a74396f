package com.rennovio.metasys.ui.component.messenger;

import com.rennovio.domain.messenger.MessagePayload;

import java.util.ArrayList;
import java.util.List;

/**
 * This class caches messages for run-time purposes. 
 * It can be directly accessed to find Messages 
 * by ListIdx or MessageIdx.
 */
public class MessageRegistry
{
   /**
    * A List of MesssagePayloads.
    */
   private List<MessagePayload> msgs = new ArrayList<MessagePayload>();
   
   /**
    * A List of Booleans that correspond to the List of MessagePayloads.
    * This allows each Message to be 'checked'
    * in a Messenger message list. When a MessagePayload is added to this
    * Class, it is added to the List of msgs, as well as to the List of 
    * isChecked. This allows callers to specify whether messages are currently
    * checked. 
    */
   private List<Boolean> isChecked = new ArrayList<Boolean>();
   
   /**
    * Updates this Class's Registry. Checks for the matching Message and replaces it.
    * If no matching Message is found, this is assumed to be a newly created message
    * and it is added to the local cache.
    */
   public void updateMsg(MessagePayload messagePayload)
   {
      // Payloads are matched by message index only, so an update with a new index is added as a
      // new entry instead of replacing one.
      int arrayIdx = getMsgArrayIdx(messagePayload.getMsgIdx());
      if(arrayIdx < 0)
      {
         msgs.add(messagePayload);
         // isChecked must stay the same length as msgs, index for index, so every new message
         // starts unchecked.
         isChecked.add(new Boolean(false));
      }
      else
      {
         // Replacing a message keeps its current checked flag.
         msgs.set(arrayIdx,messagePayload);
      }
   }
   
   /**
    * Gets the Index of the Message (in the Array) that has the matching MessageIdx.
    * If no such Message exsists in the Array, -1 is returned.
    */
   public int getMsgArrayIdx(long msgIdx)
   {
      int arrayIdx = -1;
      for(int i=0; i < msgs.size(); i++)
      {
         // A linear scan that returns the first match, so if two messages share an index, later
         // ones are never found.
         if(msgs.get(i).getMsgIdx() == msgIdx)
         {
            arrayIdx = i;
            break;
         }
      }
      return arrayIdx;
   }
   
   /**
    * Removes the Message specified by msgIdx from this Class's List of 
    * Messages.
    */
   public void deleteMsg(long msgIdx)
   {
      int arrayIdx = getMsgArrayIdx(msgIdx);
      if(arrayIdx >= 0)
      {
         // Both lists lose the same position so that checked flags stay aligned with their
         // messages.
         msgs.remove(arrayIdx);
         isChecked.remove(arrayIdx);
      }
   }
   
   public void markRead(long msgIdx, boolean read)
   {
      int arrayIdx = getMsgArrayIdx(msgIdx);
      // Unknown message indices are ignored without any error.
      if(arrayIdx < 0)
         return;
      msgs.get(arrayIdx).setRead(read);
   }
   
   public Boolean isCheckedByArrayIdx(int arrayIdx)
   {
      if(arrayIdx < 0)
         return null;
      // The bound is taken from msgs, which is safe only while isChecked has the same length.
      if(arrayIdx >= msgs.size())
         return null;
      return isChecked.get(arrayIdx);
   }
   
   /**
    * Indices outside the list are ignored without any error.
    */
   public void setCheckedByArrayIdx(int arrayIdx, Boolean checked)
   {
      if(arrayIdx >= msgs.size())
         return;
      if(arrayIdx < 0)
         return;
      isChecked.set(arrayIdx, checked);
   }
   
   public MessagePayload getMsgByArrayIdx(int arrayIdx)
   {
      if(arrayIdx < 0)
         return null;
      if(arrayIdx >= msgs.size())
         return null;
      
      return msgs.get(arrayIdx);
   }
   
   public int getMsgCount()
   {
      return msgs.size();
   }
}
