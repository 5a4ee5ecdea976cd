package com.valdatec.eschool;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.VideoView;

import com.valdatec.eschool.Common.Appconstatants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VideoDocumentTest extends AppTestBase {

    @Test
    public void subtopicOpensVideoThenDocumentThenPracticeTests() {
        SubjectActivity subject = HomeSubjectTest.openSubject(signIn("9876543210"), 0);
        HomeSubjectTest.chapterTiles(subject, 0).getChildAt(0).findViewById(R.id.item_bg).performClick();
        Intent toVideo = started(subject, VideoActivity.class);
        assertEquals("videos/proper.mp4", toVideo.getStringExtra("video"));
        assertEquals("pdfs/proper.pdf", toVideo.getStringExtra("pdf"));

        VideoActivity video = open(VideoActivity.class, toVideo);
        assertEquals("Proper fractions", text(video.getWindow().getDecorView(), R.id.subtpicname));
        VideoView player = video.findViewById(R.id.video);
        assertEquals(Appconstatants.GET_CLOUDIMAGE + "videos/proper.mp4", shadowOf(player).getVideoURIString());

        click(video, R.id.next);
        Intent toDocument = started(video, DocumentActivity.class);
        assertEquals(1, toDocument.getIntExtra("from", 0));
        DocumentActivity document = open(DocumentActivity.class, toDocument);
        WebView web = document.findViewById(R.id.web);
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Appconstatants.GET_CLOUDIMAGE + "pdfs/proper.pdf",
                shadowOf(web).getLastLoadedUrl());

        click(document, R.id.next);
        Intent toTests = started(document, Practices_Title_Activity.class);
        assertEquals("1", toTests.getStringExtra("subtopicid"));
        assertEquals("1", toTests.getStringExtra("chapterid"));
        assertEquals("Proper fractions", toTests.getStringExtra("subtopicname"));

        document.onBackPressed();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("videos/proper.mp4", back.getStringExtra("video"));
        assertEquals("1", back.getStringExtra("subtopicid"));
        assertEquals("Proper fractions", back.getStringExtra("subtopicname"));
    }
}
