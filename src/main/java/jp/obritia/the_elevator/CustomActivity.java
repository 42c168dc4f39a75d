/*
 * Menu screen whose three rows lead to the floor create, select and edit activities, with an
 * interstitial ad shown before each move and a banner ad loaded in onCreate. A tap stores the
 * target name in intentClassName and calls showInterstitial. If an ad is loaded it is shown, and
 * its full-screen callback calls executeIntent once the ad is closed or fails to show; otherwise a
 * new load starts and executeIntent runs at once. A progress dialog covers the screen while the ad
 * is up and is closed in executeIntent before the next activity starts.
 */
package jp.obritia.the_elevator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class CustomActivity extends AppCompatActivity {
    private MyAnimation anim;
    /**
     * Name of the screen to open next; it stays null until a row is tapped, and executeIntent
     * calls equals on it, so it must be set before showInterstitial.
     */
    private String intentClassName = null;
    private MainActivity main;
    public SoundManager sound_manager;
    /**
     * Non-null only between a successful load and the end or failure of its display;
     * showInterstitial uses this to choose between showing an ad and navigating directly.
     */
    private InterstitialAd mInterstitialAd;
    //banner
    private AdView mAdView;
    /**
     * Created at the end of onCreate; executeIntent checks its dialog field to see whether it is
     * on screen before dismissing it.
     */
    private MyProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);

        //広告初期化
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Starts the first interstitial load right away, so an ad can be ready by the first tap.
        loadAd();

        anim = new MyAnimation();

        // sound----------------------------------------------------------------------------------
        sound_manager = new SoundManager(this);

        // 作成---------------------------------------------------------------------------------
        final LinearLayout ll_create = (LinearLayout) findViewById(R.id.ll_create);
        // Each of the three rows only records its target name; the actual activity start happens
        // in executeIntent.
        ll_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 各種値セット
                intentClassName = "FloorCreateActivity";

                // 起動時
                showInterstitial();
            }
        });
        anim.startAnimation(ll_create,anim.anim_loop_default);

        // 閲覧---------------------------------------------------------------------------------
        final LinearLayout ll_select = (LinearLayout) findViewById(R.id.ll_select);
        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 各種値セット
                intentClassName = "FloorSelectActivity";

                // 起動時
                showInterstitial();
            }
        });
        anim.startAnimation(ll_select,anim.anim_loop_default);

        // 編集---------------------------------------------------------------------------------
        final LinearLayout ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 各種値セット
                intentClassName = "FloorEditActivity";

                // 起動時
                showInterstitial();
            }
        });
        anim.startAnimation(ll_edit,anim.anim_loop_default);

        // もどる---------------------------------------------------------------------------------
        final TextView tv_back = (TextView) findViewById(R.id.tv_back);
        // Closes this screen with a fade transition instead of starting another activity, so no ad
        // is shown on the way back.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 自身のアクティビティの終了
                finish();

                // アニメーション
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                sound_manager.playSound(SoundManager.return_sound);
            }
        });
        anim.startAnimation(tv_back,anim.anim_loop_default);

        // banner初期化------------------------------------------------------------------------
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Mobile Ads SDKに対して 広告のロードをリクエスト
        mAdView = findViewById(R.id.adView);
        // The banner request is independent of the interstitial; it is loaded once per onCreate.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        progressDialog = new MyProgressDialog();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void loadAd() {
        // このメソッドが呼ばれると、広告のロードされます。
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        // The callback ties navigation to the ad's lifetime: the next screen opens
                        // only after the ad leaves the screen.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                                         // Order matters here: the cleared ad and new load
                                                                         // prepare the next tap, then the pending target is
                                                                         // opened.
                                                                         @Override
                                                                         public void onAdDismissedFullScreenContent() {
                                                                             // Fullscreen content has been dismissed, set to null to
                                                                             // show the loading state again.
                                                                             mInterstitialAd = null;

                                                                             // 広告の非表示後は、次の広告をロードしてください。
                                                                             loadAd();
                                                                             // ここでインテント
                                                                             executeIntent();
                                                                         }

                                                                         // When the ad fails to show, the tap still opens its
                                                                         // screen.
                                                                         @Override
                                                                         public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                                             // Fullscreen content failed to show, set to null to
                                                                             // show the loading state again.
                                                                             mInterstitialAd = null;
                                                                             // No new load starts here; the next tap finds the ad
                                                                             // null and showInterstitial starts one.
                                                                             executeIntent();
                                                                         }

                                                                         // The progress dialog sits under the ad so this
                                                                         // screen is covered when the ad closes, until
                                                                         // executeIntent dismisses it.
                                                                         @Override
                                                                         public void onAdShowedFullScreenContent() {
                                                                             // 広告の表示中はプログレスダイアログを表示
                                                                             progressDialog.show(getSupportFragmentManager(),"progress");
                                                                         }
                                                                     }
                                                                     );
                                    }


                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves the ad null, so the next tap goes straight to the
                        // screen.
                        mInterstitialAd = null;
                    }
                });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void executeIntent() {
        // Stays null for any name other than the three known screens, in which case nothing starts
        // and no sound plays.
        Intent intent = null;
        // ここで関数名で分岐
        if (progressDialog.dialog != null) {
            progressDialog.dismiss();
        }

        if (intentClassName.equals("FloorCreateActivity")) {
            intent = new Intent(getApplication(), FloorCreateActivity.class);
        } else if (intentClassName.equals("FloorEditActivity")) {
            intent = new Intent(getApplication(), FloorEditActivity.class);
        } else if (intentClassName.equals("FloorSelectActivity")) {
            intent = new Intent(getApplication(), FloorSelectActivity.class);
        }

        // 次のアクティビティの起動
        if (intent != null) {
            startActivity(intent);

            // アニメーション
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            sound_manager.playSound(SoundManager.click);
        }
    }

    /**
     * With no ad ready, the user is never made to wait: a load begins for the next tap and the
     * target opens at once.
     */
    private void showInterstitial() {
        // 広告が表示される画面遷移で、この関数が呼ばれます。
        if (mInterstitialAd != null) {
            // 広告を表示する
            mInterstitialAd.show(CustomActivity.this);
        } else {
            loadAd();
            executeIntent();
        }
    }
}
