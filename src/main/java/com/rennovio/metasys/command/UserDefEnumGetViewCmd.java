/*
 * Builds the list of user-defined enumerations for the device shown in a UDE view and installs it
 * as the view's model. The view's reference is parsed twice: once as the device reference used for
 * the model and the reload, and once reduced to its site device reference for the dictionary
 * lookups. Custom enumerations are then reloaded and two enumeration dictionaries are scanned.
 * Entries whose keys fall between 30000 and 32999 are gathered into a name-to-key map sorted
 * without regard to case.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.enumDic.CustomEnumDictionary;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.userdefinedenumerations.UDEModel;
import com.rennovio.metasys.ui.component.userdefinedenumerations.UDEView;

import java.util.List;
import java.util.TreeMap;

public class UserDefEnumGetViewCmd extends AbstractCommand {

	/**
	 * Keyed by enumeration name, so names that differ only in case share one entry, and the second
	 * dictionary's value replaces the first's. Because the map is a field, a second execute on the
	 * same instance keeps the entries from the first run.
	 */
	private TreeMap<String, Integer> userDefinedEnums; 
	public  UserDefEnumGetViewCmd() {
		userDefinedEnums =new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
	}

	@Override
	public void execute() {

		UDEView target = (UDEView) getSource();
		// If parsing fails, this empty reference stays in place and the error is only printed.
		FullyQualifiedReference deviceReference = new FullyQualifiedReference();		 	
		try {
			deviceReference = FullyQualifiedReference.parse(target.getReference());
		} catch (FullyQualifiedReferenceFormatException e) {
			e.printStackTrace();
		}


		UDEModel model = new UDEModel(deviceReference);

		FullyQualifiedReference reference = null; 
		try {
			reference =  FullyQualifiedReference.parse(FullyQualifiedReference.parse(target.getReference()).getSiteDeviceReference());
		} catch (FullyQualifiedReferenceFormatException e) {
			e.printStackTrace();
		}

		// The reload uses the full device reference, while the lookups below use the site device
		// reference.
		DictionaryUtil.reloadCustomEnumerations(deviceReference);

		CustomEnumDictionary multiStateBIDict = (CustomEnumDictionary) DictionaryUtil.getEnumDictionary(
				DictionaryUtil.TWO_STATE_NAMES, reference, false);
		CustomEnumDictionary multiStateBODict = (CustomEnumDictionary) DictionaryUtil.getEnumDictionary(
				DictionaryUtil.MULTISTATE_NAMES, reference, false);
		Integer value = 0;
		// Only keys in the user-defined range are collected
		if(null != multiStateBIDict) {
			// The cast through the raw List lets the sorted key list be iterated as Integer keys.
			// For example, key 30005 is kept, while 29999 and 33000 are skipped.
			for (Integer key : (List<Integer>) (List) multiStateBIDict.getSortedKeyList()) {
				value = (int) key;
				if( value >= 30000 && value < 33000)
					userDefinedEnums.put(multiStateBIDict.get(value), value);
			}
		}
		if(null != multiStateBODict) { 	
			for (Integer key : (List<Integer>) (List) multiStateBODict.getSortedKeyList()) {
				value = (int) key;
				if( value >= 30000 && value < 33000)
					userDefinedEnums.put(multiStateBODict.get(value), value);
			}
		}

		model.setUDEList(userDefinedEnums);
		target.setModel(model);
	}
}
