package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout-large variant of fragment_profile_settings (the app module's
 * DataBinderMapperImpl picks it by the root's "layout-large/..." tag). The variant holds the same
 * views and variables as the default layout, so it binds them as ContentDetailBinding does.
 */
public class ContentDetailBinding2 extends ContentDetailBinding {

    public ContentDetailBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
