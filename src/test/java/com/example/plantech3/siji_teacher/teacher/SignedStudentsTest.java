/*
 * Robolectric test for the signed-in and not-signed-in lists of one lesson. It records a roll call
 * and one student's sign-in straight through the backend, then opens the teacher's current lesson
 * and taps its look action. shownNames reads the names on whichever list page is visible, and
 * awaitNames polls it until it equals the expected text, both before and after switching pages
 * with tv_name.
 */
package com.example.plantech3.siji_teacher.teacher;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.teacher.activity.DMDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.example.plantech3.siji_teacher.teacher.CourseTab.TANG;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.TANG_LATI;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.TANG_LESSON;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.TANG_LON;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.TANG_SUBJECT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 一节课的已签到、未签到学生：课程行的“查看”打开两个名单
 */
@RunWith(RobolectricTestRunner.class)
public class SignedStudentsTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * Shared request fields that name the lesson and the classroom coordinates. A fresh map is
     * returned on each call, so each caller can add its own uuid field without touching the other
     * request.
     */
    private static Map<String, String> atTheClassroom() {
        Map<String, String> params = new HashMap<>();
        params.put("syllabusid", TANG_SUBJECT);
        params.put("syllabusac", TANG_LESSON);
        params.put("lati", String.valueOf(TANG_LATI));
        params.put("lon", String.valueOf(TANG_LON));
        return params;
    }

    /**
     * 显示着的那一页名单里的名字（空格隔开）
     */
    private static String shownNames(DMDetailsActivity details) {
        // Only visible children of the frame are read, so the names on the hidden page do not mix
        // in.
        ViewGroup pages = (ViewGroup) details.findViewById(R.id.framelayout);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
                // Each page must contain a RecyclerView with the id recycleview.
                RecyclerView list = (RecyclerView) pages.getChildAt(i).findViewById(R.id.recycleview);
                for (int j = 0; j < list.getChildCount(); j++) {
                    names.append(((TextView) list.getChildAt(j).findViewById(R.id.tv_student_name)).getText()).append(' ');
                }
            }
        }
        // trim drops the trailing space, so a single name gives exactly that name.
        return names.toString().trim();
    }

    private static void awaitNames(final DMDetailsActivity details, final String names) throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Equality is exact, so an extra or a missing name keeps the poll waiting.
                return names.equals(shownNames(details));
            }
        });
    }

    @Test
    public void lookListsWhoSignedAndWhoDidNot() throws Exception {
        // 唐老师此刻在上课并已点名，马同学签了到
        CourseTab.lessonNow(TANG_SUBJECT);
        Map<String, String> rollCall = atTheClassroom();
        rollCall.put("teacheruuid", TANG);
        // The roll call is recorded before the student signs in, and the sign-in reply is then
        // asserted to be the success message.
        CourseTab.post("app/rollcall/addRollCallInfo", rollCall);
        Map<String, String> sign = atTheClassroom();
        sign.put("useruuid", "s0000000000000000000000000000061");
        assertEquals("签到成功", CourseTab.post("app/sign/addSignInfo", sign).getString("message"));
        TeacherHomeActivity home = CourseTab.open(TANG, "唐老师");

        CourseTab.lessonRowNow(home).findViewById(R.id.tv_look).performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DMDetailsActivity.class.getName(), intent.getComponent().getClassName());
        DMDetailsActivity details = Robolectric.buildActivity(DMDetailsActivity.class, intent).setup().get();
        // The first page lists the student who signed in.
        awaitNames(details, "马同学");
        // tv_name switches to the other page, which lists the student who did not sign in.
        details.findViewById(R.id.tv_name).performClick();
        awaitNames(details, "罗同学");
    }
}
