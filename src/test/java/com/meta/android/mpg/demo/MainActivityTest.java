/*
 * Starts MainActivity through its full lifecycle and checks that the init and video-ad buttons are
 * on screen with their expected labels.
 */
package com.meta.android.mpg.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensWithBothButtonsShowingTheirWords() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button initAdBtn = activity.findViewById(R.id.initAdBtn);
        Button adBtn = activity.findViewById(R.id.adBtn);
        // isShown requires the view and every ancestor to be visible and attached, so this also
        // fails if a parent layout hides them.
        assertTrue(initAdBtn.isShown() && adBtn.isShown());
        assertEquals("初始化广告SDK", initAdBtn.getText().toString());
        assertEquals("播放视频广告", adBtn.getText().toString());
    }
}
