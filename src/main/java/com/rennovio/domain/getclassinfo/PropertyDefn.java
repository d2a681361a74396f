/*
 * Wraps a single UniqueProp value, null until set, as one property definition entry.
 */
package com.rennovio.domain.getclassinfo;

import com.rennovio.domain.core.UniqueProp;

public class PropertyDefn {
    private UniqueProp uniqueProp;

    public UniqueProp getUniqueProp() {
        return uniqueProp;
    }

    public void setUniqueProp(UniqueProp uniqueProp) {
        this.uniqueProp = uniqueProp;
    }
}
