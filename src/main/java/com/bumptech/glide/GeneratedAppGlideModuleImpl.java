package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import com.dratetia.ada.common.utils.svg.SvgLibraryGlideModule;
import com.dratetia.aquila.common.glide.svg.SvgLibGlideModule;

/**
 * What Glide's annotation processor writes for the app from the library modules that the
 * {@code annotation.compiler.GlideIndexer_*} classes index (the build runs no annotation
 * processor): Glide looks this class up by name and lets each indexed module register its
 * components.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        new SvgLibraryGlideModule().registerComponents(context, glide, registry);
        new SvgLibGlideModule().registerComponents(context, glide, registry);
    }
}
