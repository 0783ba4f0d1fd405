/*
 * Shows a timeline built from rows of strings passed in the intent, under a toolbar with a close
 * icon and an empty title; pressing home finishes the screen.
 */
package com.dratetia.assessment.tdxassessment.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.TimeLineView;

import assessment.ui.AssessmentBaseActivity;

public class TimeLineActivity extends AssessmentBaseActivity
{

    /**
     * Stays null when the intent has no "timeline.values" extra, and the view is then given no
     * data.
     */
    private String[][] timelineValues;

    @Override
    protected void setupToolbar()
    {
        super.setupToolbar();

        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null )
        {
            actionBar.setHomeAsUpIndicator( R.drawable.ic_close_white_24dp );
            setToolbarTitle( "" );
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.widget_timeline_view );
        // Called after setContentView because the base toolbar setup works on the inflated layout.
        setupToolbar();
        Intent intent = getIntent();
        if ( intent != null )
        {
            Bundle bundle = intent.getExtras();
            if ( bundle != null )
            {
                // The extra is read as an Object[] and each element is cast to a String[] row,
                // giving the two-level array that TimeLineView takes.
                Object[] values = (Object[]) bundle.getSerializable( "timeline.values" );
                if ( values != null )
                {
                    timelineValues = new String[values.length][];
                    for ( int i = 0, size = values.length; i < size; i++ )
                    {
                        timelineValues[i] = (String[]) values[i];
                    }
                }
            }
        }
        if ( timelineValues != null )
        {
            TimeLineView timeLineView = (TimeLineView) findViewById( R.id.time_line );
            timeLineView.setData( timelineValues );
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if ( item.getItemId() == android.R.id.home )
        {
            // Home finishes the screen, and every item is reported as handled by returning true.
            finish();
        }
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
