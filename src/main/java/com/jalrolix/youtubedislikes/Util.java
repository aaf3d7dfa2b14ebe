/*
 * Static, stateless helpers for YouTube URLs, for short count labels and for sharing a video as an
 * image. getYouTubeId pulls the id out of a link and isAYoutubeURL checks that a whole string
 * looks like a YouTube address. loadBitmapFromVideo fills the shared_video layout from a Video,
 * using formatValue for its counts, and draws it to a bitmap. saveImage can then write that bitmap
 * to the app cache and return a content Uri for it.
 */
package com.jalrolix.youtubedislikes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jalrolix.youtubedislikes.model.Video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    public static String getYouTubeId(String youTubeUrl) {
        String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed/)[^#&?]*";

        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);

        if (matcher.find()) {
            return matcher.group();
        } else {
            return null;
        }
    }

    public static boolean isAYoutubeURL(String url) {
        String pattern = "^((?:https?:)?//)?((?:www|m)\\.)?(youtube(-nocookie)?\\.com|youtu.be)" +
                "(/(?:[\\w\\-]+\\?v=|embed/|v/)?)([\\w\\-]+)(\\S+)?$";

        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);

        // The ^ and $ anchors make find() pass only when the whole string matches, so text around
        // a link makes it fail.
        return matcher.find();
    }

    public static String formatValue(float value) {
        String NUMBER_ABBREVIATIONS[] = {"", "K", "M", "B", "T", "P", "E"};

        int index = 0;
        // Divides by 1000 until the value is below 1000, and each step moves one suffix along:
        // 1534000 becomes 1534, then 1.534, with index 2.
        while (value / 1000 >= 1) {
            value = value / 1000;
            index++;
        }

        // At most one decimal is kept, so 1.534 prints as "1.5M", and 999 stays "999" with no
        // suffix.
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        return String.format("%s%s", decimalFormat.format(value), NUMBER_ABBREVIATIONS[index]);
    }

    public static Uri saveImage(Context context, Bitmap image) {
        File imagesFolder = new File(context.getCacheDir(), "images");
        try {
            imagesFolder.mkdirs();
            // Every call writes the same file name, so each save replaces the previous image.
            File file = new File(imagesFolder, "shared_image.png");

            FileOutputStream stream = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.flush();
            stream.close();

            // FileProvider only resolves the file when this authority matches a provider declared
            // for the app.
            return FileProvider.getUriForFile(context, "com.mydomain.fileprovider", file);

        } catch (IOException e) {
            Log.d("CACHE-ERROR", "IOException while trying to write file for sharing: " + e.getMessage());
        }
        // Callers get null when writing the file fails.
        return null;
    }

    public static Bitmap loadBitmapFromVideo(Context context, Video video) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.shared_video, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(video.getTitle());
        ((TextView) view.findViewById(R.id.tvChannel)).setText(video.getChannelTitle());

        ((TextView) view.findViewById(R.id.tvLikes)).setText(Util.formatValue(video.getLikes()));
        ((TextView) view.findViewById(R.id.tvDislikes)).setText(Util.formatValue(video.getDislikes()));
        ((TextView) view.findViewById(R.id.tvViews)).setText(Util.formatValue(video.getViews()));
        ((TextView) view.findViewById(R.id.tvComments)).setText(Util.formatValue(video.getComments()));
        ((ImageView) view.findViewById(R.id.ivThumbnail)).setImageBitmap(video.getThumbnail());
        ((ProgressBar) view.findViewById(R.id.pbRatio)).setProgress(video.getLikesRatio());

        // Fixed width of 1000px, height wraps the content
        view.measure(View.MeasureSpec.makeMeasureSpec(1000,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        // The view must be measured first, because the bitmap's size comes from the measured size.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without layout() the child views would have no positions, and draw() would not place
        // them correctly on the canvas.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);

        return bitmap;
    }
}
