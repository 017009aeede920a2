/*
 * Lets a teacher enter one score per student for a subject, then save, submit or publish the whole
 * list. commonInitView reads the subject id and name from the launching intent. commonFunction
 * wires the header and buttons and requests the roster, and the roster callback builds the
 * WriteMarkAdapter that every later step reads. Tapping a row opens a keypad popup that writes
 * scores into the adapter's beans one row after another. Save, submit and publish first look for
 * unentered rows, may go through a confirmation popup, and then send all uuids and scores as
 * comma-joined strings.
 */
package com.example.plantech3.siji_teacher.teacher.teacherdetail.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.StudentNameBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.teacher.adapter.PayKeyAdapter;
import com.example.plantech3.siji_teacher.teacher.adapter.WriteMarkAdapter;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WriteMarkActivity extends CommonBaseActivity {
    private TextView tv_title, tv_name;
    private ImageView ivBack, iv_right;
    private LinearLayout layout_back, layout_right;
    //弹出输入数字的popupWindow
    private PopupWindow popupWindow, popupWindow2, popupWindow3;
    /**
     * Each content view is inflated once, together with its popup, the first time that popup is
     * needed; later calls reuse both and only show them again.
     */
    private View contentView, contentView2, contentView3;
    private GridView gridview;
    private TextView mTvNum, mTvName, mTvTure, tv_top_name, tv_top_num;
    /**
     * Keypad entry buffer. Only index numIndex (always 0 here) is read or written, and an empty
     * list makes numList.get throw, which the keypad handlers treat as the start of a fresh entry.
     */
    private List<String> numList = new ArrayList<>();
    private int numIndex = 0;  //输入框数字永远从0开始
    private String EditTxtValue = "";
    private RelativeLayout rlDismiss;
    /**
     * Static, so it is shared by every instance of this activity. A row tap sets it and the keypad
     * confirm button advances it to walk down the list.
     */
    private static int position;  //listview的position
    /**
     * Stays null until the roster request succeeds; the submit, save and publish handlers return
     * early while it is null.
     */
    private WriteMarkAdapter adapter;
    String subjectid;
    String subjectname;
    private Button btn_comit;
    private TextView tvPublish, tvSave, tvCancel;
    private ListView listView;
    //提示弹窗确认后要执行的操作
    private String popMessageId;

    /**
     * Left empty; the extras are read from getIntent() in commonInitView instead.
     */
    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_write_mark;
    }

    @Override
    protected void commonInitView(View view) {
        tv_title = findViewById(R.id.tv_base_header_title);
        ivBack = findViewById(R.id.left_image);
        iv_right = findViewById(R.id.right_image);
        layout_back = findViewById(R.id.ll_base_back);
        layout_right = findViewById(R.id.ll_base_share);
        listView = findViewById(R.id.list);
        tv_name = findViewById(R.id.tv_name);
        btn_comit = findViewById(R.id.btn_comit);
        // Read here so that subjectid is already set when commonFunction requests the roster.
        subjectid = getIntent().getStringExtra("id");
        subjectname = getIntent().getStringExtra("subject");

    }

    @Override
    protected void commonFunction() {
        ivBack.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.mipmap.right_more);
        tv_title.setText("成绩录入");
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPopuWindow(view);
            }
        });
        // Bottom submit button; it sends with status "1001", unlike the save action in the header
        // popup.
        btn_comit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until the list request has set adapter.
                if (adapter == null) {
                    return;
                }
                // A row counts as unentered when its score is the string "0" and its status is
                // null. A score confirmed on the keypad sets status to "1000", so such a row is no
                // longer flagged even if its score is 0.
                boolean flag = false;
                for (int i = 0; i < adapter.getCount(); i++) {
                    StudentNameBean studentNameBean = (StudentNameBean) adapter.getItem(i);
                    if (studentNameBean.score.equals("0") && studentNameBean.status == null) {
                        flag = true;
                        break;
                    }
                }
                // With no unentered rows it submits at once; otherwise the confirmation popup gets
                // id "1" and runs the same submit when confirmed.
                if (!flag) {
                    addSubjectid(subjectid, "1001");
                } else {
                    initPopuWindowMessage(view, "1");
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Remembered so the keypad's confirm button knows which row it is editing and can
                // step on to the next one.
                position = i;
                StudentNameBean studentNameBean = (StudentNameBean) adapter.getItem(position);
                if (popupWindow != null)
                    popupWindow.update();
                initPopuWindow(view, studentNameBean);
            }
        });
        // Shows the subject name from the intent, then fetches the roster that fills the list.
        tv_name.setText(getIntent().getStringExtra("subject"));
        getNameAndScoreBySubjectid(subjectid);
    }

    /**
     * 输入数字的Popupwindow
     */
    private void initPopuWindow(View view, StudentNameBean studentNameBean) {
        // The popup and its listeners are built on the first tap only. The listeners read the
        // position field and the adapter on each click, so on later taps the studentNameBean
        // passed in only feeds the name labels set below.
        if (popupWindow == null) {
            contentView = LayoutInflater.from(WriteMarkActivity.this).inflate(R.layout.number_pop, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gridview = contentView.findViewById(R.id.gridview);
            mTvTure = contentView.findViewById(R.id.tv_ture);
            mTvNum = contentView.findViewById(R.id.tv_num);
            mTvName = contentView.findViewById(R.id.tv_name);
            tv_top_name = contentView.findViewById(R.id.tv_top_name);
            tv_top_num = contentView.findViewById(R.id.tv_top_num);
            rlDismiss = contentView.findViewById(R.id.rl_layout);
            mTvName.setText(studentNameBean.getRealname());
            tv_top_name.setText(studentNameBean.getRealname());
            setUpPayKeyAdapter();
            // Tapping the background area closes the keypad and throws away any partly typed
            // score.
            rlDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    mTvNum.setText("");
                    tv_top_num.setText("");
                    numList.clear();
                }
            });
            mTvTure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is advanced first, so position - 1 is the row just edited and
                    // position is the next one. Example with three rows: confirming on row 2 makes
                    // position 3, which takes the end branch, saves into row 2 and closes the
                    // popup.
                    position++;
                    if (position >= adapter.getCount()) {
                        StudentNameBean stu2 = (StudentNameBean) adapter.getItem(position - 1);
                        mTvName.setText(stu2.getRealname());
                        tv_top_name.setText(stu2.getRealname());
                        // On the last row an empty entry leaves the stored score as it was; only a
                        // typed value replaces it and marks the row with status "1000".
                        if (mTvNum.getText().length() > 0) {
                            stu2.setScore(mTvNum.getText().toString());
                            stu2.setStatus("1000");
                        }
                        adapter.notifyDataSetChanged();
                        numList.clear();
                        popupWindow.dismiss();

                    } else {
                        StudentNameBean stu = (StudentNameBean) adapter.getItem(position - 1);
                        StudentNameBean stu1 = (StudentNameBean) adapter.getItem(position);
                        mTvName.setText(stu1.getRealname());
                        tv_top_name.setText(stu1.getRealname());
                        // When the text equals the empty string nothing is saved and the method
                        // returns before the input is reset; the labels already name the next
                        // student and position stays advanced.
                        if (mTvNum.getText().equals("")) {
                            return;
                        } else {
                            stu.setScore(mTvNum.getText().toString());
                            stu.setStatus("1000");
                            adapter.notifyDataSetChanged();
                            numList.clear();
                        }
                    }
                    // Clears the display so the next student starts with an empty field; numList
                    // was already cleared in both saving branches.
                    mTvNum.setText("");
                    tv_top_num.setText("");
                }
            });
        }

        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);

        // Dims the activity window to 40% opacity while the popup is up; the dismiss listener set
        // below restores full opacity however the popup closes.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.4f;
        getWindow().setAttributes(layoutParams);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Anchored on the tapped row's parent and centred with zero offsets.
        popupWindow.showAtLocation((View) view.getParent(), Gravity.CENTER, 0, 0);
        // Runs on every show, so the labels name the tapped student even when the popup already
        // existed.
        mTvName.setText(studentNameBean.getRealname());
        tv_top_name.setText(studentNameBean.getRealname());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * 发布和保存Popupwindow
     */
    private void submitPopuWindow(View view) {
        // Publish, save and cancel popup opened from the header's right button, built on first use
        // like the keypad popup.
        if (popupWindow2 == null) {
            contentView2 = LayoutInflater.from(WriteMarkActivity.this).inflate(R.layout.number_pop_submit, null);
            popupWindow2 = new PopupWindow(contentView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tvPublish = contentView2.findViewById(R.id.pop_submit_publish);
            tvSave = contentView2.findViewById(R.id.pop_submit_save);
            tvCancel = contentView2.findViewById(R.id.pop_submit_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow2.dismiss();
                }
            });
            // Publish uses the same unentered-row check as the bottom button; when no row is
            // flagged it sends the score message directly, otherwise the confirmation popup gets
            // id "2".
            tvPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter == null) {
                        return;
                    }
                    boolean flag = false;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        StudentNameBean studentNameBean = (StudentNameBean) adapter.getItem(i);
                        if (studentNameBean.score.equals("0") && studentNameBean.status == null) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        addSubjectMessage();
                    } else {
                        initPopuWindowMessage(view, "2");
                    }
                }
            });
            // Save passes status "1000" instead of "1001". The confirmation popup gets id "3",
            // which its else branch maps back to this same save.
            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter == null) {
                        return;
                    }
                    boolean flag = false;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        StudentNameBean studentNameBean = (StudentNameBean) adapter.getItem(i);
                        if (studentNameBean.score.equals("0") && studentNameBean.status == null) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        addSubjectid(subjectid, "1000");
                    } else {
                        initPopuWindowMessage(view, "3");
                    }
                }
            });
        }

        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow2.setBackgroundDrawable(cd);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.4f;
        getWindow().setAttributes(layoutParams);

        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setFocusable(true);
        popupWindow2.showAtLocation((View) view.getParent(), Gravity.CENTER, 0, 0);

        popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * 设置自定义的adapter
     */
    private void setUpPayKeyAdapter() {
        // This local adapter hides the activity's WriteMarkAdapter field inside this method; it
        // only backs the keypad grid.
        PayKeyAdapter adapter = new PayKeyAdapter(WriteMarkActivity.this);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Each key's text view carries a tag naming its kind: "num", "back" or "point".
                // The three blocks below are separate ifs, so a key whose tag matches none of them
                // does nothing.
                String signature = itemView.findViewById(R.id.GridTextView).getTag().toString();
                String signatureNum = ((TextView) itemView
                        .findViewById(R.id.GridTextView)).getText().toString();
                String signatureText = mTvNum.getText().toString();
                /** 判断是否是数字 */
                if (signature.equals("num")) {
                    // An empty numList makes get throw, and the catch starts a new entry with the
                    // digit. Example on an empty field: 7 starts "7", 5 appends to "75", 8 appends
                    // to "758", and a fourth digit is refused because cur reaches 3.
                    try {
                        String NumLastStr = numList.get(numIndex);
                        // When the shown text is exactly "0", the digit replaces it on screen
                        // instead of being appended.
                        if (signatureText.equals("0")) {
                            mTvNum.setText(signatureNum);
                            tv_top_num.setText(signatureNum);
                        } else {
                            // An entry of exactly "0.0" is replaced whole by the digit.
                            if (NumLastStr.equals("0.0")) {
                                numList.set(numIndex, signatureNum);
                                mTvNum.setText(signatureNum);
                                tv_top_num.setText(signatureNum);
                                return;
                            }
                            // A point that is not the last character means one decimal digit is
                            // already there. Example: "75.5" has its point at index 2, below the
                            // last index 3, so another digit is refused, while "75." passes.
                            if (NumLastStr.lastIndexOf(".") != -1 && NumLastStr.lastIndexOf(".") < NumLastStr.length() - 1) {
                                Toast.makeText(getApplicationContext(),
                                        "只能输入小数点后一位", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                if (signatureText.length() >= 18) {
                                    Toast.makeText(getApplicationContext(),
                                            "一次输入算式无法超过18个字符", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                //看是否有小数点
                                int laLength = NumLastStr.length();
                                // cur counts the integer digits: the index of the point when one
                                // exists, otherwise the full length. "12." gives 2 and takes one
                                // more digit; "123" gives 3, which blocks the next digit.
                                int cur = NumLastStr.lastIndexOf(".") != -1 ? NumLastStr.lastIndexOf(".") : laLength;
                                if (cur == 3) {
                                    Toast.makeText(getApplicationContext(),
                                            "分数不能超过3位数", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The buffer and both labels are updated together, so the entry
                                // and the display stay the same.
                                numList.set(numIndex, NumLastStr + signatureNum);
                                mTvNum.setText(signatureText + signatureNum);
                                tv_top_num.setText(signatureText + signatureNum);
                            }
                        }
                    } catch (Exception e) {
                        // Reached on the first digit after a clear, because numList.get(0) throws
                        // on an empty list; the digit becomes the whole entry.
                        numIndex = 0;
                        numList = new ArrayList<String>();
                        numList.add(signatureNum);
                        mTvNum.setText(signatureNum);
                        tv_top_num.setText(signatureNum);
                    }
                }

                /** 判断是否为回退键 */
                if (signature.equals("back")) {
                    try {
                        // Back clears the whole entry rather than one character. numList is
                        // emptied, so the next digit or point starts over through the catch
                        // branches.
                        mTvNum.setText("");
                        tv_top_num.setText("");
                        numList.clear();
                    } catch (Exception e) {
                        // If clearing throws, the buffer is rebuilt holding a single "0" while
                        // both labels are blanked.
                        numIndex = 0;
                        numList = new ArrayList<String>();
                        numList.add("0");
                        mTvNum.setText("");
                        tv_top_num.setText("");
                    }
                }
                /** 处理小数点逻辑 */
                if (signature.equals("point")) {
                    try {
                        String NumLastStr = numList.get(numIndex);
                        //判断是否已经有小数点
                        if (NumLastStr.lastIndexOf(".") != -1) {
                            Toast.makeText(WriteMarkActivity.this.getApplicationContext(),
                                    "已存在小数点", Toast.LENGTH_SHORT).show();
                        } else {
                            // A "0" goes before the point when the shown text ends with "+". The
                            // test also holds for an empty text, since lastIndexOf and length - 1
                            // are then both -1. Otherwise the point is appended, e.g. "75" becomes
                            // "75.".
                            if (signatureText.lastIndexOf("+") == signatureText.length() - 1) {
                                numList.set(numIndex, NumLastStr + "0" + signatureNum);
                                mTvNum.setText(signatureText + "0" + signatureNum);
                                tv_top_num.setText(signatureText + "0" + signatureNum);
                            } else {
                                numList.set(numIndex, NumLastStr + signatureNum);
                                mTvNum.setText(signatureText + signatureNum);
                                tv_top_num.setText(signatureText + signatureNum);
                            }
                        }
                    } catch (Exception e) {
                        // With an empty numList the point starts the entry as "0.", which then
                        // accepts one more digit, e.g. "0.5".
                        numIndex = 0;
                        numList = new ArrayList<String>();
                        numList.add("0" + ".");
                        mTvNum.setText("0" + ".");
                        tv_top_num.setText("0" + ".");
                    }
                }
            }
        });
    }

    /**
     * Result handler for saving scores; both outcomes close the loading indicator, a success toasts
     * "提交成功" and a failure the exception text carried in the callback object.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(StudentNameBean.class) {
        @Override
        public void onSuccess(Object bean) {
            CommonLoadingUtils.getInstance().closeFunction();
            Toast.makeText(WriteMarkActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onFaile(Object bean) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException okhttpException = (OkhttpException) bean;
            Toast.makeText(WriteMarkActivity.this, okhttpException.exception, Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * Builds two parallel comma-joined strings in adapter order, so the n-th uuid pairs with the
     * n-th score. Example: rows (a, 90) and (b, 0) give studentuuid "a,b" and score "90,0"; an
     * empty list sends two empty strings. Reads adapter without a null check, so callers must only
     * reach it once the roster has loaded.
     */
    private void addSubjectid(String subjectId, String status) {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        String studentuuid = "";
        String score = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            StudentNameBean studentNameBean = (StudentNameBean) adapter.getItem(i);
            if (i == 0) {
                studentuuid = studentNameBean.uuid;
                score = studentNameBean.score;
            } else {
                studentuuid = studentuuid + "," + studentNameBean.uuid;
                score = score + "," + studentNameBean.score;
            }
        }
        map.put("studentuuid", studentuuid);
        map.put("score", score);
        // The teacher uuid comes from CommonUserHelper's user model, so a user model must be
        // present when this runs.
        map.put("teacheruuid", CommonUserHelper.getUserModel().uuid);
        map.put("subjectid", subjectId);
        map.put("status", status);
        // Sent as a POST; its result only produces a toast and the list is not reloaded.
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_SCORE_URL, map, okhttpCommonCallBack);
    }

    /**
     * Roster callback. The success object is cast to a list of StudentNameBean and wrapped in a
     * new WriteMarkAdapter; from here on adapter is non-null and the action buttons do their work.
     */
    OkhttpCommonCallBack okhttpCommonCallBacks = new OkhttpCommonCallBack(StudentNameBean.class) {
        @Override
        public void onSuccess(Object bean) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<StudentNameBean> studentList = (List<StudentNameBean>) bean;
            adapter = new WriteMarkAdapter(studentList, WriteMarkActivity.this);
            listView.setAdapter(adapter);
        }

        @Override
        public void onFaile(Object bean) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException okhttpException = (OkhttpException) bean;
            Toast.makeText(WriteMarkActivity.this, okhttpException.exception, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Fetches names and current scores for the subject with a GET; the result arrives in
     * okhttpCommonCallBacks.
     */
    private void getNameAndScoreBySubjectid(String subjectid) {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("subjectid", subjectid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_NAME_SCORE_URL, map, okhttpCommonCallBacks);
    }

    private void initPopuWindowMessage(View view, String id) {
        // Stored before the null check because the confirm listener is created once and must read
        // the id of the latest request: "1" submits with "1001", "2" publishes, and anything else
        // saves with "1000".
        popMessageId = id;
        if (popupWindow3 == null) {
            contentView3 = LayoutInflater.from(this).inflate(R.layout.longin_faile_pop, null);
            popupWindow3 = new PopupWindow(contentView3, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Button btn_sure = contentView3.findViewById(R.id.btn_sure);
            Button btn_cancel = contentView3.findViewById(R.id.btn_cancel);
            btn_cancel.setVisibility(View.VISIBLE);
            TextView tvContent = contentView3.findViewById(R.id.tv_content);
            TextView tvError = contentView3.findViewById(R.id.tvErro);
            tvError.setVisibility(View.GONE);
            // Fixed warning: some student scores are not entered, and submitting counts them as 0.
            tvContent.setText("您有未录入的学生成绩，提交默认为0分");
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow3.dismiss();
                    if (popMessageId.equals("1")) {
                        addSubjectid(subjectid, "1001");
                    } else if (popMessageId.equals("2")) {
                        addSubjectMessage();
                    } else {
                        addSubjectid(subjectid, "1000");
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow3.dismiss();
                }
            });
        }
        popupWindow3.setOutsideTouchable(true);
        popupWindow3.setFocusable(true);
        // Anchored on listView rather than the clicked view, and unlike the other two popups it
        // does not dim the window.
        popupWindow3.showAtLocation(listView, Gravity.CENTER, 0, 0);
        popupWindow3.update();
    }

    /**
     * 发送成绩消息
     */
    OkhttpCommonCallBack scoreMessageCallBack = new OkhttpCommonCallBack(StudentNameBean.class) {
        @Override
        public void onSuccess(Object bean) {
            CommonLoadingUtils.getInstance().closeFunction();
            Toast.makeText(WriteMarkActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFaile(Object bean) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException okhttpException = (OkhttpException) bean;
            Toast.makeText(WriteMarkActivity.this, okhttpException.exception, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Uses the same comma-joined uuids and scores as addSubjectid, but sends them as a GET to the
     * score-message URL, with the teacher's real name and the subject name instead of ids and a
     * status.
     */
    private void addSubjectMessage() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        String studentuuid = "";
        String score = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            StudentNameBean studentNameBean = (StudentNameBean) adapter.getItem(i);
            if (i == 0) {
                studentuuid = studentNameBean.uuid;
                score = studentNameBean.score;
            } else {
                studentuuid = studentuuid + "," + studentNameBean.uuid;
                score = score + "," + studentNameBean.score;
            }
        }
        map.put("studentuuid", studentuuid);
        map.put("score", score);
        map.put("teachername", CommonUserHelper.getUserModel().realname);
        map.put("subjectname", subjectname);
        OkhttpCommonClient.sentGetRequest(CommonUrl.SEND_SCOREMESSAGE_URL, map, scoreMessageCallBack);
    }

    /**
     * Left empty; all setup happens in commonInitView and commonFunction.
     */
    @Override
    protected void commonDelayFunction() {

    }
}
