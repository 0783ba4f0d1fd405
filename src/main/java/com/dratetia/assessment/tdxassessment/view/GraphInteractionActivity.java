/*
 * Hosts a graph-editing tool for one card and sends the user's answer back to the calling screen.
 * onCreate takes the display item, card item and positions from a sticky InteractionGraphEvent on
 * the default EventBus and shows a GraphToolFragment in the container. The fragment reports back
 * through returnResult, which puts the JSON and positions into the activity result, swaps each
 * graph's two JSON strings on the shared display item, and finishes. Back presses go to the
 * fragment first, and each resume checks connectivity, showing a dialog that finishes the activity
 * when offline.
 */
package com.dratetia.assessment.tdxassessment.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.GraphData;

import callbacks.GraphInteractionListener;

import app.equation.InteractionGraphEvent;

import app.interactive.graph.GraphToolFragment;

import assessment.ui.AssessmentScreen;

import assessment.ui2.DialogManager;
import assessment.ui2.DisplayUtils;
import assessment.ui2.ThemeState;
import assessment.ui2.ActivityUtils;

import app.assessment.display.QuestionContentHelper;

import de.greenrobot.event.EventBus;

public class GraphInteractionActivity extends AppCompatActivity implements GraphInteractionListener
{
    /**
     * Card and view positions come from the event and are echoed in the result; both stay 0 if no
     * event was found.
     */
    private int cardPosition;
    private int viewPosition;

    /**
     * This is the same object the event carries, so the swap in swapGraphJson is visible to
     * anything else holding the event's display item.
     */
    private SingleDisplayItem displayItem;

    /**
     * Finishes the activity whichever dialog button is pressed; the button id is ignored.
     */
    private class FinishOnClickListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick( DialogInterface dialog, int which )
        {
            finish();
        }
    }

    /**
     * Shows a dialog informing the user that the network connection is not found; the activity finishes on the alert's button click
     */
    private void showOfflineDialog()
    {
        // The dialog theme follows the current primary theme through the assessments view style.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper( this, QuestionContentHelper.getAssessmentsViewStyle( ThemeState.INSTANCE.getPrimaryTheme() ) );
        DialogManager.getInstance().showDialog( contextThemeWrapper, getString( R.string.network_offline_title ),
                getString( R.string.network_offline_msg ), new FinishOnClickListener(), DialogManager.DialogType.OTHERS, true );

    }

    private void swapGraphJson()
    {
        // For each GraphData that has interaction data, exchanges it with the sd graph JSON; for
        // example, sd "A" and interaction "B" become sd "B" and interaction "A". Items without
        // interaction data are left alone, and a null item or list does nothing.
        if ( displayItem != null && displayItem.assessmentDataList != null )
        {
            for ( AssessmentData data : displayItem.assessmentDataList )
            {
                if ( data instanceof GraphData )
                {
                    GraphData graphData = (GraphData) data;
                    if ( graphData.getInteractionGraphData() != null )
                    {
                        String graphJson = graphData.getSdGraphJson();
                        graphData.setSdGraphJson( graphData.getInteractionGraphData() );
                        graphData.setInteractionGraphData( graphJson );
                    }
                }
            }
        }
    }
    @Override
    public void returnResult( String jsonStringData )
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra( "user_input_data", jsonStringData );
        resultIntent.putExtra( "card_position", cardPosition );
        resultIntent.putExtra( "view_position", viewPosition );
        // Caller extras are copied only when present, so the receiver gets
        // "embedded_assessment_position" and "type" exactly when they were sent.
        Bundle bundle = getIntent().getExtras();

        if ( ( bundle != null ) && bundle.containsKey( "embedded_assessment_position" ) )
        {
            resultIntent.putExtra( "embedded_assessment_position", bundle.getInt( "embedded_assessment_position" ) );
        }

        if ( ( bundle != null ) && bundle.containsKey( "type" ) )
        {
            resultIntent.putExtra( "type", bundle.getString( "type" ) );
        }

        // The result is set before finish so that it is delivered; the swap that follows does not
        // change the JSON string already put in the intent.
        setResult( RESULT_OK, resultIntent );

        swapGraphJson();
        finish();
    }

    @Override
    public void onBackPressed()
    {
        boolean handled = false;

        // The fragment in the container gets the first chance to consume back, and the default
        // behaviour runs only if it declines.
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById( R.id.container );

        if ( fragment instanceof AssessmentScreen )
        {
            handled = ( (AssessmentScreen) fragment ).isBackHandled();
        }

        if ( !handled )
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_graph_interaction );

        // Takes the latest sticky event; if none was posted, no fragment is shown and the
        // positions stay 0.
        InteractionGraphEvent event = EventBus.getDefault().getStickyEvent( InteractionGraphEvent.class );

        if ( event != null )
        {
            displayItem = event.getDisplayItem();
            SingleDisplayItem item = event.getCardItem();
            cardPosition = event.getCardPosition();
            viewPosition = event.getViewPosition();
            ActivityUtils.showFragment( this, GraphToolFragment.newInstance( item, displayItem, cardPosition ), R.id.container );
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if ( !DisplayUtils.isNetworkConnected( this ) )
            showOfflineDialog();
    }
}
