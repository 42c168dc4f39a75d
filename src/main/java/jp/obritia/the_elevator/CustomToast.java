/*
 * Shows a short centered Toast whose view is a custom layout holding the given text, resized to
 * 70% of the screen width and 15% of its height. The constructor only stores the activity, context
 * and text; each toastMake call inflates, sizes and shows a new toast.
 */
package jp.obritia.the_elevator;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {
    Activity activity;
    Context context;
    String text;

    public CustomToast(Activity activity, Context context, String text) {
        this.context = context;
        this.activity = activity;
        this.text = text;
    }

    public void toastMake() {
        // Inflated with no parent, so the box size is applied from the layout listener after the
        // view is laid out.
        View layout = activity.getLayoutInflater().inflate(R.layout.toast_custom, null);
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int screenHeight = metrics.heightPixels;
        final int screenWidth = metrics.widthPixels;
        final LinearLayout ll_toast = layout.findViewById(R.id.ll_toast_in);
        // Sizes the box from the screen, multiplying before the integer divide; on a 1080 x 1920
        // px screen it becomes 756 x 288 px.
        ll_toast.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //変更前のレイアウトパラメータ
                        ViewGroup.LayoutParams layoutParams= ll_toast.getLayoutParams();
                        //変更後レイアウトパラメータ
                        layoutParams.width = screenWidth*70/100;
                        layoutParams.height = screenHeight*15/100;
                        //トーストのレイアウトパラメータセット
                        ll_toast.setLayoutParams(layoutParams);
                    }
                }
        );
        TextView tv = layout.findViewById(R.id.tv_toast);
        tv.setText(text);

        // setView replaces the default view from makeText, so the visible text comes from
        // tv_toast; the gravity places it 100 px below the screen center.
        Toast mtoast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        mtoast.setGravity(Gravity.CENTER, 0, 100);
        mtoast.setView(layout);
        mtoast.show();
    }
}
