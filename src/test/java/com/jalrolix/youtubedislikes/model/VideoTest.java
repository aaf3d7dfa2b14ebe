/*
 * Tests Video's like ratio, and that a failed thumbnail download still runs the callback;
 * Robolectric supplies the main looper that the callback is posted to.
 */
package com.jalrolix.youtubedislikes.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Test
    public void likesRatioIsTheLikesPercentOfAllVotes() {
        Video video = new Video();
        assertEquals(0, video.getLikesRatio());
        video.setLikes(988);
        video.setDislikes(12);
        // 988 * 100 / 1000 = 98.8, cut to 98 by integer division.
        assertEquals(98, video.getLikesRatio());
    }

    @Test
    public void failedThumbnailDownloadStillCallsBackWithoutAThumbnail() throws Exception {
        Video video = new Video();
        // No server context serves this root path, so the request gets a 404, openStream throws,
        // and the thumbnail stays null.
        video.setThumbnailURL(StandInServer.start() + "no-such-thumbnail.png");
        AtomicBoolean called = new AtomicBoolean();
        video.downloadThumbnail(RuntimeEnvironment.getApplication(), () -> called.set(true));
        assertTrue(Start.until(called::get));
        assertNull(video.getThumbnail());
    }
}
