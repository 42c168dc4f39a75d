/*
 * Robolectric tests that drive the floor-set screens through their UI. Each test walks from the
 * hall through the custom screen into the create, select or edit screen. It taps panels, keypad
 * keys, shop pages and confirm dialogs, then checks the hall, the latest toast and the database
 * rows. The static helpers hold the shared steps: open reaches a screen, enterFloor fills one
 * panel, and save and pick return the intent aimed at the hall, which the test delivers to the
 * hall's controller with newIntent. The seed and db helpers write and read rows through
 * FloorDataOpenHelper, and each opens and closes its own helper.
 */
package jp.obritia.the_elevator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Issue 5: create, select, edit and delete sets of floors. */
@RunWith(RobolectricTestRunner.class)
public class CustomSetTest {
    /**
     * Short names for the shop indices that seed and the expected strings of assertFloors use.
     */
    static final Floor.SHOP_INDEX BOOK = Floor.SHOP_INDEX.BOOK, PARKING = Floor.SHOP_INDEX.PARKING, NONE = Floor.SHOP_INDEX.NONE;
    /**
     * The input state every seeded floor gets; databaseRoundTripOfTenFloors also expects it back
     * from the database whatever state was saved.
     */
    static final FloorNumInputDialog.INPUT_STATE INIT = FloorNumInputDialog.INPUT_STATE.STATE_INIT;

    @Test
    public void createTwoFloorsOutOfOrderAndPlayThem() {
        // The controller is kept so that newIntent can later hand the save intent to this same
        // hall activity.
        ActivityController<MainActivity> mc = AppHost.start();
        FloorCreateActivity c = (FloorCreateActivity) open(mc.get(), R.id.ll_create, FloorCreateActivity.class);
        // An empty panel shows "?? F", and the set's OK stays disabled until a floor is entered.
        assertEquals("?? F", t(panel(c, 0)));
        assertFalse(c.findViewById(R.id.tv_custom_ok).isEnabled());
        enterFloor(c, 0, "3", 0, 0);
        // "3" went into panel 0 and "B1" into panel 5, yet the next check expects B1, then 3, in
        // panels 0 and 1. The entered floors are sorted lowest-first into the leading panels, so
        // panel 5 is empty again.
        enterFloor(c, 5, "B1", 0, 2);
        assertEquals(Arrays.asList("B1 F", "3 F", "?? F"), Arrays.asList(t(panel(c, 0)), t(panel(c, 1)), t(panel(c, 5))));

        Intent hall = save(c, "うち");
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking with the two flags checks that both are set and ignores any other flags.
        assertEquals(flags, hall.getFlags() & flags);
        mc.newIntent(hall);
        // The toast carries the set's name, and the hall lists only the two entered floors.
        assertHall(mc.get(), "うち", "B1", "3");

        ArrayList<FloorData> db = db();
        assertEquals(1, db.size());
        assertEquals("うち", db.get(0).getName());
        // Page 0, slot 0 was picked for "3" and slot 2 for "B1", hence BOOK and PARKING; the third
        // floor has no mark or position, so only " NONE" is left.
        assertFloors(db.get(0), "B1 PARKING", "3 BOOK", " NONE");
    }

    @Test
    public void selectNewestSavedSetThenAPreset() {
        // The dates decide the list order: the later "new" is expected before "old", and the three
        // presets follow both.
        seed("old", "2024/01/01 10:00:00", "1");
        seed("new", "2024/05/01 10:00:00", "2");
        ActivityController<MainActivity> mc = AppHost.start();
        FloorSelectActivity s = (FloorSelectActivity) open(mc.get(), R.id.ll_select, FloorSelectActivity.class);
        assertEquals(Arrays.asList("new", "old", s.getString(R.string.preset_department),
                s.getString(R.string.preset_mall), s.getString(R.string.preset_tower)), names(s));

        mc.newIntent(pick(s, 0));
        assertHall(mc.get(), "new", "2");
        // Row 4 is the third preset, the tower: two saved sets take rows 0 and 1.
        mc.newIntent(pick(s, 4));
        assertHall(mc.get(), s.getString(R.string.preset_tower), "L", "1", "2", "10", "25", "50", "100", "120", "PR");
    }

    @Test
    public void editUpdatesTheSameRow() {
        seed("うち", "2024/01/01 10:00:00", "2");
        // The row id is a string here; it must match the int extra "position" that the edit screen
        // sends.
        String id = db().get(0).getId();
        ActivityController<MainActivity> mc = AppHost.start();
        FloorEditActivity e = (FloorEditActivity) open(mc.get(), R.id.ll_edit, FloorEditActivity.class);
        assertEquals(Arrays.asList("うち"), names(e));

        Intent toCreate = pick(e, 0);
        assertEquals(Integer.parseInt(id), toCreate.getIntExtra("position", -1));
        // The pick only returns the intent, so the create screen is built from it by hand, and it
        // loads the seeded floor "2" into panel 0.
        FloorCreateActivity c = AppHost.build(FloorCreateActivity.class, toCreate).get();
        assertEquals("2 F", t(panel(c, 0)));
        enterFloor(c, 3, "B2", 0, 0);
        // After this save, the name is checked against default_create_name below.
        mc.newIntent(save(c, "")); // an emptied name saves as the default name
        String defaultName = c.getString(R.string.default_create_name);
        assertHall(mc.get(), defaultName, "B2", "2");

        ArrayList<FloorData> db = db();
        assertEquals(1, db.size());
        // The same id and a single row show that the edit updated the row rather than adding a new
        // one.
        assertEquals(id, db.get(0).getId());
        assertEquals(defaultName, db.get(0).getName());
        // B2 sorts before 2. B2 got slot 0 (BOOK), and floor 2 keeps the PARKING shop it was
        // seeded with.
        assertFloors(db.get(0), "B2 BOOK", "2 PARKING", " NONE");
    }

    @Test
    public void deleteFromSelectAndFromEdit() {
        // "b" has the later date, so it is row 0 and "a" is row 1.
        seed("a", "2024/01/01 10:00:00", "1");
        seed("b", "2024/05/01 10:00:00", "2");
        MainActivity main = AppHost.start().get();
        FloorSelectActivity s = (FloorSelectActivity) open(main, R.id.ll_select, FloorSelectActivity.class);
        ListView lv = s.findViewById(R.id.lv_select);
        // Rows 2 to 4 are the presets, and their delete icons are hidden.
        for (int i = 2; i < 5; i++) {
            assertEquals(View.GONE, row(lv, i).findViewById(R.id.iv_select_delete).getVisibility());
        }
        // Deletes row 0 ("b") after the "create delete" confirm, which leaves "a" and the three
        // presets.
        AppHost.click(row(lv, 0).findViewById(R.id.iv_select_delete));
        ok(s, "create delete");
        assertEquals(Arrays.asList("a", s.getString(R.string.preset_department)), names(s).subList(0, 2));
        assertEquals(4, names(s).size());
        assertEquals("a", db().get(0).getName());

        FloorEditActivity e = (FloorEditActivity) open(main, R.id.ll_edit, FloorEditActivity.class);
        // The edit list shows only saved sets, so removing its one row empties both the list and
        // the table.
        AppHost.click(row(e.findViewById(R.id.lv_select), 0).findViewById(R.id.iv_select_delete));
        ok(e, "create delete");
        assertTrue(names(e).isEmpty());
        assertTrue(db().isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void keypadFollowsItsInputStates() {
        FloorCreateActivity c = newCreate();
        AppHost.click(panel(c, 0));
        CreateDialog create = AppHost.dialog(c, "create");
        AppHost.click(v(create, R.id.ll_floor_num));
        DialogFragment pad = AppHost.dialog(c, "floor_num");
        // Lets the keypad dialog lay out before its OK key is measured.
        AppHost.idle(100);
        View ok_key = v(pad, R.id.tv_floor_num_input_ok);
        Rect shown = new Rect();
        assertTrue(ok_key.getGlobalVisibleRect(shown)); // the whole key fits in the 70% height
        assertEquals(ok_key.getHeight(), shown.height());
        // The first argument is typed on top of what is already shown. The last argument lists
        // exactly the keys that must then be disabled; any key not listed must be enabled.
        keys(pad, "", "?? F", false, "0"); // no leading 0
        keys(pad, "B", "B F", false, "0BLGMPR");
        keys(pad, "1", "B1 F", true, "BLGMPR");
        keys(pad, "<", "B F", false, "0BLGMPR"); // delete splits the mark back off
        keys(pad, "<", "?? F", false, "0");
        keys(pad, "1234", "124 F", true, "BLGMPR"); // three characters at most
        // Three deletes clear "124", and P is a mark that allows more input, so OK stays off.
        keys(pad, "<<<P", "P F", false, "0BLGMP");
        // "PR" is a complete floor, so every key but delete is disabled.
        keys(pad, "R", "PR F", true, "0123456789BLGMPR");
        keys(pad, "<", "P F", false, "0BLGMP");
        // L alone is a whole floor, so OK turns on.
        keys(pad, "<L", "L F", true, "0123456789BLGMPR");
        keys(pad, "<M2", "M2 F", true, "BLGMPR");
        AppHost.click(v(pad, R.id.tv_floor_num_input_ok));
        // OK copies the keypad's number into the create dialog.
        assertEquals("M2 F", t(v(create, R.id.tv_floor_num_data)));
        assertFalse(v(create, R.id.tv_create_dialog_ok).isEnabled()); // no shop yet
    }

    @Test
    public void shopPagesLeaveNoneOut() {
        FloorCreateActivity c = newCreate();
        AppHost.click(panel(c, 0));
        CreateDialog create = AppHost.dialog(c, "create");
        AppHost.click(v(create, R.id.ll_floor_shop));
        // The shop picker has five tabs labelled with their page numbers.
        TabLayout tabs = (TabLayout) v(AppHost.dialog(c, "floor_shop"), R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("5", tabs.getTabAt(4).getText().toString());
        View last = page(c, 4);
        // The last page fills only slot 0 with the construction shop; its other seven slots are
        // invisible, not gone, so the grid keeps its shape.
        assertEquals(c.getString(R.string.shop_name_construction), t(slot(last, 0).findViewById(R.id.tv_shop_input)));
        assertEquals(View.VISIBLE, slot(last, 0).getVisibility());
        for (int i = 1; i < 8; i++) {
            assertEquals(View.INVISIBLE, slot(last, i).getVisibility());
        }
        // Tapping page 1, slot 1 picks the YEN100 shop, closes the picker and removes its page
        // fragments.
        AppHost.click(slot(page(c, 1), 1));
        assertNull(c.getSupportFragmentManager().findFragmentByTag("floor_shop"));
        assertTrue(c.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ShopInputPageFragment));
        assertEquals(c.getString(R.string.shop_name_yen100), t(v(create, R.id.tv_dialog_shop_name)));
        assertEquals(Floor.SHOP_INDEX.YEN100, create.floor.getShopIndex());
    }

    @Test
    public void databaseRoundTripOfTenFloors() {
        // Marks and positions for ten floors, already lowest-first, each paired with shop index 33
        // - i.
        String[] m = {"B", "B", "", "", "", "M", "", "", "", "P"}, p = {"2", "1", "G", "L", "1", "2", "2", "10", "R", "R"};
        ArrayList<Floor> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Saved as STATE_NUM, but the loop below expects INIT back for every floor.
            ten.add(new Floor(m[i], p[i], Floor.SHOP_INDEX.values()[33 - i], FloorNumInputDialog.INPUT_STATE.STATE_NUM));
        }
        FloorDataOpenHelper h = new FloorDataOpenHelper(RuntimeEnvironment.getApplication());
        h.insertData(new FloorData("ten", "2024/01/01 10:00:00", "", ten));
        FloorData got = db().get(0);
        assertEquals("ten 2024/01/01 10:00:00", got.getName() + " " + got.getDate());
        for (int i = 0; i < 10; i++) {
            Floor f = got.getFloorInfo().get(i);
            assertEquals(m[i] + p[i] + " " + Floor.SHOP_INDEX.values()[33 - i] + " " + INIT,
                    f.getMark() + f.getPos() + " " + f.getShopIndex() + " " + f.getInputState());
        }
        // Clears the first floor before the update. The check below expects the cleared floor
        // still at index 0, so the stored order follows the list as given.
        ten.set(0, new Floor("", "", NONE, INIT));
        // updateData takes the row id as an int, while deleteData takes it as the string from
        // getId.
        h.updateData(new FloorData("nine", "2024/02/01 10:00:00", "", ten), Integer.parseInt(got.getId()));
        ArrayList<FloorData> db = db();
        assertEquals(1, db.size());
        assertEquals("nine", db.get(0).getName());
        assertFloors(db.get(0), " NONE", "B1 GLASSES");
        h.deleteData(got.getId());
        assertTrue(db().isEmpty());
        h.close();
    }

    @Test
    public void backAsksOnlyWhenSomethingIsEntered() {
        // With nothing entered, back finishes at once and no "back confirm" dialog is shown.
        FloorCreateActivity empty = newCreate();
        AppHost.click(empty.findViewById(R.id.tv_custom_back));
        assertTrue(empty.isFinishing());
        assertNull(empty.getSupportFragmentManager().findFragmentByTag("back confirm"));

        // Once a floor is entered, back waits for the confirm dialog's OK before finishing.
        FloorCreateActivity c = newCreate();
        enterFloor(c, 0, "1", 0, 0);
        AppHost.click(c.findViewById(R.id.tv_custom_back));
        assertFalse(c.isFinishing());
        ok(c, "back confirm");
        assertTrue(c.isFinishing());
    }

    // ---- helpers ----

    static String t(View v) {
        // Every view passed here must be a TextView, or the cast throws.
        return ((TextView) v).getText().toString();
    }

    static View v(DialogFragment d, int id) {
        // Looks up the view in the dialog's own window, not in the activity's layout.
        return d.getDialog().findViewById(id);
    }

    /** From the hall: the custom button, then one of CustomActivity's buttons. */
    static Activity open(MainActivity main, int button, Class<? extends Activity> cls) {
        // Each step follows the activity that the previous click started.
        AppHost.click(main.findViewById(R.id.ll_custom));
        CustomActivity custom = AppHost.follow(main, CustomActivity.class).get();
        AppHost.click(custom.findViewById(button));
        return AppHost.follow(custom, cls).get();
    }

    static FloorCreateActivity newCreate() {
        // A create screen with a plain intent, and so with no set loaded.
        return AppHost.build(FloorCreateActivity.class, new Intent(RuntimeEnvironment.getApplication(), FloorCreateActivity.class)).get();
    }

    /** The floor label of panel 0..9 (left/right of cutom_panel_tower_1..5). */
    static View panel(Activity a, int i) {
        View root = a.getWindow().getDecorView();
        // Panels pair up in the towers: index i is tower i / 2 + 1, left when i is even. For
        // example, panel 5 is the right label of tower 3.
        return root.findViewById(id(root, "cutom_panel_tower_" + (i / 2 + 1))).findViewById(i % 2 == 0 ? R.id.tv_custom_floor_pos_left : R.id.tv_custom_floor_pos_right);
    }

    /** Taps a panel, types the keys, picks the shop at page/slot, and confirms. */
    static void enterFloor(FloorCreateActivity a, int panel, String keys, int page, int slot) {
        AppHost.click(panel(a, panel));
        CreateDialog create = AppHost.dialog(a, "create");
        AppHost.click(v(create, R.id.ll_floor_num));
        DialogFragment pad = AppHost.dialog(a, "floor_num");
        // Each character maps to one keypad button through key.
        for (char k : keys.toCharArray()) {
            AppHost.click(key(pad, k));
        }
        AppHost.click(v(pad, R.id.tv_floor_num_input_ok));
        AppHost.click(v(create, R.id.ll_floor_shop));
        AppHost.click(slot(page(a, page), slot));
        AppHost.click(v(create, R.id.tv_create_dialog_ok));
    }

    /** Shows page p of the shop picker through its tab and returns the page's view. */
    static View page(FragmentActivity a, int p) {
        DialogFragment shops = AppHost.dialog(a, "floor_shop");
        AppHost.click(((TabLayout) v(shops, R.id.tab_layout)).getTabAt(p).view);
        AppHost.idle(1000);
        // The page fragment is found by the tag "f" plus its index; the idle lets the tab switch
        // settle first.
        return shops.getChildFragmentManager().findFragmentByTag("f" + p).getView();
    }

    static View slot(View page, int i) {
        // Slot i sits in row i / 2 + 1, column i % 2 + 1. For example, slot 2 is
        // ll_floor_shop_input_2_1 and slot 1 is ll_floor_shop_input_1_2.
        return page.findViewById(id(page, "ll_floor_shop_input_" + (i / 2 + 1) + "_" + (i % 2 + 1)));
    }

    static int id(View in, String name) {
        // Resolves an id by name at run time; getIdentifier returns 0 when no such id exists.
        return in.getResources().getIdentifier(name, "id", in.getContext().getPackageName());
    }

    /** A keypad button; '<' is delete. */
    static View key(DialogFragment pad, char k) {
        View root = pad.getDialog().getWindow().getDecorView();
        // Letters are lowercased, so 'B' finds button_b; '<' finds button_delete.
        return root.findViewById(id(root, "button_" + (k == '<' ? "delete" : String.valueOf(k).toLowerCase())));
    }

    /** Types keys, then checks the number shown, OK, and that exactly the keys in `off` are disabled. */
    static void keys(DialogFragment pad, String typed, String shown, boolean okOn, String off) {
        for (char k : typed.toCharArray()) {
            AppHost.click(key(pad, k));
        }
        assertEquals(shown, t(v(pad, R.id.tv_floor_num_input_data)));
        assertEquals(okOn, v(pad, R.id.tv_floor_num_input_ok).isEnabled());
        // All seventeen keys, delete included, are checked on every call.
        for (char k : "0123456789BLGMPR<".toCharArray()) {
            assertEquals("key " + k + " after " + typed, off.indexOf(k) < 0, key(pad, k).isEnabled());
        }
    }

    /** Create OK, the name typed in the confirm dialog, its OK: returns the intent to the hall. */
    static Intent save(FloorCreateActivity c, String name) {
        AppHost.click(c.findViewById(R.id.tv_custom_ok));
        DialogFragment d = AppHost.dialog(c, "create confirm");
        ((EditText) v(d, R.id.tv_create_name)).setText(name);
        AppHost.click(v(d, R.id.tv_create_confirm_dialog_ok));
        // Reads the next activity that the create screen started; the check below requires it to
        // be the hall.
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static void ok(FragmentActivity a, String tag) {
        // The confirm dialogs share one OK id, so the fragment tag alone tells them apart.
        AppHost.click(v(AppHost.dialog(a, tag), R.id.tv_create_confirm_dialog_ok));
    }

    /** Taps list row i, confirms, and returns the intent that started. */
    static Intent pick(FragmentActivity a, int i) {
        ListView lv = a.findViewById(R.id.lv_select);
        // Fires the row's item click; the frame step then lets the confirm dialog appear before ok
        // looks it up.
        lv.performItemClick(row(lv, i), i, lv.getAdapter().getItemId(i));
        AppHost.frame();
        ok(a, "create confirm");
        return shadowOf(a).getNextStartedActivity();
    }

    static View row(ListView lv, int i) {
        // Lays out the list's rows first, so getChildAt finds the child views.
        shadowOf(lv).populateItems();
        return lv.getChildAt(i);
    }

    static ArrayList<String> names(Activity a) {
        ListView lv = a.findViewById(R.id.lv_select);
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(t(row(lv, i).findViewById(R.id.tv_select_item_name)));
        }
        return out;
    }

    static void assertHall(MainActivity main, String toast, String... floors) {
        LinearLayout panel = main.findViewById(R.id.ll_floor_panel);
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            shown.add(t(panel.getChildAt(i)));
        }
        assertEquals(Arrays.asList(floors), shown);
        // The hall's current floor is the first floor of the set, with " F" added.
        assertEquals(floors[0] + " F", t(main.findViewById(R.id.tv_floor_cerrent)));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The first floors of a set, each as mark+pos, a space and the shop. */
    static void assertFloors(FloorData d, String... floors) {
        // Checks only as many floors as are given, so the empty floors after them are not
        // compared.
        for (int i = 0; i < floors.length; i++) {
            Floor f = d.getFloorInfo().get(i);
            assertEquals(floors[i], f.getMark() + f.getPos() + " " + f.getShopIndex());
        }
    }

    /** Saves a set whose only floor is `pos` with a parking lot. */
    static void seed(String name, String date, String pos) {
        ArrayList<Floor> list = new ArrayList<>();
        // The first floor is pos with a parking lot; the loop below fills nine empty floors, ten
        // in all.
        list.add(new Floor("", pos, PARKING, INIT));
        for (int i = 1; i < 10; i++) {
            list.add(new Floor("", "", NONE, INIT));
        }
        FloorDataOpenHelper h = new FloorDataOpenHelper(RuntimeEnvironment.getApplication());
        h.insertData(new FloorData(name, date, "", list));
        h.close();
    }

    static ArrayList<FloorData> db() {
        ArrayList<FloorData> list = new ArrayList<>();
        FloorDataOpenHelper h = new FloorDataOpenHelper(RuntimeEnvironment.getApplication());
        // Fills the list passed in; the second argument is null here.
        h.getFloorDataList(list, null);
        h.close();
        return list;
    }
}
