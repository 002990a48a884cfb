package com.garletra.limefull;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's annotation processor makes GlideApp and GlideRequests from this module.
 */
@GlideModule
public final class LimeGlideModule extends AppGlideModule {
}
