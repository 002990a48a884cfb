/*
 * Shows a channel list in a RecyclerView and keeps it in step with favourite changes. onAttach
 * takes the MainActivity's favOperations. onCreateView then picks the list (the favourites in
 * FavChannelsFragment, otherwise all ids in sort order) and builds the adapter. onActivityCreated
 * registers a receiver that refreshes the adapter when the favourites change, and onDestroy
 * unregisters it. A star click toggles membership through the same IFavOperations.
 */
package com.garletra.limefull.ChannelsFolder;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletra.limefull.Data.Channels;
import com.garletra.limefull.Data.FavTempData;
import com.garletra.limefull.MainActivity;
import com.garletra.limefull.R;

/**
 * Channel list tab: all channels in sort order, or, in FavChannelsFragment, the favourites.
 */
public class ChannelsBaseFragment extends Fragment {

    /**
     * The favourite store shared through MainActivity: membership, add and remove, and receivers
     * told when the set changes.
     */
    public interface IFavOperations {
        boolean contains(long id);

        void addFav(long id);

        void removeFav(long id);

        void addNotifyFavsChangedReceiver(FavController.INotifyDataSetChangedReceiver receiver);

        void removeNotifyFavsChangedReceiver(FavController.INotifyDataSetChangedReceiver receiver);

        boolean isEmpty();
    }

    protected Context context;
    protected IFavOperations iFavOperations;
    private TextView helpText;
    private ChannelsBaseAdapter adapter;
    /**
     * The receiver touches adapter, so it must fire only after onCreateView has built it;
     * registering in onActivityCreated keeps that order.
     */
    private final FavController.INotifyDataSetChangedReceiver listChangedReceiver = new FavController.INotifyDataSetChangedReceiver() {
        @Override
        public void goNotifyDataSetChanged() {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Arguments for a tab: the page index under "page" and its title under "title".
     */
    public static Bundle getBundle(int page, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putString("title", title);
        return bundle;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be a MainActivity; any other Context fails this cast with a
        // ClassCastException.
        iFavOperations = ((MainActivity) context).favOperations;
    }

    /**
     * Star click: adds the channel to the favourites or removes it.
     */
    protected ChannelsBaseAdapter.IFavChanClick getIFavChanClick() {
        return new ChannelsBaseAdapter.IFavChanClick() {
            @Override
            public void click(long idChan) {
                // Current membership decides whether the id is removed or added. No refresh is
                // done here; the rows change only when a registered receiver is notified.
                if (iFavOperations.contains(idChan)) {
                    iFavOperations.removeFav(idChan);
                } else {
                    iFavOperations.addFav(idChan);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels, container, false);
        helpText = (TextView) view.findViewById(R.id.helpText);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.channelsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The favourites tab shows the live list that FavController changes.
        adapter = new ChannelsBaseAdapter(context, this instanceof FavChannelsFragment
                ? FavTempData.getInstance().getFavs() : Channels.getInstance().getSortedIds(),
                iFavOperations, getIFavChanClick());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iFavOperations.addNotifyFavsChangedReceiver(listChangedReceiver);
    }

    @Override
    public void onDestroy() {
        // Guards the case where onAttach never ran, which leaves iFavOperations null.
        if (iFavOperations != null) {
            iFavOperations.removeNotifyFavsChangedReceiver(listChangedReceiver);
        }
        super.onDestroy();
    }

    /**
     * Valid only after onCreateView, because helpText is null before it.
     */
    public void setHelpText(int resId) {
        helpText.setText(resId);
    }

    public void setHelpVisibility(int visibility) {
        helpText.setVisibility(visibility);
    }
}
