package jp.obritia.the_elevator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of saved and preset floor sets: name, date and a delete icon. The adapter keeps the list it
 * is given, so clear and addAll change the caller's list too.
 */
public class SelectListAdapter extends ArrayAdapter<SelectData> {
    private LayoutInflater inflater;

    SelectListAdapter(Context context, List<SelectData> select_data_list) {
        // Resource id 0 is never used, because getView inflates its own layout.
        super(context, 0, select_data_list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        // A recycled row keeps its old values, so every field, visibility included, is set again
        // below.
        if (view == null) {
            view = inflater.inflate(R.layout.list_select_item, parent, false);
        }
        SelectData data = getItem(position);
        ((TextView) view.findViewById(R.id.tv_select_item_name)).setText(data.getName());
        ((TextView) view.findViewById(R.id.tv_select_item_date)).setText(data.getDate());

        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_select_delete);
        // プリセットは削除できない
        iv_delete.setVisibility(data.getIsPreset() ? View.GONE : View.VISIBLE);
        // The delete label follows the icon, so both are hidden or shown together.
        view.findViewById(R.id.tv_select_delete).setVisibility(iv_delete.getVisibility());
        // The icon's tap goes to the list's item listener with the icon as the clicked view, which
        // is how the activities tell a delete from a pick.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, getItemId(position));
            }
        });
        return view;
    }
}
