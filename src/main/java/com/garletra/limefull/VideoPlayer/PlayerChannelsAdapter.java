/*
 * Fills a RecyclerView with square logo images, one for each id in channelIds, in list order. Each
 * bind looks the id up in the Channels singleton and loads its logo through LogoMng. The logo of
 * the channel the control reports as playing is shown at full opacity and the rest are dimmed. A
 * tap on a dimmed logo calls control.switchToChannel. The list is kept by reference, so a caller
 * that changes it must notify the adapter.
 */
package com.garletra.limefull.VideoPlayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garletra.limefull.Data.Channels;
import com.garletra.limefull.Data.LogoMng;
import com.garletra.limefull.R;

import java.util.List;

/**
 * The controller's channel strip: one logo per channel in the order of the list; a tap switches
 * to that channel through the player control.
 */
public class PlayerChannelsAdapter extends RecyclerView.Adapter<PlayerChannelsAdapter.ChannelHolder> {
    private final List<Long> channelIds;
    private final IVideoControllerView.ICustomMediaPlayerControl control;
    private final LogoMng logoMng;
    private final int itemSize;

    public PlayerChannelsAdapter(Context context, List<Long> channelIds,
                                 IVideoControllerView.ICustomMediaPlayerControl control) {
        this.channelIds = channelIds;
        this.control = control;
        this.logoMng = new LogoMng(context);
        // The side of every item in pixels, taken from the strip's height dimension so that each
        // logo is a square as tall as the strip.
        this.itemSize = (int) context.getResources().getDimension(R.dimen.player_channels_list_height);
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView logo = new ImageView(parent.getContext());
        logo.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Each edge gets a tenth of the side as padding: a 100 px item draws its logo within the
        // central 80×80 px.
        int padding = itemSize / 10;
        logo.setPadding(padding, padding, padding, padding);
        return new ChannelHolder(logo);
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        final long channelId = channelIds.get(position);
        ImageView logo = (ImageView) holder.itemView;
        // Every id in the list must have an entry in the Channels map, or the bind has no image
        // URL to load.
        logoMng.load(logo, Channels.getInstance().getChannels().get(channelId).getUrl_image());
        logo.setAlpha(channelId == control.getChannelId() ? 1f : 0.6f);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is checked at tap time because the playing channel may have changed since
                // the bind, and the dimming is only refreshed on the next bind.
                if (channelId != control.getChannelId())
                    control.switchToChannel(channelId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return channelIds.size();
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        ChannelHolder(View itemView) {
            super(itemView);
        }
    }
}
