/*
 * Shows a dialog where the user picks a chore mode, then routes the choice through an interstitial
 * ad before handing it to MainActivity. Building the dialog starts loading the shared ad held in
 * MainActivity if none is loaded, or else attaches this dialog's callbacks to it. Pressing OK
 * reads the radio buttons into chore_mode and calls showInterstitial. The ad's dismiss or failure
 * callbacks, or having no ad, lead to executeIntent, which passes chore_mode to
 * MainActivity.onConfirm and closes the dialog. Cancel only plays a sound and closes.
 */
package jp.obritia.the_elevator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class CreateChoreSelectDialog extends DialogFragment {
    View view;
    public SoundManager sound_manager;
    Integer now_index;
    String activity_name;
    String car_direction;
    private MyAnimation anim;
    private LayoutInflater mLayoutInflater;
    private AlertDialog mCreateDialog;
    private MainActivity mainActivity;

    /**
     * Set only by the OK handler, and read by executeIntent, which runs after it on every path.
     */
    private Chore.CHORE_MODE chore_mode;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mainActivity = ((MainActivity)getActivity());
        // 広告の読込
        if(MainActivity.mInterstitialAd == null){
            if(mainActivity != null){
                mainActivity.loadAd();
            }
        }
        // 広告が読み込まれているのでリスナーを更新
        else{
            // The ad is already loaded, so its callbacks are pointed at this dialog now;
            // showInterstitial sets them again before showing.
            updateFullScreenContentCallback();
        }

        anim = new MyAnimation();


        // ④ ダイアログに表示するxmlリソースを登録
         mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         view = mLayoutInflater.inflate(R.layout.dialog_chore_select, null);


        // チェックするボタン実装
        TextView okButton = (TextView) view.findViewById(R.id.tv_chore_select_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //モードのデフォルトを決める。
                chore_mode = Chore.CHORE_MODE.CHORE_MODE_EASY;
                //ラジオボタンの処理などを追加
                RadioButton radio_button = (RadioButton) view.findViewById(R.id.radio_easy);
                if(radio_button.isChecked()){
                    chore_mode = Chore.CHORE_MODE.CHORE_MODE_EASY;
                }
                radio_button = (RadioButton) view.findViewById(R.id.radio_normal);
                if(radio_button.isChecked()){
                    chore_mode = Chore.CHORE_MODE.CHORE_MODE_NORMAL;
                }
                radio_button = (RadioButton) view.findViewById(R.id.radio_hard);
                if(radio_button.isChecked()){
                    chore_mode = Chore.CHORE_MODE.CHORE_MODE_HARD;
                }
                radio_button = (RadioButton) view.findViewById(R.id.radio_calc_easy);
                if(radio_button.isChecked()){
                    chore_mode = Chore.CHORE_MODE.CHORE_MODE_CALC_EASY;
                }
                radio_button = (RadioButton) view.findViewById(R.id.radio_calc_hard);
                if(radio_button.isChecked()){
                    chore_mode = Chore.CHORE_MODE.CHORE_MODE_CALC_HARD;
                }

                // 広告表示
                showInterstitial();
            }
        });
        anim.startAnimation(okButton,anim.anim_loop_default);
        // Created before the dialog is returned and shown, so it exists by the time either button
        // handler runs.
        sound_manager = new SoundManager(getActivity());

        TextView cancelButton = (TextView) view.findViewById(R.id.tv_chore_select_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sound_manager.playSound(SoundManager.return_sound);
                dismiss();
            }
        });
        anim.startAnimation(cancelButton,anim.anim_loop_default);

        mCreateDialog = new AlertDialog.Builder(getActivity()).setView(view).create();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screen_height = metrics.heightPixels;
        ConstraintLayout cl_chore_select = view.findViewById(R.id.cl_chore_select);
        // ViewTreeObserver を取得
        ViewTreeObserver viewTreeObserver = cl_chore_select.getViewTreeObserver();
        // ViewTreeObserver が　GlobalLayout を検知する
        viewTreeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // ダイアログの高さを画面の75%にする
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        // The multiplication happens before the division, so the integer result
                        // keeps precision: a 1920 pixel screen gives 1920 * 75 / 100 = 1440.
                        params.height = screen_height * 75/100;
                        view.setLayoutParams(params);
                    }
                }
        );


        // ⑤ ダイアログの設定
        mCreateDialog.setCanceledOnTouchOutside(false); // 領域外をタッチしても閉じない
        // With this and the outside-touch setting, only the OK and Cancel handlers close the
        // dialog.
        setCancelable(false); // バックキーを押して終了も不可
        return mCreateDialog;
    }

    /**
     * Final step of the OK path: closes the progress dialog shown while the ad was on screen,
     * sends chore_mode to MainActivity, plays the confirm sound and closes this dialog.
     */
    private void executeIntent(){

        // 進捗ダイアログを閉じる
        if(MainActivity.progressDialog.dialog != null){
            MainActivity.progressDialog.dismiss();
        }
        // 作業開始リクエストの発行
        mainActivity = ((MainActivity)getActivity());
        if(mainActivity != null){
            ((MainActivity)getActivity()).onConfirm(chore_mode);
        }
        sound_manager.playSound(SoundManager.custom);
        dismiss();
    }
    /**
     * With a loaded ad, the callbacks are refreshed and the ad is shown, and executeIntent waits
     * for its dismissal or failure. Without an ad, a new load starts and executeIntent runs at
     * once, so the choice is not held up by an ad.
     */
    private void showInterstitial(){
        // Show the ad if it's ready. Otherwise reload the ad and continue.
        if (MainActivity.mInterstitialAd != null) {
            // リスナー更新
            updateFullScreenContentCallback();
            // 広告表示
            MainActivity.mInterstitialAd.show(getActivity());
        } else {
            mainActivity = ((MainActivity)getActivity());
            if(mainActivity != null){
                mainActivity.loadAd();
            }
            executeIntent();
        }
    }
    // 広告が読み込まれているときのみリスナー更新が機能することに注意
    private void updateFullScreenContentCallback(){
        // Dismissal and show failure both clear the shared ad and continue to executeIntent, but
        // only dismissal starts a new load. A successful show puts up the progress dialog that
        // executeIntent later closes.
        MainActivity.mInterstitialAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        MainActivity.mInterstitialAd = null;
                        if(mainActivity != null){
                            mainActivity.loadAd();
                        }
                        executeIntent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        MainActivity.mInterstitialAd = null;
                        executeIntent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // ダイアログ表示
                        mainActivity.showProgressDialog();
                    }
                });
    }
}
