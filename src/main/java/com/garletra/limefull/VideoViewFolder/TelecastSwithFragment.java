/*
 * Shows the EPG of the channel playing as a row of day labels above a RecyclerView of the chosen
 * day's telecasts. onStart subscribes to TelecastBus's loaded and update streams, starts loading
 * the EPG if not every day has loaded, and redraws at once. showTeleprogramm rebuilds the day row
 * and hands the day's items to the inner adapter. On the first draw after the activity asks for
 * it, showTeleprogramm jumps to the airing day and the telecast before the live one. Taps on a day
 * or a telecast report a touch to the activity. A telecast tap hands its day and position to the
 * activity's showEpg.
 */
package com.garletra.limefull.VideoViewFolder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garletra.limefull.Data.Channel;
import com.garletra.limefull.Data.Channels;
import com.garletra.limefull.Data.Teleprogramm.TelecastBus;
import com.garletra.limefull.Data.Teleprogramm.Teleprogramm;
import com.garletra.limefull.Data.Teleprogramm.TeleprogrammItem;
import com.garletra.limefull.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel's EPG: a row of days and the telecasts of the day chosen. A tap on a telecast asks
 * the activity to show it (play it, or tell about it).
 */
public class TelecastSwithFragment extends Fragment {
    /**
     * Also passed to onTouchEvent as the screen name for touches in this list.
     */
    public static final String TAG = "TELECAST_SWITH_FRAGMENT_TAG";

    /**
     * The host activity implements this interface; onAttach casts the context to it.
     */
    public interface ITelecastSwitchFrg {
        void showEpg(int day, int pos);
        // True until the list was once scrolled to the telecast airing
        boolean isScrollToPreLive();
        void notScrollToPreLive();
    }

    private ITelecastSwitchFrg iTelecastSwitchFrg;
    private IVideoViewActData iVideoViewActData;
    private IVideoView iVideoView;
    private LinearLayout daysLayout;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private final TelecastAdapter adapter = new TelecastAdapter();
    /**
     * The day whose telecasts are listed; -1 means none chosen yet. It survives stop and start, so
     * the user's choice stays.
     */
    private int shownDay = -1;
    private CompositeDisposable disposables;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iTelecastSwitchFrg = (ITelecastSwitchFrg) context;
        iVideoViewActData = (IVideoViewActData) context;
        iVideoView = (IVideoView) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_telecast_switch, container, false);
        daysLayout = (LinearLayout) view.findViewById(R.id.telecast_days);
        progressBar = (ProgressBar) view.findViewById(R.id.telecast_progress);
        RecyclerView telecastList = (RecyclerView) view.findViewById(R.id.telecast_list);
        layoutManager = new LinearLayoutManager(getContext());
        telecastList.setLayoutManager(layoutManager);
        telecastList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read once for each start. Both streams carry a channel id, and only events for this
        // channel are handled.
        final long channelId = iVideoViewActData.getChannelId();
        disposables = new CompositeDisposable();
        disposables.add(TelecastBus.getInstance().getTelecastLoadedObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long id) {
                        // The Long is unboxed, so the comparison is by value.
                        if (id != channelId)
                            return;
                        showTeleprogramm();
                        // The telecast playing is known now: the player and the header show it
                        TelecastBus.getInstance().updateTelecast(channelId);
                    }
                }));
        disposables.add(TelecastBus.getInstance().getTelecastUpdateObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long id) {
                        if (id == channelId)
                            showTeleprogramm();
                    }
                }));
        Channel channel = getChannel();
        // Loading starts only when some day is missing. Until the loaded event arrives, the draw
        // below shows what exists or the spinner.
        if (channel.getAllDaysState() != Channel.State.LOADED)
            channel.loadTeleprogramm();
        showTeleprogramm();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A disposed CompositeDisposable also disposes anything added later, which is why onStart
        // creates a new one each time.
        if (disposables != null)
            disposables.dispose();
    }

    private Channel getChannel() {
        // The playing channel's id must be a key in Channels.
        return Channels.getInstance().getChannels().get(iVideoViewActData.getChannelId());
    }

    private void showTeleprogramm() {
        Channel channel = getChannel();
        List<Teleprogramm> days = channel.getTeleprogramms();
        if (days == null || days.isEmpty()) {
            // The spinner stays until a loaded or update event redraws with data.
            progressBar.setVisibility(View.VISIBLE);
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Brings the activity's playing day and position up to date for live playback
        iVideoViewActData.getPlayingTeleprogramm();
        boolean scrollToLive = iTelecastSwitchFrg.isScrollToPreLive();
        // The airing day wins when a scroll to live is due. Otherwise the day chosen earlier is
        // kept, and the playing telecast's day is used only when none was chosen.
        if (scrollToLive)
            shownDay = channel.getCurrentDay();
        else if (shownDay < 0)
            shownDay = iVideoViewActData.getPlayingProgramDay();
        // Keeps the index within the list, which the early return guarantees is not empty: with 7
        // days, 9 becomes 6 and -1 becomes 0.
        shownDay = Math.max(0, Math.min(shownDay, days.size() - 1));
        showDays(days);
        adapter.setDay(shownDay, days.get(shownDay).getData());
        if (scrollToLive) {
            // The telecast before the live one stays in sight above it
            layoutManager.scrollToPositionWithOffset(Math.max(channel.getCurrentPos() - 1, 0), 0);
            iTelecastSwitchFrg.notScrollToPreLive();
        }
    }

    private void showDays(final List<Teleprogramm> days) {
        // The whole row is rebuilt on each draw so the bold and dimmed styles follow shownDay.
        daysLayout.removeAllViews();
        for (int i = 0; i < days.size(); i++) {
            final int day = i;
            TextView dayView = (TextView) getLayoutInflater().inflate(R.layout.telecast_day, daysLayout, false);
            dayView.setText(days.get(i).getTitle());
            dayView.setTypeface(null, day == shownDay ? Typeface.BOLD : Typeface.NORMAL);
            dayView.setAlpha(day == shownDay ? 1f : 0.6f);
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iVideoView.onTouchEvent(TAG);
                    // Rebuilds the row with this list so the newly chosen day is highlighted.
                    shownDay = day;
                    showDays(days);
                    adapter.setDay(day, days.get(day).getData());
                    // A new day is shown from its first telecast.
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            });
            daysLayout.addView(dayView);
        }
    }

    private class TelecastAdapter extends RecyclerView.Adapter<TelecastHolder> {
        private int day;
        private List<TeleprogrammItem> items = new ArrayList<>();

        void setDay(int day, List<TeleprogrammItem> items) {
            this.day = day;
            // A day with no item list shows as empty, and getItemCount never meets null.
            this.items = items != null ? items : new ArrayList<TeleprogrammItem>();
            // Every row is rebound, so the bold mark and the day read by the click handlers follow
            // the new day.
            notifyDataSetChanged();
        }

        @Override
        public TelecastHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TelecastHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.telecast_item, parent, false));
        }

        @Override
        public void onBindViewHolder(TelecastHolder holder, int position) {
            final int pos = position;
            TeleprogrammItem item = items.get(position);
            holder.time.setText(item.getTimeText());
            holder.title.setText(item.getTitle());
            // The telecast playing is marked
            boolean playing = day == iVideoViewActData.getPlayingProgramDay()
                    && position == iVideoViewActData.getPlayingProgramPos();
            holder.title.setTypeface(null, playing ? Typeface.BOLD : Typeface.NORMAL);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iVideoView.onTouchEvent(TAG);
                    // The adapter's day is read at tap time, while pos is fixed when the row is
                    // bound.
                    iTelecastSwitchFrg.showEpg(day, pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class TelecastHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView title;

        TelecastHolder(View itemView) {
            super(itemView);
            // The two text views are looked up once per holder, not on every bind.
            time = (TextView) itemView.findViewById(R.id.telecast_item_time);
            title = (TextView) itemView.findViewById(R.id.telecast_item_title);
        }
    }
}
