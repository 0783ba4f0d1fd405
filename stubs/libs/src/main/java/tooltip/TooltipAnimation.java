// Stand-in for the tooltip library's animation choice that VideoChapterMarkerGroup names (an outside UI
// library no registry here serves): the styles a tooltip pops in with.
package tooltip;

public enum TooltipAnimation {
    NONE, FADE, ELASTIC
}
