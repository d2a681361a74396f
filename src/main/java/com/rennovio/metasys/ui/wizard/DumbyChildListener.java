/*
 * Implements ChildListener as a no-op: validateItem always answers false and updateValidation does
 * nothing.
 */
package com.rennovio.metasys.ui.wizard;

public class DumbyChildListener implements ChildListener {

	/* (non-Javadoc)
	 * @see com.rennovio.metasys.ui.wizard.ChildListener#validateItem()
	 */
	public boolean validateItem() {
		// A constant result, since no state is checked.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.rennovio.metasys.ui.wizard.ChildListener#updateValidation()
	 */
	public void updateValidation() {

	}

}
