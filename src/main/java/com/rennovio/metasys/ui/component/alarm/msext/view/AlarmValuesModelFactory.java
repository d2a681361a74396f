/*
 * Returns an AlarmValuesModelWithRollback when supportsRollbacks is true and an
 * AlarmValuesModelImpl otherwise; the private constructor prevents instances.
 */
package com.rennovio.metasys.ui.component.alarm.msext.view;

public final class AlarmValuesModelFactory {
    private AlarmValuesModelFactory(){}

    public static final AlarmValuesModel createAlarmValuesModel(boolean supportsRollbacks){
        AlarmValuesModel model = null;
        if(supportsRollbacks){
            model = new AlarmValuesModelWithRollback();
        }else{
            model = new AlarmValuesModelImpl();
        }
        return model;
    }

}
