/*
 * Builds the header once for each view from the activity's data: a back button that calls
 * onBackButton, the channel logo loaded by LogoMng, and the channel name. Only the telecast title
 * changes after that. onStart shows the title and subscribes to TelecastBus's update and loaded
 * streams merged together, and onStop disposes of that subscription. The activity must implement
 * both IVideoViewActData and IVideoView, because onAttach casts it to each.
 */
package com.garletra.limefull.VideoViewFolder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletra.limefull.Data.Channels;
import com.garletra.limefull.Data.LogoMng;
import com.garletra.limefull.Data.Teleprogramm.TelecastBus;
import com.garletra.limefull.Data.Teleprogramm.TeleprogrammItem;
import com.garletra.limefull.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The player screen's header: back button, the channel's logo and name, and the telecast playing.
 */
public class HeaderVideoFragment extends Fragment {
    private IVideoViewActData iVideoViewActData;
    private IVideoView iVideoView;
    private TextView telecastText;
    private Disposable telecastDisposable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iVideoViewActData = (IVideoViewActData) context;
        // A host that lacks either interface fails here with a ClassCastException.
        iVideoView = (IVideoView) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_header_video, container, false);
        view.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iVideoView.onBackButton();
            }
        });
        // The logo is loaded once per view. The playing channel's id must be a key in Channels.
        new LogoMng(getContext()).load((ImageView) view.findViewById(R.id.header_logo),
                Channels.getInstance().getChannels().get(iVideoViewActData.getChannelId()).getUrl_image());
        ((TextView) view.findViewById(R.id.header_channel_name)).setText(iVideoViewActData.getChannelName());
        telecastText = (TextView) view.findViewById(R.id.header_telecast);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the current title before subscribing, so the header is right without waiting for
        // an event.
        showTelecast();
        // The telecast changes when another one is played or the EPG has loaded
        telecastDisposable = Observable.merge(TelecastBus.getInstance().getTelecastUpdateObservable(),
                TelecastBus.getInstance().getTelecastLoadedObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long channelId) {
                        // The Long is unboxed, so ids are compared by value. Events for other
                        // channels are ignored.
                        if (channelId == iVideoViewActData.getChannelId())
                            showTelecast();
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends delivery while the fragment is stopped; each onStart subscribes again.
        if (telecastDisposable != null)
            telecastDisposable.dispose();
    }

    private void showTelecast() {
        // The title is blank when the channel has no EPG or no telecast is playing.
        TeleprogrammItem telecast = iVideoViewActData.channelHasEpg() ? iVideoViewActData.getPlayingTeleprogramm() : null;
        telecastText.setText(telecast != null ? telecast.getTitle() : "");
    }
}
