/*
 * Creates a custom event from the student home screen: openAddEvent goes through the + popup to
 * AddEventActivity, fill types the content and sets start and end through the time dialogs with
 * pickTime, and the first test picks a place on ChooseLocationActivity before committing. pickTime
 * finds the latest dialog, walks its view tree with collect and sets each NumberPicker in order.
 * Results are checked on the home card, in the toast, and in the item the backend stores.
 */
package com.example.plantech3.siji_teacher.student.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.home.AddEventActivity;
import com.example.plantech3.siji_teacher.student.fragment.home.ChooseLocationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 自定义事件：+ → 自定义事件，填事项、开始结束时间，在选择地点页选一个附近的地点，提交后日程里就有了这个活动
 */
@RunWith(RobolectricTestRunner.class)
public class CustomEventTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * 从首页的 + 进入自定义事件页
     */
    private static AddEventActivity openAddEvent(HomeActivity home) {
        home.findViewById(R.id.image_add).performClick();
        // The + button opens a popup; its custom-event entry is what starts AddEventActivity.
        StudentHome.latestPopup().getContentView().findViewById(R.id.ll_action).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AddEventActivity.class.getName(), next.getComponent().getClassName());
        AddEventActivity activity = Robolectric.buildActivity(AddEventActivity.class, next).setup().get();
        // Idling lets anything the new screen posts during setup run before the test starts
        // clicking.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * 在弹出的时间选择框里转到 time（年月日时分）再点确定
     */
    private static void pickTime(long time) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Values go to the pickers in the order they appear in the dialog's view tree: year,
        // month, day, hour, minute; Calendar months start at 0, hence the +1, so 14:00 on a March
        // day gives {year, 3, day, 14, 0}.
        int[] values = {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
        int picker = 0;
        View submit = null;
        // Any TextView whose text is exactly 确定 is taken as the confirm button; if several match,
        // the last one found is clicked.
        for (View view : views) {
            if (view instanceof NumberPicker) {
                ((NumberPicker) view).setValue(values[picker++]);
            } else if (view instanceof TextView && "确定".equals(((TextView) view).getText().toString())) {
                submit = view;
            }
        }
        submit.performClick();
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        // A NumberPicker is added but not walked into, so its inner text views are never tested
        // against the confirm label.
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    private static void fill(AddEventActivity activity, String content, long start, long end) {
        ((EditText) activity.findViewById(R.id.tv_content)).setText(content);
        activity.findViewById(R.id.layout_starttime).performClick();
        // Each time layout opens its own dialog, so pickTime must run right after the click that
        // opened it, while that dialog is the latest.
        pickTime(start);
        activity.findViewById(R.id.layout_endtime).performClick();
        pickTime(end);
    }

    @Test
    public void aNewEventWithANearbyPlaceIsStoredAndShownInTheAgenda() throws Exception {
        RegisterBean me = StudentHome.newStudent("卯同学");
        HomeActivity home = StudentHome.openTomorrow(me);
        AddEventActivity activity = openAddEvent(home);
        fill(activity, "读书会", StudentHome.at(1, 14, 0), StudentHome.at(1, 16, 0));

        // 选择地点：定位在北京大学，列出附近的地点，选第二近的
        StudentHome.standAt(39.9929, 116.3061);
        // The location is fixed before the place screen is built, since that screen loads its
        // nearby list while starting; waitFor then holds until at least two rows are laid out.
        activity.findViewById(R.id.layout_location).performClick();
        Intent where = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseLocationActivity.class.getName(), where.getComponent().getClassName());
        ChooseLocationActivity choose = Robolectric.buildActivity(ChooseLocationActivity.class, where).setup().get();
        final ListView places = (ListView) choose.findViewById(R.id.list);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return places.getChildCount() > 1;
            }
        });
        assertEquals("北京大学", ((TextView) places.getChildAt(0).findViewById(R.id.name)).getText().toString());
        View library = places.getChildAt(1);
        assertEquals("北京大学图书馆", ((TextView) library.findViewById(R.id.name)).getText().toString());
        // performItemClick selects row 1, the library; right_text confirms and returns the name to
        // the event screen's location field.
        places.performItemClick(library, 1, 1);
        choose.findViewById(R.id.right_text).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("北京大学图书馆", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());

        activity.findViewById(R.id.btn_commit).performClick();

        StudentHome.awaitToast("添加组队活动成功");
        assertTrue(activity.isFinishing());
        View card = StudentHome.card(home, "读书会");
        // The card shows the chosen hours as "14:00-16:00", and the backend keeps the start time
        // as the millisecond value of at(1, 14, 0) in string form.
        assertEquals("14:00-16:00", ((TextView) card.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("北京大学图书馆", ((TextView) card.findViewById(R.id.tv_location)).getText().toString());
        JSONObject stored = StudentHome.item(me, "读书会", StudentHome.at(1, 0, 0));
        assertEquals("" + StudentHome.at(1, 14, 0), stored.getString("starttime"));
        assertEquals("北京大学图书馆", stored.getString("address"));
    }

    @Test
    public void anEndOnAnotherDayIsRefused() throws Exception {
        RegisterBean me = StudentHome.newStudent("辰同学");
        AddEventActivity activity = openAddEvent(StudentHome.openTomorrow(me));
        // Start at(1, 20, 0) and end at(2, 6, 0) fall on different days, so the commit must show
        // the same-day rule and store nothing.
        fill(activity, "通宵自习", StudentHome.at(1, 20, 0), StudentHome.at(2, 6, 0));

        activity.findViewById(R.id.btn_commit).performClick();

        assertEquals("开始时间和结束时间必须在同一天", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(StudentHome.item(me, "通宵自习", StudentHome.at(1, 0, 0)));
    }
}
