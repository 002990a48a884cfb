/*
 * Builds one row for each pack in PacksSubs that is not hidden, once, when the view is made. A
 * tapped row's sku goes to the host activity, which must implement ISubPacks. addPackView is the
 * row builder shared with SubsPacksFragment. It keeps the sku in the row's tag, so one click
 * listener can serve every row.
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

/**
 * All packs of the playlist, in SubscriptionsActivity.
 */
public class SubscriptionsFragment extends Fragment {

    /**
     * Implemented by the host activity: starts the purchase of a pack.
     */
    public interface ISubPacks {
        void subOnPackPut(String sku);
    }

    private ISubPacks iSubPacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without ISubPacks fails here with ClassCastException.
        iSubPacks = (ISubPacks) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subs_packs, container, false);
        ((TextView) view.findViewById(R.id.subs_title)).setText(R.string.subs_all_title);
        LinearLayout packsList = (LinearLayout) view.findViewById(R.id.subs_list);
        // If packs are not loaded yet, the list is left empty. Nothing refreshes it later, since
        // rows are built only here.
        if (PacksSubs.getInstance().getPacks() != null) {
            for (Subscription pack : PacksSubs.getInstance().getPacks().values()) {
                // Packs with hidden == 1 are skipped.
                if (pack.getHidden() == 1)
                    continue;
                addPackView(inflater, packsList, pack, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the sku addPackView stored.
                        iSubPacks.subOnPackPut((String) v.getTag());
                    }
                });
            }
        }
        return view;
    }

    /**
     * One row of a pack list: name, price and term; the row's tag is the pack's sku.
     */
    static void addPackView(LayoutInflater inflater, ViewGroup list, Subscription pack, View.OnClickListener onClick) {
        // Passing the list with false keeps its layout params without attaching the row. addView
        // below appends it, so rows follow the order the pack map yields.
        View item = inflater.inflate(R.layout.item_subs_pack, list, false);
        ((TextView) item.findViewById(R.id.pack_name)).setText(pack.getName());
        ((TextView) item.findViewById(R.id.pack_price)).setText(pack.getPaid() ? list.getContext().getString(R.string.subs_paid) : pack.getPrice());
        ((TextView) item.findViewById(R.id.pack_term)).setText(pack.getDuration());
        item.setTag(pack.getSku());
        item.setOnClickListener(onClick);
        list.addView(item);
    }
}
