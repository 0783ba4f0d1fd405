package com.dratetia.assessment.tdxassessment.view;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;

import app.assessment.view.AssessmentFragment;

import app.interactive.graph.GraphViewFragment;
import app.interactive.graph.InteractiveGraphFragment;

import assessment.ui.AssessmentBaseActivity;

import assessment.ui2.ActivityUtils;
import assessment.ui2.DisplayUtils;

/**
 * Full screen media viewer
 *
 */
public class FullScreenMediaActivity extends AssessmentBaseActivity
{
    /**
     * The media item comes from the "keyMediaData" extra; when it is missing or has no type, the
     * screen opens with an empty container.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        AssessmentFragment fragment = null;
        MediaItem mediaItem = getIntent().getParcelableExtra( "keyMediaData" );

        if ( mediaItem != null && mediaItem.getType() != null )
        {
            String mediaType = mediaItem.getType();
            switch ( mediaType )
            {
                // Type names match case-sensitively, and any other type leaves fragment null, so
                // nothing is shown.
                case "xygraph":
                case "barchart":
                case "piechart":
                case "figure":
                    fragment = GraphViewFragment.newInstance( mediaItem );
                    break;

                case "interactivexygraph":
                    // A missing "KEY_FOLDER_OPTIONS" extra is passed on as null.
                    fragment = InteractiveGraphFragment.newInstance( mediaItem, (SingleDisplayItem) getIntent().getParcelableExtra( "KEY_FOLDER_OPTIONS" ) );
                    break;
            }
        }

        // The layout must be set before the toolbar setup and the fragment transaction, because
        // both look up views it contains.
        setContentView( R.layout.activity_fullscreen_medias );

        setupToolbar();

        if ( fragment != null )
            ActivityUtils.showFragment( this, fragment, R.id.container );
    }

    /**
     * On ok pressed
     *
     * @param dialog dialog reference
     * @param which  which button
     */
    private void onAlertOkClicked( DialogInterface dialog, int which )
    {
        finish();
    }

    /**
     * Dialog is dismissed, either by taking an action on it or touching outside
     * and the activity is finished.
     *
     * @param dialog the dismissed dialog
     */
    private void onAlertDismissed( DialogInterface dialog )
    {
        finish();
    }

    /**
     * Shows a dialog informing the user that the network connection is not found; the activity finishes on the alert's ok button click or when the dialog is dismissed
     */
    private void showOfflineDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( new ContextThemeWrapper( this, R.style.AssessmentAppCompatAlertDialogStyle ) );
        builder.setTitle( getString( R.string.network_offline_title ) );
        builder.setMessage( getString( R.string.network_offline_msg ) );
        builder.setPositiveButton( "OK", this::onAlertOkClicked );
        // The dismiss listener also fires on outside touches and back presses, so the activity
        // closes however the dialog goes away.
        builder.setOnDismissListener( this::onAlertDismissed );
        builder.show();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This check runs on every resume, so the dialog can appear again each time the screen
        // comes back while offline.
        if ( !DisplayUtils.isNetworkConnected( this ) )
            showOfflineDialog();
    }

    @Override
    protected void setupToolbar()
    {
        super.setupToolbar();

        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null )
        {
            actionBar.setHomeAsUpIndicator( R.drawable.ic_close_black_24dp );
        }
    }
}
