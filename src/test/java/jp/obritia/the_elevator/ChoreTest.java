/*
 * Drives chore mode end to end through AppHost. Each test builds the car screen, moves the clock
 * with idle to bring requests in, presses floor buttons and reads the score, combo and spoken
 * text. The helper ride starts the car straight from an intent, while the first test reaches it
 * through the hall's select dialog. Timings rest on the first request at 3 s, with normal mode
 * stepped by 5 s and hard mode by 3 s. Saved points are read and written through
 * ChorePointOpenHelper.
 */
package jp.obritia.the_elevator;

import static jp.obritia.the_elevator.Chore.CHORE_MODE.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 4: chore mode — requests, score and combo, end and save the points. */
@RunWith(RobolectricTestRunner.class)
public class ChoreTest {
    /**
     * Eight all-digit labels, so the calc modes can turn any floor into a sum or difference.
     */
    static final String[] DIGITS = {"1", "2", "3", "4", "5", "6", "7", "8"};

    @Test
    public void choreFromTheHallScoresEndsAndSavesThePoints() {
        MainActivity main = AppHost.start().get();
        AppHost.click(main.findViewById(R.id.ll_chore));
        DialogFragment select = AppHost.dialog(main, "chore select");
        AppHost.click(select.getDialog().findViewById(R.id.radio_normal));
        AppHost.click(select.getDialog().findViewById(R.id.tv_chore_select_dialog_ok));
        // peek leaves the started intent queued, so follow below can still take it and build the
        // car.
        Intent ride = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(CHORE_MODE_NORMAL.ordinal(), ride.getIntExtra("chore_mode", -1));
        ElevatorCarActivity car = AppHost.follow(main, ElevatorCarActivity.class).get();
        // Chore mode shows the score space and combo, hides the up arrows and relabels the get-off
        // button as end.
        assertEquals(View.VISIBLE, vis(car, R.id.chore_space));
        assertEquals(View.VISIBLE, vis(car, R.id.chore_combo));
        assertEquals(View.GONE, vis(car, R.id.iv_car_up_left));
        assertEquals(View.GONE, vis(car, R.id.iv_car_up_right));
        assertEquals(car.getString(R.string.end), text(car, R.id.tv_getoff_title));

        // the first request comes 3 s after the start, spoken and shown with the asking person
        AppHost.idle(2900);
        // The request is not up at 2.9 s but is at 3.1 s, which pins its arrival near 3 s.
        assertEquals(View.GONE, vis(car, R.id.ll_request));
        AppHost.idle(200);
        assertEquals(View.VISIBLE, vis(car, R.id.request_person));
        String asked = asked(car);
        assertEquals(asked + " " + car.getString(R.string.request), AppHost.spoken(car.tts.tts));

        press(car, asked);
        // A right floor speaks thanks and, with combo 0, adds 10.
        assertEquals(car.getString(R.string.thank), AppHost.spoken(car.tts.tts));
        assertScore(car, 10, 1);

        // the next one comes a normal period (5 s) later; another floor is wrong
        AppHost.idle(5000);
        press(car, other(car, asked(car)));
        // A wrong floor costs 5, taking the score from 10 to 5, and resets the combo.
        assertEquals(car.getString(R.string.wrong), AppHost.spoken(car.tts.tts));
        assertScore(car, 5, 0);

        // Nothing was saved before, so the total equals this ride's 5 points.
        assertEquals(ends(car, 5, 5), end(car));
        endDialog(car, R.id.tv_create_confirm_dialog_ok);
        assertEquals(5, total());
        assertEquals(Activity.RESULT_OK, shadowOf(car).getResultCode());
        assertTrue(car.isFinishing());
    }

    @Test
    public void eachRightAnswerAddsTheComboAndAWrongFloorResetsIt() {
        ElevatorCarActivity car = ride(CHORE_MODE_HARD, DIGITS);
        AppHost.idle(3100);
        // Each right answer adds 10 plus the combo held before it: 0+10=10, 10+11=21, 21+12=33.
        int[] scores = {10, 21, 33};
        for (int i = 0; i < scores.length; i++) {
            press(car, asked(car));
            assertScore(car, scores[i], i + 1);
            AppHost.idle(3000);
        }
        press(car, other(car, asked(car)));
        // The wrong floor takes 33 down to 28 and zeroes the combo, so the next right answer adds
        // a plain 10, giving 38.
        assertScore(car, 28, 0);
        AppHost.idle(3000);
        press(car, asked(car));
        assertScore(car, 38, 1);
    }

    @Test
    public void aRequestNotAnsweredInEightyPercentOfThePeriodDropsAndResetsTheCombo() {
        ElevatorCarActivity car = ride(CHORE_MODE_NORMAL, DIGITS);
        AppHost.idle(3100);
        // Answered at 3.1 s, so the next request is due at 8 s, which is 3 s plus the 5 s period.
        press(car, asked(car));
        AppHost.idle(4800);
        // At 7.9 s nothing is asked; at 8.1 s the new request is up.
        assertEquals(View.GONE, vis(car, R.id.tv_request));
        AppHost.idle(200);
        asked(car);
        // At 11.9 s the request from 8 s still shows. Since 80% of 5 s is 4 s, it drops at 12 s.
        AppHost.idle(3800);
        asked(car);
        assertScore(car, 10, 1);
        AppHost.idle(200);
        assertEquals(View.GONE, vis(car, R.id.ll_request));
        assertEquals(View.GONE, vis(car, R.id.request_person));
        // A request left unanswered only resets the combo; the score keeps its 10.
        assertScore(car, 10, 0);

        // a request answered wrongly drops at its time too: its floor scores nothing afterwards
        AppHost.idle(1000);
        // At 13.1 s the request due at 13 s is up, and answering it wrongly costs 5.
        String late = asked(car);
        press(car, other(car, late));
        assertScore(car, 5, 0);
        // By 17.1 s that request dropped at 17 s and the next is not due until 18 s, so pressing
        // its floor changes nothing.
        AppHost.idle(4000);
        press(car, late);
        assertScore(car, 5, 0);
    }

    @Test
    public void calcModesAskDigitFloorsAsSumsOrDifferencesWithTheirBonus() {
        ElevatorCarActivity easy = ride(CHORE_MODE_CALC_EASY, DIGITS);
        ElevatorCarActivity hard = ride(CHORE_MODE_CALC_HARD, DIGITS);
        ElevatorCarActivity letters = ride(CHORE_MODE_CALC_HARD, "B3", "B2", "B1");
        // All three cars run on the shared main looper, so one idle brings each its first request.
        AppHost.idle(3100);
        for (ElevatorCarActivity car : Arrays.asList(easy, hard)) {
            String shown = text(car, R.id.tv_request);
            // The shown text is like "2 + 1" followed by the request word. The spoken text has the
            // signs replaced by the plus and minus strings.
            assertTrue(shown, shown.matches("\\d+ [+-] \\d+ " + car.getString(R.string.request)));
            assertEquals(shown.replace("+", car.getString(R.string.plus)).replace("-", car.getString(R.string.minus)),
                    AppHost.spoken(car.tts.tts));
            press(car, asked(car));
        }
        // The calc bonus comes on top of the 10: easy gives 15, hard gives 20.
        assertScore(easy, 15, 1);
        assertScore(hard, 20, 1);
        // a label that is not all digits is asked as it is, and earns no bonus
        String asked = asked(letters);
        // ride splits "B3" into mark "B" and position "3", and the request still shows the label
        // whole.
        assertTrue(asked, asked.startsWith("B"));
        press(letters, asked);
        assertScore(letters, 10, 1);
    }

    @Test
    public void endShowsSavedPlusThisRideCancelKeepsRidingAndOkAddsARow() {
        try (ChorePointOpenHelper helper = new ChorePointOpenHelper(RuntimeEnvironment.getApplication())) {
            // A 7-point row is stored before the ride, so the end dialog's total starts from 7.
            helper.insertData(new CreateDialog.ChorePoint(7, "2024/01/01 10:00:00"));
        }
        ElevatorCarActivity car = ride(CHORE_MODE_EASY, DIGITS);
        AppHost.idle(3100);
        press(car, asked(car));

        // This ride's 10 plus the saved 7 gives 17. Cancel closes the dialog and leaves the car
        // running.
        assertEquals(ends(car, 10, 17), end(car));
        endDialog(car, R.id.tv_create_confirm_dialog_cancel);
        assertFalse(car.isFinishing());
        // After 7 s a new request is up; with combo 1 the answer adds 11, giving 21.
        AppHost.idle(7000);
        press(car, asked(car));
        assertScore(car, 21, 2);

        assertEquals(ends(car, 21, 28), end(car));
        endDialog(car, R.id.tv_create_confirm_dialog_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(car).getResultCode());
        List<String> rows = rows();
        assertEquals(2, rows.size());
        // Rows come back in save order, so index 1 is this ride: the points, then the date as
        // yyyy/MM/dd HH:mm:ss.
        assertTrue(rows.get(1), rows.get(1).matches("21 \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(28, total());

        // the next ride shows the new total; ending it with 0 points saves no row
        ElevatorCarActivity next = ride(CHORE_MODE_EASY, DIGITS);
        // A fresh ride shows 0 points now and the saved 28. OK still returns RESULT_OK but stores
        // no row.
        assertEquals(ends(next, 0, 28), end(next));
        endDialog(next, R.id.tv_create_confirm_dialog_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
        assertEquals(2, rows().size());
    }

    /** Starts the car as MainActivity.onConfirm does, at the lowest floor going up. */
    static ElevatorCarActivity ride(Chore.CHORE_MODE mode, String... labels) {
        ArrayList<Floor> floors = new ArrayList<>();
        for (String l : labels) {
            // A leading "B" becomes the mark and the rest the position: "B2" gives "B" and "2",
            // while "3" gives "" and "3".
            String mark = l.startsWith("B") ? "B" : "";
            floors.add(new Floor(mark, l.substring(mark.length()), Floor.SHOP_INDEX.BOOK,
                    FloorNumInputDialog.INPUT_STATE.STATE_INIT));
        }
        Bundle b = new Bundle();
        b.putSerializable("floor_info", floors);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ElevatorCarActivity.class).putExtras(b)
                .putExtra("now_floor_index", 0).putExtra("chore_mode", mode.ordinal()).putExtra("car_direction", "up");
        return AppHost.build(ElevatorCarActivity.class, it).get();
    }

    /** The floor the shown request asks for: "3 <request>" or "2 + 1 <request>" both give "3". */
    static String asked(ElevatorCarActivity car) {
        assertEquals(View.VISIBLE, vis(car, R.id.tv_request));
        // Drops the request word and splits on spaces: one word is the floor itself, three words
        // are a sum or difference.
        String[] w = text(car, R.id.tv_request).replace(" " + car.getString(R.string.request), "").split(" ");
        if (w.length == 1) {
            return w[0];
        }
        int a = Integer.parseInt(w[0]), b = Integer.parseInt(w[2]);
        // "5 - 2" gives "3", which is then matched against button tags as text.
        return String.valueOf(w[1].equals("+") ? a + b : a - b);
    }

    static void press(ElevatorCarActivity car, String label) {
        // Finds the button by its tag anywhere in the window. AppHost.click fails if the button is
        // hidden or disabled.
        AppHost.click(car.getWindow().getDecorView().findViewWithTag("FLOOR_" + label));
    }

    /** A floor neither asked for nor pressed yet. */
    static String other(ElevatorCarActivity car, String asked) {
        for (int id : new int[] {R.id.ll_car_panel_under, R.id.ll_car_panel_over}) {
            ViewGroup panel = car.findViewById(id);
            for (int i = 0; i < panel.getChildCount(); i++) {
                String label = ((String) panel.getChildAt(i).getTag()).substring("FLOOR_".length());
                // A button still on bg_button_floor counts as not yet pressed.
                if (!label.equals(asked) && AppHost.bg(panel.getChildAt(i)) == R.drawable.bg_button_floor) {
                    return label;
                }
            }
        }
        throw new AssertionError("no free floor");
    }

    static void assertScore(ElevatorCarActivity car, int score, int combo) {
        // Joining both values gives one failure message showing score and combo together, such as
        // "10 / 1".
        assertEquals(score + " / " + combo, text(car, R.id.chore_score) + " / " + text(car, R.id.chore_combo_num));
    }

    static String ends(Activity a, int now, int total) {
        // This must match the dialog text exactly: a full-width colon after this_time and a plain
        // colon after total.
        return a.getString(R.string.this_time) + "：" + now + a.getString(R.string.point) + "\n"
                + a.getString(R.string.total) + ":" + total + a.getString(R.string.point);
    }

    /** Presses the end button and reads the points the "chore end" dialog shows. */
    static String end(ElevatorCarActivity car) {
        AppHost.click(car.findViewById(R.id.tv_getoff));
        // AppHost.dialog lets a frame pass and asserts that the "chore end" dialog is showing
        // before its score is read.
        return ((TextView) AppHost.dialog(car, "chore end").getDialog().findViewById(R.id.tv_chore_score)).getText().toString();
    }

    static void endDialog(ElevatorCarActivity car, int button) {
        AppHost.click(AppHost.dialog(car, "chore end").getDialog().findViewById(button));
    }

    static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int total() {
        try (ChorePointOpenHelper h = new ChorePointOpenHelper(RuntimeEnvironment.getApplication())) {
            return h.getTotalPoint();
        }
    }

    /** The saved rows as "point date". */
    static List<String> rows() {
        List<String> out = new ArrayList<>();
        try (ChorePointOpenHelper h = new ChorePointOpenHelper(RuntimeEnvironment.getApplication());
             Cursor c = h.getReadableDatabase().rawQuery("SELECT point, date FROM chore_point_db ORDER BY _id", null)) {
            while (c.moveToNext()) {
                out.add(c.getInt(0) + " " + c.getString(1));
            }
        }
        return out;
    }
}
