/*
 * Robolectric tests for the practice-test flow: the subtopic's test list, the question pager, the
 * result screen, the saved-results list and the grand test's answer sheet. The static helpers
 * build the intent the list screen reads, open a screen and wait until its loading view is gone,
 * find list rows and pager pages, and answer questions page by page. Each flow test signs in
 * first, then goes list, question pages, result, in that order. answerTestList skips the network
 * by calling the screen's own task's onPostExecute through reflection.
 */
package com.valdatec.eschool;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PracticeTest extends AppTestBase {

    /** The extras the subtopic's document screen hands to the test list. */
    static Intent subtopicTests(Activity from) {
        // All ids are strings and "from" is an int; the tests reuse this intent for
        // GrandTestActivity by changing only its class, and sometimes "subtopicid".
        return new Intent(from, Practices_Title_Activity.class).putExtra("classid", "1").putExtra("subjectid", "1")
                .putExtra("chapterid", "1").putExtra("subtopicid", "1").putExtra("subjectname", "Mathematics")
                .putExtra("chaptername", "Fractions").putExtra("subtopicname", "Proper fractions").putExtra("from", 1);
    }

    /**
     * Opens the screen, waits until its loading view is hidden, then lays it out. Every screen
     * passed here must contain R.id.loading, or the wait fails on a null view.
     */
    static <T extends Activity> T loaded(Class<T> type, Intent intent) {
        T activity = open(type, intent);
        waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        // A ListView only makes its row views during a layout pass, so without this step row()
        // would return null.
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    static View row(Activity list, int position) {
        // getChildAt counts the rows that have been laid out, not adapter positions, so this works
        // only for rows that are on screen.
        return ((ListView) list.findViewById(R.id.list_title)).getChildAt(position);
    }

    /** The page of the question numbered n (from 1) that the pager has made. */
    static View page(PracticeActivity practice, int n) {
        // A fresh layout lets the pager build the page it has just moved to before that page is
        // looked up.
        layout(practice.getWindow().getDecorView());
        // Pages are matched by their number label, so question 2 is the child whose ques_no text
        // is exactly " 2 :".
        return childWithText((ViewGroup) practice.findViewById(R.id.viewpager), R.id.ques_no, " " + n + " :");
    }

    static int background(View view) {
        // Gives the drawable resource the background was made from, so it can be compared with an
        // R.drawable id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Picks the options (1 to 4) page by page and presses next on each. */
    static void answer(PracticeActivity practice, int... options) {
        // An option maps to ids[option - 1], so option 1 clicks option1lay; a value outside 1 to 4
        // throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.option1lay, R.id.option2lay, R.id.option3lay, R.id.option4lay};
        for (int i = 0; i < options.length; i++) {
            // options[i] answers question i + 1, so answer(p, 1, 2) picks option 1 on page 1 and
            // option 2 on page 2.
            View page = page(practice, i + 1);
            page.findViewById(ids[options[i] - 1]).performClick();
            page.findViewById(R.id.next).performClick();
        }
    }

    /** Hands the screen's own test-list task an answer, as the portal would send it. */
    static void answerTestList(Activity screen, String json) throws Exception {
        // Each screen passed here must declare an inner class named GetPracticsTest; "$" is how
        // Java names nested classes.
        Class<?> task = Class.forName(screen.getClass().getName() + "$GetPracticsTest");
        // An inner class's constructor takes its outer instance as a hidden first parameter, so it
        // is looked up by the screen's class.
        Constructor<?> make = task.getDeclaredConstructor(screen.getClass());
        make.setAccessible(true);
        Method post = task.getDeclaredMethod("onPostExecute", String.class);
        post.setAccessible(true);
        // Calling onPostExecute directly runs the screen's result handling on the test thread with
        // the given JSON, without a background request.
        post.invoke(make.newInstance(screen), json);
        layout(screen.getWindow().getDecorView());
    }

    @Test
    public void aTestWithoutAnAttendedFlagIsTheActiveOne() throws Exception {
        MainActivity home = signIn("9876543210");
        // The first entry has is_attended set to null and the second has no such key, yet only the
        // first row should show Start.
        String list = "{\"success\":true,\"list\":[{\"testId\":101,\"test_name\":\"Warm up\",\"is_attended\":null},"
                + "{\"testId\":102,\"test_name\":\"Trial\"}]}";
        // The screens' own requests are held back, so only this answer reaches them.
        ShadowPausedAsyncTask.overrideExecutor(request -> { });
        // The same answer goes to both screens, and each must show the list and the two rows the
        // same way.
        for (Class<? extends Activity> type : Arrays.asList(Practices_Title_Activity.class, GrandTestActivity.class)) {
            // setClass changes the target screen and keeps every extra from subtopicTests.
            Activity tests = open(type, subtopicTests(home).setClass(home, type));
            answerTestList(tests, list);
            assertEquals(View.VISIBLE, tests.findViewById(R.id.list_title).getVisibility());
            assertEquals(View.VISIBLE, row(tests, 0).findViewById(R.id.start).getVisibility());
            assertEquals(View.GONE, row(tests, 1).findViewById(R.id.start).getVisibility());
        }
    }

    @Test
    public void practiceTestFromListToResultToMyTests() {
        MainActivity home = signIn("9876543210");
        Practices_Title_Activity tests = loaded(Practices_Title_Activity.class, subtopicTests(home));
        assertEquals(View.VISIBLE, row(tests, 0).findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, row(tests, 1).findViewById(R.id.start).getVisibility());
        // Starting the first row must open test 101.
        row(tests, 0).findViewById(R.id.start).performClick();
        Intent toPractice = started(tests, PracticeActivity.class);
        assertEquals(101, toPractice.getIntExtra("test_id", 0));

        PracticeActivity practice = loaded(PracticeActivity.class, toPractice);
        // The test opened here has three questions.
        assertEquals(3, ((ViewPager) practice.findViewById(R.id.viewpager)).getAdapter().getCount());
        View first = page(practice, 1);
        // The marks add up to 2: question 1 right, question 2 wrong, question 3 right, which is
        // why totmark is expected as "2".
        first.findViewById(R.id.option2lay).performClick();
        assertEquals(R.drawable.correct_bg, background(first.findViewById(R.id.option2lay)));
        first.findViewById(R.id.next).performClick();
        View second = page(practice, 2);
        second.findViewById(R.id.option1lay).performClick();
        assertEquals(R.drawable.wrong_bg, background(second.findViewById(R.id.option1lay)));
        // A wrong choice also reveals the solution area.
        assertEquals(View.VISIBLE, second.findViewById(R.id.soulutionlay).getVisibility());
        second.findViewById(R.id.next).performClick();
        View third = page(practice, 3);
        third.findViewById(R.id.option1lay).performClick();
        third.findViewById(R.id.next).performClick();

        Intent toResult = started(practice, SuccessActivity.class);
        // Both counts are passed as strings: 2 correct out of 3 attended.
        assertEquals("2", toResult.getStringExtra("totmark"));
        assertEquals("3", toResult.getStringExtra("questionattend"));
        SuccessActivity result = open(SuccessActivity.class, toResult);
        // The result screen fills in its views only after a wait, signalled here by its next-test
        // button appearing.
        waitFor(() -> result.findViewById(R.id.next_test).getVisibility() == View.VISIBLE);
        View root = result.getWindow().getDecorView();
        assertEquals("2", text(root, R.id.score));
        assertEquals("Out of 3", text(root, R.id.outof));
        // 2 out of 3 is above half, so the pass layout shows and the home button stays hidden.
        assertEquals(View.VISIBLE, result.findViewById(R.id.success_layout).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.go_home).getVisibility());

        MyTestActivity mine = loaded(MyTestActivity.class, new Intent(home, MyTestActivity.class));
        View saved = ((ListView) mine.findViewById(R.id.categ_list)).getChildAt(0);
        // The subject and subtopic texts keep a leading space.
        assertEquals(" Mathematics", text(saved, R.id.subject));
        assertEquals(" Proper fractions", text(saved, R.id.subtopic));
        // The saved date is today, in dd/MM/yyyy form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(saved, R.id.date));
        assertEquals(home.getResources().getColor(R.color.correct_bg_color), ((TextView) saved.findViewById(R.id.score)).getCurrentTextColor());

        // After the test is finished, its row shows the finish mark in place of Start, and Start
        // moves to the next test.
        click(result, R.id.next_test);
        Practices_Title_Activity again = loaded(Practices_Title_Activity.class, started(result, Practices_Title_Activity.class));
        assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.finish).getVisibility());
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.start).getVisibility());
        assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.start).getVisibility());
    }

    @Test
    public void grandTestLeadsToItsAnswerSheet() throws Exception {
        MainActivity home = signIn("9876543210");
        // Results for tests 101 to 103 are recorded before the grand list opens.
        for (int test : new int[]{101, 102, 103}) {
            HomeSubjectTest.saveResult(home, test);
        }
        // A subtopic id of "0" takes the place of the "1" from subtopicTests.
        Intent grand = subtopicTests(home).setClass(home, GrandTestActivity.class).putExtra("subtopicid", "0");
        GrandTestActivity tests = loaded(GrandTestActivity.class, grand);
        // The first row may appear after the loading view is hidden, so its presence is awaited
        // too.
        waitFor(() -> row(tests, 0) != null);
        row(tests, 0).findViewById(R.id.start).performClick();
        Intent toPractice = started(tests, PracticeActivity.class);
        // A "from" of 2 tells the practice screen the test came from the grand list.
        assertEquals(2, toPractice.getIntExtra("from", 0));

        PracticeActivity practice = loaded(PracticeActivity.class, toPractice);
        answer(practice, 1, 2);
        SuccessActivity result = open(SuccessActivity.class, started(practice, SuccessActivity.class));
        // After a grand test, the result screen offers an answer sheet and not the next-test path.
        waitFor(() -> result.findViewById(R.id.getanwersheet).getVisibility() == View.VISIBLE);

        click(result, R.id.getvideo);
        Intent toVideo = started(result, VideoActivity.class);
        assertEquals("answers/fractions.mp4", toVideo.getStringExtra("video"));
        VideoActivity video = open(VideoActivity.class, toVideo);
        // The video screen opened from the answer sheet hides its next button and shows the
        // answer-sheet title instead of a subtopic name.
        assertEquals(View.GONE, video.findViewById(R.id.next).getVisibility());
        assertEquals(video.getString(R.string.answer_sheet), text(video.getWindow().getDecorView(), R.id.subtpicname));

        // The result screen is still open, so its PDF button can be pressed after the video was
        // started.
        click(result, R.id.getpdf);
        Intent toPdf = started(result, DocumentActivity.class);
        assertEquals("answers/fractions.pdf", toPdf.getStringExtra("pdf"));
        assertEquals(View.GONE, open(DocumentActivity.class, toPdf).findViewById(R.id.next).getVisibility());
    }

    @Test
    public void onlyAScoreAboveHalfPasses() {
        // Each row holds the marks, the attended count and the expected outcome: 1 of 2 is exactly
        // half and gives the warning, while 2 of 3 passes.
        for (String[] marks : new String[][]{{"1", "2", "warning"}, {"2", "3", "pass"}}) {
            Intent intent = new Intent().putExtra("totmark", marks[0]).putExtra("questionattend", marks[1]);
            // Built with only the two extras and no sign-in, so the outcome depends on these
            // numbers alone.
            SuccessActivity result = Robolectric.buildActivity(SuccessActivity.class, intent).setup().get();
            boolean pass = marks[2].equals("pass");
            assertEquals(pass ? View.VISIBLE : View.GONE, result.findViewById(R.id.success_layout).getVisibility());
            assertEquals(pass ? View.GONE : View.VISIBLE, result.findViewById(R.id.warning_screen).getVisibility());
        }
    }

    @Test
    public void nextWithoutAnAnswerShowsThePopup() {
        MainActivity home = signIn("9876543210");
        Practices_Title_Activity tests = loaded(Practices_Title_Activity.class, subtopicTests(home));
        row(tests, 0).findViewById(R.id.start).performClick();
        PracticeActivity practice = loaded(PracticeActivity.class, started(tests, PracticeActivity.class));
        // Pressing next without choosing shows the choose_answer popup, keeps the pager on page 0
        // and starts no screen.
        page(practice, 1).findViewById(R.id.next).performClick();
        assertEquals(practice.getString(R.string.choose_answer), popup());
        assertEquals(0, ((ViewPager) practice.findViewById(R.id.viewpager)).getCurrentItem());
        assertNull(shadowOf(practice).peekNextStartedActivity());
    }

    @Test
    public void myTestsLoadTwentyAPageAndMoreAtTheEnd() throws Exception {
        MainActivity home = signIn("9876543210");
        // 21 saved results: one more than the first page holds.
        for (int i = 0; i < 21; i++) {
            HomeSubjectTest.saveResult(home, 101);
        }
        MyTestActivity mine = loaded(MyTestActivity.class, new Intent(home, MyTestActivity.class));
        ListView list = mine.findViewById(R.id.categ_list);
        assertEquals(20, list.getAdapter().getCount());
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // onScroll(first 15, visible 5, total 20) reaches the end, because 15 + 5 = 20; going idle
        // then loads the next page, so the count grows to 21.
        scroll.onScroll(list, 15, 5, 20);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 21);
    }
}
