/*
 * Eagerly created shared holder for in-memory state: the last successful playlist load time, a
 * reload counter and a first-channel-activity flag. Values live only in fields, so they reset when
 * the process restarts.
 */
package com.garletra.limefull.Data;

public class TemporaryData {
    private static final TemporaryData instance = new TemporaryData();
    private long lastPlaylistSuccessfulLoadTime;
    private int playlistReloadCounter;
    /**
     * Starts true, while the time and counter start at zero.
     */
    private boolean isFirstChannelActivityRunning = true;

    private TemporaryData() {
    }

    public static TemporaryData getInstance() {
        return instance;
    }

    public long getLastPlaylistSuccessfulLoadTime() {
        return lastPlaylistSuccessfulLoadTime;
    }

    public int getPlaylistReloadCounter() {
        return playlistReloadCounter;
    }

    public boolean isFirstChannelActivityRunning() {
        return isFirstChannelActivityRunning;
    }

    public void setFirstChannelActivityRunning(boolean firstChannelActivityRunning) {
        isFirstChannelActivityRunning = firstChannelActivityRunning;
    }

    public void setLastPlaylistSuccessfulLoadTime(long lastPlaylistLoadTime) {
        this.lastPlaylistSuccessfulLoadTime = lastPlaylistLoadTime;
    }

    /**
     * The caller does any incrementing; this only stores the value.
     */
    public void setPlaylistReloadCounter(int playlistReloadCounter) {
        this.playlistReloadCounter = playlistReloadCounter;
    }

    /**
     * Writes the same flag as setFirstChannelActivityRunning.
     */
    public void setTemporariData(boolean isFirstChannelActivityRunning) {
        this.isFirstChannelActivityRunning = isFirstChannelActivityRunning;
    }

}
