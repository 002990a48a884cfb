/*
 * Runs the subscription purchase screen. It takes its theme from the stored setting, shows a
 * subscriptions fragment, and handles in-app billing through an IabHelper. When the fragment
 * starts a purchase through subOnPackPut, or a purchases-updated broadcast arrives, an inventory
 * query runs. queryInventoryFinishedListener then gathers the owned pack subscriptions into
 * subsPacks and the PacksSubs singleton, and downloads the playlist on a worker thread behind a
 * progress dialog. If the download succeeds the fragment is rebuilt; if it fails, or there is no
 * network, a retry dialog runs the query again. The terms button swaps the fragment container for
 * a web view, and onBackPressed swaps them back.
 */
package com.garletra.limefull;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.garletra.limefull.ComponentFiles.Encryption;
import com.garletra.limefull.ComponentFiles.IntentActivity;
import com.garletra.limefull.Data.PacksSubs;
import com.garletra.limefull.Data.SettingsData;
import com.garletra.limefull.Data.ThemesAppSetting;
import com.garletra.limefull.Dialogs.CustomDialog;
import com.garletra.limefull.InAppBillingUtil.IabBroadcastReceiver;
import com.garletra.limefull.InAppBillingUtil.IabHelper;
import com.garletra.limefull.InAppBillingUtil.IabResult;
import com.garletra.limefull.InAppBillingUtil.Inventory;
import com.garletra.limefull.InAppBillingUtil.Purchase;
import com.garletra.limefull.Subscriptions.SubscriptionsFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionsActivity extends AppCompatActivity implements SubscriptionsFragment.ISubPacks,
        IabBroadcastReceiver.IabBroadcastListener {
    /**
     * Created in onCreate and set to null in onDestroy. Callbacks check it for null, so results
     * that arrive after destruction are dropped.
     */
    private IabHelper mHelper;
    /**
     * Created only when billing setup succeeds, so it can stay null; onDestroy unregisters it only
     * when it is set.
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    private WebView webView;
    private FragmentManager fragmentManager;
    private FrameLayout contentLayout;
    private Button ifSub;
    /**
     * Holds owned pack purchases as JSON objects with SKU and token. It is rebuilt on every
     * successful inventory result and handed to the playlist download.
     */
    private JSONArray subsPacks;
    /**
     * Holds the latest connection-error dialog so that onPause can dismiss it.
     */
    private Dialog dialog = null;
    /**
     * Blocking progress dialog shown while the playlist downloads; each inventory result creates a
     * new one.
     */
    ProgressDialog loading_bar = null;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This accent is used for themes 1 and 2; theme 0 and any unknown value replace it below.
        int accentColor = R.color.colorSeekBar;
        // The theme is stored as a string, so a non-numeric value throws NumberFormatException
        // here. This runs before setContentView so the chosen theme applies to the inflated views.
        switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())) {
            // Because default shares its branch with case 0, any unrecognised theme number gets
            // the default theme and accent.
            default:
            case 0:
                accentColor = R.color.about_app_title;
                setTheme(R.style.AppTheme_Default);
                break;
            case 1:
                setTheme(R.style.AppTheme_Dusk);
                break;
            case 2:
                setTheme(R.style.AppTheme_Midnight);
                break;
        }
        setContentView(R.layout.activity_subscriptions);
        ((TextView) findViewById(R.id.pack_text)).setTextColor(getResources().getColor(accentColor));
        webView = (WebView) findViewById(R.id.subscriptions_web_view);
        WebSettings webSettings = webView.getSettings();
        // Wide viewport together with overview mode makes loaded pages fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        subsPacks = new JSONArray();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_sub);
        setSupportActionBar(toolbar);
        ifSub = (Button) findViewById(R.id.if_subscription);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        contentLayout = (FrameLayout) findViewById(R.id.contentSubscriptionsLayout);

        // The billing key is stored in two encoded parts; the second decodes the first
        byte[] encodedKeyEnd = new byte[]{};
        byte[] encodedKeyStart = new byte[]{};
        String keyEnd = Encryption.decode(encodedKeyEnd, "");
        String publicKey = Encryption.decode(encodedKeyStart, keyEnd);
        publicKey = publicKey + keyEnd;
        mHelper = new IabHelper(this, publicKey);
        // Setup finishes asynchronously. The purchases receiver is registered only when setup
        // succeeds and the helper has not already been disposed.
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result)
                                       {
                                           if (!result.isSuccess()) {
                                               return;
                                           }

                                           // Guards against onDestroy running before setup
                                           // finished.
                                           if (mHelper == null) return;

                                           mBroadcastReceiver = new IabBroadcastReceiver(SubscriptionsActivity.this);
                                           // After this, purchase changes made outside the
                                           // activity arrive in receivedBroadcast.
                                           IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                                           registerReceiver(mBroadcastReceiver, broadcastFilter);
                                       }
                                   });

        // Hides the fragment container and shows the terms page in its place; onBackPressed
        // reverses this swap.
        ifSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentLayout.setVisibility(View.GONE);
                webView.loadUrl("http://tv-service.example/terms-of-use/");
                webView.setVisibility(View.VISIBLE);
            }
        });
        fragmentManager = getSupportFragmentManager();
        showSubscriptionsFragment();
    }

    /**
     * Also called from the download callback, which can run after state is saved, so the commit
     * allows state loss. Replace with a fixed tag keeps a single fragment in the container.
     */
    private void showSubscriptionsFragment(){
        if (contentLayout != null) {
            SubscriptionsFragment subscriptionsFragment = new SubscriptionsFragment();
            fragmentManager.beginTransaction().replace(R.id.contentSubscriptionsLayout, subscriptionsFragment, "SUBSCRIPTIONS_FRAGMENT").commitAllowingStateLoss();
        }
    }

    /**
     * The repeat button reruns the inventory query, which restarts the download flow, and then
     * closes the dialog. A query already in progress or an unset helper is logged and swallowed.
     */
    private void dialogConnect() {
        dialog = new CustomDialog(context).dialog(R.layout.error_connect, R.layout.error_dark_connect);
        dialog.findViewById(R.id.repeat_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mHelper.queryInventoryAsync(false, null, null, queryInventoryFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e1) {
                    e1.printStackTrace();
                    Crashlytics.logException(e1);
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                    Crashlytics.logException(e1);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Once onDestroy has run the helper is null, and the result is dropped without reaching
        // super.
        if (mHelper == null) return;

        // The helper takes results from its own purchase flow, started with request code 10001 in
        // subOnPackPut. Any other result goes to super.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("Error", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onPause() {
        // Dismissing here keeps the dialog window from outliving the visible activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (mHelper != null) {
            try {
                // Lets any running async billing operation finish before the helper is released.
                // Nulling the field afterwards makes pending callbacks return early.
                mHelper.disposeWhenFinished();
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            mHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the fragment container is visible. Otherwise it hides
        // the terms page, loads a blank page and shows the container again.
        if(contentLayout.getVisibility() == View.VISIBLE){
            super.onBackPressed();
        } else {
            webView.setVisibility(View.GONE);
            if (webView != null){
                webView.loadUrl("about:blank");
            }
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void subOnPackPut(final String sku) {
        IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isFailure()) {
                    // The listed response codes are handled without a crash report. Only codes not
                    // listed reach the default branch and are logged.
                    switch (result.getResponse()) {
                        case -1003:
                        case -1002:
                            break;
                        case 1:
                            Toast.makeText(SubscriptionsActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                            break;
                        case -1009:
                            Toast.makeText(SubscriptionsActivity.this, R.string.subscriptions_are_not_available, Toast.LENGTH_LONG).show();
                            break;
                        case -1005:
                            break;
                        default:
                            Crashlytics.logException(new Exception("Error purchasing: " + result.getMessage()));
                    }
                } else {
                    // Only a purchase of the requested SKU stores the tab SKU and refreshes the
                    // inventory, and that refresh in turn reloads the playlist.
                    if (purchase.getSku().equals(sku)) {
                        try {
                            SettingsData.getInstance().setSkuTab(sku);
                            Log.d("", sku +"");
                            mHelper.queryInventoryAsync(false, null, null, queryInventoryFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e1) {
                            e1.printStackTrace();
                            Crashlytics.logException(e1);
                        } catch (IllegalStateException e1) {
                            e1.printStackTrace();
                            Crashlytics.logException(e1);
                        }
                    }
                }
            }
        };

        try {
            mHelper.launchSubscriptionPurchaseFlow(this, sku, 10001, purchaseFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Toast.makeText(this, R.string.iab_async_in_prg_exc_msg, Toast.LENGTH_LONG).show();
        } catch (IllegalStateException e) {
            // An IllegalStateException with exactly this message is not reported, while any other
            // one is logged. In both cases the sign-in toast is shown.
            if (e.getMessage() == null || !e.getMessage().equals("IAB helper is not set up. Can't perform operation: launchPurchaseFlow")) {
                Crashlytics.logException(e);
            }
            Toast.makeText(this, R.string.begin_sing_in_play_market, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void receivedBroadcast() {
        try {
            mHelper.queryInventoryAsync(false, null, null, queryInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e1) {
            Crashlytics.logException(e1);
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            Crashlytics.logException(e1);
            e1.printStackTrace();
        }
    }

    /**
     * One listener serves every query site: the retry dialog, a finished purchase, and the
     * broadcast.
     */
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener =
            new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {

                    // Drops results that arrive after onDestroy.
                    if (mHelper == null) return;

                    // A failed query leaves the previous subsPacks and PacksSubs list unchanged
                    // and starts no download.
                    if (result.isFailure()) {
                        return;
                    }
                    // Rebuilt from scratch so that lapsed subscriptions drop out. For example, two
                    // owned matching purchases give a two-element array and a two-element SKU
                    // list.
                    subsPacks = new JSONArray();
                    ArrayList<String> subscribePacks = new ArrayList<>();
                    // Owned purchases are taken through the inventory's SKU filter, using the
                    // pack_purchase_regex string resource.
                    for (Purchase purchase : inventory.getOwnedPurchasesFilterSku(getString(R.string.pack_purchase_regex))) {
                        JSONObject skuSub = new JSONObject();
                        try {
                            skuSub.put("", purchase.getSku());
                            skuSub.put("token", purchase.getToken());
                            // The SKU is added to the list only after both JSON puts succeed, so a
                            // JSONException leaves that purchase out of both the list and the
                            // array.
                            subscribePacks.add(purchase.getSku());
                            subsPacks.put(skuSub);
                        } catch (JSONException e2) {
                            Crashlytics.logException(e2);
                            e2.printStackTrace();
                        }
                    }
                    PacksSubs.getInstance().setSubPack(subscribePacks);

                    // Network state is read once, before the worker starts. A null active network
                    // skips the download and goes straight to the retry dialog.
                    final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    final NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                    loading_bar = new ProgressDialog(SubscriptionsActivity.this);
                    loading_bar.setCancelable(false);
                    // The transparent window background means only the custom progress layout is
                    // visible.
                    loading_bar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    loading_bar.show();
                    loading_bar.setContentView(R.layout.progress_bar);
                    // The download runs off the UI thread. Every path returns to the UI thread,
                    // dismisses the progress dialog, and then either rebuilds the fragment or
                    // opens the retry dialog.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (netInfo != null) {
                                // The first argument is passed as true along with the freshly
                                // built subsPacks. The callback may run on any thread, so its UI
                                // work is posted back through runOnUiThread.
                                DataUtils.downloadPlaylist(true, subsPacks, new DataUtils.DownloadPlaylistCallbackNew() {
                                    @Override
                                    public void callback(final boolean success, String responseText) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loading_bar.dismiss();
                                                if (success) {
                                                    loading_bar.dismiss();
                                                    showSubscriptionsFragment();
                                                    IntentActivity.getInstance().setIntentChannels(false);
                                                } else {
                                                    dialogConnect();
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading_bar.dismiss();
                                        dialogConnect();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            };
}
