/*
 * Loads the app's short effect sounds into a SoundPool and plays them at the volume stored in
 * PreferenceData. The constructor builds the pool and loads all eight clips. Each sound ID that
 * load returns is kept in a static field, and callers pass that field to playSound. The owner
 * releases soundPool when done, as ShopInputPageFragment does in onDestroyView.
 */
package jp.obritia.the_elevator;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import java.io.Serializable;

public class SoundManager implements Serializable{
    // ボタンを押したときに鳴らす音声のID
    public static int click, return_sound, input, board, get_off, bell, ele_button, custom;
    // SoundPoolオブジェクト
    public SoundPool soundPool = null;
    Context context;

    private MediaPlayer mediaPlayer = null;

    SoundManager(Context context) {
        this.context = context;
        initSoundPool();
    }

    /**
     * Volume is read from preferences on every call and used for both channels, with priority 0,
     * no loop and normal rate.
     */
    public void playSound(int soundId) {
        PreferenceData data = new PreferenceData(context);
        float volume = data.getVolume();
        soundPool.play(soundId, volume, volume, 0, 0, 1.0f);
    }

    // SoundPool を作成する
    public void initSoundPool() {
        //ver 21以上か未満か
        if (Build.VERSION.SDK_INT < 21) {
            //SoundPoolの生成
            soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(5)
                    .build();
        }
        // サウンドを読み込む
		click = soundPool.load(context, R.raw.panel_click, 1);
        return_sound = soundPool.load(context, R.raw.return_button, 1);
		input = soundPool.load(context, R.raw.button, 1);
        board = soundPool.load(context, R.raw.board, 1);
        get_off = soundPool.load(context, R.raw.getoff, 1);
        bell = soundPool.load(context, R.raw.bell, 1);
        ele_button = soundPool.load(context, R.raw.ele3, 1);
        custom = soundPool.load(context, R.raw.custom, 1);
    }

    public void stopAudio() {
        // 現在再生している音を止める
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
