/*
 * Connects the channel pages to the favorites. Local adds and removes go through a FavController
 * built on the FavTempData list, and when the user is logged in each change is also passed to
 * DataUtils.checkFavConnect as a one-item JSON array. write saves the list to FavoritsPreferences,
 * and favContent rebuilds FavTempData from those preferences, keeping only the ids found in the
 * loaded channel map.
 */
package com.garletra.limefull.ChannelsFolder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garletra.limefull.Data.Channels;
import com.garletra.limefull.Data.FavTempData;
import com.garletra.limefull.DataUtils;
import com.garletra.limefull.Preferences.FavoritsPreferences;
import com.garletra.limefull.Preferences.SharedPrefManager;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavOperations implements ChannelsBaseFragment.IFavOperations{
    private Context context;
    private FavoritsPreferences favoritsPreferences;
    private FavController favController;


    public FavOperations(Context context) {
        this.context = context;
        favController = new FavController(FavTempData.getInstance().getFavs());
        favoritsPreferences = new FavoritsPreferences(context);
    }

    @Override
    public boolean contains(long id) {
        return favController.contains(id);
    }

    @Override
    public void addFav(long id) {
        favController.addFav(id);
        // The local change is queued whether or not the user is logged in; only the remote sync
        // depends on login.
        if (SharedPrefManager.getInstance(context).isLoggedIn()){
            favChannels(id, "add");
        }
    }

    @Override
    public void removeFav(long id) {
        favController.removeFav(id);
        if (SharedPrefManager.getInstance(context).isLoggedIn()){
            favChannels(id, "remove");
        }
    }

    @Override
    public void addNotifyFavsChangedReceiver(FavController.INotifyDataSetChangedReceiver receiver) {
        favController.addNotifyDataSetChangedReceiver(receiver);
    }

    @Override
    public void removeNotifyFavsChangedReceiver(FavController.INotifyDataSetChangedReceiver receiver) {
        if (favController != null) {
            favController.removeNotifyDataSetChangedReceiver(receiver);
        }
    }

    public void write() {
        // LinkedHashSet keeps the list order and drops repeated ids, so the list [3, 5, 3] is
        // saved as {"3", "5"}.
        LinkedHashSet<String> favsSet = new LinkedHashSet<>();
        for (Long l : favController.getList()) {
            favsSet.add(String.valueOf(l));
        }
        favoritsPreferences.write(favsSet);
    }


    public void favContent() {
        // Nothing is cleared or loaded while the channel map is null, so the current favorites
        // stay as they are.
        if (Channels.getInstance().getChannels() != null) {
            FavTempData.getInstance().clearFavs();
            Set<String> data = favoritsPreferences.read();
            for (String datum : data) {
                // A saved entry that is not a decimal number makes Long.valueOf throw
                // NumberFormatException.
                Long id = Long.valueOf(datum);
                // Ids that are no longer in the channel map are skipped. These writes go to
                // FavTempData directly, not through FavController's handler, so this method
                // notifies no change receivers.
                if (Channels.getInstance().getChannels().keySet().contains(id)) {
                    FavTempData.getInstance().addFav(id);
                }
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return favController.isEmpty();
    }

    private void favChannels(final long channelId, final String act) {
        // The payload is a one-element array such as [{"act":"add","id":42}]; a JSONException from
        // put is printed, and the partly filled object is still sent.
        JSONArray favJsonArray = new JSONArray();
        JSONObject favJsonObject = new JSONObject();
        try {
            favJsonObject.put("act", act);
            favJsonObject.put("id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        favJsonArray.put(favJsonObject);
        DataUtils.checkFavConnect(favJsonArray.toString(), new DataUtils.FavConnectCallback() {
            @Override
            public void callback(boolean status_work) {
                // On failure the same act and id are sent again 30 s later, once for each failed
                // callback.
                if (!status_work) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            favChannels(channelId, act);
                        }
                    }, 30000);
                }
            }
        });
    }
}
