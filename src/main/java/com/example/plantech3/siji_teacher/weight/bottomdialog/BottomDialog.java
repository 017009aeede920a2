/*
 * Shows strings in a dialog with the WeightBottomDialog style, which onCreate pins full-width to
 * the bottom of the screen. setCustomView inflates dialog_bottom_choose, sets the heading and
 * binds the strings through an ArrayAdapter. A row tap goes to onItemChosen, which subclasses
 * override to report something other than the string. The cancel view calls onCancel. The callback
 * is read at tap time, so it can be set or replaced after the dialog is built; with none set, taps
 * do nothing.
 */
package com.example.plantech3.siji_teacher.weight.bottomdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.BaseDialog;

import java.util.List;

/**
 * Bottom sheet listing plain strings (such as "2024年") under a heading; tapping a row reports that
 * string, 取消 reports a cancel. The caller dismisses the dialog from its callback. BottomModelDialog
 * shows the same sheet for models.
 */
public class BottomDialog extends BaseDialog {

    public interface OnClickCallback {
        void onCancel();

        void onSure(String value);
    }

    private List<String> mItems;
    private String mTitle;
    private OnClickCallback mCallback;

    public BottomDialog(Context context, List<String> items, String title) {
        super(context, R.style.WeightBottomDialog);
        // setCustomView uses this context to build the adapter.
        this.context = context;
        mItems = items;
        mTitle = title;
    }

    public void setCallback(OnClickCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void setCustomView() {
        setContentView(R.layout.dialog_bottom_choose);
        ((TextView) findViewById(R.id.tv_bottom_choose_title)).setText(mTitle);

        ListView listView = (ListView) findViewById(R.id.lv_bottom_choose);
        // The list has no header rows, so the position passed on from a row tap is the string's
        // index in mItems.
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.item_bottom_choose, R.id.tv_bottom_choose_item, mItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemChosen(position);
            }
        });
        findViewById(R.id.tv_bottom_choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onCancel();
                }
            }
        });
    }

    /**
     * 点中第 position 行
     */
    protected void onItemChosen(int position) {
        if (mCallback != null) {
            // Reports the exact string shown in the tapped row.
            mCallback.onSure(mItems.get(position));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full width, against the bottom of the screen.
        Window window = getWindow();
        // Runs after super.onCreate, so the dialog's window exists by this point.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
