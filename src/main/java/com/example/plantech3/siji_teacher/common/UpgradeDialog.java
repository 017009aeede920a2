/*
 * Update prompt: the constructor stores the change text and download URL, setCustomView puts the
 * text into its layout, and confirming hands the URL to an ACTION_VIEW intent before closing.
 * Cancelling only closes the dialog.
 */
package com.example.plantech3.siji_teacher.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;

/**
 * 版本更新提示框：显示更新内容，点击更新后用浏览器打开下载地址
 */
public class UpgradeDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private String mUrl;
    private String mChanges;

    public UpgradeDialog(Context context, String url, String changes) {
        super(context);
        this.mContext = context;
        this.mUrl = url;
        this.mChanges = changes;
    }

    @Override
    protected void setCustomView() {
        // The layout must be set before the findViewById lookups, or they find nothing.
        setContentView(R.layout.dialog_upgrade);
        TextView tvChanges = (TextView) findViewById(R.id.tv_upgrade_changes);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        Button btnSure = (Button) findViewById(R.id.btn_sure);
        tvChanges.setText(mChanges);
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons wired in setCustomView reach this switch; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_sure:
                //打开下载地址
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                // The intent is started from the context given to the constructor, and the dialog
                // is dismissed after it is sent.
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
