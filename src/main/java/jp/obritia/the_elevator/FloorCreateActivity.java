/*
 * Lets the user build or edit a set of ten floors, each with a mark, a position and a shop, shown
 * as five panels of two slots, and saves the set through FloorDataOpenHelper. onCreate loads the
 * ten Floor entries from the launching intent, or makes ten empty ones, wires every slot so a tap
 * opens CreateDialog with that floor's values, and draws the panels. onReturnValue takes a
 * finished floor for a slot, stores it, sorts the list and redraws. onConfirm writes the list as a
 * new or existing record and returns to MainActivity. The floor_info list is the shared state: the
 * left slot of panel p is list entry 2p, the right slot is 2p+1, and PANEL_VALUE ordinals index
 * the list directly.
 */
package jp.obritia.the_elevator;

import android.content.Intent;
import android.icu.util.TimeZone;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Edits only the in-memory floor_info list until onConfirm runs; nothing reaches the database
 * before that, and leaving through onConfirmBack or the unconfirmed back path discards the edits.
 */
public class FloorCreateActivity extends AppCompatActivity{
     private String name = new String();
     private String date = new String();
     /**
      * Record index passed to FloorDataOpenHelper.updateData; -1 means the list is new, and
      * onConfirm inserts it instead. When extras are present it is read with getInt, which yields
      * 0 if the key is absent.
      */
     private Integer position = -1;
     /**
      * Only forwarded into the two confirm dialogs' arguments; onConfirm sends its own name
      * parameter, not this field, to MainActivity.
      */
     private String select_name = "";
     private MyAnimation anim;
     private AdView mAdView;


     FloorDataOpenHelper helper;
    /**
     * Holds exactly ten entries after the default branch of initFloorList. updateFloorCreatePanel
     * reads entries 0 to 9 and startCreateDialog reads the entry at a PANEL_VALUE ordinal, so a
     * list passed in extras also needs at least ten.
     */
    private  ArrayList<Floor> floor_info;
    FloorNumInputDialog.INPUT_STATE[] input_state;
    public SoundManager sound_manager;

    /**
     * The OK button sends this value as the "name" argument of CreateConfirmDialog and the back
     * button sends BACK, so the same dialog class receives a different value for each of the two
     * requests.
     */
    static String NAME="FloorCreateActivity";
    static String BACK = "Back";


    /**
     * Ordinal n is both the floor_info index of a slot and the panel_index put into CreateDialog's
     * arguments. Panel k holds ordinals 2k (left) and 2k+1 (right); for example, PANEL_VALUE_5 is
     * the right slot of the third panel.
     */
    public enum PANEL_VALUE{
        PANEL_VALUE_0,
        PANEL_VALUE_1,
        PANEL_VALUE_2,
        PANEL_VALUE_3,
        PANEL_VALUE_4,
        PANEL_VALUE_5,
        PANEL_VALUE_6,
        PANEL_VALUE_7,
        PANEL_VALUE_8,
        PANEL_VALUE_9
    };
    /**
     * The five panel layouts in display order. Each panel's left and right children reuse the same
     * child IDs, so images and labels are always looked up inside a panel rather than on the
     * activity.
     */
    final Integer panel_id[] = {R.id.cutom_panel_tower_1,
                            R.id.cutom_panel_tower_2,
                            R.id.cutom_panel_tower_3,
                            R.id.cutom_panel_tower_4,
                            R.id.cutom_panel_tower_5};


    public FloorCreateActivity() {
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView( R.layout.activity_floor_create_tower);
        // anim and sound_manager must exist before initPanelLayout and updateFloorCreatePanel,
        // which start animations. floor_info must be loaded before the panels are drawn from it.
        anim = new MyAnimation();
        sound_manager = new SoundManager(this);
        initFloorList();
        initPanelLayout();
        updateFloorCreatePanel();

        // The helper is also created lazily in onConfirm, so it exists before any save whichever
        // path runs first.
        if( helper == null) {
            helper = new FloorDataOpenHelper(getApplicationContext());
        }

        TextView tv_custom_ok = (TextView) findViewById(R.id.tv_custom_ok);

        // OK opens a confirmation dialog instead of saving directly, and the record index and
        // select_name travel in its arguments. updateFloorCreatePanel disables this button while
        // no floor is valid.
        tv_custom_ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                DialogFragment dialog = new CreateConfirmDialog();
                Bundle bundle = new Bundle();
                bundle.putString("name", NAME);
                bundle.putInt("position", position);
                bundle.putString("select_name", select_name);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "create confirm");
                sound_manager.playSound(SoundManager.click);
            }
        });
        TextView tv_custom_back = (TextView) findViewById(R.id.tv_custom_back);
        tv_custom_back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Asks for confirmation only when at least one floor is valid. With an all-empty
                // list there is nothing to lose, so the activity simply finishes with a fade.
                if(isMaking()==true) {
                    DialogFragment dialog = new CreateConfirmDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", BACK);
                    bundle.putInt("position", position);
                    bundle.putString("select_name", select_name);
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), "back confirm");
                    sound_manager.playSound(SoundManager.input);
                }
                else{

                    FloorCreateActivity.this.finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    sound_manager.playSound(SoundManager.return_sound);
                }
            }
        });


        anim.startAnimation(tv_custom_back, anim.anim_loop_default);

        // The initialization callback does nothing; the banner load request is issued right after,
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    void initFloorList(){
        floor_info = new ArrayList<>();



        // When any extras exist, all three keys are read together. getString returns null for a
        // missing select_name, and the floor list is taken as passed, without a size check.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            floor_info = (ArrayList<Floor>) extras.getSerializable("floor_info");
            position = extras.getInt("position");
            select_name = extras.getString("select_name");

        }
        else{
            // Without extras, ten empty floors in STATE_INIT are added, one per PANEL_VALUE.
            // position stays -1, so the result will be inserted as a new record.
            floor_info.add(new Floor(Floor.MARK_NONE, Floor.POS_NONE, Floor.SHOP_INDEX.NONE, FloorNumInputDialog.INPUT_STATE.STATE_INIT));
            floor_info.add(new Floor(Floor.MARK_NONE, Floor.POS_NONE, Floor.SHOP_INDEX.NONE, FloorNumInputDialog.INPUT_STATE.STATE_INIT));
            floor_info.add(new Floor(Floor.MARK_NONE, Floor.POS_NONE, Floor.SHOP_INDEX.NONE, FloorNumInputDialog.INPUT_STATE.STATE_INIT));
            floor_info.add(new Floor(Floor.MARK_NONE, Floor.POS_NONE, Floor.SHOP_INDEX.NONE, FloorNumInputDialog.INPUT_STATE.STATE_INIT));
            floor_info.add(new Floor(Floor.MARK_NONE, Floor.POS_NONE, Floor.SHOP_INDEX.NONE, FloorNumInputDialog.INPUT_STATE.STATE_INIT));
            floor_info.add(new Floor(Floor.MARK_NONE, Floor.POS_NONE, Floor.SHOP_INDEX.NONE, FloorNumInputDialog.INPUT_STATE.STATE_INIT));
            floor_info.add(new Floor(Floor.MARK_NONE, Floor.POS_NONE, Floor.SHOP_INDEX.NONE, FloorNumInputDialog.INPUT_STATE.STATE_INIT));
            floor_info.add(new Floor(Floor.MARK_NONE, Floor.POS_NONE, Floor.SHOP_INDEX.NONE, FloorNumInputDialog.INPUT_STATE.STATE_INIT));
            floor_info.add(new Floor(Floor.MARK_NONE, Floor.POS_NONE, Floor.SHOP_INDEX.NONE, FloorNumInputDialog.INPUT_STATE.STATE_INIT));
            floor_info.add(new Floor(Floor.MARK_NONE, Floor.POS_NONE, Floor.SHOP_INDEX.NONE, FloorNumInputDialog.INPUT_STATE.STATE_INIT));
        }
    }

    void initPanelLayout(){
        // Each slot gets two click targets, the shop image and the floor label, and both open the
        // same slot's dialog; each image's looping animation is also started. The panels map to
        // PANEL_VALUE pairs 0/1, 2/3, 4/5, 6/7 and 8/9, matching the index rule in
        // updateFloorCreatePanel.
        final ConstraintLayout construcutom_panel_layout_tower_f4_f3 = (ConstraintLayout)findViewById(R.id.cutom_panel_tower_1);
        ImageView img_custom_tower_f4 = (ImageView) construcutom_panel_layout_tower_f4_f3.findViewById(R.id.iv_custom_shop_image_left);
        img_custom_tower_f4.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_0);


            }
        });
        TextView floor_pos_tower_f4 = (TextView) construcutom_panel_layout_tower_f4_f3.findViewById(R.id.tv_custom_floor_pos_left);
        floor_pos_tower_f4.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_0);
            }
        });
        anim.startAnimation(img_custom_tower_f4, anim.anim_loop_default);


        ImageView img_custom_tower_f3 = (ImageView) construcutom_panel_layout_tower_f4_f3.findViewById(R.id.iv_custom_shop_image_right);
        img_custom_tower_f3.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_1);
            }
        });
        TextView floor_pos_tower_f3 = (TextView) construcutom_panel_layout_tower_f4_f3.findViewById(R.id.tv_custom_floor_pos_right);
        floor_pos_tower_f3.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_1);
            }
        });
        anim.startAnimation(img_custom_tower_f3, anim.anim_loop_default);


        final ConstraintLayout construcutom_panel_layout_tower_f2_f1 = (ConstraintLayout)findViewById(R.id.cutom_panel_tower_2);
        ImageView img_custom_tower_f2 = (ImageView) construcutom_panel_layout_tower_f2_f1.findViewById(R.id.iv_custom_shop_image_left);
        img_custom_tower_f2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_2);
            }
        });
        TextView floor_pos_tower_f2 = (TextView) construcutom_panel_layout_tower_f2_f1.findViewById(R.id.tv_custom_floor_pos_left);
        floor_pos_tower_f2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_2);
            }
        });
        anim.startAnimation(img_custom_tower_f2, anim.anim_loop_default);


        ImageView img_custom_tower_f1 = (ImageView) construcutom_panel_layout_tower_f2_f1.findViewById(R.id.iv_custom_shop_image_right);
        img_custom_tower_f1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_3);
            }
        });
        TextView floor_pos_tower_f1 = (TextView) construcutom_panel_layout_tower_f2_f1.findViewById(R.id.tv_custom_floor_pos_right);
        floor_pos_tower_f1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_3);
            }
        });
        anim.startAnimation(img_custom_tower_f1, anim.anim_loop_default);


        final ConstraintLayout construcutom_panel_layout_tower_B1_B2 = (ConstraintLayout)findViewById(R.id.cutom_panel_tower_3);
        ImageView img_custom_tower_b1 = (ImageView) construcutom_panel_layout_tower_B1_B2.findViewById(R.id.iv_custom_shop_image_left);
        img_custom_tower_b1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_4);
            }
        });
        TextView floor_pos_tower_b1 = (TextView) construcutom_panel_layout_tower_B1_B2.findViewById(R.id.tv_custom_floor_pos_left);
        floor_pos_tower_b1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_4);
            }
        });
        anim.startAnimation(img_custom_tower_b1, anim.anim_loop_default);


        ImageView img_custom_tower_b2 = (ImageView) construcutom_panel_layout_tower_B1_B2.findViewById(R.id.iv_custom_shop_image_right);
        img_custom_tower_b2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_5);
            }
        });
        TextView floor_pos_b2 = (TextView) construcutom_panel_layout_tower_B1_B2.findViewById(R.id.tv_custom_floor_pos_right);
        floor_pos_b2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_5);
            }
        });
        anim.startAnimation(img_custom_tower_b2, anim.anim_loop_default);

        ConstraintLayout construcutom_panel_layout_tower_B3_B4 = (ConstraintLayout)findViewById(R.id.cutom_panel_tower_4);
        ImageView img_custom_tower_b3 = (ImageView) construcutom_panel_layout_tower_B3_B4.findViewById(R.id.iv_custom_shop_image_left);
        img_custom_tower_b3.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_6);
            }
        });
        TextView floor_pos_tower_b3 = (TextView) construcutom_panel_layout_tower_B3_B4.findViewById(R.id.tv_custom_floor_pos_left);
        floor_pos_tower_b3.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_6);
            }
        });
        anim.startAnimation(img_custom_tower_b3, anim.anim_loop_default);

        ImageView img_custom_tower_b4 = (ImageView) construcutom_panel_layout_tower_B3_B4.findViewById(R.id.iv_custom_shop_image_right);
        img_custom_tower_b4.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_7);
            }
        });
        TextView floor_pos_tower_b4 = (TextView) construcutom_panel_layout_tower_B3_B4.findViewById(R.id.tv_custom_floor_pos_right);
        floor_pos_tower_b4.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_7);
            }
        });
        anim.startAnimation(img_custom_tower_b4, anim.anim_loop_default);

        ConstraintLayout construcutom_panel_layout_tower_b5 = (ConstraintLayout)findViewById(R.id.cutom_panel_tower_5);
        ImageView img_custom_tower_b5 = (ImageView) construcutom_panel_layout_tower_b5.findViewById(R.id.iv_custom_shop_image_left);
        img_custom_tower_b5.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_8);
            }
        });
        TextView floor_pos_b5 = (TextView) construcutom_panel_layout_tower_b5.findViewById(R.id.tv_custom_floor_pos_left);
        floor_pos_b5.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_8);
            }
        });
        anim.startAnimation(img_custom_tower_b5, anim.anim_loop_default);

        ImageView img_custom_tower_b6 = (ImageView) construcutom_panel_layout_tower_b5.findViewById(R.id.iv_custom_shop_image_right);
        img_custom_tower_b6.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_9);
            }
        });
        TextView floor_pos_tower_b6 = (TextView) construcutom_panel_layout_tower_b5.findViewById(R.id.tv_custom_floor_pos_right);
        floor_pos_tower_b6.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startCreateDialog(PANEL_VALUE.PANEL_VALUE_9);
            }
        });
        anim.startAnimation(img_custom_tower_b6, anim.anim_loop_default);
    }


    /**
     * Returns true as soon as any floor reports isValidFloor, and false for an empty list or a
     * list with no valid floors. It decides whether the back button needs confirmation.
     */
    boolean isMaking(){

        for(Floor shop : floor_info){
            if(shop.isValidFloor()) {
                return  true;
            }
        }
        return false;
    }
    /**
     * Stops the panel and button animations, then opens CreateDialog for one slot. The slot's
     * floor is flattened into the arguments: mark and position as strings, shop and input state as
     * enum ordinals. Reordering the Floor.SHOP_INDEX or INPUT_STATE constants therefore changes
     * what these integers mean.
     */
    void startCreateDialog(PANEL_VALUE panel_value) {
        stopPanelAnim();
        sound_manager.playSound(SoundManager.click);
         Floor f = floor_info.get(panel_value.ordinal());


        DialogFragment dialog = new CreateDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("panel_index", panel_value.ordinal());
        bundle.putString("floor_mark", f.getMark());
        bundle.putString("floor_pos", f.getPos());
        bundle.putInt("floor_shop_index", f.getShopIndex().ordinal());
        bundle.putInt("floor_shop_state", f.getInputState().ordinal());
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "create");

    }




    /**
     * Saves floor_info under the given name and the current date, then brings MainActivity
     * forward. An empty name is replaced by the default_create_name string, and the third
     * FloorData argument is always an empty string here.
     */
    public void onConfirm(String name) {
        if( helper == null) {
            helper = new FloorDataOpenHelper(getApplicationContext());
        }

        if(name.equals("") == true ){
            name = getString(R.string.default_create_name);
        }
        FloorData new_data = new FloorData( name , getDate(), "", floor_info);

        // position -1 means the list did not come from an existing record, so it is inserted;
        // otherwise the record at position is replaced.
        if(position == -1) {
            helper.insertData(new_data);
        }
        else{
            helper.updateData(new_data, position);
        }
       	// With CLEAR_TOP and SINGLE_TOP, if MainActivity is already in the task, that instance
       	// receives the intent through onNewIntent and the activities above it, including this one,
       	// are finished.
       	Intent intent = new Intent(getApplication(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle b = new Bundle();
        // The saved list is serialized under "floor_info", and the final name, after any default
        // substitution, goes under "select_name".
        b.putSerializable("floor_info", floor_info);
        intent.putExtra("select_name", name);
        intent.putExtras(b);
        startActivity(intent);


        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


    }

    /**
     * Leaves without saving; the edits held in floor_info are dropped with the activity.
     */
    public void onConfirmBack(){
        FloorCreateActivity.this.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * Replaces the slot's floor, then sorts the whole list with FloorComparator, so the edited
     * floor may land in a different slot from panel_index. The panels are redrawn from the sorted
     * order, which keeps each list index and its displayed slot in step.
     */
    public void onReturnValue(Floor floor, PANEL_VALUE panel_index) {

        this.floor_info.set(panel_index.ordinal(), floor);
        Collections.sort(this.floor_info, new FloorComparator());
        updateFloorCreatePanel();

    }

    /**
     * Returns the current text of the name view, which may be empty.
     */
    String getName(){
        TextView tv = (TextView)findViewById(R.id.tv_floor_create_name);

        return tv.getText().toString();
    }

    /**
     * An empty mark+position string becomes "??", so the slot reads "?? F". Any non-empty string
     * is shown unchanged before " F".
     */
    String getFloorPos(String input){
        if( input.equals("")){
            return "??";
        }
        else{
            return input;
        }
    }

    /**
     * Redraws all ten slots from floor_info, setting each one's shop image, label and valid or
     * invalid backgrounds. It also counts valid floors so that OK is enabled only when at least
     * one exists. For example, one valid floor gives shop_count 1 and an enabled, animated button,
     * while zero disables the button and ends its animation.
     */
    void updateFloorCreatePanel(){

        int shop_count= 0;

        for(int i=0; i<panel_id.length;i++) {
            final ConstraintLayout layou = (ConstraintLayout) findViewById(panel_id[i]);

            // The left slot of panel i is list entry 2i; for example, the third panel (i = 2)
            // shows entries 4 and 5.
            Floor f = floor_info.get( i * 2 );
            ImageView img_shop_image = (ImageView)layou.findViewById(R.id.iv_custom_shop_image_left);
            img_shop_image.setImageDrawable(ContextCompat.getDrawable(this, getShopId(f.getShopIndex())));
            TextView tv_floor_pos = (TextView) layou.findViewById(R.id.tv_custom_floor_pos_left);
            tv_floor_pos.setText(getFloorPos( f.getMark() + f.getPos() ) + " F" );
            // Images restart their loop animation here, while labels only change background,
            // because is_with_animation is false for them.
            updateFloorImageBackground(img_shop_image, f.isValidFloor(), true);
            updateFloorBackground(tv_floor_pos, f.isValidFloor(), false);
            if( f.isValidFloor() ) {
                shop_count++;
            }

            f = floor_info.get( i * 2 + 1);
            img_shop_image = (ImageView)layou.findViewById(R.id.iv_custom_shop_image_right);
            img_shop_image.setImageDrawable(ContextCompat.getDrawable(this, getShopId(f.getShopIndex())));
            tv_floor_pos = (TextView) layou.findViewById(R.id.tv_custom_floor_pos_right);
            tv_floor_pos.setText(getFloorPos( f.getMark() + f.getPos() ) + " F");
            updateFloorImageBackground(img_shop_image, f.isValidFloor(), true);
            updateFloorBackground(tv_floor_pos, f.isValidFloor(), false);
            if( f.isValidFloor() ) {
                shop_count++;
            }
        }

        TextView tv_custom_ok = (TextView)findViewById(R.id.tv_custom_ok);
        if(shop_count > 0 ){
            tv_custom_ok.setEnabled(true);
            tv_custom_ok.setBackgroundResource(R.drawable.bg_button_ok_valid);
            anim.startAnimation(tv_custom_ok, anim.anim_loop_default);
        }
        else{
            tv_custom_ok.setEnabled(false);
            tv_custom_ok.setBackgroundResource(R.drawable.bg_button_ok_invalid);
            anim.endAnimation(tv_custom_ok);
        }
        TextView tv_custom_back = (TextView)findViewById(R.id.tv_custom_back);
        // Restarting the back button's loop here undoes the stop that stopPanelAnim applied when a
        // slot dialog was opened.
        anim.startAnimation(tv_custom_back, anim.anim_loop_default);
    }

    /**
     * Switches a label between the valid and invalid number backgrounds. When is_with_animation is
     * false, it neither starts nor ends an animation.
     */
    private void updateFloorBackground(View v, boolean is_valid, boolean is_with_animation){
        if(is_valid){

            v.setBackgroundResource(R.drawable.bg_custom_panel_number_valid);
        }
        else{
            v.setBackgroundResource(R.drawable.bg_custom_panel_number_invalid);
        }
        if(is_with_animation) {

            anim.startAnimation(v, anim.anim_loop_default);
        }

    }
    /**
     * Same as updateFloorBackground but with the image backgrounds. updateFloorCreatePanel always
     * calls it with animation.
     */
    private void updateFloorImageBackground(View v, boolean is_valid, boolean is_with_animation){
        if(is_valid){

            v.setBackgroundResource(R.drawable.bg_custom_panel_image_valid);
        }
        else{
            v.setBackgroundResource(R.drawable.bg_custom_panel_image_invalid);
        }
        if(is_with_animation) {

            anim.startAnimation(v, anim.anim_loop_default);
        }

    }
    /**
     * Formats the current time with the pattern stored in the default_date string resource. The
     * android.icu TimeZone class exists only from API 24 (N), so the zone is set by ID only on
     * those versions; older ones keep SimpleDateFormat's own default zone.
     */
    String getDate(){
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.default_date));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sdf.setTimeZone(java.util.TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        }
        return sdf.format(date);
    }


    /**
     * Maps each shop kind to its drawable. NONE has its own empty-shop image, and any constant not
     * listed falls back to the book image.
     */
    Integer getShopId(Floor.SHOP_INDEX index){
        switch (index){
            case BOOK:
                return R.drawable.book_woman;

            case CAFE:
                return R.drawable.cafe;

            case PARKING:
                return R.drawable.car_parking;

            case FASHION:
                return R.drawable.building_fashion;

            case DRAG:
                return R.drawable.drugstore;

            case CAKE:
                return R.drawable.cake;

            case SEINIKU:
                return R.drawable.seiniku;

            case TOKOYA:
                return R.drawable.tokoya;

            case YAOYA:
                return R.drawable.yaoya;

            case NONE:
                return R.drawable.shop_none;

            case YEN100:
                return R.drawable.building_100en_shop;

            case GAME:
                return R.drawable.game_center;

            case SNACK:
                return R.drawable.snack_woman;

            case TOY:
                return R.drawable.omochaya;

            case KIDSSPACE:
                return R.drawable.kids_space_asobu;

            case RANGER:
                return R.drawable.ranger_hero_show;

            case CANDY:
                return R.drawable.candy;

            case VENDING:
                return R.drawable.vending;

            case DAGASHI:
                return R.drawable.dagashi;

            case FOOD_COURT:
                return R.drawable.food_court;

            case BAKERY:
                return R.drawable.bakery;

            case SUPER_MARKET:
                return R.drawable.super_market;

            case POLICE:
                return R.drawable.police1;

            case FIREMEN:
                return R.drawable.firemen;

            case INTERIOR:
                return R.drawable.intrior;

            case PET_SHOP:
                return R.drawable.pet_shop;

            case GACHA:
                return R.drawable.gacha;

            case PLAYGROUND:
                return R.drawable.playground;

            case GLASSES:
                return R.drawable.glass;

            case TOILET:
                return R.drawable.toilet;

            case ATM:
                return R.drawable.atm;

            case MUSEUM:
                return R.drawable.museum;

            case SPORTS:
                return R.drawable.sports;

            case CONSTRUCTION:
                return R.drawable.construction;

            default:
                return R.drawable.book_woman;


        }

    }
    /**
     * Called before a slot dialog opens; it ends the looping animations of every slot image in all
     * five panels and of both the OK and back buttons.
     */
    void stopPanelAnim(){
        for(int i=0; i<this.panel_id.length; i++){

            final ConstraintLayout layout = (ConstraintLayout) findViewById(this.panel_id[i]);
            ImageView iv_floor_left = (ImageView)layout.findViewById(R.id.iv_custom_shop_image_left);
            anim.endAnimation(iv_floor_left);
            ImageView iv_floor_right = (ImageView)layout.findViewById(R.id.iv_custom_shop_image_right);
            anim.startAnimation(iv_floor_right, anim.anim_loop_default);
            anim.endAnimation(iv_floor_right);

        }

        TextView tv_custom_ok = (TextView)findViewById(R.id.tv_custom_ok);
        anim.endAnimation(tv_custom_ok);
       TextView  tv_custom_back = (TextView)findViewById(R.id.tv_custom_back);
        anim.endAnimation(tv_custom_back);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Releases the database created in onCreate.
        helper.close();
    }
}
