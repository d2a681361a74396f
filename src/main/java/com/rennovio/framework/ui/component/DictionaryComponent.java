package com.rennovio.framework.ui.component;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.enumDic.DictionarySetReceiver;
import com.rennovio.framework.enumDic.DictionarySetReceiverWrapper;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.ui.component.event.GetEnumSetEvent;
import com.rennovio.framework.util.DictionaryLibrary;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

/**
 * The user of this component is provided with a method to retrieve an EnumDictionary.
 * Retrieving a dictionary fires off a single event; the receiver of that event
 * supplies the EnumDictionary that is then returned to the caller.
 */
public class DictionaryComponent implements DirectableComponent, DictionaryLibrary {

    private DirectableComponentHelper dcHelper = new DirectableComponentHelper();
    private DSR dsr = new DSR();
    private int dictionaryId = -1;
    private FullyQualifiedReference siteDeviceReference = new FullyQualifiedReference();
    private EnumDictionary enumDictionary = null;
    private GetEnumSetEvent enumEvent = null;
    private List subSet = null;
    private Map additionalItems = null;
    /**
     * Default constructor -- package restricted.
     */
    DictionaryComponent() {
      // One event instance is reused for every request; its receiver reads the fields set by
      // getDictionary.
      enumEvent = new GetEnumSetEvent(new DictionarySetReceiverWrapper(dsr));
    }

    /**
     * Return the EnumSet of the dictionaray type specified.
     * @param dictionaryKey int the key value of the specified dictionary
     * @param siteDeviceRef the site/device this device resides in.  In most
     * cases, the reference of the desired site/device will be used.
     * @return EnumDictionary
     */
    public synchronized EnumDictionary getDictionary(final int dictionaryKey,
                                                     final FullyQualifiedReference siteDeviceRef) {
      // No subset and no additional items, so the full dictionary is requested.
      return getDictionary(dictionaryKey, null, null, siteDeviceRef);
    }

    /**
     * Return an EnumDictionary that containing a sub set of data.
     * @param dictionaryKey int the key value of the specified dictionary
     *
     * @param subSet a List containing the values contained within the enumset
     * that are to be returned.
     * @param siteDeviceRef the site/device this device resides in.  In most
     * cases, the reference of the desired site/device will be used.
     *
     * @return an EnumDictionary that containing a sub set of data.  All others
     * will be removed.
     */
    public synchronized EnumDictionary getDictionary(final int dictionaryKey,
                                                     final List subSet,
                                                     final Map additionalItems,
                                                     final FullyQualifiedReference siteDeviceRef) {
      // The fields must be set before firing, because listeners read them back through DSR while
      // the event is handled.
      dictionaryId = dictionaryKey;
      this.subSet = subSet;
      siteDeviceReference = siteDeviceRef;
      this.additionalItems = additionalItems;
      fireComponentChangedEvent(enumEvent);
      // Returns whatever a listener stored through setResults; if no listener answers, the
      // previous result, or null, is returned.
      return enumDictionary;
    }

    /*
     * DirectableComponent
     */
    public void addComponentChangedListener(final ComponentChangedListener obj) {
        dcHelper.addComponentChangedListener(obj);
    }
    public void fireComponentChangedEvent(final EventObject obj) {
        dcHelper.fireComponentChangedEvent(obj);
    }
    public void removeComponentChangedListener(final ComponentChangedListener obj) {
        dcHelper.removeComponentChangedListener(obj);
    }


//  Not supported
    public List<EnumDictionary> getAllCustomEnumSets(final FullyQualifiedReference ref) {
        // Always throws; this component only serves single dictionaries.
        throw new UnsupportedOperationException("");
    }



    /**
     * The dictionary set receiver
     */
    private class DSR implements DictionarySetReceiver {
        public int getDictionaryId() {
            return dictionaryId;
        }

        public void setResults(final EnumDictionary results) {
            enumDictionary = results;
        }

        public List getSubSet() {
            return subSet;
        }

        public Map getAdditionalItems() {
            return additionalItems;
        }
        
        public FullyQualifiedReference getSiteDeviceReference() {
            return siteDeviceReference;
        }
    }
}
