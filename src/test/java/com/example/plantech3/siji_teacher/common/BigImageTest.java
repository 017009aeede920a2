/*
 * Opens BigImageActivity with three image URLs served by the backend and a tapped position, then
 * checks the page-counter toast and that tapping a picture finishes the screen.
 */
package com.example.plantech3.siji_teacher.common;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.weight.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 看大图：带着图片地址的列表和点中的位置打开（请假附件就是这样打开的），从点中的那张开始，翻页时提示“第几张/共几张”，点图片关闭
 */
@RunWith(RobolectricTestRunner.class)
public class BigImageTest {

    @Test
    public void picturesPageFromTheTappedOneShowTheCounterAndATapCloses() {
        String base = TestBackend.start() + "upload/";
        // The position travels as the string "1", a zero-based index, so the second of three
        // pictures opens first and the toast reads "2/3".
        Intent intent = new Intent()
                .putStringArrayListExtra("url", new ArrayList<>(Arrays.asList(base + "a.jpg", base + "b.jpg", base + "c.jpg")))
                .putExtra("position", "1");

        BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) big.findViewById(R.id.page_pic);
        assertEquals("2/3", ShadowToast.getTextOfLatestToast());

        // Moving to index 2 raises a new toast, "3/3".
        pager.setCurrentItem(2);
        assertEquals("3/3", ShadowToast.getTextOfLatestToast());

        // Child 0 of the pager is a PhotoView; clicking it and idling the looper must leave the
        // activity finishing.
        assertTrue(pager.getChildAt(0) instanceof PhotoView);
        pager.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(big.isFinishing());
    }
}
