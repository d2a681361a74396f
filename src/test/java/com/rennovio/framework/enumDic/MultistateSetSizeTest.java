package com.rennovio.framework.enumDic;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.util.DictionaryLibrary;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The cached size of a multistate set, read through a site's dictionary library: a set that
 * the site changed and the client dropped (DictionaryUtil.removeDictionary) is counted again.
 */
public class MultistateSetSizeTest {

    /** A site whose set 30000 has the given number of states. */
    private static class Site implements DictionaryLibrary {
        int states;

        public EnumDictionary getDictionary(int enumSetId, FullyQualifiedReference fqr) {
            EnumDictionary set = new EnumDictionary(enumSetId);
            for (int i = 0; i < states; i++) {
                set.put(i, "State " + i);
            }
            return set;
        }

        public EnumDictionary getDictionary(int enumSetId, List<Integer> enumIndexes, Map<Integer, String> nameOverrides, FullyQualifiedReference fqr) {
            return getDictionary(enumSetId, fqr);
        }

        public List<EnumDictionary> getAllCustomEnumSets(FullyQualifiedReference fqr) {
            return new ArrayList<EnumDictionary>();
        }
    }

    @Test
    public void aDroppedSetIsCountedAgain() throws Exception {
        Site site = new Site();
        DictionaryUtil.setDictionaryLibrary(site);
        FullyQualifiedReference reference = FullyQualifiedReference.parse("Site1:Site1");
        site.states = 3;
        assertEquals(3, MultistateSetSize.getMultistateSetSize(30000, reference));
        site.states = 4;
        DictionaryUtil.removeDictionary(30000, reference);
        assertEquals(4, MultistateSetSize.getMultistateSetSize(30000, reference));
    }
}
