/*
 * Lets the player pick a shop for a floor from a paged set of shop panels shown in a modal dialog.
 * onCreateDialog rebuilds a Floor from the fragment arguments and hands it to a ViewPager2 whose
 * pages are ShopInputPageFragment instances, each labelled by a numbered tab. A page reports its
 * choice through the child fragment manager under "requestKey". The dialog maps that number to a
 * Floor.SHOP_INDEX, passes it to the CreateDialog given through setCreateDialog, and closes.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class FloorShopInputExtendDialog extends DialogFragment{

    private ViewPager2 viewPager;
    private FragmentStateAdapter pagerAdapter;
    Floor floor;
    /**
     * Pages hold eight shops each, rounded up: 16 Floor.SHOP_INDEX values give 15/8+1 = 2 pages,
     * and 17 give 16/8+1 = 3.
     */
    private static final int NUM_PAGES = (Floor.SHOP_INDEX.values().length-1)/8+1;

    /**
     * Receives the chosen shop; it must be set before any page returns a result, because the
     * result listener calls it directly.
     */
    CreateDialog create_dialog;
    public void setCreateDialog(CreateDialog dialog){
        create_dialog = dialog;
    }

    private AlertDialog dialog;
    private LayoutInflater mLayoutInflater;
    private MyAnimation anim;

    TabLayout tabLayout;

    public SoundManager sound_manager;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mLayoutInflater.inflate(R.layout.dialog_floor_shop_input_extend, null);


        // Arguments must carry the mark and position strings plus two ints: an index into
        // CreateDialog.shops and a state code converted by CreateDialog.getInputState.
        floor = new Floor(
                getArguments().getString("floor_shop_mark"),
                getArguments().getString("floor_shop_pos"),
                CreateDialog.shops[getArguments().getInt("floor_shop_shop_index")],
                CreateDialog.getInputState(getArguments().getInt("floor_shop_shop_state"))
        );

        anim = new MyAnimation();

        sound_manager = new SoundManager(getActivity());
        initDialog(view);

        // ViewPager2 for shops
        viewPager = (ViewPager2) view.findViewById(R.id.viewpager2);
        // The adapter is built on this dialog, so page fragments belong to its child fragment
        // manager and go away with it.
        pagerAdapter = new ScreenSlidePagerAdapter(this, floor);
        viewPager.setAdapter(pagerAdapter);

        // ページで選ばれたショップを受け取り、ダイアログを閉じる
        getChildFragmentManager().setFragmentResultListener("requestKey", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                // The page sends a position in Floor.SHOP_INDEX.values(), so that enum's
                // declaration order decides which shop is meant; for example, 0 maps to its first
                // constant.
                int v_result = result.getInt("shopIndex");
                Floor.SHOP_INDEX[] v_indexes = Floor.SHOP_INDEX.values();
                create_dialog.updateShopIndex(v_indexes[v_result]);
                dismiss();
            }
        });

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // Tabs are numbered from 1, so page 0 shows "1".
            tab.setText("" + (position+1));
        }).attach();


        TextView cancel = (TextView)view.findViewById(R.id.tv_floor_shop_input_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound_manager.playSound(SoundManager.return_sound);
                dismiss();
            }
        });
        anim.startAnimation(cancel, anim.anim_loop_default);


        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int screenHeight = metrics.heightPixels;

        //ダイアログをビルドする。
        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        ConstraintLayout layout = (ConstraintLayout)view.findViewById(R.id.cl_create);
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Fixes the inflated view at 90% of the screen height read earlier, so 2000 px
                // gives 1800 px; the listener stays registered, so every layout pass applies it
                // again.
                int dialogHeight = screenHeight * 90 / 100;

                layoutParams.height = dialogHeight;
                view.setLayoutParams(layoutParams);
            }
        });

        // With both calls, back presses and taps outside do not close the dialog, leaving the
        // cancel text or a shop choice as the ways out.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        updateView(view);

        return dialog;
    }

    enum SHOP_INDEX{
        SHOP_INDEX_1,
        SHOP_INDEX_2,
        SHOP_INDEX_3,
        SHOP_INDEX_4,
        SHOP_INDEX_5,
        SHOP_INDEX_6,
        SHOP_INDEX_7,
        SHOP_INDEX_8,
        SHOP_INDEX_9,
        SHOP_INDEX_10,
        SHOP_INDEX_11,
        SHOP_INDEX_12,
        SHOP_INDEX_13,
        SHOP_INDEX_14,
        SHOP_INDEX_15,
        SHOP_INDEX_16,
    }

    /**
     * Fills one shop panel: NONE hides it with INVISIBLE, which keeps its space in the layout,
     * disables it and stops its animation; any other shop shows it, enables it and loops it. The
     * icon id comes from the host activity, which must be a FloorCreateActivity for the cast to
     * succeed, and the label comes from the dialog's floor.
     */
    void initShopIndexLayout(Floor.SHOP_INDEX shop_index, LinearLayout ll, ImageView iv, TextView tv){
        if(shop_index.equals(Floor.SHOP_INDEX.NONE)) {
            ll.setVisibility(View.INVISIBLE);
            ll.setEnabled(false);
            anim.endAnimation(ll);
        }else{
            ll.setVisibility(View.VISIBLE);
            ll.setEnabled(true);
            anim.startAnimation(ll, anim.anim_loop_default);
        }
        ImageView board_iv = (ImageView)ll.findViewById(R.id.iv_shop_input);
        board_iv.setImageDrawable(ContextCompat.getDrawable(getActivity(), ((FloorCreateActivity) getActivity()).getShopId(shop_index)));

        TextView tv_panel = (TextView)ll.findViewById(R.id.tv_shop_input);
        tv_panel.setText(floor.getFloorShopName(shop_index, getActivity()));

        ll.setBackgroundResource(R.drawable.bg_custom_input_shop_panel);
    }

    /**
     * Plays the input sound, forwards the shop only when a CreateDialog is attached, and closes
     * the dialog in both cases.
     */
    void clickShopInput(Floor.SHOP_INDEX shop_index){
        sound_manager.playSound(SoundManager.input);
        if(create_dialog != null){
            create_dialog.updateShopIndex(shop_index);
        }
        dismiss();
    }

    void initDialog(View view_dialog){
    }

    /**
     * Refreshes the dialog view by re-running the cancel text's loop animation; onCreateDialog
     * calls it once the dialog is built.
     */
    public void updateView(View v){
        updateCancelButton(v);
    }

    void updateCancelButton(View dialog_view){
        TextView cancel = (TextView) dialog_view.findViewById(R.id.tv_floor_shop_input_cancel);
        anim.startAnimation(cancel, anim.anim_loop_default);
    }

    /**
     * Creates the page fragment for each position, wrapping the page position and the shared Floor
     * in a ShopInputPageFragmentSendData stored as a Serializable under "ShopInputPage".
     */
    private class ScreenSlidePagerAdapter extends FragmentStateAdapter {

        Floor floor;

        ScreenSlidePagerAdapter(Fragment fragment, Floor floor) {
            super(fragment);
            this.floor = floor;
        }

        @Override
        public Fragment createFragment(int position) {

            ShopInputPageFragmentSendData data = new ShopInputPageFragmentSendData();
            data.pos = position;
            data.floor = this.floor;

            Bundle bundle = new Bundle();
            bundle.putSerializable("ShopInputPage", data);
            ShopInputPageFragment fragment = new ShopInputPageFragment();
            fragment.setArguments (bundle);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return NUM_PAGES;
        }
    }

}
