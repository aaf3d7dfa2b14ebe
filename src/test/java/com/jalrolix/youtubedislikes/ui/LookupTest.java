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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Baking bread at home", text(activity, R.id.tvTitle));
        assertEquals("Kitchen Notes", text(activity, R.id.tvChannel));
        assertEquals("15.2K", text(activity, R.id.tvLikes));
        assertEquals("1.2K", text(activity, R.id.tvDislikes));
        assertEquals("1.5M", text(activity, R.id.tvViews));
        assertEquals("892", text(activity, R.id.tvComments));
        assertEquals(92, ((ProgressBar) activity.findViewById(R.id.pbRatio)).getProgress());
        BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivThumbnail)).getDrawable();
        assertEquals(320, thumbnail.getBitmap().getWidth());
    }

    @Test
    public void unknownLinkGivesTheErrorAndNoCard() throws Exception {
        MainActivity activity = Start.lookUp("https://youtu.be/zzzzzzzzzzz");
        assertTrue(Start.until(() -> Start.snackbar(activity) != null));
        assertEquals(activity.getString(R.string.api_error), Start.snackbar(activity).toString());
        assertFalse(activity.findViewById(R.id.video_details).isShown());
    }

    @Test
    public void popUpShowsTheCardOfTheSharedLink() throws Exception {
        PopUpActivity activity = Start.share("Look at this: " + LINK);
        assertTrue(Start.until(activity.findViewById(R.id.lyPopUp)::isShown));
        assertEquals("Baking bread at home", text(activity, R.id.tvTitle));
        assertEquals("1.2K", text(activity, R.id.tvDislikes));
    }

    @Test
    public void popUpOpenedWithoutASharedTextLooksNothingUp() {
        PopUpActivity activity = Robolectric.buildActivity(PopUpActivity.class).setup().get();
        assertTrue(ShadowLog.getLogsForTag("GET CALL").isEmpty());
        assertFalse(activity.findViewById(R.id.lyPopUp).isShown());
    }
}
