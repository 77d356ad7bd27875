/* Small stand-in for the style switcher the reader calls on a flowing page:
   addAlternateStylesheet(href, title), getAlternateStylesheets() (reports the titles to
   BookPageView.onAlternateStylesheet) and setActiveStyleSheet(title) (enables the sheet with that
   title, disables the other alternate sheets, then calls BookPageView.stylesApplied). */
(function (w, d) {
  function bridge() { return w.BookPageView; }

  function alternates() {
    var out = [], links = d.getElementsByTagName('link');
    for (var i = 0; i < links.length; i++) {
      var rel = (links[i].getAttribute('rel') || '').toLowerCase();
      if (rel.indexOf('style') >= 0 && links[i].getAttribute('title')) { out.push(links[i]); }
    }
    return out;
  }

  w.addAlternateStylesheet = function (href, title) {
    var existing = alternates();
    for (var i = 0; i < existing.length; i++) {
      if (existing[i].getAttribute('title') === title) { return; }
    }
    var link = d.createElement('link');
    link.setAttribute('rel', 'alternate stylesheet');
    link.setAttribute('type', 'text/css');
    link.setAttribute('href', href);
    link.setAttribute('title', title);
    (d.head || d.getElementsByTagName('head')[0] || d.documentElement).appendChild(link);
    link.disabled = true;
  };

  w.getAlternateStylesheets = function () {
    var titles = alternates().map(function (l) { return l.getAttribute('title'); });
    var b = bridge();
    if (b && b.onAlternateStylesheet) { b.onAlternateStylesheet(titles); }
    return titles;
  };

  w.setActiveStyleSheet = function (title) {
    var links = alternates();
    for (var i = 0; i < links.length; i++) {
      links[i].disabled = true;
      if (links[i].getAttribute('title') === title) { links[i].disabled = false; }
    }
    var b = bridge();
    if (b && b.stylesApplied) { b.stylesApplied(); }
  };
})(window, document);
