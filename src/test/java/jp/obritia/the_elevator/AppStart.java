package jp.obritia.the_elevator;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Not a test: the README's start command. Starts the app from its launcher intent, lets it run a
 * moment, prints what the hall shows and writes a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity main = AppHost.start().get();
        // One second lets the start-up timers and layouts settle before reading the hall.
        AppHost.idle(1000);
        LinearLayout panel = main.findViewById(R.id.ll_floor_panel);
        StringBuilder floors = new StringBuilder();
        for (int i = 0; i < panel.getChildCount(); i++) {
            // Newlines are dropped so each floor button prints as one word.
            floors.append(' ').append(((TextView) panel.getChildAt(i)).getText().toString().replace("\n", ""));
        }
        View board = main.findViewById(R.id.textView_board);
        File png = AppHost.png(main, "hall");
        System.out.println("hall: now at " + ((TextView) main.findViewById(R.id.tv_floor_cerrent)).getText()
                + ", floor panel:" + floors + ", boarding " + (board.isEnabled() ? "on" : "off"));
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
