/*
 * Keypad dialog for typing one floor number from digits, the letters B, L, G, M, P and R, and a
 * delete key. The Floor is built from the fragment arguments, splitting the typed text into a
 * leading mark (B, M or P) and a pos holding the rest. Every key press goes through updateFormula,
 * which edits mark and pos according to the current INPUT_STATE and moves to a new state.
 * updateView then disables the keys that state does not accept, shows the number, and enables OK
 * only when pos is non-empty. OK hands the Floor to the CreateDialog set through setCreateDialog
 * and dismisses; cancel only dismisses.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

public class FloorNumInputDialog extends DialogFragment {

    /**
     * The digits come first so that the ordinal of BUTTON_VALUE_0 to BUTTON_VALUE_9 equals the
     * digit; convertButtonValue depends on this, so reordering the constants changes the text
     * typed.
     */
    enum BUTTON_VALUE {
        BUTTON_VALUE_0,
        BUTTON_VALUE_1,
        BUTTON_VALUE_2,
        BUTTON_VALUE_3,
        BUTTON_VALUE_4,
        BUTTON_VALUE_5,
        BUTTON_VALUE_6,
        BUTTON_VALUE_7,
        BUTTON_VALUE_8,
        BUTTON_VALUE_9,
        BUTTON_VALUE_B,
        BUTTON_VALUE_L,
        BUTTON_VALUE_G,
        BUTTON_VALUE_M,
        BUTTON_VALUE_P,
        BUTTON_VALUE_R,
        BUTTON_VALUE_DELETE,
    }

    /**
     * Records what the typed text ends with, which decides both how updateFormula treats the next
     * key and which keys updateView disables.
     */
    enum INPUT_STATE{
        STATE_INIT,
        STATE_NUM,
        STATE_B,
        STATE_LG,
        STATE_M,
        STATE_P,
        STATE_R,
    }

    /**
     * Holds the text being edited; updateFormula treats mark followed by pos as the typed text,
     * e.g. mark "B" and pos "12" is "B12".
     */
    Floor floor;

    private AlertDialog dialog;
    private LayoutInflater mLayoutInflater;

    CreateDialog create_dialog;

    /**
     * Every key except delete; setButtonView re-enables exactly these before disabling a subset,
     * so delete is never disabled.
     */
    Integer[] button_id =
            {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                    R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9,
                    R.id.button_b, R.id.button_l, R.id.button_g, R.id.button_m, R.id.button_p, R.id.button_r};

    Integer[] button_id_all =
            {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                    R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9,
                    R.id.button_b, R.id.button_l, R.id.button_g, R.id.button_m, R.id.button_p, R.id.button_r,
                    R.id.button_delete};

    /**
     * Must be set before OK is pressed for the result to be delivered; if it stays null, OK only
     * dismisses.
     */
    public void setCreateDialog(CreateDialog create_dialog) {
        this.create_dialog = create_dialog;
    }

    private MyAnimation anim;
    private SoundManager sound_manager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = mLayoutInflater.inflate(R.layout.dialog_floor_num_input, null);
        // The arguments must be present; the shop index selects from CreateDialog.shops and the
        // state int is converted by CreateDialog.getInputState.
        floor = new Floor(
                getArguments().getString("floor_num_mark"),
                getArguments().getString("floor_num_pos"),
                CreateDialog.shops[getArguments().getInt("floor_num_shop_index")],
                CreateDialog.getInputState(getArguments().getInt("floor_num_shop_state"))
        );
        anim = new MyAnimation();
        sound_manager = new SoundManager(getActivity());
        initDialog(view);


        // Recomputes the state from the typed text, replacing the state passed in the arguments;
        // updateView below relies on it.
        floor.setInputState(getInputState(floor.getNumber()));
        TextView ok_text = view.findViewById(R.id.tv_floor_num_input_ok);
        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (create_dialog != null) {
                    // Passes the same Floor object this dialog edits.
                    create_dialog.updateNumber(floor);
                }
                sound_manager.playSound(SoundManager.click);
                dismiss();
            }
        });
        final TextView cancel_text = view.findViewById(R.id.tv_floor_num_input_cancel);
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sound_manager.playSound(SoundManager.return_sound);
                dismiss();
            }
        });
        anim.startAnimation(cancel_text, anim.anim_loop_default);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int screenHeight = displayMetrics.heightPixels;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(view);
        dialog = builder.create();
        ConstraintLayout cl = view.findViewById(R.id.cl_create);
        // Runs on each layout pass, since the listener is never removed, and sets the root height
        // to 70% of the screen; a 2000 px screen gives 2000 * 70 / 100 = 1400 px, multiplying
        // first so integer division does not truncate to zero.
        cl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = screenHeight * 70 / 100;  // Here you can control the height
                view.setLayoutParams(params);
            }
        });
        // Both calls are needed: the first stops outside touches closing the dialog, the second
        // stops the back key, so only OK or cancel closes it.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        updateView(view);

        return dialog;


    }

    /**
     * Each listener passes the dialog's root view rather than the clicked button, so updateView
     * can find every key and text view from it.
     */
    void initDialog(final View view) {
        ((Button)view.findViewById(R.id.button_0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_0);
            }
        });
        ((Button)view.findViewById(R.id.button_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_1);
            }
        });
        ((Button)view.findViewById(R.id.button_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_2);
            }
        });
        ((Button)view.findViewById(R.id.button_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_3);
            }
        });
        ((Button)view.findViewById(R.id.button_4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_4);
            }
        });
        ((Button)view.findViewById(R.id.button_5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_5);
            }
        });
        ((Button)view.findViewById(R.id.button_0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_0);
            }
        });
        ((Button)view.findViewById(R.id.button_6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_6);
            }
        });
        ((Button)view.findViewById(R.id.button_0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_0);
            }
        });
        ((Button)view.findViewById(R.id.button_7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_7);
            }
        });
        ((Button)view.findViewById(R.id.button_8)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_8);
            }
        });
        ((Button)view.findViewById(R.id.button_9)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_9);
            }
        });
        ((Button)view.findViewById(R.id.button_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_DELETE);
            }
        });
        ((Button)view.findViewById(R.id.button_b)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_B);
            }
        });
        ((Button)view.findViewById(R.id.button_l)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_L);
            }
        });
        ((Button)view.findViewById(R.id.button_g)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_G);
            }
        });
        ((Button)view.findViewById(R.id.button_p)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_P);
            }
        });
        ((Button)view.findViewById(R.id.button_r)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_R);
            }
        });
        ((Button)view.findViewById(R.id.button_m)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                updateFormula(view, BUTTON_VALUE.BUTTON_VALUE_M);
            }
        });

    }

    /**
     * Delete removes the last character of mark plus pos and splits the rest again: "B12" becomes
     * mark "B" and pos "1", while "21" becomes pos "2". Text of one character or none clears both
     * fields. The state is then recomputed from the remaining text, so "B" returns STATE_B. Any
     * other key is handled by the current state, and the view is refreshed in every case.
     */
    public void updateFormula(View view, BUTTON_VALUE value) {

        sound_manager.playSound(SoundManager.input);

        if (value.equals(BUTTON_VALUE.BUTTON_VALUE_DELETE)) {
            String temp = floor.getMark() + floor.getPos();
            if (temp.length() > 1) {
                temp = temp.substring(0, temp.length() - 1);
                if (isMark(temp.substring(0, 1))) {
                    floor.setMark(temp.substring(0, 1));
                    floor.setPos(temp.substring(1));
                } else {
                    floor.setPos(temp);
                }


            } else {
                floor.setMark("");
                floor.setPos("");
                temp = "";
            }
            floor.setInputState(getInputState(temp));
        } else {
            // In these states updateView leaves only digits enabled, plus R after a lone P.
            switch (floor.getInputState()) {
                case STATE_NUM:
                case STATE_B:
                case STATE_M:
                case STATE_P:
                    // A P followed by R becomes "PR", whose state STATE_R locks every key but
                    // delete.
                    if (floor.getInputState().equals(INPUT_STATE.STATE_P)
                        && value.equals(BUTTON_VALUE.BUTTON_VALUE_R)) {
                        floor.setPos(floor.getPos() + convertButtonValue(value));
                        floor.setInputState(INPUT_STATE.STATE_R);
                    } else {
                        String temp = floor.getPos();
                        // pos grows to at most three characters; once it already has three, the
                        // third is replaced, e.g. "123" followed by 4 gives "124".
                        if (temp.length() <= 2) {
                            floor.setPos(temp + convertButtonValue(value));
                        } else {
                            floor.setPos(temp.substring(0, 2) + convertButtonValue(value));
                        }
                        floor.setInputState(INPUT_STATE.STATE_NUM);
                    }
                    break;
                // At the start B, M and P become the mark, L, G and R become the whole pos, and
                // digits start pos; 0 is disabled in this state by updateView.
                case STATE_INIT:
                    switch (value) {
                        case BUTTON_VALUE_B:
                            floor.setMark(convertButtonValue(value));
                            floor.setInputState(INPUT_STATE.STATE_B);
                            break;
                        case BUTTON_VALUE_M:
                            floor.setMark(convertButtonValue(value));
                            floor.setInputState(INPUT_STATE.STATE_M);
                            break;
                        case BUTTON_VALUE_P:
                            floor.setMark(convertButtonValue(value));
                            floor.setInputState(INPUT_STATE.STATE_P);
                            break;
                        case BUTTON_VALUE_DELETE:
                            break;
                        case BUTTON_VALUE_L:
                        case BUTTON_VALUE_G:
                            floor.setPos(convertButtonValue(value));
                            floor.setInputState(INPUT_STATE.STATE_LG);
                            break;
                        case BUTTON_VALUE_R:
                            floor.setPos(convertButtonValue(value));
                            floor.setInputState(INPUT_STATE.STATE_R);
                            break;
                        default:
                            floor.setPos(floor.getPos() + convertButtonValue(value));
                            floor.setInputState(INPUT_STATE.STATE_NUM);
                            break;
                    }
                    break;
                // STATE_LG and STATE_R ignore every key but delete; updateView disables all other
                // keys in them.
                default:
                    break;
            }
        }
        updateView(view);
    }

    public void updateInputState() {
        if (floor.getMark().equals("B")) {
            floor.setInputState(INPUT_STATE.STATE_INIT);
        }
    }

    /**
     * Keys disabled per state: INIT disables 0; NUM disables every letter; B and M disable 0 and
     * every letter; P does the same but leaves R enabled so "PR" can be typed; LG and R disable
     * every key in button_id.
     */
    public void updateView(View view) {

        switch (floor.getInputState()) {
            case STATE_INIT:
                setButtonView(view, new Integer[]{R.id.button_0});
                break;
            case STATE_NUM:
                setButtonView(view, new Integer[]{R.id.button_b, R.id.button_l, R.id.button_g,
                        R.id.button_m, R.id.button_r, R.id.button_p});
                break;
            case STATE_B:
                setButtonView(view, new Integer[]{R.id.button_0, R.id.button_b, R.id.button_l, R.id.button_g,
                        R.id.button_m, R.id.button_r, R.id.button_p});
                break;
            case STATE_M:
                setButtonView(view, new Integer[]{R.id.button_0, R.id.button_b, R.id.button_l, R.id.button_g,
                        R.id.button_m, R.id.button_r, R.id.button_p});
                break;
            case STATE_P:
                setButtonView(view, new Integer[]{R.id.button_0, R.id.button_b, R.id.button_l, R.id.button_g,
                        R.id.button_m, R.id.button_p});
                break;
            case STATE_LG:
                setButtonView(view, button_id);
                break;
            case STATE_R:
                setButtonView(view, button_id);
                break;
            default:
                break;
        }

        // フロアナンバー
        TextView floor_text = view.findViewById(R.id.tv_floor_num_input_data);
        // An empty number is shown as "?? F".
        floor_text.setText(getFloorPos(floor.getNumber()) + " F");

        // OKボタン
        updateOkButton(floor, view);

        updateCancelButton(view);

    }

    /**
     * フロア番号入力值をStringで返却
     * @param number
     * @return 入力がない場合"??"
     */
    String getFloorPos(String number) {
        if (number.equals("")) {
            return "??";
        } else {
            return number;
        }
    }

    void updateCancelButton(View view) {
        final TextView cancel_text = view.findViewById(R.id.tv_floor_num_input_cancel);
        anim.startAnimation(cancel_text, anim.anim_loop_default);
    }

    /**
     * OK is enabled only when pos is non-empty, so a lone mark such as "B" or "P" cannot be
     * confirmed.
     */
    void updateOkButton(Floor floor, View view) {
        TextView ok_text = view.findViewById(R.id.tv_floor_num_input_ok);
        if (isValidNumber(floor.getPos())) {
            ok_text.setEnabled(true);
            ok_text.setBackgroundResource(R.drawable.bg_button_ok_valid);
            anim.startAnimation(ok_text, anim.anim_loop_default);
        } else {
            ok_text.setEnabled(false);
            ok_text.setBackgroundResource(R.drawable.bg_button_ok_invalid);
            anim.endAnimation(ok_text);
        }
    }

    /**
     * floor_num_posが空でないかチェック
     * 空でなければTrue
     */
    private boolean isValidNumber(String pos) {
        return !pos.equals("");
    }

    /**
     * Derives the state from the first character and length: "" gives INIT, "M" gives M, "M2"
     * gives NUM, "B" gives B, "P" gives P, "PR" gives R, "P3" gives NUM, "L" or "G…" gives LG, "R"
     * gives R, and any other first character, such as a digit, gives NUM.
     */
    public INPUT_STATE getInputState(String number) {
        if (number.equals("")) {
            return INPUT_STATE.STATE_INIT;
        } else if (number.substring(0, 1).equals("M")) {
            if (number.length() == 1) {
                return INPUT_STATE.STATE_M;
            } else {
                return INPUT_STATE.STATE_NUM;
            }
        } else if (number.substring(0, 1).equals("B")) {
            if (number.length() == 1) {
                return INPUT_STATE.STATE_B;
            } else {
                return INPUT_STATE.STATE_NUM;
            }
        } else if (number.substring(0, 1).equals("P")) {
            if (number.length() == 1) {
                return INPUT_STATE.STATE_P;
            } else if (number.substring(1, 2).equals("R")) {
                return INPUT_STATE.STATE_R;
            } else {
                return INPUT_STATE.STATE_NUM;
            }
        } else if (number.substring(0, 1).equals("L") || number.substring(0, 1).equals("G")) {
            return INPUT_STATE.STATE_LG;
        } else if(number.substring(0, 1).equals("R")) {
            return INPUT_STATE.STATE_R;
        }

        return INPUT_STATE.STATE_NUM;
    }

    /**
     * First enables and animates every key in the field button_id, then disables the listed ones;
     * the order matters, since reversing it would re-enable the listed keys. The delete key's
     * animation is restarted on every call.
     */
    public void setButtonView(View view, Integer[] button_id_array) {

        Button button;
        for (int id : button_id) {
            button = view.findViewById(id);
            button.setBackgroundResource(R.drawable.bg_input_number_button);
            button.setEnabled(true);
            anim.startAnimation(button, anim.anim_loop_default);
        }
        for (int id : button_id_array) {
            button = view.findViewById(id);
            button.setBackgroundResource(R.drawable.bg_input_number_button_invalid);
            button.setEnabled(false);
            anim.endAnimation(button);
        }

        Button button_delete = view.findViewById(R.id.button_delete);
        anim.startAnimation(button_delete, anim.anim_loop_default);
    }

    /**
     * Looks only at the first character; an empty string would throw, and updateFormula only
     * passes text of at least one character.
     */
    boolean isMark(String number) {
        return number.substring(0, 1).equals("M")
                || number.substring(0, 1).equals("B")
                || number.substring(0, 1).equals("P");
    }

    /**
     * Letters map to themselves; digit keys map to their ordinal as text, e.g. BUTTON_VALUE_7
     * gives "7".
     */
    String convertButtonValue(BUTTON_VALUE value) {
        switch (value) {
            case BUTTON_VALUE_B:
                return "B";
            case BUTTON_VALUE_L:
                return "L";
            case BUTTON_VALUE_G:
                return "G";
            case BUTTON_VALUE_M:
                return "M";
            case BUTTON_VALUE_P:
                return "P";
            case BUTTON_VALUE_R:
                return "R";
            default:
                return String.valueOf(value.ordinal());
        }
    }

    public void FloorNumInputDialog() {}

}
