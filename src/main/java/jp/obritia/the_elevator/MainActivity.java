/*
 * Runs the elevator hall screen: it loads the first preset floor list, creates an ElevatorCar
 * starting at index 0, and shows a floor panel, up/down call buttons, a board button and a
 * randomly chosen passenger group. now_floor_index is the hall floor, floor_info the floor list,
 * and elevator_car tracks the car's own position; the panel, arrows and board button are redrawn
 * from these three. Boarding, or confirming a chore mode, starts ElevatorCarActivity for a result
 * that brings the new hall floor back to onActivityResult. Custom and settings screens open as
 * plain activities, and banner and interstitial ads load at the end of onCreate.
 */
package jp.obritia.the_elevator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    public static final String INTENT_NOW_FLOOR_INDEX = "now_floor_index";
    public static final String INTENT_CHORE_MODE = "chore_mode";

    LinearLayout floor_panel;
    /**
     * Hall floor index, used both as a position in floor_info and as a child position in the floor
     * panel.
     */
    Integer now_floor_index = 0;
    static final int REQUEST_CODE = 1;
    static final int REQUEST_CODE_CUSTOM = 2;
    /**
     * Static, so loadAd's callbacks and the show/dismiss helpers share one dialog; onCreate
     * replaces it each time the activity is created.
     */
    static MyProgressDialog progressDialog;

    public MyTextToSpeech tts;

    private ElevatorCar elevator_car;
    private ArrayList<Floor> floor_info;

    private MyAnimation anim;

    private View toast_view;

    public SoundManager sound_manager;

    private AdView mAdView;
    /**
     * Last loaded interstitial, or null while none is ready; being static, it outlives a single
     * MainActivity instance.
     */
    static InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //広告読み込み
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });

        progressDialog = new MyProgressDialog();

        initFloorList();

        //各フロアの情報を取得
        now_floor_index = 0;
        // floor_info must be filled by initFloorList before this count, and the car must exist
        // before initFloorPanel, which reads its state for the board button.
        Integer max_index = getMaxIndex();

        //エレベータオブジェクト作成
        elevator_car = new ElevatorCar(this, now_floor_index, max_index);

        //フロアパネルの初期化
        initFloorPanel();

        //エレベータに乗るボタンのエリア・パネルの更新
        updateFloorPanelView();

        //乗客の更新
        updateBoarders();

        // anim is created only after the panel setup above; updateArrowView does not depend on it
        // because it builds its own MyAnimation.
        anim = new MyAnimation();

        anim.setMain(MainActivity.this);

        sound_manager = new SoundManager(this);

        tts = new MyTextToSpeech(this);

        //上ボタン
        TextView up = (TextView) findViewById(R.id.textView_up);
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both call buttons pass the hall floor index to the car, and the push animation
                // restarts on every tap.
                elevator_car.click_up(now_floor_index);
                anim.startAndRestartAnimation(up, anim.anim_push_default);
                sound_manager.playSound(SoundManager.ele_button);
            }
        });

        //下ボタン
        TextView down = (TextView) findViewById(R.id.textView_down);
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elevator_car.click_down(now_floor_index);
                anim.startAndRestartAnimation(down, anim.anim_push_default);
                sound_manager.playSound(SoundManager.ele_button);
            }
        });

        //エレベータに搭乗
            //ドア部分のエリア
        ImageView door_frame = (ImageView) findViewById(R.id.imageView_door_frame);
        // The door area and the board button start disabled; once enabled, both lead to
        // clickBoard.
        door_frame.setEnabled(false);
        door_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBoard();
            }
        });

        ImageView up_left = (ImageView)findViewById(R.id.iv_up_left);
        up_left.setVisibility(View.INVISIBLE);
        anim.endAnimation(up_left);

        ImageView up_rigit = (ImageView)findViewById(R.id.iv_up_right);
        up_rigit.setVisibility(View.INVISIBLE);
        anim.endAnimation(up_rigit);

        TextView txt_ride = (TextView)findViewById(R.id.tv_ride);
        txt_ride.setEnabled(false);
        anim.endAnimation(txt_ride);

            //ボタン
        TextView b = (TextView) findViewById(R.id.textView_board);
        b.setBackgroundResource(R.drawable.bg_button_board_disable);
        b.setEnabled(false);
        anim.endAnimation(b);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the pressed background before leaving; onActivityResult and initFloorPanel
                // later set it again from the car state.
                b.setBackgroundResource(R.drawable.bg_button_board_push);
                clickBoard();
            }
        });

        //タスクモード
        LinearLayout chore = (LinearLayout)findViewById(R.id.ll_chore);
        chore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickChore();
            }
        });

        //カスタムモード
        LinearLayout custom = (LinearLayout)findViewById(R.id.ll_custom);
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops any playing audio before the custom sound; overridePendingTransition(0, 0)
                // removes the activity switch animation.
                sound_manager.stopAudio();
                sound_manager.playSound(SoundManager.custom);
                anim.startAnimation(custom, anim.anim_push_floor);

                Intent intent = new Intent(getApplication(), CustomActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });


        //セッティング
        ImageView iv = (ImageView) findViewById(R.id.iv_setting);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout setting = (LinearLayout)findViewById(R.id.ll_setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sound_manager.stopAudio();
                sound_manager.playSound(SoundManager.click);
                //エレベータの種類設定
                Intent intent = new Intent(getApplication(), SettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        //広告読み込み
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Requests are tagged as child-directed and limited to G-rated content; this config is set
        // before either ad is requested.
        RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                .build();
        MobileAds.setRequestConfiguration(configuration);
        //全画面広告のロード
        loadAd();
        // The banner ad loads with its own request, after the request configuration above is
        // applied.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    /**
     * Starts ElevatorCarActivity with the car's current index rather than the hall floor, the full
     * floor list serialized in a Bundle, and the car's click direction. REQUEST_CODE routes the
     * reply to onActivityResult.
     */
    void clickBoard(){
        Intent it = new Intent(getApplication(), ElevatorCarActivity.class);
        it.putExtra("now_floor_index", elevator_car.getNowIndex());
        //Bundle経由でフロア情報を渡す
        Bundle b = new Bundle();
        b.putSerializable("floor_info", floor_info);
        it.putExtras(b);
        sound_manager.playSound(SoundManager.board);
        it.putExtra("car_direction", elevator_car.getCarClickDirection());
        startActivityForResult(it, REQUEST_CODE);
        overridePendingTransition(android.R.anim.fade_in,  android.R.anim.fade_out);

    }

    /**
     * Stops audio, plays the custom sound and shows the chore selection dialog under the tag
     * "chore select".
     */
    void clickChore(){
        sound_manager.stopAudio();
        sound_manager.playSound(SoundManager.custom);
        CreateChoreSelectDialog create_dialog = new CreateChoreSelectDialog();
        create_dialog.show(getSupportFragmentManager(), "chore select");
    }

    /**
     * Same launch as clickBoard, but it sends the hall floor instead of the car's index and adds
     * the chore mode as its ordinal, so the receiver must map it back with the same enum order.
     */
    public void onConfirm(Chore.CHORE_MODE mode) {
        Intent it = new Intent(getApplication(), ElevatorCarActivity.class);

        //Bundle経由でフロア情報を渡す
        Bundle b = new Bundle();
        b.putSerializable("floor_info", floor_info);
        it.putExtras(b);

        //入力した情報を引き継ぎ
        it.putExtra("now_floor_index", now_floor_index);
        it.putExtra("chore_mode", mode.ordinal());

        it.putExtra("car_direction", elevator_car.getCarClickDirection());
        startActivityForResult(it, REQUEST_CODE);
        overridePendingTransition(android.R.anim.fade_in,  android.R.anim.fade_out);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        floor_info = (ArrayList)intent.getExtras().getSerializable("floor_info");

        //各フロアの情報を取得
        now_floor_index = 0;
        if (floor_info == null) {
            return;
        }
        Integer max_index = getMaxIndex();

        //エレベータオブジェクト作成
        elevator_car = new ElevatorCar(this, now_floor_index, max_index);

        //フロアパネルの初期化
        initFloorPanel();

        //エレベータに乗るボタンのエリア・パネルの更新
        updateFloorPanelView();

        CustomToast custom_toast = new CustomToast(this, getApplicationContext(), intent.getStringExtra("select_name"));
        custom_toast.toastMake();

    }

    /**
     * Counts floors that have a position, starting from -1, so the result is the last usable
     * index: five positioned floors give 4, and a list with none gives -1. The whole floor_info
     * list is scanned, so it must be set before the call.
     */
    Integer getMaxIndex(){
        Integer max_index = -1;
        for(Floor floor : floor_info){
            if(!floor.getPos().equals(Floor.POS_NONE)){
                ++max_index;
            }
        }
        return max_index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful return from the car screen is handled; a missing extra falls back to
        // floor 0.
        if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            now_floor_index = intent.getIntExtra("now_floor_index", 0);

            TextView tv = (TextView)findViewById(R.id.tv_floor_cerrent);
            // The returned index is used directly on floor_info, so it must lie within that list.
            tv.setText(floor_info.get(now_floor_index).getNumber() + " F");

            updateArrowView();

            TextView b = (TextView) findViewById(R.id.textView_board);
            if(elevator_car.getCarState().equals(ElevatorCar.CAR_STATE.CAR_STATE_OPEN)) {
                b.setBackgroundResource(R.drawable.bg_button_board);
            }else{
                b.setBackgroundResource(R.drawable.bg_button_board_disable);
            }
        }

    }

    void initFloorList(){
        floor_info = new PresetFloorData(this).preset_floor_data_list.get(0).floor_info;
    }

    /**
     * Rebuilds the panel from scratch: removeAllViews drops earlier labels, so a second call after
     * onNewIntent does not duplicate them. Only floors with both a position and a shop get a
     * label, added in floor_info order.
     */
    void initFloorPanel(){
        floor_panel = (LinearLayout) findViewById(R.id.ll_floor_panel);
        floor_panel.removeAllViews();

        for(Floor floor : floor_info){
            if(!floor.getPos().equals(Floor.POS_NONE) && !floor.getShopIndex().equals(Floor.SHOP_INDEX.NONE)){
                TextView textView = new TextView(this);
                textView.setTag("FLOOR_" + floor.getNumber());
                textView.setText(floor.getNumber());
                textView.setTextColor(getResources().getColor(R.color.floor_num));

                LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                textView.setLayoutParams(textViewLayoutParams);
                textView.setGravity(Gravity.CENTER);
                // getTextSize returns pixels; dividing by scaledDensity converts to sp, and
                // setTextSize(float) takes sp, so the label grows by 1 sp. At scaledDensity 3.0,
                // 42 px text becomes 14 + 1 = 15 sp.
                float fontSize = textView.getTextSize() / getResources().getDisplayMetrics().scaledDensity+1.0f;
                textView.setTextSize(fontSize);
                // The margins are 7 raw pixels on each side, not scaled by density.
                textViewLayoutParams.setMargins(7, 7, 7, 7);
                textView.setLayoutParams(textViewLayoutParams);
                // Labels of four or more characters break after the first one, so "1234" becomes
                // "1" over "234".
                if(textView.getText().length() >= 4) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(textView.getText()).insert(1, "\n");
                    textView.setText(sb);
                }

                floor_panel.addView(textView);
            }
        }

        // The current-floor label, arrows and board button are refreshed here too, so elevator_car
        // must already be built.
        TextView tv = (TextView)findViewById(R.id.tv_floor_cerrent);
        tv.setText(floor_info.get(now_floor_index).getNumber() + " F");

        updateArrowView();
        TextView b = (TextView) findViewById(R.id.textView_board);
        if(elevator_car.getCarState().equals(ElevatorCar.CAR_STATE.CAR_STATE_OPEN)) {
            b.setBackgroundResource(R.drawable.bg_button_board);
        }else{
            b.setBackgroundResource(R.drawable.bg_button_board_disable);
        }

    }

    public void updateFloorPanelView(){
        updateFloorPanelView(elevator_car);
    }

    /**
     * Styles three panel children in order: the car's current index, its previous index, then the
     * hall floor. Painting the hall floor last lets it override the other two when indexes
     * coincide, and an arrival switches it to the combined style and opens the door. getChildAt
     * returns null for an index outside the panel, and each null stops the remaining steps.
     */
    private void updateFloorPanelView(ElevatorCar car){
        TextView tv_now = (TextView) floor_panel.getChildAt(car.getNowIndex());
        if(tv_now == null){
            return;
        }
        tv_now.setTextColor(Color.BLACK);
        tv_now.setBackgroundResource(R.drawable.bg_panel_now);

        TextView tv_prev = (TextView) floor_panel.getChildAt(car.getPrevIndex());
        if(tv_prev == null){
            return;
        }
        tv_prev.setTextColor(getResources().getColor(R.color.floor_num));
        tv_prev.setBackgroundResource(R.drawable.bg_panel_prev);

        TextView tv_app = (TextView) floor_panel.getChildAt(now_floor_index);
        if(tv_app == null){
            return;
        }
        tv_app.setTextColor(getResources().getColor(R.color.floor_num));
        tv_app.setBackgroundResource(R.drawable.bg_panel_floor);

        if(isCarArrived(car)){
            tv_app.setBackgroundResource(R.drawable.bg_panel_prev_now);
            tv_app.setTextColor(Color.BLACK);

            car.doorOpen();
        }

    }

    /**
     * Chooses arrows by the hall index: at 0 only up shows, at the last index only down, and
     * elsewhere both. With a single positioned floor the max index is 0 and the first branch wins,
     * so only up shows.
     */
    void updateArrowView(){
        TextView up = (TextView) findViewById(R.id.textView_up);
        TextView down = (TextView) findViewById(R.id.textView_down);

        MyAnimation anim = new MyAnimation();
        if(now_floor_index.equals(0)){
            up.setVisibility(View.VISIBLE);
            down.setVisibility(View.INVISIBLE);
            anim.startAnimation(up, anim.anim_loop_updown);
            anim.endAnimation(down);
        }else if(now_floor_index.equals(getMaxIndex())){
            up.setVisibility(View.INVISIBLE);
            down.setVisibility(View.VISIBLE);
            anim.endAnimation(up);
            anim.startAnimation(down, anim.anim_loop_updown);
        }else{
            up.setVisibility(View.VISIBLE);
            down.setVisibility(View.VISIBLE);
            anim.startAnimation(up, anim.anim_loop_updown);
            anim.startAnimation(down, anim.anim_loop_updown);
        }

    }

    /**
     * Integer.equals compares values; == on two boxed Integers would compare references, which
     * match reliably only for small cached values.
     */
    boolean isCarArrived(ElevatorCar car){
        return now_floor_index.equals(car.getNowIndex());
    }

    //乗客エリア
    void updateBoarders(){
        // Picks one drawable from R.array.boarders: rand is floor(random * (length - 1)), so with
        // 10 entries it falls in 0..8. Index 0 goes to the baby slot with a random woman or man
        // adult; 1 to 5 go to the child slot; 6 and above go to the adult slot. Unused slots get
        // the none drawable.
        ImageView iv_boarders_baby = (ImageView) findViewById(R.id.iv_boarders_baby);
        ImageView iv_boarders_child = (ImageView) findViewById(R.id.iv_boarders_child);
        ImageView iv_boarders_adult = (ImageView) findViewById(R.id.iv_boarders_adult);

        TypedArray images = getResources().obtainTypedArray(R.array.boarders);
        int rand = (int)Math.floor(Math.random()*(images.length()-1));
        Drawable image = images.getDrawable(rand);
        // The TypedArray is recycled once the drawable has been taken, as the resources API
        // requires.
        images.recycle();
        if(rand == 0){
            iv_boarders_baby.setImageDrawable(image);
            //子ども要素の初期化
            iv_boarders_child.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.none));
            //大人要素の初期化
            if((int)Math.floor(Math.random()*2) == 0){
                iv_boarders_adult.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.woman));
            }else{
                iv_boarders_adult.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.man));
            }
        }else if(rand < 6){
            //赤ちゃん要素の初期化
            iv_boarders_baby.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.none));
            //子ども要素の初期化
            iv_boarders_child.setImageDrawable(image);
            //大人要素の初期化
            iv_boarders_adult.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.none));
        }else{
            //赤ちゃん要素の初期化
            iv_boarders_baby.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.none));
            //子ども要素の初期化
            iv_boarders_child.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.none));
            iv_boarders_adult.setImageDrawable(image);
        }
    }

    //全画面広告のロード
    public void loadAd() {
        // Loads an interstitial into the static field. When an ad is dismissed, the field is
        // cleared and a new load starts, so a fresh ad is prepared after each showing. A failed
        // show or a failed load only clears the field and does not retry here. Showing the ad also
        // opens the progress dialog.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(MainActivity.this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                //全画面広告のロード
                                loadAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Code to be executed when the ad failed to show.
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Code to be executed when the interstitial ad is shown.
                                progressDialog.show(getSupportFragmentManager(), "progress");
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Both helpers act on the static dialog, which onCreate must have created first.
     */
    public void dissmissProgressDialog(){
        progressDialog.dismiss();
    }

    public void showProgressDialog(){
        progressDialog.show(getSupportFragmentManager(), "progress");
    }

}
