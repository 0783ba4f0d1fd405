// Switches the page's theme: of the style sheets that name a theme in their title (day, sepia,
// night), the one named turns on and the others off.
function changeTheme(theme) {
    var links = document.getElementsByTagName('link');
    for (var i = 0; i < links.length; i++) {
        var title = links[i].getAttribute('title');
        if (title && (links[i].getAttribute('rel') || '').indexOf('stylesheet') !== -1) {
            links[i].disabled = (title !== theme);
        }
    }
}
