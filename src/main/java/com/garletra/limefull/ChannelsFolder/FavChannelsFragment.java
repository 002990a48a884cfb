/*
 * Shows the favorite channels page on top of ChannelsBaseFragment, with a hint text that appears
 * while the favorites list is empty. Tapping a favorite opens a yes/no dialog whose yes button
 * removes the channel through iFavOperations. A change receiver is registered on iFavOperations in
 * onActivityCreated and removed in onDestroy. Each change notification, like each resume,
 * recomputes the hint's visibility from iFavOperations.isEmpty().
 */
package com.garletra.limefull.ChannelsFolder;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garletra.limefull.Data.ThemesAppSetting;
import com.garletra.limefull.R;

public class FavChannelsFragment extends ChannelsBaseFragment {
    private FavController.INotifyDataSetChangedReceiver localFavChangedReceiver;

    /**
     * The arguments are built by getBundle from the base class and attached before the fragment is
     * returned.
     */
    public static FavChannelsFragment newInstance(int page, String title) {
        FavChannelsFragment fragment = new FavChannelsFragment();
        Bundle bundle = getBundle(page, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ChannelsBaseAdapter.IFavChanClick getIFavChanClick() {
        return new ChannelsBaseAdapter.IFavChanClick() {
            @Override
            public void click(final long idChan) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Any theme value other than 0 selects fav_message_durk and 0 selects
                // exit_message; a value that is not a decimal integer makes parseInt throw
                // NumberFormatException.
                if (Integer.parseInt((ThemesAppSetting.getInstance().getiThemes())) != 0) {
                    dialog.setContentView(R.layout.fav_message_durk);
                } else {
                    dialog.setContentView(R.layout.exit_message);
                }
                dialog.setCancelable(true);
                TextView title = (TextView) dialog.findViewById(R.id.textViewAbout);
                title.setText(R.string.remove_chanel_from_favorits);
                dialog.findViewById(R.id.setYes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With FavOperations the removal is queued on a handler, so the hint
                        // changes later, when the change notification reaches
                        // localFavChangedReceiver.
                        iFavOperations.removeFav(idChan);
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.setNo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Kept in a field so onDestroy can unregister this same instance; a new anonymous receiver
        // there would not match, and this one would stay registered.
        localFavChangedReceiver = new FavController.INotifyDataSetChangedReceiver() {
            @Override
            public void goNotifyDataSetChanged() {
                setHelpVisibility(iFavOperations.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        };
        iFavOperations.addNotifyFavsChangedReceiver(localFavChangedReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setHelpText(R.string.empty_state_favorites_message);
        return view;
    }

    @Override
    public void onDestroy() {
        // Skips unregistering when iFavOperations was never set.
        if (iFavOperations != null) {
            iFavOperations.removeNotifyFavsChangedReceiver(localFavChangedReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        setHelpVisibility(iFavOperations.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

}
