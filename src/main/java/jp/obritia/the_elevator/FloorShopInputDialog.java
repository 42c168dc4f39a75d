/*
 * Shows a full-height picker of shop panels for one floor and reports the chosen shop back to the
 * CreateDialog registered through setCreateDialog. onCreateDialog rebuilds a Floor from the
 * fragment arguments, lets initDialog configure each panel through initShopIndexLayout, and wraps
 * the view in an AlertDialog that can be closed only by its cancel label or a choice. A tap on a
 * panel goes to clickShopInput, which plays a sound, passes the Floor.SHOP_INDEX to the parent's
 * updateShopIndex and dismisses. The host activity must be a FloorCreateActivity, since panel
 * icons come from its getShopId.
 */
package jp.obritia.the_elevator;

import android.app.AlertDialog;
import android.app.Dialog;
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

public class FloorShopInputDialog extends DialogFragment {
    /* ボタン設定用リソースID配列 */
    Integer[] button_id = {R.id.button_0, R.id.button_1, R.id.button_2,
            R.id.button_3, R.id.button_4, R.id.button_5,
            R.id.button_6, R.id.button_7, R.id.button_8,
            R.id.button_9, R.id.button_b,
            R.id.button_l, R.id.button_g, R.id.button_m,
            R.id.button_p, R.id.button_r};
    Integer[] button_id_all = {R.id.button_0, R.id.button_1, R.id.button_2,
            R.id.button_3, R.id.button_4, R.id.button_5,
            R.id.button_6, R.id.button_7, R.id.button_8,
            R.id.button_9, R.id.button_b,
            R.id.button_l, R.id.button_g, R.id.button_m,
            R.id.button_p, R.id.button_r, R.id.button_delete};

    /* Floorオブジェクト */
    Floor floor;

    /* 親のダイアログ */
    CreateDialog create_dialog;

    /* Alertダイアログ */
    private AlertDialog dialog;

    private LayoutInflater mLayoutInflater;

    /* サウンドマネージャ */
    public SoundManager sound_manager;

    /* MyAnimation */
    private MyAnimation anim;

    /**
     * Local positions of the shop panels; initDialog uses each constant's ordinal to pick the
     * Floor.SHOP_INDEX value at the same position in Floor.SHOP_INDEX.values(), so the order of
     * that other enum decides which shop a panel shows.
     */
    enum SHOP_INDEX {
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
        SHOP_INDEX_16
    }

    /**
     * 親のCreateDialogをセット
     * @param create_dialog
     */
    public void setCreateDialog(CreateDialog create_dialog){
        // Must be called before a shop is tapped for the choice to reach the parent; when left
        // null, clickShopInput still dismisses but the choice is dropped.
        this.create_dialog = create_dialog;
    }

    /**
     * Arguments must be set before the dialog is shown, since the four floor_shop_* keys are read
     * through getArguments(), which returns null when none were set; floor_shop_shop_index indexes
     * CreateDialog.shops and must lie within that array, and floor_shop_shop_state is converted by
     * CreateDialog.getInputState.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // The layout is inflated without a parent; the AlertDialog built below becomes its
        // container.
        mLayoutInflater = (LayoutInflater)getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

        /* 階層レイアウト作成 */
        final View view = mLayoutInflater.inflate(R.layout.dialog_floor_shop_input, null);

        /* 引数から作成したFloorオブジェクトを取得 */
        floor = new Floor(getArguments().getString("floor_shop_mark"),
                getArguments().getString("floor_shop_pos"),
                CreateDialog.shops[getArguments().getInt("floor_shop_shop_index")],
                CreateDialog.getInputState(getArguments().getInt("floor_shop_shop_state")));

        /* アニメーション追加 */
        anim = new MyAnimation();

        /* サウンドマネージャーのインスタンス生成 */
        sound_manager = new SoundManager(getActivity());

        /* viewの初期設定 */
        initDialog(view);

        /* キャンセルボタン */
        TextView cancel_view = (TextView) view.findViewById(R.id.tv_floor_shop_input_cancel);
        // Cancel closes the picker without calling updateShopIndex on the parent.
        cancel_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sound_manager.playSound(SoundManager.return_sound);
                dismiss();
            }
        });

        /* アニメーションスタート */
        anim.startAnimation(cancel_view, anim.anim_loop_default);

        /* 画面の縦サイズを取得 */
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The display height in pixels is read once here and captured by the layout listener
        // below.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;


        // setView puts the whole inflated layout in the dialog body with no title or AlertDialog
        // buttons, so the layout's own labels and panels are the only controls.
        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        /* コンストレイアウトロード完了時 */
        ((ConstraintLayout) view.findViewById(R.id.cl_create)).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Runs after layout passes of the constraint layout and sets the dialog root's
                    // height to 90% of the screen height, e.g. 2000 px gives 2000*90/100 = 1800
                    // px; multiplying before dividing matters because 90/100 alone is 0 in integer
                    // math.
                    @Override
                    public void onGlobalLayout() {
                        /* ダイアログのレイアウトパラメータを取得 */
                        ViewGroup.LayoutParams params = view.getLayoutParams();

                        /* 画面の縦幅に合わせる */
                        params.height = (screenHeight * 90) / 100;
                        view.setLayoutParams(params);
                    }
                });

        // Both flags are needed: setCanceledOnTouchOutside stops taps outside the window from
        // closing it, and setCancelable(false) on the fragment also blocks the back key, leaving
        // the cancel label and the shop panels as the only ways out.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        /* キャンセルボタンのアニメーション更新 */
        updateView(view);

        // The AlertDialog returned here is what DialogFragment shows and what dismiss() later
        // closes.
        return dialog;
    }

    /**
     * 店の選択ボタンの初期化を行う
     *
     * @param index            店の順番
     * @param shop_layout      店名が入ったレイアウト
     * @param shop_icon        店アイコン
     * @param shop_label       店名ラベル
     */
    void initShopIndexLayout(Floor.SHOP_INDEX index, LinearLayout shop_layout, ImageView shop_icon, TextView shop_label) {
        // A panel whose shop is NONE is hidden but keeps its space (INVISIBLE, not GONE), is
        // disabled so it ignores clicks, and has its loop animation stopped; any other value
        // shows, enables and animates it.
        if (index.equals(Floor.SHOP_INDEX.NONE)) {
            shop_layout.setVisibility(View.INVISIBLE);
            shop_layout.setEnabled(false);
            anim.endAnimation(shop_layout);
        } else {
            shop_layout.setVisibility(View.VISIBLE);
            shop_layout.setEnabled(true);
            anim.startAnimation(shop_layout, anim.anim_loop_default);
        }
        // The icon and label are looked up inside shop_layout and filled even for a hidden panel;
        // the drawable id comes from FloorCreateActivity.getShopId, so getActivity() must be that
        // activity or the cast throws ClassCastException.
        ImageView shop_icon_temp = (ImageView) shop_layout.findViewById(R.id.iv_shop_input);
        shop_icon_temp.setImageDrawable(ContextCompat.getDrawable(getActivity(), ((FloorCreateActivity) getActivity()).getShopId(index)));
        TextView shop_label_temp = (TextView) shop_layout.findViewById(R.id.tv_shop_input);
        // The label text comes from the Floor built in onCreateDialog, so floor has to be assigned
        // before initDialog runs.
        shop_label_temp.setText(floor.getFloorShopName(index, getActivity()));
        // The background is set on every call, so each panel ends with bg_custom_input_shop_panel
        // whatever state it had.
        shop_layout.setBackgroundResource(R.drawable.bg_custom_input_shop_panel);
    }

    /**
     * 店舗を選択して親のダイアログに反映する
     *
     * @param index 店舗選択
     */
    void clickShopInput(Floor.SHOP_INDEX index) {
        // The sound starts before dismiss(), and updateShopIndex runs while this dialog is still
        // showing.
        sound_manager.playSound(SoundManager.input);
        /* CreateDialogのupdateShopIndex呼び出し */
        if (create_dialog != null)
            create_dialog.updateShopIndex(index);
        dismiss();
    }

    /**
     * 店舗選択ボタンを初期化
     *
     * @param view
     */
    void initDialog(View view) {
        // values() is read once; each panel's constant is taken from it by a local SHOP_INDEX
        // ordinal, and the same constant is captured by that panel's click listener, so what a
        // panel shows and what it reports on tap match. The highest ordinal used is 15
        // (SHOP_INDEX_16), so Floor.SHOP_INDEX needs at least 16 constants or the lookup throws
        // ArrayIndexOutOfBoundsException.
        final Floor.SHOP_INDEX[] values = Floor.SHOP_INDEX.values();

        // Each block finds its panel by an ll_floor_shop_input_N id in the inflated view; all
        // panels share one inner layout, so the icon and label ids repeat and must be looked up
        // within the panel rather than in the whole view.
        LinearLayout shop_layout_1           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_1);
        ImageView    shop_icon_1             = (ImageView) shop_layout_1.findViewById(R.id.iv_shop_input);
        TextView     shop_label_1            = (TextView) shop_layout_1.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_1.ordinal()], shop_layout_1, shop_icon_1, shop_label_1);
        // The listener is attached even to NONE panels; those were disabled by
        // initShopIndexLayout, so it does not fire for them.
        shop_layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_1.ordinal()]);
            }
        });

        LinearLayout shop_layout_2           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_2);
        ImageView    shop_icon_2             = (ImageView) shop_layout_2.findViewById(R.id.iv_shop_input);
        TextView     shop_label_2            = (TextView) shop_layout_2.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_2.ordinal()], shop_layout_2, shop_icon_2, shop_label_2);
        shop_layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_2.ordinal()]);
            }
        });

        LinearLayout shop_layout_3           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_3);
        ImageView    shop_icon_3             = (ImageView) shop_layout_3.findViewById(R.id.iv_shop_input);
        TextView     shop_label_3            = (TextView) shop_layout_3.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_3.ordinal()], shop_layout_3, shop_icon_3, shop_label_3);
        shop_layout_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_3.ordinal()]);
            }
        });

        LinearLayout shop_layout_4           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_4);
        ImageView    shop_icon_4             = (ImageView) shop_layout_4.findViewById(R.id.iv_shop_input);
        TextView     shop_label_4            = (TextView) shop_layout_4.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_4.ordinal()], shop_layout_4, shop_icon_4, shop_label_4);
        shop_layout_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_4.ordinal()]);
            }
        });

        LinearLayout shop_layout_5           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_5);
        ImageView    shop_icon_5             = (ImageView) shop_layout_5.findViewById(R.id.iv_shop_input);
        TextView     shop_label_5            = (TextView) shop_layout_5.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_5.ordinal()], shop_layout_5, shop_icon_5, shop_label_5);
        shop_layout_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_5.ordinal()]);
            }
        });

        LinearLayout shop_layout_6           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_6);
        ImageView    shop_icon_6             = (ImageView) shop_layout_6.findViewById(R.id.iv_shop_input);
        TextView     shop_label_6            = (TextView) shop_layout_6.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_6.ordinal()], shop_layout_6, shop_icon_6, shop_label_6);
        shop_layout_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_6.ordinal()]);
            }
        });

        LinearLayout shop_layout_7           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_7);
        ImageView    shop_icon_7             = (ImageView) shop_layout_7.findViewById(R.id.iv_shop_input);
        TextView     shop_label_7            = (TextView) shop_layout_7.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_7.ordinal()], shop_layout_7, shop_icon_7, shop_label_7);
        shop_layout_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_7.ordinal()]);
            }
        });

        LinearLayout shop_layout_8           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_8);
        ImageView    shop_icon_8             = (ImageView) shop_layout_8.findViewById(R.id.iv_shop_input);
        TextView     shop_label_8            = (TextView) shop_layout_8.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_8.ordinal()], shop_layout_8, shop_icon_8, shop_label_8);
        shop_layout_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_8.ordinal()]);
            }
        });

        LinearLayout shop_layout_9           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_9);
        ImageView    shop_icon_9             = (ImageView) shop_layout_9.findViewById(R.id.iv_shop_input);
        TextView     shop_label_9            = (TextView) shop_layout_9.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_9.ordinal()], shop_layout_9, shop_icon_9, shop_label_9);
        shop_layout_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_9.ordinal()]);
            }
        });

        LinearLayout shop_layout_10           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_10);
        ImageView    shop_icon_10             = (ImageView) shop_layout_10.findViewById(R.id.iv_shop_input);
        TextView     shop_label_10            = (TextView) shop_layout_10.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_11.ordinal()], shop_layout_10, shop_icon_10, shop_label_10);
        shop_layout_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_11.ordinal()]);
            }
        });

        LinearLayout shop_layout_11           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_11);
        ImageView    shop_icon_11             = (ImageView) shop_layout_11.findViewById(R.id.iv_shop_input);
        TextView     shop_label_11            = (TextView) shop_layout_11.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_12.ordinal()], shop_layout_11, shop_icon_11, shop_label_11);
        shop_layout_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_12.ordinal()]);
            }
        });

        LinearLayout shop_layout_12           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_12);
        ImageView    shop_icon_12             = (ImageView) shop_layout_12.findViewById(R.id.iv_shop_input);
        TextView     shop_label_12            = (TextView) shop_layout_12.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_13.ordinal()], shop_layout_12, shop_icon_12, shop_label_12);
        shop_layout_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_13.ordinal()]);
            }
        });

        LinearLayout shop_layout_13           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_13);
        ImageView    shop_icon_13             = (ImageView) shop_layout_13.findViewById(R.id.iv_shop_input);
        TextView     shop_label_13            = (TextView) shop_layout_13.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_14.ordinal()], shop_layout_13, shop_icon_13, shop_label_13);
        shop_layout_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_14.ordinal()]);
            }
        });

        LinearLayout shop_layout_14           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_14);
        ImageView    shop_icon_14             = (ImageView) shop_layout_14.findViewById(R.id.iv_shop_input);
        TextView     shop_label_14            = (TextView) shop_layout_14.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_15.ordinal()], shop_layout_14, shop_icon_14, shop_label_14);
        shop_layout_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_15.ordinal()]);
            }
        });

        LinearLayout shop_layout_15           = (LinearLayout) view.findViewById(R.id.ll_floor_shop_input_15);
        ImageView    shop_icon_15             = (ImageView) shop_layout_15.findViewById(R.id.iv_shop_input);
        TextView     shop_label_15            = (TextView) shop_layout_15.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(values[SHOP_INDEX.SHOP_INDEX_16.ordinal()], shop_layout_15, shop_icon_15, shop_label_15);
        shop_layout_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(values[SHOP_INDEX.SHOP_INDEX_16.ordinal()]);
            }
        });
    }

    /**
     * Viewの表示更新を行う
     */
    public void updateView(View view){
        // キャンセルボタンをアニメーションする
        updateCancelButton(view);
    }

    /**
     * キャンセルボタンのアニメーションを開始
     *
     * @param view
     */
    void updateCancelButton(View view){
        // updateView only delegates here; the label is found by id inside the passed view, so that
        // view has to be the inflated dialog layout that holds tv_floor_shop_input_cancel.
        TextView cancel_button = view.findViewById(R.id.tv_floor_shop_input_cancel);
        anim.startAnimation(cancel_button, anim.anim_loop_default);
    }

}
