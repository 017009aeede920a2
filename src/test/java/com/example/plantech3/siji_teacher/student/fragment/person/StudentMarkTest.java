/*
 * Robolectric tests of the score screen, where the left and right arrows move through the terms in
 * TERMS. openMarksAtTheFirstTerm logs in, waits for the first list and presses left until the
 * newest term shows, because the screen reopens at the last term viewed. step taps an arrow and,
 * only when the term label changed, waits for the list to get a different adapter instance, which
 * is how a finished reload is detected. scores turns the shown rows into a name-to-score map. The
 * last test uses a student with no terms and checks that the empty layout replaces the list.
 */
package com.example.plantech3.siji_teacher.student.fragment.person;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.MarkActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 学科成绩：“我的”页签 → 成绩，左右箭头逐个学期查看服务器上已提交的成绩
 */
@RunWith(RobolectricTestRunner.class)
public class StudentMarkTest {

    /** 2023 级学生能查的学期，新的在前 */
    private static final String[] TERMS = {"2025-2026第一学期", "2024-2025第二学期", "2024-2025第一学期",
            "2023-2024第二学期", "2023-2024第一学期"};

    @BeforeClass
    public static void startServer() {
        // Started before any activity is built so the score requests have a server.
        TestBackend.start();
    }

    /** 郑同学打开成绩页，退回到第一个学期（上次看到的学期会被记住） */
    private static MarkActivity openMarksAtTheFirstTerm() throws Exception {
        final MarkActivity mark = Records.openFromMyTab(Records.login(Records.ZHENG_PHONE), R.id.layout_cj);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first term's scores have loaded once the list has any adapter.
                return list(mark).getAdapter() != null;
            }
        });
        // Bounded by TERMS.length, so a label that never matches TERMS[0] stops after five taps
        // and the assertion below reports it; a screen remembered at TERMS[3] needs three left
        // taps.
        for (int i = 0; i < TERMS.length && !TERMS[0].equals(term(mark)); i++) {
            step(mark, R.id.left);
        }
        assertEquals(TERMS[0], term(mark));
        return mark;
    }

    private static ListView list(MarkActivity mark) {
        return (ListView) mark.findViewById(R.id.list);
    }

    private static String term(MarkActivity mark) {
        return Records.text(mark, R.id.year);
    }

    /** 点箭头；换了学期就等那个学期的成绩回来 */
    private static void step(final MarkActivity mark, int arrow) throws Exception {
        String before = term(mark);
        // The reference is kept because a reload installs a new adapter object; comparing by
        // identity, not contents, tells an old list from a fresh one.
        final ListAdapter shown = list(mark).getAdapter();
        Records.tap(mark.findViewById(arrow));
        // At either end the arrow leaves the label unchanged and no new adapter comes, so waiting
        // there would only time out.
        if (!before.equals(term(mark))) {
            TestBackend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list(mark).getAdapter() != shown;
                }
            });
        }
    }

    /** 列表里显示的课程和分数 */
    private static Map<String, String> scores(MarkActivity mark) {
        ListView list = list(mark);
        Map<String, String> scores = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows are keyed by course name, so a later row with the same name overwrites the
            // earlier score.
            scores.put(Records.text(row, R.id.tv_name), Records.text(row, R.id.tv_num));
        }
        return scores;
    }

    @Test
    public void theArrowsStepThroughTheTermsAndShowEachTermsScores() throws Exception {
        MarkActivity mark = openMarksAtTheFirstTerm();
        assertEquals("学科成绩", Records.text(mark, R.id.tv_base_header_title));
        // Only one course is looked up, so other courses in this term do not affect the check.
        assertEquals("78", scores(mark).get("离散数学"));

        step(mark, R.id.right);
        assertEquals(TERMS[1], term(mark));
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("高等数学", "88");
        assertEquals(expected, scores(mark));

        step(mark, R.id.right);
        assertEquals(TERMS[2], term(mark));
        // TERMS[2] has no submitted scores, so the list has an adapter with no rows.
        assertTrue(scores(mark).isEmpty());
    }

    @Test
    public void leftOnTheFirstTermStaysThereAndTheArrowWorksAgainLater() throws Exception {
        MarkActivity mark = openMarksAtTheFirstTerm();

        // Left on the first term changes nothing, so step returns without waiting.
        step(mark, R.id.left);
        assertEquals(TERMS[0], term(mark));

        step(mark, R.id.right);
        assertEquals(TERMS[1], term(mark));
        step(mark, R.id.left);
        assertEquals(TERMS[0], term(mark));
        assertEquals("78", scores(mark).get("离散数学"));
    }

    @Test
    public void rightOnTheLastTermStaysThereAndLeftGoesToTheTermBefore() throws Exception {
        MarkActivity mark = openMarksAtTheFirstTerm();
        // Four right steps move from index 0 to index 4, the oldest term.
        for (int i = 1; i < TERMS.length; i++) {
            step(mark, R.id.right);
        }
        assertEquals(TERMS[4], term(mark));

        step(mark, R.id.right);
        assertEquals(TERMS[4], term(mark));

        step(mark, R.id.left);
        assertEquals(TERMS[3], term(mark));
    }

    @Test
    public void aStudentWithNoTermsGetsTheEmptyPage() throws Exception {
        final MarkActivity mark = Records.openFromMyTab(Records.newStudent("realname", "新同学", "schoolyear", "2099"), R.id.layout_cj);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Hiding layout_main is the signal that the empty result has been handled, since
                // no adapter is ever set.
                return mark.findViewById(R.id.layout_main).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, mark.findViewById(R.id.layout_null).getVisibility());
        assertEquals(View.GONE, list(mark).getVisibility());
    }
}
