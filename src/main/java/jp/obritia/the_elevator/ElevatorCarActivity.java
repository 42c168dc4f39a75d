/*
 * Shows the inside of an elevator car and lets the user ride it. onCreate reads the floor list,
 * the starting floor index and the chore mode from the launching intent. It then builds an
 * ElevatorCarInSide that holds the current index, the direction and the pushed floors, and lays
 * out one button per floor. Button taps mark goals on the car. The public update methods redraw
 * the dot-matrix indicator, the floor buttons, the shop info and the chore score from the car's
 * state. Leaving hands the current floor index back to the caller with RESULT_OK. In chore mode,
 * leaving first goes through a confirm dialog, and onConfirm saves the points before leaving.
 */
package jp.obritia.the_elevator;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.obritia.the_elevator.CreateDialog.ChorePoint;

public class ElevatorCarActivity extends AppCompatActivity {

    /**
     * Floors in button order: list position i is both the car's floor index i and the i-th button
     * across the two panels.
     */
    private ArrayList<Floor> floor_info;
    /**
     * Highest floor index the panel refresh loops to, counted from valid floors in onCreate; it
     * stays 0 when the list is null or empty.
     */
    private Integer max_index = 0;
    private ElevatorCarInSide car;
    private MyAnimation anim;
    public SoundManager sound_manager;
    public MyTextToSpeech tts;
    private SQLiteDatabase db;
    private AdView mAdView;
    /**
     * Overwritten in onCreate from the intent's ordinal, so this default only matters before that.
     */
    private Chore.CHORE_MODE chore_mode = Chore.CHORE_MODE.CHORE_MODE_OFF;
    ChorePointOpenHelper helper;
    /**
     * Sent as the "name" argument of the chore-end confirm dialog.
     */
    static final String CHORE_END = "CHORE_END";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elevator_car);
        anim = new MyAnimation();
        this.sound_manager = new SoundManager(this);
        this.tts = new MyTextToSpeech(this);

        Intent intent = getIntent();
        // Requires the intent to carry extras with a serializable ArrayList of Floor under
        // "floor_info"; the cast is unchecked.
        this.floor_info  = (ArrayList<Floor>) intent.getExtras().getSerializable( "floor_info");
        // Missing extra means the ride starts at index 0.
        Integer now_floor_index = intent.getIntExtra("now_floor_index",0);
        int chore_mode_index = intent.getIntExtra("chore_mode",0);
        // The int is an enum ordinal, so it must lie within CHORE_MODE.values(); an out-of-range
        // value throws ArrayIndexOutOfBoundsException.
        this.chore_mode = Chore.CHORE_MODE.values()[chore_mode_index];

        // On a new activity instance both fields are null, so the helper and database are created
        // here and the helper is closed in onDestroy.
        if(helper == null){
            helper = new ChorePointOpenHelper(this);
        }
        if(db == null){
            db = helper.getReadableDatabase();
        }

        helper.getTotalPoint();

        // Starts at -1 and adds one per valid floor, giving the count of valid floors minus one;
        // for 8 floors with 6 valid it ends at 5. With no valid floors it falls back to 0.
        if(this.floor_info != null && this.floor_info.size() >= 1) {
            this.max_index = -1;
            for (Floor f : this.floor_info) {
                if(f.isValidFloor()){
                    this.max_index += 1;
                }
            }
            if(this.max_index == -1){
                this.max_index = 0;
            }
        }

        // The car must exist before initFloorLayout and updateShopInfo, because both read its
        // index and initFloorLayout sets its direction.
        this.car = new ElevatorCarInSide(this,now_floor_index,this.max_index,this.chore_mode);
        initFloorLayout();
        updateShopInfo();

        ImageView car_door_frame = (ImageView)findViewById(R.id.imageView_car_door_frame);
        car_door_frame.setEnabled(true);
        // Tapping the door frame leaves the car only outside chore mode; in chore mode leaving
        // goes through the board button and its dialog.
        car_door_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isChoreMode())clickBoard();
            }
        });

        final TextView tv_board = (TextView)findViewById(R.id.tv_getoff);
        tv_board.setBackgroundResource(R.drawable.bg_button_board);
        tv_board.setEnabled(true);

        tv_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pushed background is set in both modes, before the branch.
                tv_board.setBackgroundResource(R.drawable.bg_button_board_push);
                if(isChoreMode()){//お手伝いモード
                    sound_manager.playSound(sound_manager.click);
                    // Stored total plus this ride's points, e.g. 30 stored and 5 now shows 35;
                    // nothing is saved here, saving happens only in onConfirm.
                    Integer total_point = helper.getTotalPoint() + car.getChorePoint();
                    String this_time = getString(R.string.this_time) + "：" + car.getChorePoint().toString() + getString(R.string.point);
                    String total = getString(R.string.total) + ":" + total_point.toString() + getString(R.string.point);

                    String message = this_time+"\n"+total;
                    DialogFragment dialog = new CreateConfirmDialog();
                    Bundle args = new Bundle();
                    args.putString("name",CHORE_END);
                    // The ride's points travel to the dialog under the "position" key, and the
                    // text lines under "select_name".
                    args.putInt("position",car.getChorePoint());
                    args.putString("select_name",message);
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(),"chore end");

                }else{
                    clickBoard();
                }
            }
        });

        TextView tv_getoff_title = (TextView) findViewById(R.id.tv_getoff_title);
        ImageView iv_car_up_left = (ImageView) findViewById(R.id.iv_car_up_left);
        ImageView iv_car_up_right = (ImageView) findViewById(R.id.iv_car_up_right);

        LinearLayout chore_space = (LinearLayout)findViewById(R.id.chore_space);
        LinearLayout chore_combo = (LinearLayout)findViewById(R.id.chore_combo);
        // Chore mode relabels the button as "end", hides the two rotating arrows and shows the
        // score and combo panels with the current score; normal mode does the reverse and starts
        // the arrow rotation.
        if(isChoreMode()){//お手伝いモード
            tv_getoff_title.setEnabled(true);
            tv_getoff_title.setText(R.string.end);
            iv_car_up_left.setVisibility(View.GONE);
            iv_car_up_right.setVisibility(View.GONE);
            chore_space.setVisibility(View.VISIBLE);
            chore_combo.setVisibility(View.VISIBLE);
            updateChorePoint();
        }else{
            tv_getoff_title.setEnabled(true);
            iv_car_up_left.setVisibility(View.VISIBLE);
            anim.startRotate(iv_car_up_left);
            iv_car_up_right.setVisibility(View.VISIBLE);
            anim.startRotate(iv_car_up_right);
            chore_space.setVisibility(View.GONE);
            chore_combo.setVisibility(View.GONE);
        }

        // The request speech-bubble views are hidden whatever the mode.
        findViewById(R.id.ll_request).setVisibility(View.GONE);
        findViewById(R.id.bub_request).setVisibility(View.GONE);
        findViewById(R.id.tv_request).setVisibility(View.GONE);
        findViewById(R.id.request_person).setVisibility(View.GONE);
        // Starts the ads SDK with an empty completion callback and loads the banner with a default
        // request.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /***
     * お手伝いポイントの表示を更新
     */
    public void updateChorePoint(){
        // Shows the car's current chore points; public so it can be called whenever the score
        // changes.
        TextView score = (TextView)findViewById(R.id.chore_score);
        score.setText(car.getChorePoint().toString());
    }

    /**
     * Shows the car's getChoreComboMun value in the combo counter.
     */
    public void updateChoreComboNum(){
        TextView combo_num = (TextView)findViewById(R.id.chore_combo_num);
        combo_num.setText(car.getChoreComboMun().toString());
    }

    /***
     * 乗車ボタン、もしくはドアを押したら降りる
     */
    private void clickBoard(){
        // The result intent carries the car's current index so the caller can continue from the
        // floor the user got off at.
        Intent intent = new Intent(getApplication(), MainActivity.class);
        intent.putExtra("now_floor_index", car.getNowIndex());
        // Pending goals are cleared and the car's timer cancelled before finishing, so the car
        // stops acting once the screen closes.
        car.clearFloorGoalList();
        car.cancelTimer();
        sound_manager.playSound(sound_manager.get_off);
        setResult(RESULT_OK, intent);
        finish();
        // Replaces the default exit animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /***
     * エレベーターの内部のレイアウト初期化
     */
    void initFloorLayout(){

        // The first five floors (indices 0 to 4) go into the lower panel and the rest into the
        // upper one; index 7 becomes the upper panel's child 2.
        int over = 5;
        Integer count = 0;
        LinearLayout panel;

        for(final Floor floor :  this.floor_info) {
            TextView textView = new TextView(this);
            // Each button is tagged "FLOOR_" plus the floor's number text.
            textView.setTag( "FLOOR_"+floor.getNumber());
            textView.setText(floor.getNumber());

            // Extra size in sp added on top of the view's current size: 10 by default, 5 for three
            // characters, 4 for four or more.
            Integer text_size = 10;
            Float text_size_f;
            if(count < over){
                panel = (LinearLayout)findViewById(R.id.ll_car_panel_under);
            }else{
                panel = (LinearLayout)findViewById(R.id.ll_car_panel_over);
            }
            ++count;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);

            layoutParams.setMargins(15,15,15,15);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);

            textView.setBackgroundResource(R.drawable.bg_button_floor);
            textView.setTextColor(getResources().getColor(R.color.car_button_number));
            anim.startAnimation(textView,anim.anim_loop_default);

            // Labels of four or more characters get a line break after the first character so they
            // fit in two lines at the smallest boost.
            if(textView.getText().length() >= 4){
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(textView.getText());
                stringBuilder.insert(1, "\n");
                textView.setText(stringBuilder);
                text_size = 4;
            }else if(textView.getText().length() == 3){
                text_size = 5;
            }
            text_size_f = Float.valueOf(text_size);
            // getTextSize is in pixels; dividing by scaledDensity converts it to sp, which
            // setTextSize(float) expects, so a 14sp default with the 10 boost becomes 24sp.
            text_size_f += textView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
            textView.setTextSize(text_size_f);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Invalid floors still get a button, but taps on it do nothing.
                    if(floor.isValidFloor() == true) {

                        TextView t = (TextView) v;
                        t.setTextColor(Color.BLACK);
                        t.setBackgroundResource(R.drawable.bg_button_floor_pushed);

                        anim.startAnimation(t,anim.anim_push_floor);

                        // The floor index is recovered from the button's position: its place in
                        // the lower panel, or its place in the upper panel plus 5, e.g. the upper
                        // panel's third button gives 2 + 5 = 7. This matches the car's index
                        // because buttons are added in floor_info order.
                        Integer floor_index = ((LinearLayout) findViewById(R.id.ll_car_panel_under)).indexOfChild(t);
                        if (floor_index.equals(-1)) floor_index = ((LinearLayout) findViewById(R.id.ll_car_panel_over)).indexOfChild(t) + over;

                        sound_manager.playSound(sound_manager.ele_button);

                        // Marks the floor as requested with value 1 before recomputing the goal;
                        // updateFloorPanelView reads the same flag to draw the button as pushed.
                        car.setFloorGoalList(floor_index, 1);
                        car.updateGoal();
                        // お手伝いモードだったら
                        if(isChoreMode()){

                            // Only chore mode tells the car which floor was pushed.
                            car.NotifyFloorPush(floor_index);
                        }
                    }
                }
            });

            panel.addView(textView);
        }

        // Open and close buttons animate, ask the car to act and play the button sound; both also
        // start the idle loop animation.
        LinearLayout ll_open = (LinearLayout)findViewById(R.id.ll_open);

        ll_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anim.startAnimation(ll_open,anim.anim_push_default);

                car.openDoor();
                sound_manager.playSound(sound_manager.ele_button);
            }
        });
        anim.startAnimation(ll_open,anim.anim_loop_default);

        LinearLayout ll_close = (LinearLayout)findViewById(R.id.ll_close);
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anim.startAnimation(ll_close,anim.anim_push_default);
                car.closeDoor();
                sound_manager.playSound(sound_manager.ele_button);
            }
        });
        anim.startAnimation(ll_close,anim.anim_loop_default);

        Intent intent = getIntent();
        // Direction comes from the intent's "car_direction"; updateFloorPanelView shows the up
        // arrow only for "up" and the down arrow for any other value.
        this.car.setDirection( intent.getStringExtra("car_direction") );

        //初期値
        ((DotView)this.findViewById(R.id.dot_mark)).setDotType(Dot.DotType.BASEMENT);
        ((DotView)this.findViewById(R.id.dot_hundred)).setDotType(Dot.DotType.NUM_1);
        ((DotView)this.findViewById(R.id.dot_ten)).setDotType(Dot.DotType.NUM_2);
        ((DotView)this.findViewById(R.id.dot_one)).setDotType(Dot.DotType.NUM_3);
        ((DotView)this.findViewById(R.id.dot_left)).setVisibility(View.INVISIBLE);
        ((DotView)this.findViewById(R.id.dot_right)).setVisibility(View.INVISIBLE);

        // Replaces the placeholder dot types set just above with the current floor's indicator and
        // button states.
        updateFloorPanelView();
    }

    /***
     * エレベーターの現在階の場所情報更新
     */
    void updateShopInfo(){
        // Builds the label "<number> F  <shop name>" and the picture for the current floor, e.g.
        // floor "3" with CAFE shows the cafe picture and "3 F  " followed by the cafe name. A shop
        // index no branch matches leaves the previous picture and only the number prefix.
        ImageView iv_shop = (ImageView)findViewById(R.id.iv_shop);
        // The car's index must lie inside floor_info or get throws.
        Floor now_floor = this.floor_info.get( this.car.getNowIndex() );
        Floor.SHOP_INDEX shop_index = now_floor.getShopIndex();
        TextView tv_shop_info = (TextView)findViewById(R.id.tv_shop_info);
        String text = now_floor.getNumber() + " F" +"  ";
        if(shop_index.equals(Floor.SHOP_INDEX.BOOK)) {
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.book_woman));
            text = text.concat(getString(R.string.shop_name_book));
        }else if(shop_index.equals(Floor.SHOP_INDEX.CAFE)) {
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.cafe));
            text = text.concat(getString(R.string.shop_name_cafe));
        }else if(shop_index.equals(Floor.SHOP_INDEX.PARKING)) {
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.car_parking));
            text = text.concat(getString(R.string.shop_name_paring));
        }else if(shop_index.equals(Floor.SHOP_INDEX.FASHION)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.building_fashion));
            text = text.concat(getString(R.string.shop_name_fashion));
        }else if(shop_index.equals(Floor.SHOP_INDEX.CAKE)) {
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.cake));
            text = text.concat(getString(R.string.shop_name_cake));
        }else if(shop_index.equals(Floor.SHOP_INDEX.DRAG)) {
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drugstore));
            text = text.concat(getString(R.string.shop_name_drag));
        }else if(shop_index.equals(Floor.SHOP_INDEX.SEINIKU)) {
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.seiniku));
            text = text.concat(getString(R.string.shop_name_seiniku));
        }else if(shop_index.equals(Floor.SHOP_INDEX.TOKOYA)) {
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tokoya));
            text = text.concat(getString(R.string.shop_name_tokoya));
        }else if(shop_index.equals(Floor.SHOP_INDEX.YAOYA)) {
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yaoya));
            text = text.concat(getString(R.string.shop_name_yaoya));
        }else if(shop_index.equals(Floor.SHOP_INDEX.NONE)) {
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shop_none));
            text = text.concat(getString(R.string.shop_name_none));
        }else if(shop_index.equals(Floor.SHOP_INDEX.YEN100)) {
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.building_100en_shop));
            text = text.concat(getString(R.string.shop_name_yen100));
        }else if(shop_index.equals(Floor.SHOP_INDEX.GAME)) {
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.game_center));
            text = text.concat(getString(R.string.shop_name_game));
        }else if(shop_index.equals(Floor.SHOP_INDEX.SNACK)) {
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.snack_woman));
            text = text.concat(getString(R.string.shop_name_snack));
        }else if(shop_index.equals(Floor.SHOP_INDEX.TOY)) {
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.omochaya));
            text = text.concat(getString(R.string.shop_name_toy));
        }else if(shop_index.equals(Floor.SHOP_INDEX.KIDSSPACE)) {
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.kids_space_asobu));
            text = text.concat(getString(R.string.shop_name_kidsspace));
        }else if(shop_index.equals(Floor.SHOP_INDEX.RANGER)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ranger_hero_show));
            text = text.concat(getString(R.string.shop_name_ranger));
        }else if(shop_index.equals(Floor.SHOP_INDEX.CANDY)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.candy));
            text = text.concat(getString(R.string.shop_name_candy));
        }else if(shop_index.equals(Floor.SHOP_INDEX.VENDING)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.vending));
            text = text.concat(getString(R.string.shop_name_vending));
        }else if(shop_index.equals(Floor.SHOP_INDEX.DAGASHI)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.dagashi));
            text = text.concat(getString(R.string.shop_name_dagashi));
        }else if(shop_index.equals(Floor.SHOP_INDEX.FOOD_COURT)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.food_court));
            text = text.concat(getString(R.string.shop_name_food_court));
        }else if(shop_index.equals(Floor.SHOP_INDEX.BAKERY)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.bakery));
            text = text.concat(getString(R.string.shop_name_bakery));
        }else if(shop_index.equals(Floor.SHOP_INDEX.SUPER_MARKET)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.super_market));
            text = text.concat(getString(R.string.shop_name_super_market));
        }else if(shop_index.equals(Floor.SHOP_INDEX.POLICE)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.police1));
            text = text.concat(getString(R.string.shop_name_police));
        }else if(shop_index.equals(Floor.SHOP_INDEX.FIREMEN)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.firemen));
            text = text.concat(getString(R.string.shop_name_firemen));
        }else if(shop_index.equals(Floor.SHOP_INDEX.INTERIOR)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.intrior));
            text = text.concat(getString(R.string.shop_name_interior));
        }else if(shop_index.equals(Floor.SHOP_INDEX.PET_SHOP)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.pet_shop));
            text = text.concat(getString(R.string.shop_name_pet_shop));
        }else if(shop_index.equals(Floor.SHOP_INDEX.GACHA)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.gacha));
            text = text.concat(getString(R.string.shop_name_gacha));
        }else if(shop_index.equals(Floor.SHOP_INDEX.PLAYGROUND)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.playground));
            text = text.concat(getString(R.string.shop_name_playground));
        }else if(shop_index.equals(Floor.SHOP_INDEX.TOILET)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.toilet));
            text = text.concat(getString(R.string.shop_name_toilet));
        }else if(shop_index.equals(Floor.SHOP_INDEX.ATM)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.atm));
            text = text.concat(getString(R.string.shop_name_atm));
        }else if(shop_index.equals(Floor.SHOP_INDEX.MUSEUM)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.museum));
            text = text.concat(getString(R.string.shop_name_museum));
        }else if(shop_index.equals(Floor.SHOP_INDEX.SPORTS)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.sports));
            text = text.concat(getString(R.string.shop_name_sports));
        }else if(shop_index.equals(Floor.SHOP_INDEX.GLASSES)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.glass));
            text = text.concat(getString(R.string.shop_name_glass));
        }else if(shop_index.equals(Floor.SHOP_INDEX.CONSTRUCTION)){
            iv_shop.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.construction));
            text = text.concat(getString(R.string.shop_name_construction));
        }

        tv_shop_info.setText(text);
    }

    /***
     * 階数表示とフロアボタンの表示を更新
     */
    public void updateFloorPanelView(){

        // Only the exact string "up" selects the up arrow.
        DotView dv = (DotView)this.findViewById(R.id.dot_arrow);
        if(this.car.getDirection().equals("up")){
            dv.setDotType(Dot.DotType.ARROW_UP);
        }else{
            dv.setDotType(Dot.DotType.ARROW_DOWN);
        }

        // The mark digit shows M, B or P; any other mark hides it.
        String mark = this.floor_info.get(this.car.getNowIndex()).getMark();
        DotView mark_dv = (DotView)this.findViewById(R.id.dot_mark);
        if(mark.equals("M")) {
            mark_dv.setDotType(Dot.DotType.MIDDLE);
            mark_dv.setVisibility(View.VISIBLE);
        }
        else if(mark.equals("B")) {
            mark_dv.setDotType(Dot.DotType.BASEMENT);
            mark_dv.setVisibility(View.VISIBLE);
        }
        else if(mark.equals("P")) {
            mark_dv.setDotType(Dot.DotType.PARKING);
            mark_dv.setVisibility(View.VISIBLE);
        }
        else {
            mark_dv.setVisibility(View.INVISIBLE);
        }

        // L, G and R each use only the hundreds digit. Otherwise digits are left-aligned by
        // length: three characters fill all three digits, two fill hundreds and tens ("12" shows 1
        // then 2, ones hidden), and anything else shows only its first character.
        String pos = this.floor_info.get(this.car.getNowIndex()).getPos();
        DotView hundred_dv = (DotView)this.findViewById(R.id.dot_hundred);
        DotView ten_dv = (DotView)this.findViewById(R.id.dot_ten);
        DotView one_dv = (DotView)this.findViewById(R.id.dot_one);
        if(pos.equals("L")) {
            hundred_dv.setDotType(Dot.DotType.LOBBY);
            hundred_dv.setVisibility(View.VISIBLE);
            ten_dv.setVisibility(View.INVISIBLE);
            one_dv.setVisibility(View.INVISIBLE);
        }
        else if(pos.equals("G")) {
            hundred_dv.setDotType(Dot.DotType.GROUND);
            hundred_dv.setVisibility(View.VISIBLE);
            ten_dv.setVisibility(View.INVISIBLE);
            one_dv.setVisibility(View.INVISIBLE);
        }
        else if(pos.equals("R")) {
            hundred_dv.setDotType(Dot.DotType.ROOF);
            hundred_dv.setVisibility(View.VISIBLE);
            ten_dv.setVisibility(View.INVISIBLE);
            one_dv.setVisibility(View.INVISIBLE);
        }
        else if(pos.length()==3) {
            String hundred = String.valueOf(pos.charAt(0));
            String ten = String.valueOf(pos.charAt(1));
            String one = String.valueOf(pos.charAt(2));
            hundred_dv.setDotType(hundred);
            ten_dv.setDotType(ten);
            one_dv.setDotType(one);
            hundred_dv.setVisibility(View.VISIBLE);
            ten_dv.setVisibility(View.VISIBLE);
            one_dv.setVisibility(View.VISIBLE);
        }
        else if(pos.length()==2) {
            String ten = String.valueOf(pos.charAt(0));
            String one = String.valueOf(pos.charAt(1));
            hundred_dv.setDotType(ten);
            ten_dv.setDotType(one);
            hundred_dv.setVisibility(View.VISIBLE);
            ten_dv.setVisibility(View.VISIBLE);
            one_dv.setVisibility(View.INVISIBLE);
        }
        else {
            hundred_dv.setDotType( String.valueOf(pos.charAt(0)) );
            hundred_dv.setVisibility(View.VISIBLE);
            ten_dv.setVisibility(View.INVISIBLE);
            one_dv.setVisibility(View.INVISIBLE);
        }

        // Walks floor indices 0 to max_index with the same five-button split as initFloorLayout
        // (index 6 is the upper panel's child 1). Each pass redraws one button from the car's
        // pushed flag and restarts the loop animation on it and on the open and close buttons.
        for(Integer i = 0; i <= this.max_index; ++i){

            Integer num = this.car.getFloorListPush(i);
            TextView tv;
            if(i < 5) {
                tv = (TextView) ((LinearLayout) findViewById(R.id.ll_car_panel_under)).getChildAt(i);
            }
            else{
                tv = (TextView) ((LinearLayout) findViewById(R.id.ll_car_panel_over)).getChildAt(i-5);
            }
            // A flag of 1 means the floor is still requested; any other value restores the idle
            // look.
            if(num.equals(1)){
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundResource(R.drawable.bg_button_floor_pushed);
            }else{
                tv.setTextColor(getResources().getColor(R.color.car_button_number));
                tv.setBackgroundResource(R.drawable.bg_button_floor);
            }

            anim.startAnimation(tv,anim.anim_loop_default);

            LinearLayout ll_open = (LinearLayout)findViewById(R.id.ll_open);
            anim.startAnimation(ll_open,anim.anim_loop_default);
            LinearLayout ll_close = (LinearLayout)findViewById(R.id.ll_close);
            anim.startAnimation(ll_close,anim.anim_loop_default);
        }

        // The shop picture and label follow the floor the car is now at.
        updateShopInfo();

        DotView d;
        // Each dot view is invalidated so it redraws with the types set above.
        d = (DotView)findViewById(R.id.dot_arrow);
        d.invalidate();
        d = (DotView)findViewById(R.id.dot_mark);
        d.invalidate();
        d = (DotView)findViewById(R.id.dot_hundred);
        d.invalidate();
        d = (DotView)findViewById(R.id.dot_ten);
        d.invalidate();
        d = (DotView)findViewById(R.id.dot_one);
        d.invalidate();
    }

    @Override
    public void onBackPressed(){
        // The car's timer is cancelled before the default back handling finishes the activity.
        this.car.cancelTimer();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Releases the text-to-speech instance and the database created in onCreate.
        tts.shutDown();
        helper.close();
    }

    /***
     * お手伝いモードか
     * @return
     */
    boolean isChoreMode(){
        // Any mode other than CHORE_MODE_OFF counts as chore mode.
        return chore_mode != Chore.CHORE_MODE.CHORE_MODE_OFF;
    }

    /***
     * お手伝い終わりの画面でOKボタンを押したらポイントを保存して降りる
     * @param score
     */
    public void onConfirm(Integer score){
        // Points are saved before leaving, since clickBoard finishes the activity.
        savaData(score);
        clickBoard();
    }

    /***
     * お手伝いポイントを保存
     * @param score
     */
    public void savaData(Integer score){
        // A score of 0 writes no record.
        if(score.equals(0)){
            return;
        }
        // Re-creates the helper with the application context if it is missing.
        if(helper == null){
            helper = new ChorePointOpenHelper(this.getApplicationContext());
        }

        Date date = new Date();
        // Each record pairs the score with the current time formatted by the pattern in the
        // default_date string resource.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.default_date));
        String now_s = sdf.format(date);
        ChorePoint d = new ChorePoint(score,now_s);

        helper.insertData(d);
    }

}
