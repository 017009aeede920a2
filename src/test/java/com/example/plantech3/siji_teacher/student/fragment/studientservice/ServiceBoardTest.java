/*
 * Tests the home service page: type cards in one ViewPager and, below them, a second ViewPager
 * holding the find (offer) list and the campus-part-time (request) list. Requests and offers are
 * first posted through the backend under types "8" and "9". A new student then opens the tab, and
 * the test switches cards and tabs and waits for the lists to show or drop rows. It also checks
 * paging on pull-up and the toast shown to a student with no university.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.ServiceFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 服务页：服务类型卡片，每类的“发现”（兼职）和“校园兼职”（需求）两个列表
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceBoardTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    @Test
    public void eachCategoryShowsItsOwnRequestsAndOffersUnderTheirTabs() throws Exception {
        RegisterBean poster = Campus.newStudent(Campus.unique("发布人"));
        String parcel = Campus.unique("南门快递点");
        String print = Campus.unique("图书馆");
        Campus.postRequest(poster, "8", parcel, "取一个快递");
        Campus.postRequest(poster, "9", print, "打印两份");
        Campus.postOffer(poster, "9", "可以帮打印");
        HomeActivity activity = Campus.openServiceTab(Campus.newStudent("李同学"));
        // The two lists are pages of this ViewPager, and shownPage returns whichever page is
        // current.
        ViewPager lists = activity.findViewById(R.id.list_viewpager);

        Campus.tab(activity, R.id.layout_school);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_school_view).getVisibility());
        View requests = Campus.shownPage(lists);
        // Type "8" requests appear while the first card is current.
        Campus.waitForText(requests, parcel);

        // 划到第二张卡片“打印复印”：两个列表按这一类重新加载，中间的卡片被放大
        ((ViewPager) activity.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Swiping to the second card sets the shared type to 9, the type the print request was
        // posted with.
        assertEquals(9, ServiceFragment.SERVICE_FIG);
        assertEquals(1.1f, Campus.card(activity, "2人在线").getScaleX(), 0.01f);
        assertEquals(1f, Campus.card(activity, "1人在线").getScaleX(), 0.01f);
        Campus.waitForText(requests, print);
        // The type "8" parcel row is gone once the list has reloaded for type 9.
        assertNull(Campus.findText(requests, parcel));

        Campus.tab(activity, R.id.layout_find);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_find_view).getVisibility());
        View offers = Campus.shownPage(lists);
        // The find tab shows a different page from the request list, not the same list refilled.
        assertNotSame(requests, offers);
        Campus.waitForText(offers, poster.realname);
        // The type 9 request does not appear among the type 9 offers.
        assertNull(Campus.findText(offers, print));
    }

    @Test
    public void pullingUpTheOffersLoadsTheNextPage() throws Exception {
        RegisterBean first = Campus.newStudent(Campus.unique("先发人"));
        RegisterBean poster = Campus.newStudent(Campus.unique("发布人"));
        Campus.postOffer(first, "8", "最早的一条");
        // 30 newer offers from one poster plus one earlier offer from another make 31 in total.
        for (int i = 0; i < 30; i++) {
            Campus.postOffer(poster, "8", "帮取快递");
        }
        HomeActivity activity = Campus.openServiceTab(Campus.newStudent("李同学"));
        Campus.tab(activity, R.id.layout_find);
        View offers = Campus.shownList(activity);
        Campus.waitForText(offers, poster.realname);
        // The first page holds only newer rows, so the earliest offer is missing until the next
        // page loads.
        assertNull(Campus.findText(offers, first.realname));

        // 滑到底再往上拉：第二页里是最早发布的那一条
        Campus.pullUp(offers);
        Campus.waitForText(offers, first.realname);
    }

    @Test
    public void aStudentWithoutASchoolIsToldThereIsNothing() throws Exception {
        RegisterBean student = Campus.newStudent("没学校");
        // Cleared after the student is created and before the tab is opened.
        student.universityid = null;
        Campus.openServiceTab(student);
        // showedToast checks every toast shown, not only the latest one.
        assertTrue(ShadowToast.showedToast("暂无信息"));
    }
}
