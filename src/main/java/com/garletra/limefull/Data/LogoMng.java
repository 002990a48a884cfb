/*
 * Loads logos into ImageViews through a Glide request manager bound to the given Context, and lets
 * a caller cancel a view's pending load.
 */
package com.garletra.limefull.Data;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.garletra.limefull.GlideApp;
import com.garletra.limefull.GlideRequests;
import com.garletra.limefull.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogoMng {
    private final GlideRequests glideRequests;

    public LogoMng(Context context) {
        this.glideRequests = GlideApp.with(context);
    }


    public void cancel(ImageView imageView) {
        glideRequests.clear(imageView);
    }

    public void load(ImageView imageView, String URL) {
        // The day's yyyyMMdd stamp is the cache signature, so a cached image is reused only within
        // the same calendar day.
        String dateKey = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        // One fixed URL is shown as the built-in TV icon with no request; for other URLs, a null
        // value (fallback) or a failed load (error) also ends on that icon.
        if ("https://tvlogos.example/images/".equals(URL)) {
            imageView.setImageResource(R.drawable.ic_tv);
        } else glideRequests
                .load(URL)
                .signature(new ObjectKey(dateKey))
                .transition(DrawableTransitionOptions.withCrossFade())
                .fallback(R.drawable.ic_tv)
                .error(R.drawable.ic_tv)
                .fitCenter()
                .into(imageView);
    }


}
