/*
 * Shows one hotspot, passed in the launching intent, in a full-screen view with a close button in
 * the toolbar and a menu toggle for long descriptions. onCreate reads the hotspot, an optional
 * title and the landscape flag from the intent extras, binds the hotspot, and records whether any
 * long description exists. That flag and the on/off state drive onPrepareOptionsMenu, which shows
 * or hides the first menu item and picks its icon. Toggling flips the state, pushes it to the view
 * and invalidates the menu so the icon is redrawn. The on/off state is saved with the instance and
 * applied again in onPostCreate, which runs after onRestoreInstanceState.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.orientation.OrientationHelper;
import app.ui2.ViewExtensionsKt;

import app.base.BaseActivity;

import com.dratetia.altair.mmi.sdk.R;
import com.dratetia.aquila.common.util.ParseUtil;
import com.dratetia.aquila.media.gallery.data.Hotspot;
import com.dratetia.aquila.media.gallery.widget.HotspotView;

public class CiteHotspotActivity extends BaseActivity {

    private TextView toolbarTitle;
    private Toolbar toolbar;
    private HotspotView hotspotView;
    /**
     * True when either the hotspot or its image has a non-empty long description; it stays false
     * when the intent has no extras, which keeps the menu item hidden.
     */
    private boolean hasLongDescription = false;
    private boolean isLongDescriptionOn = false;

    /**
     * Called only when the intent has a non-empty title; otherwise the title stays as the empty
     * text set in setupActionBar. The text is parsed as HTML, and the view is marked as an
     * accessibility heading.
     */
    private void setToolbarTitle(String title) {
        ViewExtensionsKt.setAccessibilityHeading(toolbarTitle, true);
        toolbarTitle.setText(ParseUtil.htmlToSpannable(title));
    }

    private void toggleLongDescription() {
        isLongDescriptionOn = !isLongDescriptionOn;
        hotspotView.applyLongDescriptionVisibility(isLongDescriptionOn);
        // Invalidating the menu makes the framework call onPrepareOptionsMenu again, which swaps
        // the icon to match the new state.
        invalidateOptionsMenu();
    }

    protected void setupActionBar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);

            // Cleared here so the title stays empty unless the intent supplies one.
            toolbarTitle.setText("");
            toolbarTitle.setSelected(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cite_activity_hotspot);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setupActionBar();
        hotspotView = findViewById(R.id.hotspot);

        boolean isLandscapeEnabled = true;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Hotspot hotspot = getIntent().getParcelableExtra("HotSpot-Data");
            // getBoolean returns false for a missing key, so when extras exist but lack this flag,
            // landscape is disabled; with no extras at all it stays true from the default above.
            isLandscapeEnabled = getIntent().getExtras().getBoolean("HotSpot-IsLandscapeEnabled");
            String title = null;
            if (getIntent().hasExtra("HotSpot-Title") && !TextUtils.isEmpty(getIntent().getStringExtra("HotSpot-Title"))) {
                title = getIntent().getStringExtra("HotSpot-Title");
                setToolbarTitle(title);
            }
            hotspotView.bindHotspot(hotspot);
            hasLongDescription = hotspot.getLongDescription() != null && !hotspot.getLongDescription().isEmpty()
                    || (hotspot.getImage().longDescription != null && !hotspot.getImage().longDescription.isEmpty());
        }
        OrientationHelper.applyOrientationLock(this, isLandscapeEnabled);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hotspot, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_long_alt) {
            toggleLongDescription();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // onRestoreInstanceState runs before onPostCreate, so this is where a restored on/off
        // state first reaches the view; on a fresh start it applies false.
        hotspotView.applyLongDescriptionVisibility(isLongDescriptionOn);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Treats the first item in menu_hotspot as the long-description toggle; it is hidden when
        // no long description was found.
        menu.getItem(0).setVisible(hasLongDescription);

        if (hasLongDescription) {
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, isLongDescriptionOn ?
                    R.drawable.ic_hotspot_long_alt_on : R.drawable.ic_hotspot_long_alt_off));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isLongDescriptionOn = savedInstanceState.getBoolean("HotSpot-IsLongDescriptionOn");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("HotSpot-IsLongDescriptionOn", isLongDescriptionOn);
    }
}
