/*
 * Tests for the subtopic's video and document screens and for gestures on the player. The first
 * test follows a subtopic from the subject screen to the video, then to the document, then to its
 * practice-test list, and checks that back on the document screen opens the video again. The
 * second test sends touch events to the player and checks seeking, volume and the media
 * controller.
 */
package com.valdatec.eschool;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.webkit.WebView;
import android.widget.VideoView;

import com.valdatec.eschool.Common.Appconstatants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoDocumentTest extends AppTestBase {

    @Test
    public void subtopicOpensVideoThenDocumentThenPracticeTests() {
        // Opens the first subject, then the first subtopic of its first chapter.
        SubjectActivity subject = HomeSubjectTest.openSubject(signIn("9876543210"), 0);
        HomeSubjectTest.chapterTiles(subject, 0).getChildAt(0).findViewById(R.id.item_bg).performClick();
        Intent toVideo = started(subject, VideoActivity.class);
        assertEquals("videos/proper.mp4", toVideo.getStringExtra("video"));
        assertEquals("pdfs/proper.pdf", toVideo.getStringExtra("pdf"));

        VideoActivity video = open(VideoActivity.class, toVideo);
        assertEquals("Proper fractions", text(video.getWindow().getDecorView(), R.id.subtpicname));
        VideoView player = video.findViewById(R.id.video);
        // The player streams from GET_CLOUDIMAGE followed by the video path.
        assertEquals(Appconstatants.GET_CLOUDIMAGE + "videos/proper.mp4", shadowOf(player).getVideoURIString());

        click(video, R.id.next);
        Intent toDocument = started(video, DocumentActivity.class);
        assertEquals(1, toDocument.getIntExtra("from", 0));
        DocumentActivity document = open(DocumentActivity.class, toDocument);
        WebView web = document.findViewById(R.id.web);
        // The PDF is shown through the Google Docs viewer, with its full address URL-encoded as
        // the url parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(Appconstatants.GET_CLOUDIMAGE + "pdfs/proper.pdf"),
                shadowOf(web).getLastLoadedUrl());

        click(document, R.id.next);
        Intent toTests = started(document, Practices_Title_Activity.class);
        assertEquals("1", toTests.getStringExtra("subtopicid"));
        assertEquals("1", toTests.getStringExtra("chapterid"));
        assertEquals("Proper fractions", toTests.getStringExtra("subtopicname"));

        // Back starts VideoActivity again with the subtopic's extras, so that start is read from
        // the application.
        document.onBackPressed();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("videos/proper.mp4", back.getStringExtra("video"));
        assertEquals("1", back.getStringExtra("subtopicid"));
        assertEquals("Proper fractions", back.getStringExtra("subtopicname"));
    }

    /** Drags a finger over the view from one point to another. */
    private static void drag(VideoView view, float x1, float y1, float x2, float y2) {
        // All three events share one down time; the move comes 50 ms and the release 100 ms after
        // the press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void gesturesOnTheVideoSeekSetTheVolumeAndToggleTheControls() throws Exception {
        Intent intent = new Intent().putExtra("video", "videos/proper.mp4").putExtra("from", 1);
        VideoActivity video = open(VideoActivity.class, intent);
        VideoView player = video.findViewById(R.id.video);
        // A 300-pixel drag to the right seeks to 10000 ms, and the same drag to the left brings it
        // back to 0.
        drag(player, 100, 300, 400, 310);
        assertEquals(10000, player.getCurrentPosition());
        drag(player, 400, 300, 100, 310);
        assertEquals(0, player.getCurrentPosition());

        AudioManager audio = (AudioManager) video.getSystemService(Context.AUDIO_SERVICE);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A drag from the bottom edge to the top sets the music volume to its maximum; the next
        // check proves it was lower before.
        drag(player, 300, player.getHeight() - 10, 310, 10);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(before < audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        // The controller is a private field, so it is read through reflection.
        java.lang.reflect.Field field = VideoActivity.class.getDeclaredField("mediaController");
        field.setAccessible(true);
        MediaController controls = (MediaController) field.get(video);
        boolean shown = controls.isShowing();
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 300, 0));
        // A tap with no movement toggles the controls; time is advanced so the change is visible.
        idleFor(1000);
        assertEquals(!shown, controls.isShowing());
    }
}
