/*
 * Confirmation dialog that shows a message and, on confirm, opens the system dialer prefilled with
 * the stored number. ACTION_DIAL needs no call permission and still leaves the user to press call;
 * cancel only closes the dialog.
 */
package com.example.plantech3.siji_teacher.student.fragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.BaseDialog;

/**
 * 拨打电话提示框：确定后打开拨号界面并填入号码
 */
public class PhoneDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private String mMessage;
    private String mPhone;

    public PhoneDialog(Context context, String message, String phone) {
        super(context);
        this.mContext = context;
        this.mMessage = message;
        this.mPhone = phone;
    }

    @Override
    protected void setCustomView() {
        // The layout must be set before the findViewById lookups.
        setContentView(R.layout.dialog_phone);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        Button btnSure = (Button) findViewById(R.id.btn_sure);
        tvContent.setText(mMessage);
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons wired in setCustomView are handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_sure:
                // Prefixing "tel:" builds the tel URI the dialer expects.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
