/*
 * Checks through Robolectric that the settings volume reaches playback: from the main screen it
 * opens settings, moves the volume bar from 100 to 30, closes settings, taps the up control and
 * reads the last ele3 playback on the main screen's sound pool.
 */
package jp.obritia.the_elevator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

/** Job 8: the volume chosen on the settings screen is the one the app's sounds play at. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void chosenVolumeIsTheVolumeSoundsPlayAt() {
        MainActivity main = AppHost.start().get();
        AppHost.click(main.findViewById(R.id.ll_setting));
        SettingsActivity settings = AppHost.follow(main, SettingsActivity.class).get();
        SeekBar volume = settings.findViewById(R.id.sb_volume);
        assertEquals(100, volume.getProgress());
        volume.setProgress(30);
        AppHost.click(settings.findViewById(R.id.tv_settings_back));
        assertTrue(settings.isFinishing());

        AppHost.click(main.findViewById(R.id.textView_up));
        ShadowSoundPool pool = shadowOf(main.sound_manager.soundPool);
        List<ShadowSoundPool.Playback> plays = pool.getResourcePlaybacks(R.raw.ele3);
        // Only the latest play counts, since ele3 may have played earlier at another volume.
        ShadowSoundPool.Playback last = plays.get(plays.size() - 1);
        // A progress of 30 out of 100 is expected as 0.3 on each channel, and the delta allows for
        // float rounding.
        assertEquals(0.3f, last.leftVolume, 1e-6);
        assertEquals(0.3f, last.rightVolume, 1e-6);
    }
}
