/*
 * Robolectric tests for roll call. CourseTab.lessonNow puts a lesson at the current time, location
 * permission is granted or withheld through the shadow application, and standAt sets the last
 * known GPS fix on the shadow LocationManager. The teacher opens the course page, taps the current
 * lesson's button, and the test waits for the toast that the distance check produces; one test
 * then posts to the backend directly to see that the record was kept. Another test covers the
 * permission request and its result callback, and the last checks that the button is disabled for
 * a lesson that is not in progress.
 */
package com.example.plantech3.siji_teacher.teacher;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.weight.teachercalendar.views.ExpCalendarView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.example.plantech3.siji_teacher.teacher.CourseTab.GUO;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.HE;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.HE_LATI;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.HE_LESSON;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.HE_LON;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.HE_SUBJECT;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.cell;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.row;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.waitForRows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * 点名：正在上的课，按定位替身给的位置，在教室 15 米内才记下点名
 */
@RunWith(RobolectricTestRunner.class)
public class RollCallTest {

    /** 约 3 米 */
    private static final double NEAR = 0.00003;
    /** 约 110 米 */
    private static final double FAR = 0.001;

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * Must run before the lesson button is tapped. Tests pass the classroom latitude plus NEAR or
     * FAR, where one degree of latitude is about 111 km, which puts the fix on either side of the
     * 15 m radius.
     */
    private static void standAt(double lati, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lati);
        location.setLongitude(lon);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static void grantLocation() {
        // Grants the permission on the shadow application so that the app's permission check
        // passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void awaitToast(final String text) throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void inTheClassroomTheRollCallIsRecorded() throws Exception {
        // Places the lesson in the current time window so that its roll-call button is enabled.
        CourseTab.lessonNow(HE_SUBJECT);
        grantLocation();
        standAt(HE_LATI + NEAR, HE_LON);
        TeacherHomeActivity home = CourseTab.open(HE, "何老师");

        CourseTab.lessonRowNow(home).findViewById(R.id.btn_commit).performClick();

        awaitToast("已点名");
        // 服务器记下了：同一节课再点一次，它说已点过
        Map<String, String> again = new HashMap<>();
        again.put("syllabusid", HE_SUBJECT);
        again.put("syllabusac", HE_LESSON);
        again.put("lati", String.valueOf(HE_LATI));
        again.put("lon", String.valueOf(HE_LON));
        again.put("teacheruuid", HE);
        // The same lesson is posted again with the classroom's own coordinates, and the backend
        // must reject it as a repeat, which proves that the app's request was stored.
        assertEquals("本节课已点名", CourseTab.post("app/rollcall/addRollCallInfo", again).getString("message"));
    }

    @Test
    public void awayFromTheClassroomItSaysSo() throws Exception {
        CourseTab.lessonNow(HE_SUBJECT);
        grantLocation();
        standAt(HE_LATI + FAR, HE_LON);
        TeacherHomeActivity home = CourseTab.open(HE, "何老师");

        CourseTab.lessonRowNow(home).findViewById(R.id.btn_commit).performClick();

        awaitToast("不在教室范围中");
    }

    @Test
    public void withoutPermissionItAsksAndLocatesOnceGranted() throws Exception {
        CourseTab.lessonNow(HE_SUBJECT);
        // Permission is left ungranted, so tapping the button must request it first.
        standAt(HE_LATI + FAR, HE_LON);
        TeacherHomeActivity home = CourseTab.open(HE, "何老师");

        CourseTab.lessonRowNow(home).findViewById(R.id.btn_commit).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        grantLocation();
        // The grant is delivered to the activity by hand, because Robolectric records permission
        // requests but does not answer them; the app then locates and reports the distance.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The fix is at FAR, so the eventual result is the out-of-range toast.
        awaitToast("不在教室范围中");
    }

    @Test
    public void outsideTheLessonTimeTheButtonIsOff() throws Exception {
        TeacherHomeActivity home = CourseTab.open(GUO, "郭老师");
        ExpCalendarView calendar = (ExpCalendarView) home.findViewById(R.id.calendar);
        // Pages to next week, whose Tuesday lesson is not in progress, so its button must be
        // disabled.
        CourseTab.swipe(calendar, true);

        cell(calendar, Calendar.TUESDAY).performClick();

        waitForRows(home, 1);
        View button = row(home, 0).findViewById(R.id.btn_commit);
        assertFalse(button.isEnabled());
    }
}
