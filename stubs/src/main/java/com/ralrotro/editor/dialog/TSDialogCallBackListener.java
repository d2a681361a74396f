// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.dialog;

/**
 * Hears what a dialog reports back.
 */
public interface TSDialogCallBackListener {

    Object uponCallBack(Object o);
}
