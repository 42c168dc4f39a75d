/*
 * Shows one page of up to eight shop choices for a floor and reports the one the user taps to the
 * parent fragment manager. onCreateView reads the page number and Floor from the serialized
 * ShopInputPageFragmentSendData argument, then InitShopInputLayout sets up each slot layout. For
 * each slot, getShopIndex maps page and slot to a Floor.SHOP_INDEX ordinal, initShopIndexLayout
 * draws or hides the slot, and a click passes the same entry to clickShopInput. The host must be
 * FloorCreateActivity, whose getShopId supplies the icons, and the fragment's SoundManager lives
 * from onCreateView until onDestroyView.
 */
package jp.obritia.the_elevator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class ShopInputPageFragment extends Fragment {
    /**
     * Slots per page; it matches the eight slot layouts set up in InitShopInputLayout and is the
     * stride used by getShopIndex.
     */
    private int SHOP_PER_PAGE  = 8;

    private MyAnimation anim;
    public SoundManager sound_manager;

    /**
     * Zero-based page number taken from the arguments, so page 1 starts at enum index 8.
     */
    private int position = 0;
    private Floor floor;

    ShopInputPageFragmentSendData data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The animation helper must exist before InitShopInputLayout, because initShopIndexLayout
        // starts or ends an animation on every slot.
        anim = new MyAnimation();
        sound_manager = new SoundManager(getActivity());
        // The arguments must carry a ShopInputPageFragmentSendData under "ShopInputPage"; position
        // and floor are read before inflating because InitShopInputLayout needs both.
        data = (ShopInputPageFragmentSendData) this.getArguments().getSerializable("ShopInputPage");
        position = data.pos;
        floor = data.floor;

        View view = inflater.inflate(R.layout.shop_input_page, container, false);
        InitShopInputLayout(view);
        return view;
    }

    /**
     * Maps a slot (0 to 7) on this page to an ordinal of Floor.SHOP_INDEX, treating the enum
     * without NONE as one list. Page 1, slot 2 gives 1*8+2=10. If 10 is at or past NONE's ordinal
     * it becomes 11, and if it reaches values().length - 1 the slot gets NONE and is shown empty.
     */
    private int getShopIndex(int slot) {
        //index of array
        int index = position * SHOP_PER_PAGE + slot;
        //should skip none category
        if(index >= Floor.SHOP_INDEX.values().length - 1) {
            index = Floor.SHOP_INDEX.NONE.ordinal();
        }else if(index >= Floor.SHOP_INDEX.NONE.ordinal()) {
            // Entries from NONE onward shift up by one, so NONE itself is never offered as a shop.
            index += 1;
        }
        return index;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view gets its own sound pool in onCreateView, so it is released with the view.
        sound_manager.soundPool.release();
    }

    /*部屋選択画面のレイアウトを構成*/
    private void InitShopInputLayout(View view) {
        final Floor.SHOP_INDEX[] shop_index_list = Floor.SHOP_INDEX.values();
        LinearLayout shop_input_layout = view.findViewById(R.id.ll_floor_shop_input_1_1);
        ImageView shop_input_icon = shop_input_layout.findViewById(R.id.iv_shop_input);
        TextView text = shop_input_layout.findViewById(R.id.tv_shop_input);

        final int index = getShopIndex(0);
        initShopIndexLayout(shop_index_list[index], shop_input_layout, shop_input_icon, text);

        // The index is computed again on each click; position does not change after onCreateView,
        // so this yields the same entry drawn above.
        shop_input_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(shop_index_list[getShopIndex(0)]);
            }
        });

        //room2
        shop_input_layout = view.findViewById(R.id.ll_floor_shop_input_1_2);
        shop_input_icon = shop_input_layout.findViewById(R.id.iv_shop_input);
        text = shop_input_layout.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(shop_index_list[getShopIndex(1)], shop_input_layout, shop_input_icon, text);

        shop_input_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(shop_index_list[getShopIndex(1)]);
            }
        });

        //room3
        shop_input_layout = view.findViewById(R.id.ll_floor_shop_input_2_1);
        shop_input_icon = shop_input_layout.findViewById(R.id.iv_shop_input);
        text = shop_input_layout.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(shop_index_list[getShopIndex(2)], shop_input_layout, shop_input_icon, text);

        shop_input_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(shop_index_list[getShopIndex(2)]);
            }
        });

        //room4
        shop_input_layout = view.findViewById(R.id.ll_floor_shop_input_2_2);
        shop_input_icon = shop_input_layout.findViewById(R.id.iv_shop_input);
        text = shop_input_layout.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(shop_index_list[getShopIndex(3)], shop_input_layout, shop_input_icon, text);

        shop_input_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(shop_index_list[getShopIndex(3)]);
            }
        });

        //room5
        shop_input_layout = view.findViewById(R.id.ll_floor_shop_input_3_1);
        shop_input_icon = shop_input_layout.findViewById(R.id.iv_shop_input);
        text = shop_input_layout.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(shop_index_list[getShopIndex(4)], shop_input_layout, shop_input_icon, text);

        shop_input_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(shop_index_list[getShopIndex(4)]);
            }
        });

        //room6
        shop_input_layout = view.findViewById(R.id.ll_floor_shop_input_3_2);
        shop_input_icon = shop_input_layout.findViewById(R.id.iv_shop_input);
        text = shop_input_layout.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(shop_index_list[getShopIndex(5)], shop_input_layout, shop_input_icon, text);

        shop_input_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(shop_index_list[getShopIndex(5)]);
            }
        });

        //room7
        shop_input_layout = view.findViewById(R.id.ll_floor_shop_input_4_1);
        shop_input_icon = shop_input_layout.findViewById(R.id.iv_shop_input);
        text = shop_input_layout.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(shop_index_list[getShopIndex(6)], shop_input_layout, shop_input_icon, text);

        shop_input_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(shop_index_list[getShopIndex(6)]);
            }
        });

        //room8
        shop_input_layout = view.findViewById(R.id.ll_floor_shop_input_4_2);
        shop_input_icon = shop_input_layout.findViewById(R.id.iv_shop_input);
        text = shop_input_layout.findViewById(R.id.tv_shop_input);
        initShopIndexLayout(shop_index_list[getShopIndex(7)], shop_input_layout, shop_input_icon, text);

        shop_input_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShopInput(shop_index_list[getShopIndex(7)]);
            }
        });
    }

    /**
     * init shop layout with None layout or shop layout
     * */
    private void initShopIndexLayout(
            Floor.SHOP_INDEX shop_index,
            LinearLayout shop_input_layout,
            ImageView shop_input_icon,
            TextView text)
    {
        // A NONE slot stays in the layout, hidden and disabled, so the grid keeps its shape; its
        // looping animation is stopped.
        if(shop_index.equals(Floor.SHOP_INDEX.NONE)) {
            shop_input_layout.setVisibility(View.INVISIBLE);
            shop_input_layout.setEnabled(false);
            anim.endAnimation(shop_input_layout);
        }else{
            shop_input_layout.setVisibility(View.VISIBLE);
            shop_input_layout.setEnabled(true);
            anim.startAnimation(shop_input_layout, anim.anim_loop_default);
        }
        shop_input_icon = shop_input_layout.findViewById(R.id.iv_shop_input);
        // The cast requires the host to be FloorCreateActivity. A hidden NONE slot still gets an
        // icon and a name set.
        shop_input_icon.setImageDrawable(ContextCompat.getDrawable(
                getActivity(), ((FloorCreateActivity)getActivity()).getShopId(shop_index)));
        text = shop_input_layout.findViewById(R.id.tv_shop_input);
        text.setText(floor.getFloorShopName(shop_index, getActivity()));
        // The panel background is set on every slot, whether it is shown or hidden.
        shop_input_layout.setBackgroundResource(R.drawable.bg_custom_input_shop_panel);
    }

    /**
     * Plays the input sound, then hands the chosen entry's ordinal under "shopIndex" to the
     * listener for "requestKey" on the parent fragment manager, which must map the ordinal back to
     * Floor.SHOP_INDEX.
     */
    private void clickShopInput(Floor.SHOP_INDEX shop_index) {
        sound_manager.playSound(SoundManager.input);
        Bundle result = new Bundle();
        result.putInt("shopIndex", shop_index.ordinal());
        getParentFragmentManager().setFragmentResult("requestKey", result);
    }
}
