/*
 * Maps the repository's person text to styled text. The Resource status passes through unchanged,
 * and only the data is converted.
 */
package com.garletra.limefull.AppRepositories.ViewModels;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.text.Html;
import android.text.Spanned;

import com.garletra.limefull.AppRepositories.PersonRepository;
import com.garletra.limefull.archComponents.Resource;

/**
 * The person text of the repository, turned from HTML into styled text.
 */
public class PersonTextActivityViewModel extends ViewModel {

    /**
     * Built once per ViewModel. The map re-runs each time the repository LiveData emits while it
     * is observed.
     */
    private final LiveData<Resource<Spanned>> text = Transformations.map(PersonRepository.getInstance().getText(),
            new Function<Resource<String>, Resource<Spanned>>() {
                @Override
                public Resource<Spanned> apply(Resource<String> input) {
                    // Null data, such as on an error Resource, stays null and is never parsed.
                    return new Resource<>(input.status, input.data == null ? null : Html.fromHtml(input.data));
                }
            });

    public LiveData<Resource<Spanned>> getText() {
        return text;
    }
}
