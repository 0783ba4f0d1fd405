// Stand-in for AndroidX Navigation UI's androidx.navigation.ui.NavigationUI (navigation-ui is not
// served here), with the one member the app calls: a bottom navigation bar drives the NavController
// (an item navigates to the destination of the same id) and follows it (the current destination's
// item is checked).
package androidx.navigation.ui;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;

import com.google.android.material.navigation.NavigationBarView;

public final class NavigationUI {
    private NavigationUI() {
    }

    public static void setupWithNavController(@NonNull NavigationBarView navigationBarView,
            @NonNull NavController navController) {
        navigationBarView.setOnItemSelectedListener(item -> {
            try {
                navController.navigate(item.getItemId());
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        });
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            MenuItem item = navigationBarView.getMenu().findItem(destination.getId());
            if (item != null) {
                item.setChecked(true);
            }
        });
    }
}
