package jp.obritia.the_elevator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the hall and the ride rest on: floor order, the car's choice of way, the hall doors. */
@RunWith(RobolectricTestRunner.class)
public class HallRulesTest {

    @Test
    public void floorsSortLowestFirst() {
        // The list is already in the expected order: basements up, G and L before 1, mark before
        // plain for the same number, R, then PR. The blank floor sorts last.
        String[][] order = {{"B", "2"}, {"B", "1"}, {"", "G"}, {"", "L"}, {"", "1"}, {"M", "2"},
                {"", "2"}, {"P", "3"}, {"", "R"}, {"P", "R"}, {"", ""}};
        List<Floor> floors = new ArrayList<>();
        for (String[] f : order) {
            floors.add(new Floor(f[0], f[1], Floor.SHOP_INDEX.BOOK, FloorNumInputDialog.INPUT_STATE.STATE_INIT));
        }
        List<Floor> sorted = new ArrayList<>(floors);
        // Reversed first, so the sort has to move every element.
        Collections.reverse(sorted);
        Collections.sort(sorted, new FloorComparator());
        // The same Floor objects are compared, so list equality holds even without equals().
        assertEquals(floors, sorted);
    }

    @Test
    public void carKeepsItsWayFirstAndTurnsAtTheEnds() {
        // in the middle (floor "2"), two floors pressed: the way it came decides which comes first
        assertEquals("4 F", firstStop(3, "up", "1", "4"));
        assertEquals("1 F", firstStop(3, "down", "1", "4"));
        // at the top, still going "up": it turns and goes down
        assertEquals("5 F", firstStop(7, "up", "5"));
        // at the bottom, going "down": it turns and goes up
        assertEquals("1 F", firstStop(0, "down", "1"));
    }

    /** Boards at floor index {@code at}, presses {@code floors}, and returns the floor the car stops at first. */
    private String firstStop(int at, String direction, String... floors) {
        // This is the same first preset the hall starts with.
        ArrayList<Floor> info = new PresetFloorData(RuntimeEnvironment.getApplication()).preset_floor_data_list.get(0).floor_info;
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ElevatorCarActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("floor_info", info);
        it.putExtras(b);
        it.putExtra("now_floor_index", at);
        it.putExtra("car_direction", direction);
        ElevatorCarActivity car = AppHost.build(ElevatorCarActivity.class, it).get();
        for (String f : floors) {
            AppHost.click(car.getWindow().getDecorView().findViewWithTag("FLOOR_" + f));
        }
        // Long enough for the doors to close and the car to reach its first stop.
        AppHost.idle(6500);
        String shop = ((TextView) car.findViewById(R.id.tv_shop_info)).getText().toString();
        car.finish();
        // Keeps the text up to and including "F", the floor label.
        return shop.substring(0, shop.indexOf("F") + 1);
    }

    @Test
    public void hallDoorsOpenOnlyWhenCalledAndCloseAfterAWait() {
        MainActivity main = AppHost.start().get();
        TextView board = main.findViewById(R.id.textView_board);
        AppHost.click(main.findViewById(R.id.textView_up));
        assertTrue(board.isEnabled());

        // With no one boarding, the doors close on their own about 4 s after opening.
        AppHost.idle(4100);
        assertFalse(board.isEnabled());
        assertFalse(main.findViewById(R.id.imageView_door_frame).isEnabled());
        assertEquals(R.drawable.bg_button_board_disable, AppHost.bg(board));
        assertEquals(main.getString(R.string.door_close), AppHost.spoken(main.tts.tts));

        // a repaint of the panel alone does not open the doors again; a new call does
        main.updateFloorPanelView();
        assertFalse(board.isEnabled());
        AppHost.click(main.findViewById(R.id.textView_up));
        assertTrue(board.isEnabled());
    }
}
