/*
 * The start command: it plays the phone (Robolectric) and the user, with the stand-in server.
 *   mvn -q test -Dtest=Start -Dlink='https://youtu.be/k3vT9xQp2Lm'            (main screen)
 *   mvn -q test -Dtest=Start -Dlink='https://youtu.be/k3vT9xQp2Lm' -Dpopup    (shared to the pop-up)
 * It types the link and taps Get (or shares the link to the pop-up), waits for the card or the
 * error snackbar, prints what shows and writes the screen to target/screen.png.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrolix.youtubedislikes.R;
import com.jalrolix.youtubedislikes.ui.MainActivity;
import com.jalrolix.youtubedislikes.ui.PopUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String link = System.getProperty("link", "");
        boolean popup = System.getProperty("popup") != null;
        Activity activity = popup ? share(link) : lookUp(link);
        View card = activity.findViewById(popup ? R.id.lyPopUp : R.id.video_details);
        until(() -> card.isShown() || snackbar(activity) != null);
        if (card.isShown()) {
            // Lets the ratio bar's animation finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (int id : new int[] {R.id.tvTitle, R.id.tvChannel, R.id.tvLikes, R.id.tvDislikes, R.id.tvViews, R.id.tvComments}) {
                System.out.println(activity.getResources().getResourceEntryName(id) + ": " + ((TextView) card.findViewById(id)).getText());
            }
            System.out.println("ratio: " + ((ProgressBar) card.findViewById(R.id.pbRatio)).getProgress() + "%");
        } else {
            System.out.println("no card; snackbar: " + snackbar(activity));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    /** Opens the main screen, with the stand-in server running, types the link and taps Get. */
    public static MainActivity lookUp(String link) throws IOException {
        StandInServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etVideoID)).setText(link);
        activity.findViewById(R.id.btGet).performClick();
        return activity;
    }

    /** Opens the pop-up, with the stand-in server running, as another app's share of the text does. */
    public static PopUpActivity share(String text) throws IOException {
        StandInServer.start();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return Robolectric.buildActivity(PopUpActivity.class, intent).setup().get();
    }

    /** The text of the snackbar on show, or null. */
    public static CharSequence snackbar(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText();
    }

    /**
     * Runs the main looper, where the answers and the thumbnail arrive, until the condition
     * holds; false after ten seconds.
     */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
