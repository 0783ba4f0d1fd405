/*
 * Mutable set of display settings: page position, zoom and scroll, layout mode, visibility toggles
 * and drawing options. The copy constructor assigns every instance field one by one. resetDefaults
 * restores only position, rotation, zoom, scale, offsets, scroll, padding, highlight and the
 * toggle flags. It leaves layout mode, margins, colors and the other fields as they are.
 */
package com.zaltero.sdk;

import android.graphics.RectF;

class ViewSettings
{
    /**
     * The A4 sizes are static and not final, so changing them affects every instance.
     */
    static public int A4_WIDTH_MM = 210;
	static public int A4_HEIGHT_MM = 297;
	
    public ViewSettings()
    {
    }
    
    /**
     * valid also becomes false, so a reset instance reads as not valid until it is set again.
     */
    protected void resetDefaults()
    {
        this.currentPage = 0;
        this.zoom = 1f;
        this.rotation = 0;
        this.offsetLeft = 0;
        this.offsetTop = 0;
        this.scale = 1f;
        this.scrollX = 0f;
        this.scrollY = 0f;
        this.paddingLeft = 0f;
        this.paddingTop = 0f;
        this.valid = false;
        this.flipped = false;
        this.locked = false;
        this.highlightIndex = 0;
        this.showAnnots = false;
        this.showForms = false;
        this.showText = false;
    }
    /**
     * Copies each instance field. clipRect is assigned, not cloned, so both instances hold the
     * same RectF, and a change made through one shows in the other.
     */
    public ViewSettings( ViewSettings vs )
    {
    	this.currentPage = vs.currentPage;
        this.pagesPerRow = vs.pagesPerRow;
        this.enabled = vs.enabled;
        this.displayMode = vs.displayMode;
        this.rotation = vs.rotation;
        this.zoom = vs.zoom;
        this.offsetLeft = vs.offsetLeft;
        this.offsetTop = vs.offsetTop;
        this.zoomMode = vs.zoomMode;
        this.scale = vs.scale;
        this.clipRect = vs.clipRect;
        this.scrollX = vs.scrollX;
        this.scrollY = vs.scrollY;
        this.paddingLeft = vs.paddingLeft;
        this.paddingTop = vs.paddingTop;
        this.selectedIndex = vs.selectedIndex;
        this.valid = vs.valid;
        this.needsRedraw = vs.needsRedraw;
        this.columns = vs.columns;
        this.fitWidth = vs.fitWidth;
        this.margin = vs.margin;
        this.locked = vs.locked;
        this.flipped = vs.flipped;
        this.highlightIndex = vs.highlightIndex;
        this.showAnnots = vs.showAnnots;
        this.showForms = vs.showForms;
        this.showText = vs.showText;
        this.antialias= vs.antialias;
        this.penColor= vs.penColor;
        this.backgroundColor= vs.backgroundColor;
        this.fontSize= vs.fontSize;
        this.strokeScale= vs.strokeScale;
        this.invertColors= vs.invertColors;
        this.lineStyle= vs.lineStyle;
    }
    
    /**
     * Fields with initializers keep those values after the no-arg constructor. resetDefaults later
     * puts zoom and scale back to 1 but does not touch pagesPerRow, displayMode, zoomMode or
     * margin.
     */
    public int currentPage;
    public int pagesPerRow = 1;
    public boolean enabled;
    public int displayMode = 3;
    public int rotation; 
    public float zoom = 1f;
    public int offsetLeft;
    public int offsetTop;
    public int zoomMode = 1;
    public float scale = 1f;
    public RectF clipRect;
    public float scrollX;
    public float scrollY;
    public float paddingLeft;
    public float paddingTop;
    public int selectedIndex;
    
    public boolean valid;
    public boolean needsRedraw;
    public int columns;
    public boolean fitWidth;
    public int margin = 20;
    public boolean locked;
    public boolean flipped;
    public int highlightIndex;
    public boolean showAnnots;
    public boolean showForms;
    public boolean showText;
    
    public boolean antialias;
    public int penColor = -1;
    public int backgroundColor = -16777216;
    public float fontSize = 12f;
    public float strokeScale = 1f;
    public boolean invertColors;
    public int lineStyle = 1;
}
