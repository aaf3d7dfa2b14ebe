/*
 * Exercises the features around a lookup through the real MainActivity and PopUpActivity: sharing
 * the card as an image, pasting a clipboard link on first focus, the field's clear icon, the info
 * dialog, closing the pop-up, and the interstitial before the first lookup. Lookups start through
 * Start, and each asynchronous result is awaited with Start.until before it is asserted.
 * assertShares and assertInfoDialog run one check against either activity. Native graphics mode
 * lets views really draw, so the shared card is written as an actual image.
 */
package com.jalrolix.youtubedislikes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.youtubedislikes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import standin.Start;

/** The jobs beside the lookup, each through the real activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
    /**
     * Short-link form; its video is titled Baking bread at home, which the last test checks.
     */
    static final String LINK = "https://youtu.be/k3vT9xQp2Lm";

    @Test
    public void shareWritesTheCardAsImageAndOpensAChooser() throws Exception {
        MainActivity main = Start.lookUp(LINK);
        assertTrue(Start.until(main.findViewById(R.id.video_details)::isShown));
        assertShares(main, LINK);

        PopUpActivity popUp = Start.share(LINK);
        assertTrue(Start.until(popUp.findViewById(R.id.lyPopUp)::isShown));
        assertShares(popUp, LINK);
    }

    static void assertShares(Activity activity, String link) throws Exception {
        File image = new File(activity.getCacheDir(), "images/shared_image.png");
        // Both activities write to this same path, so the old file is removed first; otherwise the
        // width check could read the image from an earlier share.
        image.delete();
        activity.findViewById(R.id.ibShare).performClick();
        // peek leaves the started intent queued so that getNextStartedActivity can take it below.
        assertTrue(Start.until(() -> shadowOf(activity).peekNextStartedActivity() != null));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; the link travels as text
        // and the image as a stream.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is offered as a content URI rather than a file path, pointing at the file in
        // the cache's images folder.
        assertEquals("content://com.mydomain.fileprovider/images/shared_image.png", uri.toString());
        assertEquals(1000, ImageIO.read(image).getWidth());
    }

    static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void firstFocusPastesAYouTubeLinkFromTheClipboard() {
        clipboard().setPrimaryClip(ClipData.newPlainText("link", LINK));
        // setup brings the activity to resumed, then the window gains focus, which is when the
        // clipboard link is pasted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity activity = controller.get();
        EditText field = activity.findViewById(R.id.etVideoID);
        assertEquals(LINK, field.getText().toString());
        // Runs pending main-looper work so the snackbar announcing the paste exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.url_snack), Start.snackbar(activity).toString());

        field.setText("");
        clipboard().setPrimaryClip(ClipData.newPlainText("link", "https://youtu.be/R7wq_Zb04Ys"));
        // Losing and regaining focus does not paste again, even with a different YouTube link on
        // the clipboard.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals("", field.getText().toString());

        clipboard().setPrimaryClip(ClipData.newPlainText("note", "shopping list"));
        // A fresh activity gets its first focus, yet text that is not a YouTube link stays out of
        // the field.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        assertEquals("", ((EditText) other.findViewById(R.id.etVideoID)).getText().toString());
    }

    @Test
    public void clearIconEmptiesTheFieldOnlyWhenReleasedOverIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.etVideoID);
        // Index 2 is the right-hand compound drawable: there is no clear icon while the field is
        // empty, and delete_24 appears once it has text. Constant states are compared because each
        // getDrawable call returns a new object.
        assertNull(field.getCompoundDrawables()[2]);
        field.setText(LINK);
        assertEquals(activity.getDrawable(R.drawable.delete_24).getConstantState(), field.getCompoundDrawables()[2].getConstantState());

        // obtain(downTime, eventTime, action, x, y, meta): a release at x = 1, far from the icon
        // on the right, leaves the text.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 10, 0));
        assertEquals(LINK, field.getText().toString());
        // A release one pixel inside the right edge falls over the icon, so the text clears and
        // the icon goes with it.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 1, 10, 0));
        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawables()[2]);
    }

    @Test
    public void infoButtonsOpenTheInfoDialog() {
        assertInfoDialog(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.btInfo2);
        assertInfoDialog(Robolectric.buildActivity(PopUpActivity.class).setup().get(), R.id.btInfo);
    }

    static void assertInfoDialog(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is found by AppCompat's alert title id, so the dialog must use AppCompat's
        // alert layout.
        assertEquals(activity.getString(R.string.info_dialog_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.info_dialog_body),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void popUpClosesOnTheCloseButtonOrATapOutsideTheCard() throws Exception {
        PopUpActivity activity = Start.share(LINK);
        View card = activity.findViewById(R.id.lyPopUp);
        assertTrue(Start.until(card::isShown));
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // Taps the card's centre, its window position plus half its size; a tap on the card itself
        // must not close the pop-up.
        tap(activity.getWindow().getDecorView(), at[0] + card.getWidth() / 2f, at[1] + card.getHeight() / 2f);
        assertFalse(activity.isFinishing());

        // The root layout around the card takes clicks outside it and finishes the activity.
        activity.findViewById(R.id.lyRootPopUp).performClick();
        assertTrue(activity.isFinishing());
        PopUpActivity closed = Robolectric.buildActivity(PopUpActivity.class).setup().get();
        closed.findViewById(R.id.btClose).performClick();
        assertTrue(closed.isFinishing());
    }

    static void tap(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // A view performs its click through a runnable posted after the release, so the main
        // looper is idled for that click to run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstGetGoesThroughTheInterstitialAndLaterOnesLookUpAtOnce() throws Exception {
        MainActivity activity = Start.lookUp(LINK);
        // The activity logs under TAG from the ad callbacks; a single show gives exactly these two
        // lines, in this order.
        assertEquals(List.of("The ad was shown.", "The ad was dismissed."),
                ShadowLog.getLogsForTag("TAG").stream().map(log -> log.msg).collect(Collectors.toList()));
        TextView title = activity.findViewById(R.id.tvTitle);
        assertTrue(Start.until(() -> title.getText().toString().equals("Baking bread at home")));

        ((EditText) activity.findViewById(R.id.etVideoID)).setText("https://youtu.be/R7wq_Zb04Ys");
        activity.findViewById(R.id.btGet).performClick();
        assertTrue(Start.until(() -> title.getText().toString().equals("A walk through the old harbour")));
        // Still two lines: the second lookup went ahead without showing the ad again.
        assertEquals(2, ShadowLog.getLogsForTag("TAG").size());
    }
}
