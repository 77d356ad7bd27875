/* Small stand-in for the reading settings the reader calls on a page: setInitialAccessibility,
   setFontScaleFlowable, setFontType, setFontTypeFlowable, setColorContrast,
   setColorContrastFlowable, isZoomed (answers BookPageView.isZoomed) and turnPage (answers
   BookPageView.pageHasTurned). Arguments arrive as text; "null", "undefined" and "" leave a
   setting as it is. The font scale is a multiple of the normal size (1.0 is normal). */
(function (w, d) {
  function given(v) { return v !== undefined && v !== null && v !== '' && v !== 'null' && v !== 'undefined'; }
  function bridge() { return w.BookPageView; }

  function styleAll(prop, value) {
    d.body.style[prop] = value;
    var items = d.body.getElementsByTagName('*');
    for (var i = 0; i < items.length; i++) {
      var tag = items[i].tagName.toLowerCase();
      if (tag !== 'img' && tag !== 'svg' && tag !== 'video' && tag !== 'script' && tag !== 'style') {
        items[i].style[prop] = value;
      }
    }
  }

  w.setFontScaleFlowable = function (scale) {
    if (!given(scale)) { return; }
    var s = parseFloat(scale);
    if (!isNaN(s) && s > 0) { d.body.style.fontSize = s + 'em'; }
  };

  w.setColorContrastFlowable = function (fontColor, backgroundColor) {
    if (given(fontColor)) { styleAll('color', fontColor); }
    if (given(backgroundColor)) {
      d.documentElement.style.backgroundColor = backgroundColor;
      d.body.style.backgroundColor = backgroundColor;
    }
  };

  w.setColorContrast = function (fontColor, backgroundColor, fontType) {
    w.setColorContrastFlowable(fontColor, backgroundColor);
    if (given(fontType)) { styleAll('fontFamily', fontType); }
  };

  w.setFontTypeFlowable = function (fontType, fontColor, backgroundColor) {
    if (given(fontType)) { d.body.style.fontFamily = fontType; }
    w.setColorContrastFlowable(fontColor, backgroundColor);
  };

  w.setFontType = function (fontType, fontColor, backgroundColor) {
    if (given(fontType)) { styleAll('fontFamily', fontType); }
    w.setColorContrastFlowable(fontColor, backgroundColor);
  };

  w.setInitialAccessibility = function (fontScale, fontType, fontColor, backgroundColor) {
    if (given(fontScale) && parseFloat(fontScale) !== 0) { w.setFontScaleFlowable(fontScale); }
    w.setFontTypeFlowable(fontType, fontColor, backgroundColor);
  };

  w.isZoomed = function () {
    var zoomed = !!(w.visualViewport && w.visualViewport.scale > 1.01);
    var b = bridge();
    if (b && b.isZoomed) { b.isZoomed(zoomed); }
    return zoomed;
  };

  /* Scrolls to the page with the given index out of totalPages equal slices of the document and
     reports 1 when it moved, 0 otherwise. */
  w.turnPage = function (pageIndex, totalPages) {
    var moved = 0;
    var count = parseInt(totalPages, 10), index = parseInt(pageIndex, 10);
    if (count > 0 && index >= 0 && index < count) {
      var height = d.documentElement.scrollHeight;
      w.scrollTo(0, Math.round(height * index / count));
      moved = 1;
    }
    var b = bridge();
    if (b && b.pageHasTurned) { b.pageHasTurned(moved); }
    return moved;
  };
})(window, document);
