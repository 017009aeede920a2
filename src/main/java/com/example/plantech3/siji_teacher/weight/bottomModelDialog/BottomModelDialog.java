package com.example.plantech3.siji_teacher.weight.bottomModelDialog;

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
import com.example.plantech3.siji_teacher.weight.BottomChooseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing each model's title under a heading; tapping a row reports that model,
 * 取消 reports a cancel. The caller dismisses the dialog from its callback.
 */
public class BottomModelDialog extends BaseDialog {

    public interface OnClickCallback {
        void onCancel();

        void onSure(BottomChooseModel chosen);
    }

    private List<BottomChooseModel> mModels;
    private String mTitle;
    private OnClickCallback mCallback;

    public BottomModelDialog(Context context, List<BottomChooseModel> models, String title) {
        super(context, R.style.WeightBottomDialog);
        this.context = context;
        mModels = models;
        mTitle = title;
    }

    public void setCallback(OnClickCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void setCustomView() {
        setContentView(R.layout.dialog_bottom_choose);
        ((TextView) findViewById(R.id.tv_bottom_choose_title)).setText(mTitle);

        List<String> titles = new ArrayList<>();
        for (BottomChooseModel model : mModels) {
            titles.add(model.title);
        }
        ListView listView = (ListView) findViewById(R.id.lv_bottom_choose);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.item_bottom_choose, R.id.tv_bottom_choose_item, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallback != null) {
                    mCallback.onSure(mModels.get(position));
                }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full width, against the bottom of the screen.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
