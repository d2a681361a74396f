/*
 * Declares how callers register, remove, suspend and resume CPMListener callbacks for named
 * properties, with a polling interval given at registration, and how they request an immediate
 * poll, either for one listener or for one property name.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.cpm.CPMListener;

public interface PropertySubject {
    public Object addPropertyChangeListener(String propertyName, int interval, CPMListener listener) throws CPMException;

    public boolean removePropertyChangeListener(CPMListener listener);

    public boolean removePropertyChangeListener(String propertyName, CPMListener listener);

    public boolean removePropertyChangeListener(String propertyName, int interval, CPMListener listener);

    public void resumePropertyChangeListener(String propertyName, CPMListener listener);

    public void suspendPropertyChangeListener(String propertyName, CPMListener listener);

    public void forceImmediatePoll(CPMListener listener);

    public void forceImmediatePoll(String propertyName);
}
