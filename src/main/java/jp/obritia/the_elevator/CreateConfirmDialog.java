/*
 * Shows a confirmation dialog whose text, visible fields and OK action depend on a "name" argument
 * naming the caller, with "position" and "select_name" arguments as payload. onCreateDialog reads
 * the arguments, picks the prompt through getConfirmText, shows at most one of the name input,
 * selected name or chore score fields, and sizes the dialog to a share of the screen height. OK
 * hands the typed name or the position to the matching activity's confirm method, casting
 * getActivity() to that activity type, so the dialog must be shown from that activity. Both
 * buttons play a sound and dismiss.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

public class CreateConfirmDialog extends DialogFragment {
    View view;
    public SoundManager sound_manager;
    /**
     * Read from the "position" argument; Bundle.getInt yields 0 when that key is absent.
     */
    Integer position;
    String activity_name;
    String select_name;
    private MyAnimation anim;
    private LayoutInflater mLayoutInflater;
    private AlertDialog mCreateDialog;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is used without a null check, so the dialog needs a Bundle set with these
        // keys before it is shown.
        activity_name = getArguments().getString("name");
        position = getArguments().getInt("position");
        select_name = getArguments().getString("select_name");

       anim = new MyAnimation();

        // ④ ダイアログに表示するxmlリソースを登録
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         view = mLayoutInflater.inflate(R.layout.dialog_create_confirm, null);

        // 分岐：①から② = NEW, ③〜⑤=BACK
        // 分岐：①から② = SELECT, ③〜⑤=DECIDE
        TextView create_confirm = (TextView) view.findViewById(R.id.tv_create_confirm);
        create_confirm.setText(getConfirmText(activity_name));
        TextView select_name_view = (TextView) view.findViewById(R.id.tv_select_name);
        EditText input_edit_view = (EditText) view.findViewById(R.id.tv_create_name);
        // Prefills the input with select_name; only the create branch shows this field and reads
        // it back on OK.
        input_edit_view.setText(select_name);
        // chore_score 表示切り替え用フィールド
        TextView chore_score_view = (TextView) view.findViewById(R.id.tv_chore_score);
        // ok button
        TextView ok_button = (TextView) view.findViewById(R.id.tv_create_confirm_dialog_ok);

        // Names are matched in this order, and any name not listed falls to the last branch, which
        // hides all three optional fields.
        if(activity_name.equals(FloorCreateActivity.NAME)){
            // 分岐①から②：入力欄
            input_edit_view.setVisibility(view.VISIBLE);
            select_name_view.setVisibility(view.GONE);
            chore_score_view.setVisibility(View.GONE);
        }else if(activity_name.equals(FloorCreateActivity.BACK)){
            // 分岐③から④：テキストのみ
            input_edit_view.setVisibility(view.GONE);
            select_name_view.setVisibility(view.GONE);
            chore_score_view.setVisibility(View.GONE);
        }else if(activity_name.equals(FloorSelectActivity.NAME) || activity_name.equals(FloorEditActivity.NAME)){
            // 分岐①から②：テキストのみ
            input_edit_view.setVisibility(view.GONE);
            select_name_view.setVisibility(view.VISIBLE);
            select_name_view.setText(select_name);
            chore_score_view.setVisibility(View.GONE);
        }else if(activity_name.equals("DELETE") || activity_name.equals("EDIT_DELETE")){
            // 分岐①から②：テキストのみ
            input_edit_view.setVisibility(view.GONE);
            select_name_view.setVisibility(view.VISIBLE);
            select_name_view.setText(select_name);
            chore_score_view.setVisibility(View.GONE);

            // Both delete modes also switch the OK button's background to the
            // bg_custom_panel_invalid drawable.
            ok_button.setBackgroundResource(R.drawable.bg_custom_panel_invalid);
        }else if(activity_name.equals("CHORE_END")){
            // 分岐①から②：テキストのみ
            input_edit_view.setVisibility(view.GONE);
            select_name_view.setVisibility(view.GONE);
            chore_score_view.setVisibility(View.VISIBLE);
            // For CHORE_END the select_name argument carries the score text shown here rather than
            // a name.
            chore_score_view.setText(select_name);
        }else{
            // 分岐①から②：テキストのみ
            input_edit_view.setVisibility(view.GONE);
            select_name_view.setVisibility(view.GONE);
            chore_score_view.setVisibility(View.GONE);
        }

        // チェックするボタン実装
        TextView okButton = (TextView) view.findViewById(R.id.tv_create_confirm_dialog_ok);
        okButton.setText(R.string.check);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 呼び出し元に応じて確定処理を実行
                if(activity_name.equals(FloorCreateActivity.NAME)){
                    // The name is read from the field at click time, so any edits made after the
                    // prefill are what reach onConfirm.
                    String input_name = ((EditText) view.findViewById(R.id.tv_create_name)).getText().toString();
                    ((FloorCreateActivity)getActivity()).onConfirm(input_name);
                }else if(activity_name.equals(FloorCreateActivity.BACK)){
                    ((FloorCreateActivity)getActivity()).onConfirmBack();
                }else if(activity_name.equals(FloorSelectActivity.NAME)) {
                    ((FloorSelectActivity)getActivity()).onConfirm(position);
                }else if(activity_name.equals("DELETE")){
                    ((FloorSelectActivity)getActivity()).onConfirmDelete(position);
                }else if(activity_name.equals(FloorEditActivity.NAME)){
                    ((FloorEditActivity)getActivity()).onConfirm(position);
                }else if(activity_name.equals("EDIT_DELETE")){
                    ((FloorEditActivity)getActivity()).onConfirmDelete(position);
                }else if(activity_name.equals("CHORE_END")){
                    ((ElevatorCarActivity)getActivity()).onConfirm(position);
                }
                sound_manager.playSound(SoundManager.click);
                dismiss();
            }
        });
        anim.startAnimation(okButton,anim.anim_loop_default);
        sound_manager = new SoundManager(getActivity());

        TextView cancelButton = (TextView) view.findViewById(R.id.tv_create_confirm_dialog_cancel);
        // 分岐に応じてキャンセルボタンの文言を変更
        if(activity_name.equals(FloorCreateActivity.NAME)) {
            cancelButton.setText(R.string.back);
        }else if(activity_name.equals(FloorCreateActivity.BACK)){
            cancelButton.setText(R.string.calcel);
        }else if(activity_name.equals(FloorSelectActivity.NAME) || activity_name.equals("DELETE")){
            cancelButton.setText(R.string.back);
        }else if(activity_name.equals("CHORE_END")){
            cancelButton.setText(R.string.back);
        }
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
        ConstraintLayout cl_create_confirm = view.findViewById(R.id.cl_create_confirm);
        // ViewTreeObserver を取得
        ViewTreeObserver viewTreeObserver = cl_create_confirm.getViewTreeObserver();
        // ViewTreeObserver が　GlobalLayout を検知する
        viewTreeObserver.addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // ダイアログの高さを画面の割合で決める
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    int height_percent = 30;
                    // Create, select and delete confirmations get 50% of the screen height and all
                    // others get 30%; on a 2000 pixel screen that is 1000 or 600 pixels.
                    if(activity_name.equals(FloorCreateActivity.NAME) || activity_name.equals(FloorSelectActivity.NAME) || activity_name.equals("DELETE")) {
                        height_percent = 50;
                    }
                    params.height = screen_height * height_percent /100;
                    view.setLayoutParams(params);
                }
            }
        );


        // ⑤ ダイアログの設定
        mCreateDialog.setCanceledOnTouchOutside(false); // 領域外をタッチしても閉じない
        // Together with the outside-touch setting, this leaves the two buttons as the only way to
        // close the dialog.
        setCancelable(false); // バックキーを押して終了も不可
        return mCreateDialog;
    }

    /**
     * Maps the caller name to a prompt string resource. DELETE and EDIT_DELETE share the delete
     * prompt, and any other name falls back to default_confirm.
     */
    private String getConfirmText(String activity_name){
        if(activity_name.equals(FloorCreateActivity.NAME)){
            return (getString(R.string.create_confirm));
        }else if(activity_name.equals(FloorSelectActivity.NAME)){
            return(getString(R.string.select_confirm));
        }else if(activity_name.equals(FloorEditActivity.NAME)){
            return(getString(R.string.edit_confirm));
        }else if(activity_name.equals("DELETE") || activity_name.equals("EDIT_DELETE")){
            return(getString(R.string.delete_confirm));
        }else if(activity_name.equals(FloorCreateActivity.BACK)){
            return(getString(R.string.back_confirm));
        }else if(activity_name.equals("CHORE_END")){
            return(getString(R.string.chore_end_confirm));
        }else{
            return(getString(R.string.default_confirm));
        }
    }
}
