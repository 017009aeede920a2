/*
 * Opens the composite score page from the My tab as the logged-in student, checks its title and
 * checks that the header's back control finishes it.
 */
package com.example.plantech3.siji_teacher.student.fragment.person;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.GradeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 综合评分：“我的”页签 → 评分，打开这一页，返回关闭它
 */
@RunWith(RobolectricTestRunner.class)
public class CompositeScoreTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    @Test
    public void theCompositeScorePageOpensAndCloses() throws Exception {
        GradeActivity grade = Records.openFromMyTab(Records.login(Records.LI_PHONE), R.id.layout_pf);
        assertEquals("综合评分", Records.text(grade, R.id.tv_base_header_title));

        // Back finishes the page instead of starting another.
        grade.findViewById(R.id.ll_base_back).performClick();
        assertTrue(grade.isFinishing());
    }
}
