/*
 * Checks the home list, the subject screen's chapter rows with their horizontal subtopic tiles,
 * and the grand-test tile, all against the local portal after a full sign-in. openSubject taps a
 * home row and waits until every chapter row has finished its own load, and ChangeMobileTest also
 * relies on it. saveResult posts test results through the app's client so the grand-test tile sees
 * them. The last test drives the chapter adapter directly with a held-back AsyncTask executor to
 * control the order in which replies arrive.
 */
package com.valdatec.eschool;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valdatec.eschool.Adapter.Subject_catAdapter;
import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.Connection1;
import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.POJO.SubjectBo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeSubjectTest extends AppTestBase {

    /** Home, then the subject at the given row, as the student taps it. */
    static SubjectActivity openSubject(MainActivity home, int row) {
        ListView subjects = home.findViewById(R.id.subject_list);
        // The row index is passed as both the position and the id.
        subjects.performItemClick(subjects.getChildAt(row), row, row);
        SubjectActivity subject = follow(home, SubjectActivity.class);
        // The first wait needs the screen's loading view to be gone and the first chapter row to
        // exist; chapterTiles returns null until then.
        waitFor(() -> subject.findViewById(R.id.loading).getVisibility() == View.GONE && chapterTiles(subject, 0) != null);
        waitFor(() -> {
            // Lays out again on every pass, since chapter rows are added as data comes in, then
            // requires each row's own loading view to be gone.
            layout(subject.getWindow().getDecorView());
            ViewGroup chapters = subject.findViewById(R.id.categ_list);
            for (int i = 0; i < chapters.getChildCount(); i++) {
                if (chapters.getChildAt(i).findViewById(R.id.loading).getVisibility() != View.GONE) {
                    return false;
                }
            }
            return true;
        });
        return subject;
    }

    /** The horizontal subtopic list of the chapter row. */
    static RecyclerView chapterTiles(SubjectActivity subject, int chapter) {
        ViewGroup chapters = subject.findViewById(R.id.categ_list);
        // Returns null while the row is not yet made, so it can sit inside waitFor.
        return chapters.getChildCount() > chapter ? chapters.getChildAt(chapter).findViewById(R.id.calegory_list) : null;
    }

    /** Saves a result for the test through the app's own client, as a finished test does. */
    static void saveResult(Context context, int testId) throws Exception {
        // Reports one question attended and answered correctly, with an empty questions array.
        JSONObject json = new JSONObject().put("test_type_id", "1").put("test_id", "" + testId)
                .put("student_id", new DBController(context).getStudentid()).put("correct_answer_count", "1")
                .put("not_correct_answer_count", "0").put("question_attended_count", "1").put("test_mode", 1)
                .put("questions", new JSONArray());
        String resp = new Connection1().sendHttpPostjson(Appconstatants.Question_Save, json, Appconstatants.sessiondata, context);
        // The response text is the assert message, so a refused save shows why.
        assertTrue(resp, new JSONObject(resp).getBoolean("success"));
    }

    @Test
    public void homeListsSubjectsAndOpensSubjectWithItsExtras() {
        MainActivity home = signIn("9876543210");
        assertEquals("Asha Kumar", text(home.getWindow().getDecorView(), R.id.name));
        assertEquals("Class 6", text(home.getWindow().getDecorView(), R.id.classname));
        ListView subjects = home.findViewById(R.id.subject_list);
        assertEquals(2, subjects.getAdapter().getCount());
        assertEquals("Mathematics", text(subjects.getChildAt(0), R.id.name));

        subjects.performItemClick(subjects.getChildAt(0), 0, 0);
        Intent intent = started(home, SubjectActivity.class);
        // subjectid travels as an int, while the class id and the counts travel as strings.
        assertEquals(1, intent.getIntExtra("subjectid", 0));
        assertEquals("1", intent.getStringExtra("classid"));
        assertEquals("Mathematics", intent.getStringExtra("subjectname"));
        assertEquals("2", intent.getStringExtra("chaptercount"));
        assertEquals("3", intent.getStringExtra("subtopiccount"));

        click(home, R.id.mytest);
        started(home, MyTestActivity.class);
        click(home, R.id.change_mobile);
        // The change-number entry opens EnterMobileNO with from 1; the default of -1 shows that
        // the extra is really set.
        assertEquals(1, started(home, EnterMobileNO.class).getIntExtra("from", -1));
    }

    @Test
    public void subjectShowsChaptersWithTheirSubtopics() {
        SubjectActivity subject = openSubject(signIn("9876543210"), 0);
        View root = subject.getWindow().getDecorView();
        assertEquals("Mathematics", text(root, R.id.subject_text));
        assertEquals("2 Chapters | 3 Sub-Topics", text(root, R.id.chapcount));
        ViewGroup chapters = subject.findViewById(R.id.categ_list);
        assertEquals(2, chapters.getChildCount());
        assertEquals("Fractions", text(chapters.getChildAt(0), R.id.name));
        assertEquals("Decimals", text(chapters.getChildAt(1), R.id.name));

        RecyclerView fractions = chapterTiles(subject, 0);
        // Two subtopics and the grand-test tile.
        assertEquals(3, fractions.getAdapter().getItemCount());
        assertEquals("Proper fractions", text(fractions.getChildAt(0), R.id.store_name));
        // The third tile is the grand-test tile: its grand view shows and its item view is hidden.
        assertEquals(View.VISIBLE, fractions.getChildAt(2).findViewById(R.id.gran_more).getVisibility());
        assertEquals(View.GONE, fractions.getChildAt(2).findViewById(R.id.items).getVisibility());
    }

    @Test
    public void grandTestTileWaitsForTheChaptersPracticeTests() throws Exception {
        SubjectActivity subject = openSubject(signIn("9876543210"), 0);
        // Decimals' second tile is its grand test; with no saved results it answers with the
        // no_test message.
        chapterTiles(subject, 1).getChildAt(1).findViewById(R.id.gran_more).performClick();
        assertEquals(subject.getString(R.string.no_test), popup());
        closePopup();

        View grand = chapterTiles(subject, 0).getChildAt(2).findViewById(R.id.gran_more);
        // Two saved results are still not enough for the Fractions grand test, which answers with
        // subtopic_test. After a third, it opens GrandTestActivity with the chapter's id and name.
        saveResult(subject, 101);
        saveResult(subject, 102);
        grand.performClick();
        assertEquals(subject.getString(R.string.subtopic_test), popup());
        closePopup();

        saveResult(subject, 103);
        grand.performClick();
        Intent intent = started(subject, GrandTestActivity.class);
        assertEquals("1", intent.getStringExtra("chapterid"));
        assertEquals("Fractions", intent.getStringExtra("chaptername"));
    }

    @Test
    public void aReusedChapterRowKeepsItsOwnSubtopicsWhenAnEarlierAnswerComesLate() {
        MainActivity home = signIn("9876543210");
        ArrayList<SubjectBo> chapters = new ArrayList<>();
        for (String name : new String[]{"Fractions", "Decimals"}) {
            SubjectBo chapter = new SubjectBo();
            chapter.setId(chapters.size() + 1);
            chapter.setClass_id("1");
            chapter.setSubject_id(1);
            chapter.setChapter_name(name);
            chapters.add(chapter);
        }
        // The adapter is built directly with two chapters and the counts as text, so the test
        // controls which rows exist.
        Subject_catAdapter adapter = new Subject_catAdapter(home, R.layout.categ_productlist, chapters, "2", "3");
        List<Runnable> requests = new ArrayList<>();
        // AsyncTasks go into this list instead of running, so each queued request can be run by
        // hand.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        View row = adapter.getView(0, null, new ListView(home));
        // Position 1 reuses the row made for position 0, as a ListView does on scroll; requests 0
        // and 1 belong to Fractions and Decimals.
        adapter.getView(1, row, new ListView(home));
        // The Decimals reply lands first and the stale Fractions reply after it, yet the row must
        // still show the Decimals tiles.
        requests.get(1).run();
        idleFor(100);
        requests.get(0).run();
        idleFor(100);
        assertEquals("Decimals", text(row, R.id.name));
        // Decimals has one subtopic, Fractions two.
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.calegory_list)).getAdapter().getItemCount());
    }
}
