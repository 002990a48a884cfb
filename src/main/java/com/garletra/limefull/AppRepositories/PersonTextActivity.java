/*
 * Screen showing the person text. It applies the stored theme, inflates the shared text layout
 * through data binding, and pushes each update of the view model's text into the binding. The
 * observer is attached in onStart and removed in onStop, so updates arrive only while the screen
 * is visible.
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

import com.garletra.limefull.AppRepositories.ViewModels.PersonTextActivityViewModel;
import com.garletra.limefull.Data.ThemesAppSetting;
import com.garletra.limefull.R;
import com.garletra.limefull.archComponents.Resource;
import com.garletra.limefull.databinding.ActivityTextBinding;

public class PersonTextActivity extends AppCompatActivity {

    private ActivityTextBinding binding;

    private PersonTextActivityViewModel viewModel;
    private Observer<Resource<Spanned>> textObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and layout inflation so the views pick it up; a
        // stored value that is not numeric makes parseInt throw.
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

        viewModel = ViewModelProviders.of(this).get(PersonTextActivityViewModel.class);

        textObserver = new Observer<Resource<Spanned>>() {
            @Override
            public void onChanged(@Nullable Resource<Spanned> resource) {
                binding.setTextRes(resource);
            }
        };

        // For any theme other than 0, the text colour is replaced after inflation.
        if (Integer.parseInt((ThemesAppSetting.getInstance().getiThemes())) != 0) {
            TextView textView = (TextView) findViewById(R.id.text);
            textView.setTextColor(getResources().getColor(R.color.selectedItem));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // observeForever ignores the activity lifecycle, so the removeObserver in onStop is the
        // only thing that stops updates.
        viewModel.getText().observeForever(textObserver);
    }

    @Override
    protected void onStop() {
        viewModel.getText().removeObserver(textObserver);
        super.onStop();
    }

}
