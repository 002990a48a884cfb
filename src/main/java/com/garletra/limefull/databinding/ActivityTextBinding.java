/*
 * Binds activity_text by hand through ViewDataBinding. The constructor finds the toolbar and text
 * views in the root, and both setTextRes and setVariable with BR.textRes store the resource and
 * bind it at once. A null resource or one with ERROR status writes nothing, so the text view keeps
 * its previous text. Nothing is ever queued, because hasPendingBindings returns false and
 * invalidateAll binds directly.
 */
package com.garletra.limefull.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.garletra.limefull.BR;
import com.garletra.limefull.R;
import com.garletra.limefull.archComponents.Resource;

/**
 * What the data-binding compiler would generate for layout activity_text (no compiler runs in this
 * build): the text view shows the data of the textRes variable once it has loaded.
 */
public class ActivityTextBinding extends ViewDataBinding {

    public final Toolbar toolbar;
    public final TextView text;
    private Resource<Spanned> mTextRes;

    public ActivityTextBinding(DataBindingComponent bindingComponent, View root) {
        // Passes 0 observable fields, so onFieldChange never has a field to track.
        super(bindingComponent, root, 0);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        text = (TextView) root.findViewById(R.id.text);
        // Tags the root with this binding so the binding can be found again from the view.
        setRootTag(root);
    }

    public void setTextRes(Resource<Spanned> textRes) {
        mTextRes = textRes;
        executeBindings();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.textRes) {
            setTextRes((Resource<Spanned>) variable);
            return true;
        }
        // For any other id the variable is not taken, and false tells the caller so.
        return false;
    }

    @Override
    protected void executeBindings() {
        if (mTextRes != null && mTextRes.status == Resource.Status.SUCCESS)
            text.setText(mTextRes.data);
    }

    @Override
    public void invalidateAll() {
        executeBindings();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
