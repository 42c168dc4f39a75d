/*
 * Runs a non-cancelable dialog that edits one Floor, which is built from the fragment arguments,
 * and hands the result back to the host FloorCreateActivity. Taps on the floor-number row and the
 * shop row open FloorNumInputDialog and FloorShopInputExtendDialog, passing them this fragment
 * through setCreateDialog and the current values in a Bundle. updateNumber and updateShopIndex
 * merge new values into the working Floor and redraw through updateView, which also enables the OK
 * button only while Floor.isValidFloor() holds. OK passes the Floor and panel index to
 * onReturnValue before dismissing, and every dismissal then calls updateFloorCreatePanel in
 * onDismiss. onCreateDialog must run before any update method, because those methods read view and
 * anim, which it sets.
 */
package jp.obritia.the_elevator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class CreateDialog extends DialogFragment {
    /**
     * Root of the inflated dialog layout; every findViewById in the update methods goes through
     * it, so it stays null until onCreateDialog runs.
     */
    View view;
    private LayoutInflater mLayoutInflater;
    private AlertDialog createDialog;
    private MyAnimation anim;
    /**
     * Working copy of the floor being edited. updateNumber and updateShopIndex change its fields
     * in place rather than replacing the reference, so the OK button always sends this same
     * object.
     */
    public Floor floor;
    public SoundManager sound_manager;
    /**
     * Which panel of FloorCreateActivity receives the result; onCreateDialog overwrites this
     * default from the "panel_index" argument.
     */
    FloorCreateActivity.PANEL_VALUE panel_index = FloorCreateActivity.PANEL_VALUE.PANEL_VALUE_0;

    /**
     * Maps 0 through 9 to the matching PANEL_VALUE constant; any other value, such as -1 or 10,
     * falls through to PANEL_VALUE_0, so a bad argument targets panel 0 without an error.
     */
    FloorCreateActivity.PANEL_VALUE getPanelValue(int val) {
        switch (val) {
            case 0:
                return FloorCreateActivity.PANEL_VALUE.PANEL_VALUE_0;
            case 1:
                return FloorCreateActivity.PANEL_VALUE.PANEL_VALUE_1;
            case 2:
                return FloorCreateActivity.PANEL_VALUE.PANEL_VALUE_2;
            case 3:
                return FloorCreateActivity.PANEL_VALUE.PANEL_VALUE_3;
            case 4:
                return FloorCreateActivity.PANEL_VALUE.PANEL_VALUE_4;
            case 5:
                return FloorCreateActivity.PANEL_VALUE.PANEL_VALUE_5;
            case 6:
                return FloorCreateActivity.PANEL_VALUE.PANEL_VALUE_6;
            case 7:
                return FloorCreateActivity.PANEL_VALUE.PANEL_VALUE_7;
            case 8:
                return FloorCreateActivity.PANEL_VALUE.PANEL_VALUE_8;
            case 9:
                return FloorCreateActivity.PANEL_VALUE.PANEL_VALUE_9;
        }
        return FloorCreateActivity.PANEL_VALUE.PANEL_VALUE_0;
    }

    /*==========================================================================================
    INITIALIZE
    ===========================================================================================*/
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Activityから値をもらう----------------------------------------------------------------
        panel_index = getPanelValue(getArguments().getInt("panel_index"));
        // The shop argument is a position in the shops array below, not an enum ordinal, and a
        // value outside 0 to 33 throws ArrayIndexOutOfBoundsException; getArguments() must be
        // non-null for any of these reads.
        floor = new Floor(getArguments().getString("floor_mark"),
                getArguments().getString("floor_pos"),
                shops[getArguments().getInt("floor_shop_index")],
                getInputState(getArguments().getInt("floor_shop_state")));

        // 対象のレイアウトファイル---------------------------------------------------------------
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root has no LayoutParams until the AlertDialog attaches
        // it; that is why the height is adjusted later in a global layout listener.
        view = mLayoutInflater.inflate(R.layout.dialog_create_input, null);
        // The anonymous click listeners below pass this field to the child dialogs, giving them a
        // reference back to this fragment.
        dialog = this;
        anim = new MyAnimation();

        // sound----------------------------------------------------------------------------------
        sound_manager = new SoundManager(getActivity());

        // フロアの位置---------------------------------------------------------------------------
        final TextView tv_floor_num_data = (TextView) view.findViewById(R.id.tv_floor_num_data);
        // getFloorPos turns an empty number into "??", so a new floor shows "?? F" and a number
        // "3" shows "3 F"; a null number would throw in equals.
        tv_floor_num_data.setText(getFloorPos(floor.getNumber()) + " F");

        // ここから各要素の定義------------------------------------------------------------------

        // フロア位置
        final LinearLayout ll_floor_num = (LinearLayout) view.findViewById(R.id.ll_floor_num);
        // Sends the current mark, position, shop and input state under "floor_num_" keys, so the
        // number dialog opens with what is already entered.
        ll_floor_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogFragmentのインスタンス生成
                FloorNumInputDialog dialogFragment = new FloorNumInputDialog();

                // ここで値を渡す
                dialogFragment.setCreateDialog(dialog);
                Bundle bundle = new Bundle();
                bundle.putString("floor_num_mark", floor.getMark());
                bundle.putString("floor_num_pos", floor.getPos());
                // Unlike the "floor_shop_index" argument read above, this passes the enum ordinal
                // of the shop.
                bundle.putInt("floor_num_shop_index", floor.getShopIndex().ordinal());
                bundle.putInt("floor_num_shop_state", floor.getInputState().ordinal());
                dialogFragment.setArguments(bundle);

                // ダイアログの表示
                dialogFragment.show(getActivity().getSupportFragmentManager(), "floor_num");

                sound_manager.playSound(SoundManager.input);
            }
        });
        anim.startAnimation(ll_floor_num,anim.anim_loop_default);

        // フロアショップ
        final LinearLayout ll_floor_shop = (LinearLayout) view.findViewById(R.id.ll_floor_shop);
        // Same hand-off as the number row, but under "floor_shop_" keys and to the shop chooser.
        ll_floor_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogFragmentのインスタンス生成
                FloorShopInputExtendDialog dialogFragment = new FloorShopInputExtendDialog();

                // ここで値を渡す
                dialogFragment.setCreateDialog(dialog);
                Bundle bundle = new Bundle();
                bundle.putString("floor_shop_mark", floor.getMark());
                bundle.putString("floor_shop_pos", floor.getPos());
                bundle.putInt("floor_shop_shop_index", floor.getShopIndex().ordinal());
                bundle.putInt("floor_shop_shop_state", floor.getInputState().ordinal());
                dialogFragment.setArguments(bundle);

                // ダイアログの表示
                dialogFragment.show(getActivity().getSupportFragmentManager(), "floor_shop");

                sound_manager.playSound(SoundManager.input);
            }
        });
        anim.startAnimation(ll_floor_shop,anim.anim_loop_default);

        // 確定ボタン
        final TextView tv_ok = (TextView) view.findViewById(R.id.tv_create_dialog_ok);
        // onReturnValue runs before dismiss(), so the activity already has the new floor when
        // onDismiss asks it to refresh its panels; the cast assumes the host is
        // FloorCreateActivity.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FloorCreateActivity)getActivity()).onReturnValue(floor, panel_index);

                sound_manager.playSound(SoundManager.click);

                dismiss();
            }
        });
        // Sets the first enabled or disabled state of OK and the valid or invalid backgrounds to
        // match the floor received from the arguments.
        updateView(floor);

        // キャンセルボタン
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_create_dialog_cancel);
        // Cancel only plays a sound and dismisses; the activity gets no value, but onDismiss still
        // refreshes its panels.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound_manager.playSound(SoundManager.return_sound);

                dismiss();
            }
        });
        anim.startAnimation(tv_cancel,anim.anim_loop_default);

        // Screen height in pixels, captured once here and used by the layout listener to size the
        // dialog.
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int screenHeight = metrics.heightPixels;

        // AlertDialog作成-----------------------------------------------------------------------
        createDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        //ダイアログ全体を囲うレイアウトファイルを取得後サイズ調整
        final ConstraintLayout cl_create = (ConstraintLayout) view.findViewById(R.id.cl_create);
        // Runs after every layout pass and sets the dialog root to 80% of the screen height, with
        // integer math that multiplies before dividing; for a 1920 px screen that is 1920*80/100 =
        // 1536 px.
        cl_create.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //変更前のレイアウトパラメータ
                        ViewGroup.LayoutParams layoutParams= view.getLayoutParams();
                        //変更後レイアウトパラメータ
                        layoutParams.height = screenHeight*80/100;
                        //DialogFragmentのレイアウトパラメータセット
                        view.setLayoutParams(layoutParams);
                    }
                }
        );

        // Both calls are needed: the first blocks closing by tapping outside, and
        // setCancelable(false) on the fragment also blocks the back key, so only OK or Cancel
        // close the dialog.
        createDialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return createDialog;
    }

    // ダイアログが閉じられた時の処理
    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Runs for OK and Cancel alike, after the fragment's own dismissal handling, so the host
        // panels are redrawn on every close.
        super.onDismiss(dialog);

        // 呼び出し元のアクティビティを取得する
        ((FloorCreateActivity)getActivity()).updateFloorCreatePanel();

    }

    /**
     * Plain value holder; fields that a constructor does not set stay null, and point can only be
     * set through the two-argument constructor because it has no setter.
     */
    public static class ChorePoint {

        ChorePoint() {}

        /**
         * One saved chore score and the date it was earned, as ChorePointOpenHelper stores it.
         */
        ChorePoint(Integer point, String date) {
            this.point = point;
            this.date = date;
        }

        /**
         * Sets name, date and id; point stays null, and the list argument is not read.
         */
        ChorePoint(String name, String date, String id, ArrayList<Floor> list) {
            this.name = name;
            this.date = date;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Integer getPoint() {
            return point;
        }

        String name;
        String date;
        String id;
        Integer point;

    }

    /*==========================================================================================
    ACITON
    ===========================================================================================*/
    CreateDialog dialog;

    /**
     * Copies position, mark and input state one by one into the working floor and leaves its shop
     * untouched; the parameter shadows the field, hence this.floor.
     */
    public void updateNumber(Floor floor) {
        this.floor.setPos(floor.getPos());
        this.floor.setMark(floor.getMark());
        this.floor.setInputState(floor.getInputState());

        updateView(this.floor);
    }

    /**
     * Replaces only the shop of the working floor, then redraws so the row background and OK state
     * follow the new choice.
     */
    public void updateShopIndex(Floor.SHOP_INDEX floor_shop_index) {
        this.floor.setShopIndex(floor_shop_index);

        updateView(this.floor);
    }

    /**
     * Redraws both input rows, restarts the cancel animation, and sets OK last, so its state
     * reflects the floor after both rows are updated.
     */
    void updateView(Floor floor) {
        updateFloorNumberView(floor);
        updateFloorShopView(floor);

        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_create_dialog_cancel);
        anim.startAnimation(tv_cancel,anim.anim_loop_default);

        updateOkButton(floor);
    }

    /**
     * Only the empty string becomes "??"; any other value, even blanks, is shown as it is.
     */
    String getFloorPos(String pos) {
        if(pos.equals("")) {
            return "??";
        } else {
            return pos;
        }
    }

    /**
     * An invalid floor both disables OK and stops its animation, so the button neither reacts to
     * taps nor draws attention.
     */
    void updateOkButton(Floor floor) {
        final TextView tv_ok = (TextView) view.findViewById(R.id.tv_create_dialog_ok);
        if(floor.isValidFloor()) {
            tv_ok.setEnabled(true);
            tv_ok.setBackgroundResource(R.drawable.bg_button_ok_valid);

            anim.startAnimation(tv_ok,anim.anim_loop_default);
        } else {
            tv_ok.setEnabled(false);
            tv_ok.setBackgroundResource(R.drawable.bg_button_ok_invalid);

            anim.endAnimation(tv_ok);
        }
    }
    /**
     * Shows the number with a " F" suffix and marks the row valid or invalid from isValidNumber,
     * independently of the shop row.
     */
    void updateFloorNumberView(Floor floor) {
        LinearLayout ll_floor_num = (LinearLayout) view.findViewById(R.id.ll_floor_num);
        final TextView tv_floor_num_data = (TextView) ll_floor_num.findViewById(R.id.tv_floor_num_data);

        tv_floor_num_data.setText(getFloorPos(floor.getNumber()) + " F");
        if(floor.isValidNumber()) {
            ll_floor_num.setBackgroundResource(R.drawable.bg_custom_input_valid);
        } else {
            ll_floor_num.setBackgroundResource(R.drawable.bg_custom_panel_invalid);
        }
        anim.startAnimation(ll_floor_num,anim.anim_loop_default);
    }
    /**
     * The icon comes from the host's getShopId for the current shop, and the label from
     * Floor.getFloorShopName; the row background follows isValidShopIndex.
     */
    void updateFloorShopView(Floor floor) {
        LinearLayout ll_floor_shop = (LinearLayout) view.findViewById(R.id.ll_floor_shop);
        ImageView iv_floor_shop = (ImageView) ll_floor_shop.findViewById(R.id.iv_dialog_shop);
        TextView tv_floor_shop = (TextView) ll_floor_shop.findViewById(R.id.tv_dialog_shop_name);
        iv_floor_shop.setImageDrawable(ContextCompat.getDrawable(getActivity(), ((FloorCreateActivity)getActivity()).getShopId(floor.getShopIndex())));
        tv_floor_shop.setText(floor.getFloorShopName(floor.getShopIndex(), getActivity()));

        if(floor.isValidShopIndex()) {
            ll_floor_shop.setBackgroundResource(R.drawable.bg_custom_input_valid);
        } else {
            ll_floor_shop.setBackgroundResource(R.drawable.bg_custom_panel_invalid);
        }
        anim.startAnimation(ll_floor_shop,anim.anim_loop_default);
    }

    /*==========================================================================================
    CONST
    ===========================================================================================*/
    public static FloorNumInputDialog.INPUT_STATE getInputState(int val) {
        // Maps 0 through 6 to input states; any other value, for example 7, falls back to
        // STATE_INIT, as does the default 0.
        switch (val) {
            case 0:
                return FloorNumInputDialog.INPUT_STATE.STATE_INIT;
            case 1:
                return FloorNumInputDialog.INPUT_STATE.STATE_NUM;
            case 2:
                return FloorNumInputDialog.INPUT_STATE.STATE_B;
            case 3:
                return FloorNumInputDialog.INPUT_STATE.STATE_LG;
            case 4:
                return FloorNumInputDialog.INPUT_STATE.STATE_M;
            case 5:
                return FloorNumInputDialog.INPUT_STATE.STATE_P;
            case 6:
                return FloorNumInputDialog.INPUT_STATE.STATE_R;
        }
        return FloorNumInputDialog.INPUT_STATE.STATE_INIT;
    }

    /**
     * Lookup table for the "floor_shop_index" argument: the array position is the integer carried
     * in the Bundle, 34 entries, so valid positions are 0 to 33.
     */
    public static final Floor.SHOP_INDEX[] shops = {
            Floor.SHOP_INDEX.BOOK,
            Floor.SHOP_INDEX.CAFE,
            Floor.SHOP_INDEX.PARKING,
            Floor.SHOP_INDEX.FASHION,
            Floor.SHOP_INDEX.CAKE,
            Floor.SHOP_INDEX.DRAG,
            Floor.SHOP_INDEX.SEINIKU,
            Floor.SHOP_INDEX.TOKOYA,
            Floor.SHOP_INDEX.YAOYA,
            Floor.SHOP_INDEX.NONE,
            Floor.SHOP_INDEX.YEN100,
            Floor.SHOP_INDEX.GAME,
            Floor.SHOP_INDEX.SNACK,
            Floor.SHOP_INDEX.TOY,
            Floor.SHOP_INDEX.KIDSSPACE,
            Floor.SHOP_INDEX.RANGER,
            Floor.SHOP_INDEX.CANDY,
            Floor.SHOP_INDEX.VENDING,
            Floor.SHOP_INDEX.DAGASHI,
            Floor.SHOP_INDEX.FOOD_COURT,
            Floor.SHOP_INDEX.BAKERY,
            Floor.SHOP_INDEX.SUPER_MARKET,
            Floor.SHOP_INDEX.POLICE,
            Floor.SHOP_INDEX.FIREMEN,
            Floor.SHOP_INDEX.INTERIOR,
            Floor.SHOP_INDEX.PET_SHOP,
            Floor.SHOP_INDEX.GACHA,
            Floor.SHOP_INDEX.PLAYGROUND,
            Floor.SHOP_INDEX.TOILET,
            Floor.SHOP_INDEX.ATM,
            Floor.SHOP_INDEX.MUSEUM,
            Floor.SHOP_INDEX.SPORTS,
            Floor.SHOP_INDEX.GLASSES,
            Floor.SHOP_INDEX.CONSTRUCTION
    };

}
