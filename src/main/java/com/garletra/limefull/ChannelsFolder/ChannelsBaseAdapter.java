/*
 * Binds a list of channel ids to rows and looks each channel up in the Channels singleton at bind
 * time. The star icon shows whether IFavOperations holds the id. A star tap is passed to
 * IFavChanClick, and a row tap starts VideoViewActivity with the channel id as an extra. The id
 * list is held by reference, not copied, so changes to it show up once the owner calls
 * notifyDataSetChanged.
 */
package com.garletra.limefull.ChannelsFolder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletra.limefull.Data.Channel;
import com.garletra.limefull.Data.Channels;
import com.garletra.limefull.Data.LogoMng;
import com.garletra.limefull.R;
import com.garletra.limefull.VideoViewActivity;

import java.util.List;

/**
 * Rows of channel ids: logo, name and favourite star. A tap on the row opens the channel, a tap on
 * the star goes to IFavChanClick.
 */
public class ChannelsBaseAdapter extends RecyclerView.Adapter<ChannelsBaseAdapter.ViewHolder> {

    public interface IFavChanClick {
        void click(long idChan);
    }

    private final Context context;
    private final List<Long> ids;
    private final ChannelsBaseFragment.IFavOperations iFavOperations;
    private final IFavChanClick iFavChanClick;
    private final LogoMng logoMng;

    public ChannelsBaseAdapter(Context context, List<Long> ids, ChannelsBaseFragment.IFavOperations iFavOperations,
                               IFavChanClick iFavChanClick) {
        this.context = context;
        this.ids = ids;
        this.iFavOperations = iFavOperations;
        this.iFavChanClick = iFavChanClick;
        this.logoMng = new LogoMng(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The id is final so the click listeners below can capture it; the position is not kept,
        // because it can change after binding.
        final long id = ids.get(position);
        // The id must be in the loaded playlist: getChannels() is null before a load, and an
        // unknown id gives a null channel.
        Channel channel = Channels.getInstance().getChannels().get(id);
        holder.name.setText(channel.getName_ru());
        logoMng.load(holder.logo, channel.getUrl_image());
        // The star reflects the favourite state at bind time only; it changes after the owner
        // rebinds through notifyDataSetChanged.
        holder.star.setImageResource(iFavOperations.contains(id)
                ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        // Listeners are set anew on each bind, so a recycled holder never keeps a previous row's
        // id.
        holder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iFavChanClick.click(id);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, VideoViewActivity.class)
                        .putExtra(VideoViewActivity.CHANNEL_ID, id));
            }
        });
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final ImageView star;

        ViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.channelLogo);
            name = (TextView) itemView.findViewById(R.id.channelName);
            star = (ImageView) itemView.findViewById(R.id.channelFav);
        }
    }
}
