/*
 * Abstract base for dialogs that always applies a theme: each constructor ends in the Dialog
 * constructor, and onCreate hides the title bar before the subclass builds its content in
 * setCustomView.
 */
package com.example.plantech3.siji_teacher.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.example.plantech3.siji_teacher.R;

/**
 * @des Dialog基类
 */

public abstract class BaseDialog extends Dialog {

    protected Context context;

    public BaseDialog(Context context) {
        this(context, R.style.BaseDialogTheme);
    }

    public BaseDialog(Context context, String headTitle) {
        this(context, R.style.BaseDialogTheme);
    }

    public BaseDialog(Context context, int themResId) {
        super(context, themResId);
    }

    abstract protected void setCustomView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, which is why it comes
        // before setCustomView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCustomView();
    }

    /**
     * Callback that hands one string result out of a dialog when it finishes.
     */
    public interface OnFinishedListener {
        void onFinish(String result);
    }
}
