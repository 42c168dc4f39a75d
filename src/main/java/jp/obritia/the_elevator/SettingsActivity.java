/*
 * Builds its own SoundManager and PreferenceData. The seek bar's 0–100 position is saved as
 * 0.0–1.0 on every change, a test click sounds when the finger lifts, and the pulsing back button
 * closes the screen with a fade.
 */
package jp.obritia.the_elevator;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings screen: the sound volume, stored through PreferenceData, which SoundManager reads on
 * every play.
 */
public class SettingsActivity extends AppCompatActivity {
    public SoundManager sound_manager;
    private PreferenceData preference_data;
    private MyAnimation anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        anim = new MyAnimation();
        sound_manager = new SoundManager(this);
        preference_data = new PreferenceData(this);

        // 音量 (0~100 を 0.0~1.0 で保存)
        SeekBar sb_volume = (SeekBar) findViewById(R.id.sb_volume);
        sb_volume.setMax(100);
        // Turns the stored fraction back into the bar's scale; the cast truncates, so a stored
        // 0.567 shows as 56.
        sb_volume.setProgress((int) (preference_data.getVolume() * 100));
        sb_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every change, each step of a drag included, whether or not fromUser is
                // set. For example, progress 37 stores 0.37.
                preference_data.setVolume(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Sounding only on release keeps a drag from playing a click at every step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 新しい音量で鳴らしてみる
                sound_manager.playSound(SoundManager.click);
            }
        });

        // もどる
        final TextView tv_back = (TextView) findViewById(R.id.tv_settings_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so the sound and the transition below still
                // run.
                finish();
                sound_manager.playSound(SoundManager.return_sound);
                // Called right after finish, this replaces the default closing transition with a
                // fade.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        anim.startAnimation(tv_back, anim.anim_loop_default);
    }
}
