/*
 * Builds the view animations that the screens run. createAnimation turns a kind constant into a
 * scale or move animation that plays out and back, and startAnimation applies it to a view.
 * startAndRestartAnimation adds an end listener that calls back into the MainActivity given to
 * setMain. startRotate spins a view without end, and endAnimation clears whatever is running.
 */
package jp.obritia.the_elevator;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Button animations shared by every screen. A push runs once; a loop repeats until endAnimation.
 */
public class MyAnimation {
    // アニメーションの種類
    public final int anim_push_default = 0;   // ボタンを押した時(一回)
    public final int anim_push_floor = 1;     // 階ボタンを押した時(一回)
    public final int anim_loop_default = 2;   // ふわふわ(繰り返し)
    public final int anim_loop_updown = 3;    // 上下に揺れる(繰り返し)

    private MainActivity main;

    /**
     * Only startAndRestartAnimation uses this; until it is set, the end callback does nothing.
     */
    public void setMain(MainActivity main) {
        this.main = main;
    }

    public void startAnimation(View v, int kind) {
        // Each call builds a new Animation, so no two views share one.
        v.startAnimation(createAnimation(kind));
    }

    /**
     * Runs the animation once, then lets MainActivity restart the arrows' up-down loop.
     */
    public void startAndRestartAnimation(View v, int kind) {
        Animation animation = createAnimation(kind);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // The push kinds repeat once in reverse, so this runs after both the shrink and the
            // return.
            @Override
            public void onAnimationEnd(Animation animation) {
                // 矢印のループを再開
                if (main != null) main.updateArrowView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(animation);
    }

    public void endAnimation(View v) {
        // This also stops the INFINITE loops and the spin, and the view is then drawn without any
        // transform.
        v.clearAnimation();
    }

    // くるくる回る
    public void startRotate(View v) {
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // With the linear interpolator, one turn around the view's own centre takes 2 s at
        // constant speed.
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        v.startAnimation(rotate);
    }

    private Animation createAnimation(int kind) {
        Animation animation;
        switch (kind) {
            case anim_push_floor:
                // Shrinks to 80% over 150 ms, then the single reverse repeat grows it back, so a
                // press takes 300 ms and ends at full size.
                animation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(150);
                animation.setRepeatCount(1);
                break;
            case anim_loop_default:
                animation = new ScaleAnimation(1f, 1.05f, 1f, 1.05f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(800);
                animation.setRepeatCount(Animation.INFINITE);
                break;
            case anim_loop_updown:
                // Moves the view up by a tenth of its own height and back, 600 ms each way.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.1f);
                animation.setDuration(600);
                animation.setRepeatCount(Animation.INFINITE);
                break;
            // Any unknown kind also lands here, so createAnimation never returns null.
            default: // anim_push_default
                animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(100);
                animation.setRepeatCount(1);
                break;
        }
        // 行って戻る
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }
}
