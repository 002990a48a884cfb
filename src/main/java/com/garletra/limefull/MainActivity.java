/*
 * Startup runs in a fixed order. Billing setup finishes first. loadPlaylist then checks the
 * network, queries owned purchases, records their skus in PacksSubs and passes them to
 * DataUtils.downloadPlaylist on a background thread. The result comes back on the UI thread, where
 * the pager with two tabs is built or a retry snackbar is shown. Favourites are loaded into
 * favOperations only after a successful download, and each later change is written back through
 * it. The billing helper lives as long as the activity and is disposed in onDestroy.
 */
package com.garletra.limefull;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garletra.limefull.ChannelsFolder.ChannelsBaseFragment;
import com.garletra.limefull.ChannelsFolder.FavChannelsFragment;
import com.garletra.limefull.ChannelsFolder.FavController;
import com.garletra.limefull.ChannelsFolder.FavOperations;
import com.garletra.limefull.Data.PacksSubs;
import com.garletra.limefull.InAppBillingUtil.IabHelper;
import com.garletra.limefull.InAppBillingUtil.IabResult;
import com.garletra.limefull.InAppBillingUtil.Inventory;
import com.garletra.limefull.InAppBillingUtil.Purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Launcher: loads the purchased packs and the playlist, then shows all channels and the
 * favourites on two tabs.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Public, so other classes can reach the activity's favourites. The favourites are loaded into
     * it only by showChannels.
     */
    public FavOperations favOperations;
    private IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved tabs are restored: they are made again once the playlist is loaded.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        favOperations = new FavOperations(this);
        mHelper = new IabHelper(this, "");
        // The playlist load waits for setup to finish. It starts whatever the setup result is,
        // since result is not checked.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                loadPlaylist();
            }
        });
    }

    private void loadPlaylist() {
        // With no active network nothing is queried. The snackbar's retry action calls this method
        // again.
        if (((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null) {
            showSnackBar();
            return;
        }
        try {
            // The listener runs later, after the query of owned purchases finishes.
            mHelper.queryInventoryAsync(false, null, null, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    JSONArray subsPacks = new JSONArray();
                    ArrayList<String> subsPacksArr = new ArrayList<>();
                    // On a failed query both lists stay empty, so the playlist is still
                    // downloaded, with no subscriptions.
                    if (result.isSuccess()) {
                        // Only purchases whose sku matches the pack_purchase_regex string are
                        // kept. Each becomes one JSON object holding its sku and token, and its
                        // sku is also kept for PacksSubs.
                        for (Purchase purchase : inventory.getOwnedPurchasesFilterSku(getString(R.string.pack_purchase_regex))) {
                            try {
                                subsPacks.put(new JSONObject().put("", purchase.getSku()).put("token", purchase.getToken()));
                                subsPacksArr.add(purchase.getSku());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The owned skus are stored before the download starts, so they are in place
                    // when the channels are shown.
                    PacksSubs.getInstance().setSubPack(subsPacksArr);
                    downloadPlaylist(subsPacks);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException | IllegalStateException e) {
            // If a query is already running or the helper is not ready, the download still goes
            // on, with no subscriptions.
            downloadPlaylist(new JSONArray());
        }
    }

    private void downloadPlaylist(final JSONArray subsPacks) {
        // The download runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataUtils.downloadPlaylist(true, subsPacks, new DataUtils.DownloadPlaylistCallbackNew() {
                    @Override
                    public void callback(final boolean success, String data) {
                        // Views may only be touched on the UI thread, so the result is posted
                        // there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may have closed during the download. In that case
                                // nothing is shown.
                                if (isFinishing()) {
                                    return;
                                }
                                if (success) {
                                    showChannels();
                                } else {
                                    showSnackBar();
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void showChannels() {
        // Favourites are loaded before the pager is built, so the tabs see them.
        favOperations.favContent();
        // Every change to the favourites is saved through write.
        favOperations.addNotifyFavsChangedReceiver(new FavController.INotifyDataSetChangedReceiver() {
            @Override
            public void goNotifyDataSetChanged() {
                favOperations.write();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is all channels and position 1 is the favourites. The title comes
                // from getPageTitle below.
                String title = getPageTitle(position).toString();
                if (position == 1) {
                    return FavChannelsFragment.newInstance(position, title);
                }
                Fragment fragment = new ChannelsBaseFragment();
                fragment.setArguments(ChannelsBaseFragment.getBundle(position, title));
                return fragment;
            }

            @Override
            public int getCount() {
                // Must match the positions handled above. Any position other than 0 or 1 would get
                // a ChannelsBaseFragment titled favorites.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.all_channels : R.string.favorites);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    private void showSnackBar() {
        // An indefinite snackbar stays on screen until the user taps retry.
        Snackbar.make(findViewById(R.id.mainLayout), "Проверьте интернет-соединение", Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPlaylist();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing helper once any operation still running has ended.
        mHelper.disposeWhenFinished();
    }
}
