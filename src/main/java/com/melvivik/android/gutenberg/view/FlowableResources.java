/*
 * Supplies web-view resources for a reflowable page. Most getters return null; only the interface
 * name and the post-load script list carry content. getPostLoadScripts mixes raw resource scripts,
 * flagged with true, with inline javascript: strings built by the private helpers. Those inline
 * strings call back into a page-side object named BookPageView, the same text that
 * getInterfaceName returns, so the constant and the strings must change together.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.PageLocation;

public class FlowableResources extends ViewResources {


    /**
     * The callbacks in getImagesLoadedCallback, getHeaderText and getVideoClickedCallback call
     * methods on this exact name, so renaming it silently breaks them.
     */
    private static final String INTERFACE_NAME = "BookPageView";


    public FlowableResources(Context context) {
        super(context);
    }

    @Override
    public String getHtml() {
        return null;
    }

    @Override
    public String getBookDataJson() {
        return null;
    }

    @Override
    public Object getInterfaceObject() {
        return null;
    }

    @Override
    public String getInterfaceName() {
        return INTERFACE_NAME;
    }

    @Override
    public Script[] getScripts() {
        return null;
    }

    @Override
    public Script[] getPreLoadScripts() {
        return null;
    }

    @Override
    public Script[] getPostLoadScripts() {

        // The imagesloaded library comes before the inline callback that calls imagesLoaded(...),
        // so that the function exists when the callback runs.
        return new Script[]{
                new Script(R.raw.imagesloaded, true),
                new Script(getImagesLoadedCallback()),
                new Script(getHeaderText()),
                new Script(getRangyCSS()),
                new Script(R.raw.rangyall, true),
                new Script(R.raw.styleswitcher, true),
                new Script(R.raw.accessibilitycommon, true)
        };
    }

    @Override
    public String getLoadPageURL(PageLocation pageLocation) {
        return null;
    }




    //region Private Methods



    private String getImagesLoadedCallback() {
        // Calls pageLoaded only after every image under document.body has finished loading, so
        // load reporting waits for images and not just the DOM.
        return "javascript: imagesLoaded( document.body, function( instance ) {BookPageView.pageLoaded() })" +
                "; ";
    }

    private String getHeaderText() {
        // Uses jQuery's $ and the waypoint plugin. When a heading passes 70% of the viewport, its
        // text is logged and sent to onHeaderTitle.
        return "javascript: $(':header').waypoint(function(direction) {" +
                "console.log('header title ' + $(this).text()); BookPageView.onHeaderTitle($(this).text()); },{offset:'70%'}); ";
    }

    private String getRangyCSS() {
        // Appends a style element that gives .highlight a yellow background and .searchhighlight a
        // light-blue one, so elements carrying those classes show the colours.
        return "javascript: var node = document.createElement('style');" +
                "node.innerHTML = '.highlight {background-color: yellow;} .searchhighlight {background-color:#98C4FF;}';" +
                "document.body.appendChild(node);";
    }

    private String getReplaceAudioScript() {
        // Replaces each audio element with a grey, bordered paragraph holding a link to the src of
        // its first source child. Each audio element therefore needs at least one source element.
        return "javascript: $(function() {" +
                "    var audio = document.querySelectorAll('audio');" +
                "   var i;" +
                "   console.log('audio.length: ' +audio.length);" +
                "   for (i = 0; i < audio.length; i++) {" +
                "      var para = document.createElement('p');" +
                "      para.style.backgroundColor = 'lightgrey';" +
                "      para.style.textAlign = 'center';" +
                "      para.style.paddingTop = '50px';" +
                "      para.style.paddingBottom = '50px';" +
                "      para.style.borderRadius = '0px';" +
                "      para.style.marginTop = '15px';" +
                "      para.style.marginBottom = '15px';" +
                "      para.style.border= '5px double white';" +
                "      var link = document.createElement('a');" +
                "      para.appendChild(link);" +
                "      var msg = 'Click here to play audio'; " +
                "      var linkText = document.createTextNode(msg);" +
                "      link.appendChild(linkText);" +
                "      link.href = audio[i].getElementsByTagName('source')[0].src;" +
                "      audio[i].parentNode.replaceChild(para, audio[i]);" +
                "   }" +
                " })";
    }

    private String getWrapVideoJavascript() {
        // The added readerplus-video-overlay wrapper is the element that getVideoClickedCallback
        // binds clicks to.
        return "javascript: $('video').wrap(\"<div class='readerplus-video-overlay' style='z-index:10000000'></div>\"); ";
    }

    private String getVideoClickedCallback() {
        // Returning false from a jQuery handler stops the default action and propagation, so the
        // click only reports srcVal to onVideoClicked.
        return "javascript: $('.readerplus-video-overlay').click(function() { " +
                "var srcVal = $(this).find('source').attr('src'); " +
                "console.log('SourceURL ' + srcVal); BookPageView.onVideoClicked(srcVal); return false; });";

    }


}
