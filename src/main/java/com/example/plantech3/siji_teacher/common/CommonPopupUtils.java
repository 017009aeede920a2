/*
 * Singleton that shows a full-screen error popup. showLoading inflates longin_faile_pop, puts the
 * error code and description in its two text views and shows the window over the one holding
 * fatherView. The lazily loaded holder class supplies the one shared instance.
 */
package com.example.plantech3.siji_teacher.common;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;

/**
 * @des: 弹框工具类
 */
@SuppressWarnings("unused")
public class CommonPopupUtils {

    /**
     * Holds the popup from the latest showLoading call; the OK button's listener reads this field
     * when it is clicked.
     */
    private static PopupWindow mPopupWindow;

    private CommonPopupUtils() {
    }

    /**
     * The holder class is initialised on first use of getInstance, and class initialisation
     * happens once, so only one instance is built.
     */
    private static class SingleCommonLoadingUtils {
        private static CommonPopupUtils sCommonLoadingUtils = new CommonPopupUtils();
    }

    public static CommonPopupUtils getInstance() {
        return SingleCommonLoadingUtils.sCommonLoadingUtils;
    }


    public void showLoading(final View fatherView, String errCode, String errDesc) {
        View contentView = View.inflate(fatherView.getContext(), R.layout.longin_faile_pop, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        Button button = (Button) contentView.findViewById(R.id.btn_sure);
        TextView tvErro = (TextView) contentView.findViewById(R.id.tvErro);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
        tvErro.setText(errCode);
        tvContent.setText(errDesc);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable, here fully transparent colour 0, is set so that touches outside
        // the content can dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setAnimationStyle(R.style.popwin_from_center_anim_style);
        // Gravity 0 with offsets 0,0 places the match-parent window at the top-left of
        // fatherView's window.
        mPopupWindow.showAtLocation(fatherView, 0, 0, 0);
    }

}
