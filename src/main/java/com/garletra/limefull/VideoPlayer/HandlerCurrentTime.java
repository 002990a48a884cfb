/*
 * Updates the player's time text and seek bar from messages that carry a position in seconds.
 */
package com.garletra.limefull.VideoPlayer;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the player's position (seconds, in msg.obj): message 3 sets the time text as hh:mm:ss,
 * message 4 moves the seek bar.
 */
public class HandlerCurrentTime extends Handler {
    private final SeekBar seekBar;
    private final TextView currentTime;

    public HandlerCurrentTime(SeekBar seekBar, TextView currentTime) {
        this.seekBar = seekBar;
        this.currentTime = currentTime;
    }

    @Override
    public void handleMessage(Message msg) {
        // The cast comes before the switch, so every message, whatever its what, must carry an
        // Integer in obj.
        int position = (Integer) msg.obj;
        switch (msg.what) {
            // Example: 3725 s gives 3725 / 3600 = 1, 3725 / 60 % 60 = 2 and 3725 % 60 = 5, so the
            // text is 01:02:05. Hours never wrap.
            case 3:
                if (currentTime != null)
                    currentTime.setText(String.format((Locale) null, "%02d:%02d:%02d",
                            position / 3600, position / 60 % 60, position % 60));
                break;
            case 4:
                if (seekBar != null)
                    seekBar.setProgress(position);
                break;
            default:
                break;
        }
    }
}
