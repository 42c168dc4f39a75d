/*
 * Lists the saved floor sets from the database and lets the user tap a row to either edit it in
 * FloorCreateActivity or delete it, each after a confirmation dialog. onCreate reads every
 * FloorData into all_floor_data_list and builds one SelectData per entry for the adapter, so a row
 * position indexes both lists alike. A row click shows CreateConfirmDialog carrying the position
 * and a "name" of DELETE or NAME. onConfirm and onConfirmDelete take that position back, and
 * onConfirmDelete rebuilds the adapter rows so the two lists stay aligned. A banner ad is loaded
 * at the bottom.
 */
package jp.obritia.the_elevator;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class FloorEditActivity extends AppCompatActivity {
    public SoundManager sound_manager;
    FloorDataOpenHelper helper;
    private SQLiteDatabase db;
    private MyAnimation anim;
    SelectListAdapter adapter;
    ArrayList<FloorData> all_floor_data_list;
    /**
     * Sent as the dialog's "name" argument for the edit confirmation, which tells it apart from
     * DELETE.
     */
    static String NAME = "FloorEditActivity";

    private AdView mAdView;

    /**
     * Sent as the dialog's "name" argument when the delete icon was the clicked view.
     */
    static final String DELETE = "EDIT_DELETE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_edit);

        if (helper == null) {
            helper = new FloorDataOpenHelper(this);
        }

        if (db == null) {
            db = helper.getReadableDatabase();
        }

        anim = new MyAnimation();
        sound_manager = new SoundManager(this);
        final List<SelectData> select_data_list = new ArrayList<>();

        all_floor_data_list = new ArrayList<>();
        // Fills the passed list in place; its order fixes the row positions that onConfirm and
        // onConfirmDelete rely on.
        helper.getFloorDataList(all_floor_data_list, null);
        for (FloorData data : all_floor_data_list) {
            select_data_list.add(new SelectData(data.getName(),data.getDate(),data.getIsPreset()));
        }
        final ListView lv = findViewById(R.id.lv_select);

        adapter = new SelectListAdapter(this, select_data_list);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sound_manager.playSound(SoundManager.input);
                DialogFragment dialog;
                Bundle bundle;
                // The delete confirmation is chosen only when the clicked view's id is
                // iv_select_delete; any other id takes the edit confirmation.
                switch (view.getId()) {
                    case R.id.iv_select_delete:
                        dialog = new CreateConfirmDialog();
                        bundle = new Bundle();
                        bundle.putString("name",DELETE);
                        bundle.putInt("position",position);
                        bundle.putString("select_name",select_data_list.get(position).getName());
                        dialog.setArguments(bundle);
                        dialog.show(getSupportFragmentManager(), "create delete");
                        break;
                    default:
                        dialog = new CreateConfirmDialog();
                        bundle = new Bundle();
                        bundle.putString("name",NAME);
                        bundle.putInt("position",position);
                        bundle.putString("select_name",select_data_list.get(position).getName());
                        dialog.setArguments(bundle);
                        dialog.show(getSupportFragmentManager(), "create confirm");
                        break;
                }
            }
        });

        // 戻る
        final TextView back_button = findViewById(R.id.tv_floor_select_back);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                sound_manager.playSound(SoundManager.return_sound);
                // Replaces the default exit animation with a fade for this finish.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        anim.startAnimation(back_button, anim.anim_loop_default);

        // The completion callback does nothing; the ad request below is sent without waiting for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
// レイアウトからAdViewを見つけます。
        mAdView = findViewById(R.id.adView);

        //本番用広告
        AdRequest adRequest =
                new AdRequest.Builder().build();
// 広告をリクエストする。
        mAdView.loadAd(adRequest);

    }



    /**
     * Opens the editor for the row at position. With CLEAR_TOP plus SINGLE_TOP, an editor already
     * in the task gets this intent instead of a new instance being stacked.
     */
    void onConfirm(Integer position) {
        FloorData data = all_floor_data_list.get(position);

        Intent intent = new Intent(this.getApplication(),
                FloorCreateActivity.class);

        intent.putExtra("select_name", data.getName());

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        bundle.putSerializable("floor_info", data.getFloorInfo());
        // "position" carries the row's database id parsed as an int, not the list index; a
        // non-numeric id throws NumberFormatException.
        bundle.putInt("position", Integer.parseInt(data.getId()));
        bundle.putString("select_name", data.getName());

        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * Deletes the row's database record by id, drops it from the in-memory list, then rebuilds the
     * adapter so positions match again.
     */
    void onConfirmDelete(Integer position) {
        if (helper == null) {
            helper = new FloorDataOpenHelper(getApplicationContext());
        }
        FloorData data = all_floor_data_list.get(position);
        helper.deleteData(data.getId());
        // intValue selects List.remove(int), removing by index; passing the Integer would call
        // remove(Object) and search for an equal element instead.
        all_floor_data_list.remove(position.intValue());
        List<SelectData> select_data_list = new ArrayList<>();
        for (FloorData tempData : all_floor_data_list) {
            select_data_list.add(new SelectData(tempData.getName(), tempData.getDate(), tempData.getIsPreset()));
        }
        // Replaces every adapter row with the rebuilt list; notifyDataSetChanged redraws the
        // ListView.
        adapter.clear();
        adapter.addAll(select_data_list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Releases the database created in onCreate.
        helper.close();
    }
}
