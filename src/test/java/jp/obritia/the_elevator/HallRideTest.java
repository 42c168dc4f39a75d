/*
 * Robolectric tests of the hall and the car. They cover the starting preset, calling the car,
 * boarding, riding floor by floor and getting off. Time advances only through AppHost.idle, so
 * each check samples the screens, spoken text and played sounds between steps. Boarding starts
 * ElevatorCarActivity for a result with the floor index and direction as extras. Getting off sends
 * the result back to the hall through the shadow's receiveResult.
 */
package jp.obritia.the_elevator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;

/** Jobs 1, 2, 3 and 9: the hall, calling the car, riding it and getting off. */
@RunWith(RobolectricTestRunner.class)
public class HallRideTest {

    @Test
    public void startShowsTheFirstPresetWithBoardingOff() {
        MainActivity main = AppHost.start().get();
        LinearLayout panel = main.findViewById(R.id.ll_floor_panel);
        // The first preset's floors, lowest first; the player starts on the lowest one.
        String[] expected = {"B2", "B1", "1", "2", "3", "4", "5", "R"};
        assertEquals(expected.length, panel.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) panel.getChildAt(i)).getText().toString());
        }
        assertEquals("B2 F", ((TextView) main.findViewById(R.id.tv_floor_cerrent)).getText().toString());
        // At the lowest floor only "up" is offered, and boarding and the door stay disabled until
        // a call.
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView_up).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textView_down).getVisibility());
        assertFalse(main.findViewById(R.id.textView_board).isEnabled());
        assertFalse(main.findViewById(R.id.imageView_door_frame).isEnabled());
    }

    @Test
    public void callRideGetOffAndCallAgain() {
        MainActivity main = AppHost.start().get();
        TextView board = main.findViewById(R.id.textView_board);

        // the car waits at the player's floor: the call opens it at once, with the bell and speech
        AppHost.click(main.findViewById(R.id.textView_up));
        assertTrue(board.isEnabled());
        assertEquals(R.drawable.bg_button_board, AppHost.bg(board));
        assertEquals(main.getString(R.string.door_open), AppHost.spoken(main.tts.tts));
        ShadowSoundPool pool = shadowOf(main.sound_manager.soundPool);
        assertTrue(pool.wasResourcePlayed(R.raw.bell));
        assertTrue(pool.wasResourcePlayed(R.raw.ele3));

        // board: the car opens with the floors, the car's floor and the pressed direction
        AppHost.click(board);
        ShadowActivity.IntentForResult boarding = shadowOf(main).peekNextStartedActivityForResult();
        // Index 0 is B2, the floor where the player boarded.
        assertEquals(0, boarding.intent.getIntExtra("now_floor_index", -1));
        assertEquals("up", boarding.intent.getStringExtra("car_direction"));
        ElevatorCarActivity car = AppHost.follow(main, ElevatorCarActivity.class).get();
        assertEquals("B2 F  " + car.getString(R.string.shop_name_paring), text(car, R.id.tv_shop_info));
        // The dot display shows "B2" as a basement mark plus the digit 2 in the hundreds cell.
        assertEquals(Dot.DotType.BASEMENT, dot(car, R.id.dot_mark));
        assertEquals(Dot.DotType.NUM_2, dot(car, R.id.dot_hundred));

        // press "3": it lights, the doors close, the car climbs floor by floor and opens there
        TextView three = car.findViewById(R.id.ll_car_panel_under).findViewWithTag("FLOOR_3");
        AppHost.click(three);
        assertEquals(R.drawable.bg_button_floor_pushed, AppHost.bg(three));
        AppHost.idle(1100);
        assertEquals(car.getString(R.string.door_close), AppHost.spoken(car.tts.tts));
        List<String> passed = new ArrayList<>(Collections.singletonList("B2"));
        // Samples the car every 100 ms for at most 9 s and records each new floor name in order;
        // while it moves, the arrow points up, and get-off is enabled only on arriving at "3".
        for (int t = 0; t < 9000 && !passed.contains("3"); t += 100) {
            AppHost.idle(100);
            String floor = text(car, R.id.tv_shop_info).split(" ")[0];
            if (!floor.equals(passed.get(passed.size() - 1))) {
                passed.add(floor);
                assertEquals(Dot.DotType.ARROW_UP, dot(car, R.id.dot_arrow));
                assertEquals(!floor.equals("3"), !car.findViewById(R.id.tv_getoff).isEnabled());
            }
        }
        assertEquals(Arrays.asList("B2", "B1", "1", "2", "3"), passed);
        assertEquals("3 F  " + car.getString(R.string.shop_name_book), text(car, R.id.tv_shop_info));
        // Floor 3 has no mark, so the mark cell is hidden.
        assertEquals(View.INVISIBLE, car.findViewById(R.id.dot_mark).getVisibility());
        assertEquals(Dot.DotType.NUM_3, dot(car, R.id.dot_hundred));
        assertEquals(car.getString(R.string.door_open), AppHost.spoken(car.tts.tts));
        assertTrue(shadowOf(car.sound_manager.soundPool).wasResourcePlayed(R.raw.bell));
        // The pressed button goes back to its normal look once the car arrives.
        assertEquals(R.drawable.bg_button_floor, AppHost.bg(three));

        // get off: the hall is now on floor "3", where the car left behind is not
        AppHost.click(car.findViewById(R.id.tv_getoff));
        assertEquals(Activity.RESULT_OK, shadowOf(car).getResultCode());
        Intent result = shadowOf(car).getResultIntent();
        // Index 4 is "3" in the panel list B2, B1, 1, 2, 3.
        assertEquals(4, result.getIntExtra("now_floor_index", -1));
        shadowOf(main).receiveResult(boarding.intent, Activity.RESULT_OK, result);
        assertEquals("3 F", text(main, R.id.tv_floor_cerrent));
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView_up).getVisibility());
        // Floor 3 is neither end, so both directions are offered.
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView_down).getVisibility());
        assertFalse(board.isEnabled());

        // call it again: it comes up from B2 one floor per period, boarding off until it opens here
        AppHost.click(main.findViewById(R.id.textView_down));
        LinearLayout panel = main.findViewById(R.id.ll_floor_panel);
        AppHost.idle(1500);
        // After 1.5 s the car is shown at B1 (child 1), and the player's floor, child 4, is still
        // plain.
        assertEquals(R.drawable.bg_panel_now, AppHost.bg(panel.getChildAt(1)));
        assertEquals(R.drawable.bg_panel_floor, AppHost.bg(panel.getChildAt(4)));
        assertFalse(board.isEnabled());
        AppHost.idle(4500);
        // After 6 s in all, the car has reached child 4, and boarding and the door are enabled.
        assertEquals(R.drawable.bg_panel_prev_now, AppHost.bg(panel.getChildAt(4)));
        assertTrue(board.isEnabled());
        assertTrue(main.findViewById(R.id.imageView_door_frame).isEnabled());
        AppHost.click(board);
        // The call was "down", so that is the direction passed to the car.
        assertEquals("down", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("car_direction"));
    }

    @Test
    public void closeInTheOpenWaitTakesOneCloseTime() {
        MainActivity main = AppHost.start().get();
        AppHost.click(main.findViewById(R.id.textView_up));
        AppHost.click(main.findViewById(R.id.textView_board));
        ElevatorCarActivity car = AppHost.follow(main, ElevatorCarActivity.class).get();
        // Runs the car's first door cycle before "open" is pressed.
        AppHost.idle(3500);
        // open: 1.6 s to open fully, then 1 s of wait; close pressed 0.4 s into the wait
        AppHost.click(car.findViewById(R.id.ll_open));
        AppHost.idle(2000);
        AppHost.click(car.findViewById(R.id.ll_close));
        AppHost.idle(2200);
        // 2.2 s after close, get-off is disabled again.
        assertFalse(car.findViewById(R.id.tv_getoff).isEnabled());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Dot.DotType dot(Activity a, int id) {
        // Reads the DotView's dot_type field, which decides the symbol it shows.
        return ((DotView) a.findViewById(id)).dot_type;
    }
}
