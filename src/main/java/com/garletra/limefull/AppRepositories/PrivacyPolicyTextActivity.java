/*
 * Screen showing the privacy policy text. It applies the stored theme, inflates the shared text
 * layout with data binding, and writes each new value of the view model's text into the binding.
 * Observation runs from onStart to onStop, so the text updates only while the screen is visible.
 */
package com.garletra.limefull.AppRepositories;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.widget.TextView;

import com.garletra.limefull.AppRepositories.ViewModels.PrivatePolicyTextActivityViewModel;
import com.garletra.limefull.Data.ThemesAppSetting;
import com.garletra.limefull.R;
import com.garletra.limefull.archComponents.Resource;
import com.garletra.limefull.databinding.ActivityTextBinding;

public class PrivacyPolicyTextActivity extends AppCompatActivity {

    private ActivityTextBinding binding;

    private PrivatePolicyTextActivityViewModel viewModel;
    private Observer<Resource<Spanned>> textObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and inflation to take effect; parseInt
        // throws if the stored value is not a number.
        switch (Integer.parseInt((ThemesAppSetting.getInstance().getiThemes()))) {
            case 1: {
                setTheme(R.style.AppTheme_Dusk);
                break;
            }
            case 2: {
                setTheme(R.style.AppTheme_Midnight);
                break;
            }
            default: {
                setTheme(R.style.AppTheme_Default);
                break;
            }
        }

        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_text);
        setSupportActionBar(binding.toolbar);

        viewModel = ViewModelProviders.of(this).get(PrivatePolicyTextActivityViewModel.class);

        textObserver = new Observer<Resource<Spanned>>() {
            @Override
            public void onChanged(@Nullable Resource<Spanned> resource) {
                binding.setTextRes(resource);
            }
        };

        // For every theme except 0, the text colour is overridden once the views exist.
        if (Integer.parseInt((ThemesAppSetting.getInstance().getiThemes())) != 0) {
            TextView textView = (TextView) findViewById(R.id.text);
            textView.setTextColor(getResources().getColor(R.color.selectedItem));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // observeForever is not bound to the lifecycle, so the removeObserver in onStop must stay
        // paired with it or updates keep coming after the screen stops.
        viewModel.getText().observeForever(textObserver);
    }

    @Override
    protected void onStop() {
        viewModel.getText().removeObserver(textObserver);
        super.onStop();
    }

}
