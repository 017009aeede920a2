/*
 * Shows the BottomChooseModel titles in the string sheet and reports the model behind a tapped
 * row. The titles go in list order, so row i is model i. Row taps arrive through the overridden
 * onItemChosen, which does not call the parent's. setCallback wraps the model callback in a string
 * callback so that cancel reaches it.
 */
package com.example.plantech3.siji_teacher.weight.bottomModelDialog;

import android.content.Context;

import com.example.plantech3.siji_teacher.weight.BottomChooseModel;
import com.example.plantech3.siji_teacher.weight.bottomdialog.BottomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing each model's title under a heading (the BottomDialog sheet); tapping a row
 * reports that model, 取消 reports a cancel. The caller dismisses the dialog from its callback.
 */
public class BottomModelDialog extends BottomDialog {

    public interface OnClickCallback {
        void onCancel();

        void onSure(BottomChooseModel chosen);
    }

    private List<BottomChooseModel> mModels;
    private OnClickCallback mModelCallback;

    public BottomModelDialog(Context context, List<BottomChooseModel> models, String title) {
        // A static helper builds the titles because the super call must run before any instance
        // code.
        super(context, titles(models), title);
        // Kept so that a row position maps back to its model, which holds only while the list
        // keeps the order the titles were built from.
        mModels = models;
    }

    private static List<String> titles(List<BottomChooseModel> models) {
        List<String> titles = new ArrayList<>();
        for (BottomChooseModel model : models) {
            titles.add(model.title);
        }
        return titles;
    }

    public void setCallback(final OnClickCallback callback) {
        mModelCallback = callback;
        setCallback(new BottomDialog.OnClickCallback() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            // Left empty because onItemChosen below replaces the path that would call it.
            @Override
            public void onSure(String value) {
            }
        });
    }

    @Override
    protected void onItemChosen(int position) {
        // Taps made before setCallback are dropped.
        if (mModelCallback != null) {
            mModelCallback.onSure(mModels.get(position));
        }
    }
}
