/*
 * Collects a courier-pickup request and posts it to the add-serve endpoint. The request holds the
 * recipient's phone and address, a service time window, a courier company fetched from the server,
 * a fee from 0 to 19 and up to 50 characters of notes. commonInitView binds the views and builds
 * the time picker, and commonFunction then wires the listeners, so every field onClick uses is
 * bound before any click. The picker and dialog callbacks write the shared fields startTime,
 * endTime, type and money, which addServeInfo reads once onClick's checks pass. A successful post
 * finishes the host activity.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsazo.androidpoptimeandoptionlibrary.activity.TestPickViewMainActivity;
import com.alsazo.androidpoptimeandoptionlibrary.view.TimePickerView;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ChooseSchoolBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.ServiceFragment;
import com.example.plantech3.siji_teacher.weight.BottomChooseModel;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class FastServiceFindFragment extends CommonBaseFragment implements View.OnClickListener {


    private TimePickerView pvTime;
    private Button btnCommit;
    /**
     * Epoch milliseconds of the chosen window; they stay 0 until the picker reports a start that
     * is not after the end.
     */
    private long startTime, endTime;
    /**
     * Rebuilt with the values 0 to 19 each time the fee dialog opens.
     */
    private List<Integer> list_moey = new ArrayList<>();
    /**
     * Id of the chosen courier company, sent as express; it is set only in the courier dialog's
     * onSure.
     */
    private String type;
    /**
     * The chosen fee as bare number text, such as "5", while tv_money shows "5RMB".
     */
    private String money;
    private ScrollView scroll;
    private RelativeLayout layout;

    @Override
    protected void commonInitView(View view) {
        scroll = view.findViewById(R.id.scroll_view);
        layout = view.findViewById(R.id.layout_main);
        layout_time = view.findViewById(R.id.layout_time);
        tv_time = view.findViewById(R.id.tv_time);
        layout_fast = view.findViewById(R.id.layout_kd);
        layout_input = view.findViewById(R.id.layout_input);
        layout_money = view.findViewById(R.id.layout_money);
        et_tocent = view.findViewById(R.id.ed_input);
        et_phone = view.findViewById(R.id.et_phone);
        et_name = view.findViewById(R.id.edit_name);
        et_adress = view.findViewById(R.id.et_adress);
        tv_fast = view.findViewById(R.id.tv_fast);
        tv_money = view.findViewById(R.id.tv_money);
        btnCommit = view.findViewById(R.id.btn_commit);
        // Hours-and-minutes picker that reports a start and an end Date; it is opened from
        // onClick.
        pvTime = new TimePickerView(getActivity(), TimePickerView.Type.HOURS_MINS);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeHoursSelectListener(new TimePickerView.OnTimeSelectHourListener() {
            @Override
            public void onTimeHourSelect(Date startDate, Date endDate) {
                // Equal times pass, so a zero-length window is allowed; a reversed window only
                // toasts and keeps the earlier text and times, so validation still sees the
                // previous choice.
                if (startDate.getTime() <= endDate.getTime()) {
                    tv_time.setText(TestPickViewMainActivity.getTimeHour(startDate) + "-" + TestPickViewMainActivity.getTimeHour(endDate));
                    startTime = startDate.getTime();
                    endTime = endDate.getTime();
                } else {
                    ToastUtils.show("结束时间必须大于开始时间", getActivity());
                }

            }
        });

    }

    private RelativeLayout layout_time;
    private TextView tv_time;
    private RelativeLayout layout_fast;
    private LinearLayout layout_input;
    private RelativeLayout layout_money;
    private EditText et_tocent;
    private EditText et_phone, et_adress;
    /**
     * Declared as TextView although bound to edit_name; it holds the user's real name and is sent
     * as releaser.
     */
    private TextView et_name;

    private TextView tv_fast, tv_money;
    /**
     * Shared by the courier and fee dialogs; each open replaces it, and the callbacks dismiss
     * whichever dialog the field holds at that moment.
     */
    private BottomModelDialog bottomDialog;

    @Override
    protected void commonFunction() {
        // An empty real name closes the host activity instead of filling the name field from the
        // stored user model.
        if ("".equals(CommonUserHelper.getUserModel().realname)) {
            getActivity().finish();
            ToastUtils.show(CommonUserHelper.getUserModel().realname, mContext);
        } else {
            et_name.setText(CommonUserHelper.getUserModel().realname);
        }
        layout_time.setOnClickListener(this);
        layout_fast.setOnClickListener(this);
        layout_money.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        // Returning false lets the touch reach the EditText, so focus and the keyboard still come
        // up; the touch only registers the keyboard layout listener.
        et_tocent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                addLayoutListener(layout, layout_input);
                return false;
            }
        });
        et_tocent.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }


            // Caps the content at num (50) characters. Once it is over the cap, the extra characters
            // before the cursor are removed.
            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_tocent.getSelectionStart();
                selectionEnd = et_tocent.getSelectionEnd();
                // The check reads temp, the sequence captured in beforeTextChanged, while excess
                // is measured on the edited text. For example, 52 characters with the cursor at 30
                // give excess 2 and tempSelection 28, so characters 28 and 29 are removed.
                if (temp.length() > num) {
                    int excess = s.length() - num;
                    // Clamped at 0 so that a cursor nearer the start than excess cannot give a
                    // negative delete start.
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    et_tocent.setText(s);
                    // Puts the cursor where the removed characters started.
                    et_tocent.setSelection(tempSelection);
                }
            }

        });

    }

    /**
     * Scrolls main up so the bottom of scroll stays above the soft keyboard, and scrolls it back
     * to 0 when the keyboard hides. It uses only its two arguments, so other fragments can call it
     * on their own views.
     */
    public void addLayoutListener(final View main, final View scroll) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //当键盘弹出隐藏的时候会 调用此方法。
            @Override
            public void onGlobalLayout() {
                final Rect rect = new Rect();
                main.getWindowVisibleDisplayFrame(rect);
                final int screenHeight = main.getRootView().getHeight();
                // Root view height minus the bottom of the visible frame; more than 100 pixels is
                // taken to mean the keyboard is open. For example, a root of 1920 with a visible
                // bottom of 1100 gives 820.
                final int heightDifference = screenHeight - rect.bottom;
                if (heightDifference > 100) {
                    int[] location = new int[2];
                    scroll.getLocationInWindow(location);
                    //计算main视图的高度 和 键盘顶部到main视图底部的距离hasHeight
                    int srollHeight = location[1] + scroll.getHeight();
                    // For example, scroll's top at 900 with height 400 ends at 1300; with the
                    // keyboard top at 1100, main scrolls by 200 so that scroll's bottom meets the
                    // keyboard. If scroll already ends above the keyboard, the value is negative.
                    int hasHeight = srollHeight - rect.bottom;
                    main.scrollTo(0, hasHeight);
                } else {
                    //键盘隐藏
                    main.scrollTo(0, 0);
                }
            }
        });
    }


    /**
     * Character cap for the notes field, read by its TextWatcher.
     */
    private int num = 50;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_time) {
            pvTime.show();
        } else if (id == R.id.layout_kd) {
            getFastList();
        } else if (id == R.id.layout_money) {
            setMoneyList();
        } else if (id == R.id.btn_commit) {
            // The checks run in screen order and stop at the first empty field, showing one toast.
            // Time, courier and fee are checked through their TextViews, which only the picker and
            // dialog callbacks fill, and those same callbacks also set startTime, endTime, type
            // and money.
            if (TextUtils.isEmpty(et_phone.getText().toString())) {
                ToastUtils.show("请输入收件人的手机号", getActivity());
            } else if (TextUtils.isEmpty(et_adress.getText().toString())) {
                ToastUtils.show("请输入收件人的地址", getActivity());
            } else if (TextUtils.isEmpty(tv_time.getText().toString())) {
                ToastUtils.show("请选择服务时间", getActivity());
            } else if (TextUtils.isEmpty(tv_fast.getText().toString())) {
                ToastUtils.show("请选择快递公司", getActivity());
            } else if (TextUtils.isEmpty(tv_money.getText().toString())) {
                ToastUtils.show("请选择酬金", getActivity());
            } else {
                // okhttpCommonCallBackAdd closes the loading view on both success and failure.
                CommonLoadingUtils.getInstance().showLoading(v);
                addServeInfo();
            }
        }
    }

    private void getFastList() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        // Asks the type-by-pid endpoint with pid 8; the reply arrives in okhttpCommonCallBackList.
        params.put("pid", "8");
        OkhttpCommonClient.sentGetRequest(CommonUrl.TYPEBYPID_URL, params, okhttpCommonCallBackList);
    }

    /**
     * 快递列表
     */
    OkhttpCommonCallBack okhttpCommonCallBackList = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The callback was built with ChooseSchoolBean.class and its result is cast to a list
            // of those beans. Each bean becomes a dialog row that keeps the bean in object, so
            // onSure can read its id and name back. An empty list still opens a dialog with no
            // rows.
            List<ChooseSchoolBean> list = (List<ChooseSchoolBean>) o;
            List<BottomChooseModel> list_models = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ChooseSchoolBean bean = list.get(i);
                BottomChooseModel model = new BottomChooseModel();
                model.object = bean;
                model.title = bean.getName();
                list_models.add(model);
            }
            // A new dialog is made for each response, replacing any earlier one held in
            // bottomDialog.
            bottomDialog = new BottomModelDialog(getActivity(), list_models, "快递公司");
            bottomDialog.show();
            bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                @Override
                public void onCancel() {
                    bottomDialog.dismiss();


                }

                @Override
                public void onSure(BottomChooseModel obj) {
                    ChooseSchoolBean bean = (ChooseSchoolBean) obj.object;
                    tv_fast.setText(bean.getName());
                    // The id becomes the express parameter, while validation checks the name shown
                    // in tv_fast.
                    type = bean.getId();
                    bottomDialog.dismiss();

                }
            });
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // Failures are cast to OkhttpException and its exception text is shown as a toast.
            ToastUtils.show(((OkhttpException) o).exception, getActivity());
        }
    };

    private void setMoneyList() {
        // Cleared first so that repeated opens do not append a second run of 0 to 19.
        list_moey.clear();
        for (int i = 0; i < 20; i++) {
            list_moey.add(i);
        }
        List<BottomChooseModel> list_models = new ArrayList<>();
        for (int i = 0; i < list_moey.size(); i++) {
            int amount = list_moey.get(i);
            BottomChooseModel model = new BottomChooseModel();
            // Fee rows carry only a title and leave object unset, unlike the courier rows.
            model.title = String.valueOf(amount);
            list_models.add(model);
        }
        bottomDialog = new BottomModelDialog(getActivity(), list_models, "选择酬金");
        bottomDialog.show();
        bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
            @Override
            public void onCancel() {
                bottomDialog.dismiss();


            }

            @Override
            public void onSure(BottomChooseModel obj) {
                // For example, picking row 5 shows "5RMB" and stores "5" for the pay parameter.
                tv_money.setText(obj.title + "RMB");
                money = obj.title;
                bottomDialog.dismiss();

            }
        });
    }


    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_fast_service_find;
    }

    /**
     * 添加马上服务回调
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The response can arrive after the fragment has left its activity; in that case there
            // is nothing to toast or finish.
            if (getActivity() == null) {
                return;
            }
            ToastUtils.show("发布成功", getActivity());
            getActivity().finish();
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) o).exception, getActivity());
        }
    };


    private void addServeInfo() {
        // ConcurrentHashMap rejects null values, so every value here, including uuid, type and
        // money, must be non-null or put throws NullPointerException.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("createuseruuid", CommonUserHelper.getUserModel().uuid);
        // SERVICE_FIG is read from ServiceFragment at posting time and sent as text.
        params.put("type", ServiceFragment.SERVICE_FIG + "");
        params.put("express", type);
        params.put("releaser", et_name.getText().toString());
        // Both times are sent as decimal epoch-millisecond strings.
        params.put("starttime", startTime + "");
        params.put("endtime", endTime + "");
        params.put("releaseaddress", et_adress.getText().toString());
        params.put("releasephone", et_phone.getText().toString());
        params.put("pay", money);
        params.put("content", et_tocent.getText().toString());
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_SERVE_URL, params, okhttpCommonCallBackAdd);
    }
}
