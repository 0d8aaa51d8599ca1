/*
 * Holds a text input dialog's initial text, hint, result listener and number flag.
 */
package org.welsalor.base.widget.dialog;

import org.welsalor.base.ActivityHelper;

public class TextInputDialogParam extends BaseDialogParam{
    public String text;
    public String hint;
    public ActivityHelper.OnSingleTextInputListener textInputListener;

    public boolean isNumber;
}
