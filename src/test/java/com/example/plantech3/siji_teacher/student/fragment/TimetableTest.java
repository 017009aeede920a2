/*
 * Robolectric test of the timetable path from the home screen: the add button's popup leads to
 * CourseAllActivity, whose add link leads to AddCourseActivity. Each screen is built from the
 * Intent the previous one started, the way the system would. The add-course screen's two tabs are
 * checked by the ViewPager's horizontal scroll offset and by which underline view is visible.
 */
package com.example.plantech3.siji_teacher.student.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.AddCourseActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.CourseAllActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 课程表：+ → 课程表 → 添加课程，"学校添加"和"自由添加"两个页签来回切换（两页还没有别的功能）
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    /**
     * Runs once for the class so the home screen can load against the local backend.
     */
    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    @Test
    public void theAddCourseScreenSwitchesBetweenItsTwoTabs() throws Exception {
        HomeActivity home = StudentHome.openHome(StudentHome.newStudent("庚子同学"));
        home.findViewById(R.id.image_add).performClick();
        StudentHome.latestPopup().getContentView().findViewById(R.id.ll_course).performClick();
        // Robolectric records started activities instead of launching them, so each next screen is
        // built by hand from the recorded Intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseAllActivity.class.getName(), next.getComponent().getClassName());
        CourseAllActivity courses = Robolectric.buildActivity(CourseAllActivity.class, next).setup().get();

        courses.findViewById(R.id.tv_course_add).performClick();
        next = shadowOf(courses).getNextStartedActivity();
        assertEquals(AddCourseActivity.class.getName(), next.getComponent().getClassName());
        AddCourseActivity add = Robolectric.buildActivity(AddCourseActivity.class, next).setup().get();
        // Lets layout run so the ViewPager has a real width before offsets are compared.
        ShadowLooper.idleMainLooper();
        // 页签按页宽横向排开，显示哪一页看横向滚到哪里
        ViewPager pages = (ViewPager) add.findViewById(R.id.vp_add_course);
        // Pages sit side by side one page width apart, so scrollX 0 means the first tab and
        // scrollX equal to the width means the second.
        assertTrue(pages.getWidth() > 0);
        assertEquals(0, pages.getScrollX());

        // Selecting the free tab moves the pager to page 1, so after idling scrollX equals one
        // full page width and only the free tab's underline is visible.
        add.findViewById(R.id.tv_add_free).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(pages.getWidth(), pages.getScrollX());
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_add_free_view).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.tv_add_school_view).getVisibility());
        assertNotNull(add.findViewById(R.id.et_course_name));
        add.findViewById(R.id.btn_add).performClick();

        // Switching back to the school tab returns the offset to 0 and shows the school underline
        // again.
        add.findViewById(R.id.tv_add_school).performClick();
        assertEquals(0, pages.getScrollX());
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_add_school_view).getVisibility());
    }
}
