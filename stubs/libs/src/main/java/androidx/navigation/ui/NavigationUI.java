// Stand-in for AndroidX Navigation UI's androidx.navigation.ui.NavigationUI (navigation-ui is not
// served here), with the one member the app calls: a bottom navigation bar drives the NavController
// (an item navigates to the destination of the same id) and follows it (the current destination's
// item is checked; a tab selected again while its root shows stays as it is).
package androidx.navigation.ui;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;

import com.google.android.material.navigation.NavigationBarView;

public final class NavigationUI {
    private NavigationUI() {
    }

    public static void setupWithNavController(@NonNull NavigationBarView navigationBarView,
            @NonNull NavController navController) {
        navigationBarView.setOnItemSelectedListener(item -> {
            // the bar hands a tab selected again to this listener too: the tab's root, shown, stays
            NavDestination current = navController.getCurrentDestination();
            NavGraph tab = current == null ? null : current.getParent();
            if (tab != null && tab.getId() == item.getItemId() && tab.getStartDestinationId() == current.getId()) {
                return true;
            }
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
