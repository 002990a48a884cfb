package android.databinding;

import android.view.View;

import com.garletra.limefull.R;
import com.garletra.limefull.databinding.ActivityTextBinding;

/**
 * What the data-binding compiler would generate for this app (no compiler runs in this build):
 * maps the one binding layout, activity_text, to its binding class.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_text)
            return new ActivityTextBinding(bindingComponent, view);
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/activity_text_0".equals(tag))
            return R.layout.activity_text;
        return 0;
    }

    String convertBrIdToString(int id) {
        return id == com.garletra.limefull.BR.textRes ? "textRes" : null;
    }
}
