/*
 * Lists every saved floor together with the built-in presets and lets the user either open one on
 * the main screen or delete it, each after a confirmation dialog. onCreate loads the database rows
 * into all_floor_data_list, appends the presets, and mirrors each entry as a SelectData row in the
 * adapter, so a list position is also an index into all_floor_data_list. Clicking a row shows
 * CreateConfirmDialog tagged with NAME, or with DELETE when the delete icon is the clicked view,
 * and onConfirm and onConfirmDelete expect that same position. onConfirm hands the chosen floor to
 * MainActivity, and onConfirmDelete removes it from the database and rebuilds the adapter
 * contents.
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

public class FloorSelectActivity extends AppCompatActivity {
    /**
     * Sent as the "name" argument so the confirmation dialog can tell a selection request from a
     * deletion request; DELETE is the other value.
     */
    static String NAME = "FloorSelectActivity";
    static final String DELETE = "DELETE";

    /* 広告 */
    private AdView mAdView;

    /* サウンドマネージャ */
    public SoundManager sound_manager;

    /* FloorDataOpenHelper */
    FloorDataOpenHelper helper;

    /* SQLiteDatabase */
    private SQLiteDatabase db;

    /* 全ての階の床のリスト */
    ArrayList<FloorData> all_floor_data_list;

    /* リストのアダプター */
    SelectListAdapter adapter;

    /* アニメーション */
    private MyAnimation anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 表示するレイアウトを決定＆反映
        setContentView(R.layout.activity_floor_select);

        /* ヘルパーのインスタンス作成 */
        if (helper == null)
            helper = new FloorDataOpenHelper(this);

        /* データベース取得 */
        if (db == null)
            db = helper.getReadableDatabase();

        /* アニメーションの設定 */
        anim = new MyAnimation();

        /* インスタンス生成 */
        sound_manager = new SoundManager(this);

        /* 階の選択リストを作成 */
        List<SelectData> select_data_list = new ArrayList<>();
        // Database rows come first and presets after them; select_data_list is filled from this
        // list in the same order, so position N in the list view is entry N here, which onConfirm
        // and onConfirmDelete rely on.
        all_floor_data_list = new ArrayList<FloorData>();
        /* オリジナル */
        /* SQLiteから取得 */
        helper.getFloorDataList(all_floor_data_list, null);

        /* プリセットもリストに加える */
        /* プリセットの読み込み */
        PresetFloorData preset = new PresetFloorData(this);
        /* プリセット階の階リストを取り込む */
        all_floor_data_list.addAll(preset.preset_floor_data_list);

        for (FloorData data : all_floor_data_list) {
            select_data_list.add(new SelectData(data.getName(), data.getDate(), data.getIsPreset()));
        }

        /* アダプター生成 */
        adapter = new SelectListAdapter(this, select_data_list);

        /* リストを登録 */
        final ListView list_view = (ListView) findViewById(R.id.lv_select);
        list_view.setAdapter(adapter);

        /* listViewとListenerを紐づけ */
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View clicked_view, int position, long id) {
                sound_manager.playSound(SoundManager.input);

                Bundle args2 = new Bundle();
                // A click counts as a delete request only when the clicked view itself carries the
                // delete icon's id; any other click opens the selection confirmation, and both
                // branches pass the same position and display name, differing only in the "name"
                // value and the fragment tag.
                if (clicked_view.getId() == R.id.iv_select_delete) {
                    DialogFragment dialog = new CreateConfirmDialog();
                    /* Dialogに渡す引数の設定 */
                    /* ダイアログ判定用文字列 */
                    args2.putString("name", DELETE);
                    /* list のポジション */
                    args2.putInt("position", position);
                    /* 名前 */
                    args2.putString("select_name", select_data_list.get(position).getName());
                    dialog.setArguments(args2);
                    dialog.show(getSupportFragmentManager(), "create delete");
                }
                else {
                    /* ダイアログを開く処理 */
                    DialogFragment dialog = new CreateConfirmDialog();
                    /* Dialogに渡す引数の設定 */
                    /* ダイアログ判定用文字列 */
                    args2.putString("name", NAME);
                    /* list のポジション */
                    args2.putInt("position", position);
                    /* 名前 */
                    args2.putString("select_name", select_data_list.get(position).getName());
                    /* 引数をセット */
                    dialog.setArguments(args2);
                    /* Fragmentの表示 */
                    dialog.show(getSupportFragmentManager(), "create confirm");
                }
            }
        });

        /*
         * 戻るボタン
         */
        TextView back_button = (TextView) findViewById(R.id.tv_floor_select_back);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only schedules the close, so the return sound and the transition below
                // still run; overridePendingTransition replaces the default exit animation with a
                // fade.
                finish();
                sound_manager.playSound(SoundManager.return_sound);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        /* アニメーションスタート */
        anim.startAnimation(back_button, anim.anim_loop_default);

        /* 広告の読み込み */
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The SDK is initialized with a listener that does nothing, and the banner request is sent
        // right after without waiting for that callback.
        mAdView = (AdView) findViewById(R.id.adView);
        /* 広告の読み込み */
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * 取得した階をMainActivityに送る
     * @param position
     */
    void onConfirm(Integer position){
        // position has to be a valid index into all_floor_data_list, otherwise get throws
        // IndexOutOfBoundsException.
        FloorData data = all_floor_data_list.get(position);
        /* Main画面を開く */
        Intent intent = new Intent(getApplication(), MainActivity.class);
        intent.putExtra("select_name", data.getName());
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front,
        // finishing any activities above it, and delivers this intent to that instance instead of
        // creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        // The floor layout travels as a Serializable extra under "floor_info", next to the name
        // under "select_name".
        bundle.putSerializable("floor_info", data.getFloorInfo());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 取得した階をリストから除去
     * @param position
     */
    void onConfirmDelete(Integer position){
        /* ヘルパーのインスタンス作成 */
        if (helper == null)
            helper = new FloorDataOpenHelper(getApplicationContext());

        // The entry is read before it is removed so its id is still at hand for the database
        // delete; the removal then uses position.intValue() so List.remove(int) drops by index,
        // whereas passing the Integer itself would pick remove(Object) and leave the list
        // unchanged.
        FloorData floor_data = all_floor_data_list.get(position);
        /* 指定ポジションのデータをDBから削除 */
        helper.deleteData(floor_data.getId());

        /* リスト移行の為にデータを削除 */
        all_floor_data_list.remove(position.intValue());

        List<SelectData> select_data_list = new ArrayList<>();

        for (FloorData data : all_floor_data_list) {
            select_data_list.add(new SelectData(data.getName(), data.getDate(), data.getIsPreset()));
        }
        // The adapter is refilled from a fresh SelectData list built from the shortened
        // all_floor_data_list, keeping list positions aligned with it; notifyDataSetChanged then
        // redraws the rows.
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
