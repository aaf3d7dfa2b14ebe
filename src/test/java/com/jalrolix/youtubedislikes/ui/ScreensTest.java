package com.jalrolix.youtubedislikes.ui;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.jalrolix.youtubedislikes.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void mainScreenStarts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.video_details));
    }

    @Test
    public void popUpStarts() {
        PopUpActivity activity = Robolectric.buildActivity(PopUpActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.lyPopUp));
    }
}
