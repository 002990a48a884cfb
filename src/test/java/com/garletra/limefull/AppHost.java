package com.garletra.limefull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.garletra.limefull.HttpsConnects.OkHttpClientWrapper;
import com.garletra.limefull.VideoPlayer.VideoPlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.time.Duration;

import stubs.server.Backend;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app in its host, Robolectric (README: "Run the app"). Starts the backend stand-in on
 * stubs/server/data.json and points the app at it, starts the launcher, prints the channels it
 * lists, opens the first one and prints what the player screen shows. Not a test: mvn test leaves
 * it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static void idle() throws InterruptedException {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    @Test
    public void run() throws Exception {
        Backend backend = new Backend(Paths.get("stubs/server/data.json"));
        System.setProperty(OkHttpClientWrapper.SERVER_PROPERTY, "http://127.0.0.1:" + backend.start(0));
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100 && ((ViewPager) launcher.findViewById(R.id.pager)).getAdapter() == null; i++) idle();
        RecyclerView list = (RecyclerView) launcher.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.channelsList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        System.out.println("Channels:");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.channelName)).getText());
        }

        list.getChildAt(0).performClick();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, open).setup().get();
        // A preroll may play first: the host plays no media, so it ends the ad's video itself
        VideoPlayerFragment video = null;
        boolean preroll = false;
        for (int i = 0; i < 300 && (video == null || !video.mediaController.isShow()); i++) {
            idle();
            Fragment ad = player.fragmentManager.findFragmentByTag("VIDEO_AD_FRAGMENT");
            if (!preroll && ad != null && ad.isResumed()) {
                preroll = true;
                shadowOf((VideoView) ad.getView().findViewById(R.id.ads_video_view)).getOnCompletionListener().onCompletion(null);
            }
            video = (VideoPlayerFragment) player.fragmentManager.findFragmentByTag("VIDEO_PLAYER_FRAGMENT_TAG");
        }
        System.out.println("Player screen" + (preroll ? ", after a preroll:" : ":"));
        System.out.println("  channel:  " + ((TextView) player.findViewById(R.id.header_channel_name)).getText());
        System.out.println("  telecast: " + ((TextView) player.findViewById(R.id.header_telecast)).getText());
        System.out.println("  player:   " + (video == null ? "none" : video.getClass().getSimpleName()) + ", "
                + player.getPath());
        // The controller shows once the stream is ready
        System.out.println("  state:    " + (video != null && video.mediaController.isShow() ? "ready" : "not ready"));
        backend.stop();
    }
}
