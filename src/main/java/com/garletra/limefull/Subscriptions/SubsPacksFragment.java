/*
 * Lists every visible pack that contains the channel the host activity is showing. A tapped pack's
 * sku goes to the host to buy. The host must implement both ISubPack and IVideoViewActData.
 * showPacks reads the channel id each time, so calling it again rebuilds the list for a new
 * channel.
 */
package com.garletra.limefull.Subscriptions;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletra.limefull.Data.PacksSubs;
import com.garletra.limefull.Data.Subscription;
import com.garletra.limefull.R;
import com.garletra.limefull.VideoViewFolder.IVideoViewActData;

/**
 * Shown in the player for a channel the user has no access to: the packs that hold this channel.
 */
public class SubsPacksFragment extends Fragment {

    /**
     * Implemented by the host activity: starts the purchase of a pack.
     */
    public interface ISubPack {
        void subOnPack(String purchaseCode);
    }

    private ISubPack iSubPack;
    private IVideoViewActData iVideoViewActData;
    private LinearLayout packsList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks either interface fails here with ClassCastException.
        iSubPack = (ISubPack) context;
        iVideoViewActData = (IVideoViewActData) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subs_packs, container, false);
        ((TextView) view.findViewById(R.id.subs_title)).setText(R.string.subs_channel_title);
        packsList = (LinearLayout) view.findViewById(R.id.subs_list);
        showPacks();
        return view;
    }

    /**
     * Fills the list with the packs whose channels hold the channel now shown.
     */
    void showPacks() {
        // Old rows are cleared first so repeated calls don't stack rows. packsList is set in
        // onCreateView, so this needs the view to exist.
        packsList.removeAllViews();
        // If no packs are loaded, the list stays empty.
        if (PacksSubs.getInstance().getPacks() == null)
            return;
        long channelId = iVideoViewActData.getChannelId();
        for (Subscription pack : PacksSubs.getInstance().getPacks().values()) {
            // Hidden packs (hidden == 1) and packs with no channel list are never shown.
            if (pack.getHidden() == 1 || pack.getChannels() == null)
                continue;
            for (int id : pack.getChannels()) {
                // The int id is widened to long for the comparison.
                if (id == channelId) {
                    SubscriptionsFragment.addPackView(getLayoutInflater(), packsList, pack, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag holds the pack's sku, set by addPackView.
                            iSubPack.subOnPack((String) v.getTag());
                        }
                    });
                    // Stops scanning this pack, so a pack listing the channel twice still gives
                    // one row.
                    break;
                }
            }
        }
    }
}
