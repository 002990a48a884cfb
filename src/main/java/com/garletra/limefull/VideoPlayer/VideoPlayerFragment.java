package com.garletra.limefull.VideoPlayer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.garletra.limefull.VideoViewFolder.IVideoView;
import com.garletra.limefull.VideoViewFolder.IVideoViewActData;

/**
 * Base of the player fragments (ExoPlayerFragment, NativeVideoPlayerFragment). The host activity
 * gives the channel, path and telecast through IVideoViewActData; the subclass creates the
 * controller and the control that joins it to its player.
 */
public abstract class VideoPlayerFragment extends Fragment {
    // The view the controller is anchored to
    protected ViewGroup root;
    public IVideoControllerView mediaController;
    protected IVideoControllerView.ICustomMediaPlayerControl mediaPlayerControl;
    public IVideoViewActData iVideoViewActData;
    // Position to resume from; -1 means none
    public long playerPosition = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iVideoViewActData = (IVideoViewActData) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A tap on the player shows or hides the controller and counts as the user's touch
        if (root != null)
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IVideoView) getActivity()).onTouchEvent("VideoPlayerFragment");
                    if (mediaController == null)
                        return;
                    if (mediaController.isShow())
                        mediaController.hide();
                    else
                        controllerShow();
                }
            });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaController != null)
            mediaController.destroyTimer();
    }

    /**
     * Plays the path that the activity gives now (a new channel or telecast).
     */
    public abstract void playVideo();

    public void controllerShow() {
        if (mediaController != null)
            mediaController.show();
    }

    /**
     * Brings the controller in line with the screen after fullscreen was entered or left.
     */
    public void controllerUpdate() {
        if (mediaController != null) {
            mediaController.setIconAtFlSState(iVideoViewActData.isFullscreenState());
            mediaController.setLiveState(iVideoViewActData.isTlsOnline(), iVideoViewActData.isFullscreenState());
        }
    }
}
