package org.welsalor.base.widget.dialog;

/**
 * Base of the parameter objects handed to the framework's dialogs.
 */
public class BaseDialogParam {
}
