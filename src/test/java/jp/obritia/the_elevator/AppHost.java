package jp.obritia.the_elevator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Runs the app in Robolectric as a user does: launcher start, clicks, the clock, started screens. */
final class AppHost {
    /**
     * One frame is 20 ms of the main looper's clock.
     */
    static final long FRAME = 20;
    private AppHost() {
    }

    /** Resolves the manifest's launcher intent and starts that activity, as the system does. */
    static ActivityController<MainActivity> start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // frames come only as the test moves the clock, so clicks and layouts take no time
        ShadowChoreographer.setPaused(true);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Fails if the manifest's launcher entry ever names another activity.
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        frame();
        return c;
    }

    /** Clicks like a finger: only a shown, enabled view takes it. Then one frame passes. */
    static void click(View v) {
        // Throws if the view is not shown or not enabled, as a finger tap would miss it.
        shadowOf(v).checkedPerformClick();
        frame();
    }

    /** Lets one frame pass: a pending layout holds back posted work (fragment commits) until it runs. */
    static void frame() {
        idle(FRAME);
    }

    /** Moves the clock in steps of the app's own timer interval, so every timer fires on time. */
    static void idle(long millis) {
        // Steps of at most 100 ms, e.g. idle(250) runs 100, 100, 50; a frame is one 20 ms step.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
        }
    }

    /** Takes the activity that {@code from} started and builds it from that intent. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
        // Taking the intent removes it, so each started screen can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return build(cls, next);
    }

    static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
        // Paused again because tests call build without start.
        ShadowChoreographer.setPaused(true);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        frame();
        return c;
    }

    static <T extends DialogFragment> T dialog(FragmentActivity a, String tag) {
        // The frame runs the fragment commit first, or the tag would not be found yet.
        frame();
        @SuppressWarnings("unchecked")
        T f = (T) a.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue("no dialog " + tag, f != null && f.getDialog() != null && f.getDialog().isShowing());
        return f;
    }

    /** The drawable resource a view's background was made from. */
    static int bg(View v) {
        // Only backgrounds inflated from a resource give a real id.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static String spoken(TextToSpeech tts) {
        // Only the latest utterance; earlier ones are not kept.
        return shadowOf(tts).getLastSpokenText();
    }

    /** Draws the activity's window into a PNG (needs GraphicsMode NATIVE). */
    static File png(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        // The window must be laid out; createBitmap rejects a zero width or height.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // Relative to the working directory of the test run.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
