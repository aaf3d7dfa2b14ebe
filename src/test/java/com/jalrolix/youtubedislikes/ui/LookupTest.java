/*
 * Runs lookups end to end through the real activities against StandInServer, whose video rows fix
 * the titles and counts asserted here. Each test starts a lookup or share through Start, waits
 * with Start.until for the card or the error snackbar, then reads the views. The links cover a
 * known video, an unknown id, a video YouTube does not show, and one whose counts are hidden.
 */
package com.jalrolix.youtubedislikes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrolix.youtubedislikes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import standin.Start;

/** The lookup, from the real activities through the stand-in server to the card. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {
    static final String LINK = "https://www.youtube.com/watch?v=k3vT9xQp2Lm";

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void knownLinkFillsTheCard() throws Exception {
        MainActivity activity = Start.lookUp(LINK);
        View card = activity.findViewById(R.id.video_details);
        assertTrue(Start.until(card::isShown));
        // Runs main-looper work posted within a second after the card shows, so the thumbnail
        // callback, which is posted through a Handler, has set the image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Baking bread at home", text(activity, R.id.tvTitle));
        assertEquals("Kitchen Notes", text(activity, R.id.tvChannel));
        assertEquals("15.2K", text(activity, R.id.tvLikes));
        assertEquals("1.2K", text(activity, R.id.tvDislikes));
        assertEquals("1.5M", text(activity, R.id.tvViews));
        assertEquals("892", text(activity, R.id.tvComments));
        // The ratio is truncated: counts near 15.2K likes and 1.2K dislikes give about 15200 * 100
        // / 16400 = 92.7, shown as 92.
        assertEquals(92, ((ProgressBar) activity.findViewById(R.id.pbRatio)).getProgress());
        BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivThumbnail)).getDrawable();
        // The image view holds the bitmap decoded from the downloaded thumbnail.
        assertEquals(320, thumbnail.getBitmap().getWidth());
    }

    /** Unknown to both services, then known to the votes service only (YouTube shows no item). */
    @Test
    public void unknownLinkGivesTheErrorAndNoCard() throws Exception {
        // The first id is in no row, so the votes service answers 404. The second is known only to
        // the votes service, so YouTube returns no items. Either case gives api_error and no card.
        for (String link : new String[] {"https://youtu.be/zzzzzzzzzzz", "https://youtu.be/Dx5pQ2wYk7E"}) {
            MainActivity activity = Start.lookUp(link);
            assertTrue(link, Start.until(() -> Start.snackbar(activity) != null));
            assertEquals(activity.getString(R.string.api_error), Start.snackbar(activity).toString());
            assertFalse(activity.findViewById(R.id.video_details).isShown());
        }
    }

    /** YouTube leaves out hidden like and comment counts: the votes service's likes show. */
    @Test
    public void hiddenCountsShowTheVotesLikesOnBothScreens() throws Exception {
        String link = "https://youtu.be/Vq8Lr3nTz0A";
        MainActivity main = Start.lookUp(link);
        PopUpActivity popUp = Start.share(link);
        assertTrue(Start.until(main.findViewById(R.id.video_details)::isShown));
        assertTrue(Start.until(popUp.findViewById(R.id.lyPopUp)::isShown));
        for (Activity activity : new Activity[] {main, popUp}) {
            assertEquals("4.1K", text(activity, R.id.tvLikes));
            // The comment count YouTube leaves out shows as 0, and both screens agree on the likes
            // taken from the votes service.
            assertEquals("0", text(activity, R.id.tvComments));
        }
    }

    @Test
    public void popUpShowsTheCardOfTheSharedLink() throws Exception {
        // The shared text carries a prefix before the link, and the id is still found.
        PopUpActivity activity = Start.share("Look at this: " + LINK);
        assertTrue(Start.until(activity.findViewById(R.id.lyPopUp)::isShown));
        assertEquals("Baking bread at home", text(activity, R.id.tvTitle));
        assertEquals("1.2K", text(activity, R.id.tvDislikes));
    }

    @Test
    public void popUpGivesTheErrorForAVideoYouTubeDoesNotShow() throws Exception {
        // YouTube returns no item here even though the votes service knows the id, so the pop-up
        // shows the error instead of a card.
        PopUpActivity activity = Start.share("https://youtu.be/Dx5pQ2wYk7E");
        assertTrue(Start.until(() -> Start.snackbar(activity) != null));
        assertEquals(activity.getString(R.string.api_error), Start.snackbar(activity).toString());
        assertFalse(activity.findViewById(R.id.lyPopUp).isShown());
    }

    @Test
    public void popUpOpenedWithoutASharedTextLooksNothingUp() {
        PopUpActivity activity = Robolectric.buildActivity(PopUpActivity.class).setup().get();
        // No GET CALL log entry means no request was made without shared text.
        assertTrue(ShadowLog.getLogsForTag("GET CALL").isEmpty());
        assertFalse(activity.findViewById(R.id.lyPopUp).isShown());
    }
}
