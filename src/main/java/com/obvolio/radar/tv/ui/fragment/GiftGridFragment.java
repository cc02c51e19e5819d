/*
 * Shows one page of a gift picker as a grid and forwards taps to the enclosing
 * PullStreamGiftFragment. The string argument "label" is parsed as this page's index. The index is
 * used to fetch the page's gifts from the parent and to tell the parent which page holds the
 * choice. A tap toggles the gift's chosen flag between 0 and 1, hands the parent the gift or null,
 * and clears this page's previous choice. Only the affected cells are redrawn.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.ui.adapter.GiftAdapter;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamGiftFragment;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

public class GiftGridFragment extends Fragment {
    private static final String TAG = GiftGridFragment.class.getName();
    private String label;

    private GridView gridView;
    private GiftAdapter adapter;
    private List<GiftItemInfo> giftItems;
    
    /*上一次选择的礼物item*/
    private int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Label stays null when no arguments were set; newInstance is the path that sets them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            label = bundle.getString("label");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.logInfo("debug_log", TAG + "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_gift, container, false);
        gridView = (GridView) view.findViewById(R.id.gv_gift);

        // The listener is bound before loadGifts creates the adapter, which works because the
        // listener reads adapter only when a tap arrives.
        bindItemClick();
        loadGifts();

        return view;
    }

    private void bindItemClick() {
        gridView.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                
                // itemInfo is the same object the later setIsChosen calls change, so the log and
                // setSelectedGift see the new flag.
                GiftItemInfo itemInfo = adapter.getGifts().get(position);
                int isSelected = itemInfo.getIsChosen();
                
                //设置选中的标签
                int currIndex = ((PullStreamGiftFragment) getParentFragment()).getSelectedIndex();
                // label must hold a decimal integer, the same page index loadGifts uses. When the
                // tap lands on another page than the parent's current one, the parent switches to
                // this page and clears the old page's choices, so one page holds the choice.
                int index = Integer.valueOf(label);
                if(currIndex != index){
                	((PullStreamGiftFragment) getParentFragment()).setSelectedIndex(index);
                	((PullStreamGiftFragment) getParentFragment()).clearPageChoices(currIndex);
                }

                //选择
                if (isSelected == 0) {
                    adapter.getGifts().get(position).setIsChosen(1);
                    LogUtil.logDebug("debug_log", TAG + "--> "
                            + "设置选中的礼物 " + "itemInfo =" + itemInfo + "  isSelected=" + itemInfo.getIsChosen());
                    ((PullStreamGiftFragment) getParentFragment()).setSelectedGift(itemInfo);
                //取消选择
                } else {
                    adapter.getGifts().get(position).setIsChosen(0);
                    ((PullStreamGiftFragment) getParentFragment()).setSelectedGift((GiftItemInfo)null);
                }
                
                // Example: cell 2 chosen, cell 5 tapped, so 5 becomes chosen and 2 is cleared and
                // redrawn. Tapping 2 again only toggles 2, since it equals selectedPosition.
                if(selectedPosition != -1 && selectedPosition != position){
                	adapter.getGifts().get(selectedPosition).setIsChosen(0);
                	adapter.refreshItem(selectedPosition, gridView);
                }
                // refreshItem redraws just this cell rather than the whole grid.
                adapter.refreshItem(position, gridView);
                selectedPosition = position;
            }
        });
    }

    private void loadGifts() {
        // The parent fragment must be a PullStreamGiftFragment, or the cast throws
        // ClassCastException.
        giftItems = ((PullStreamGiftFragment) getParentFragment()).getPageGifts(Integer.valueOf(label));
        adapter = new GiftAdapter(getActivity(), giftItems);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps the label in the fragment arguments, which the framework restores when it recreates
     * the fragment.
     */
    public static GiftGridFragment newInstance(String label) {
        Bundle bundle = new Bundle();
        bundle.putString("label", label);
        GiftGridFragment itemFragment = new GiftGridFragment();
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    /**
     * Returns null until onCreateView has run loadGifts.
     */
    public GiftAdapter getAdapter() {
        return adapter;
    }
}
