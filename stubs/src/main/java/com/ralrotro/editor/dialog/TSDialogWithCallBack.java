// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.dialog;

/**
 * A dialog that reports back to a listener.
 */
public interface TSDialogWithCallBack {

    void registerCallBackListener(TSDialogCallBackListener listener);

    Object callBack(Object o);
}
