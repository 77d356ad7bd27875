/* Small stand-in for the highlight functions the reader calls on a flowing page:
   highlightSelectedText(color) -> {serializedHighlight, selection}, loadHighlights(list),
   clearHighlights(), clearSelection(), addSelectionListener(), highlightsearchwords(word),
   unhighlightsearchwords() and scrollToXPath(xpath).
   A highlight is kept in the range form "path:offset,path:offset" (optionally followed by
   "{checksum}", which is ignored), where path lists child indexes from the node up to the html
   element, separated by "/". Paths always refer to the page without any highlight marks, so the
   marks are removed before a range is read and put back afterwards. */
(function (w, d) {
  var BRIDGE = 'BookPageView';
  var MARK = 'data-reader-mark';
  var saved = [];      /* {ser, color, note} of the highlights on the page */
  var words = [];      /* current search words */

  function bridge() { return w[BRIDGE]; }
  function root() { return d.documentElement; }

  function textNodes() {
    var out = [], walker = d.createTreeWalker(d.body, NodeFilter.SHOW_TEXT, null, false), n;
    while ((n = walker.nextNode())) { out.push(n); }
    return out;
  }

  /* Character position in the body's text of a DOM position. */
  function toChar(node, offset) {
    try {
      var r = d.createRange();
      r.setStart(d.body, 0);
      r.setEnd(node, offset);
      return r.toString().length;
    } catch (e) {
      return 0;
    }
  }

  function nodeIndex(n) { var i = 0; while ((n = n.previousSibling)) { i++; } return i; }

  function serializePosition(node, offset) {
    var parts = [], n = node;
    while (n && n !== root()) { parts.push(nodeIndex(n)); n = n.parentNode; }
    return parts.join('/') + ':' + offset;
  }

  function deserializePosition(text) {
    var bits = text.split(':'), node = root();
    var path = bits[0] ? bits[0].split('/') : [], i = path.length;
    while (i--) {
      var index = parseInt(path[i], 10);
      if (!node.childNodes || index >= node.childNodes.length) { return null; }
      node = node.childNodes[index];
    }
    return { node: node, offset: parseInt(bits[1], 10) || 0 };
  }

  function serializeRange(range) {
    return serializePosition(range.startContainer, range.startOffset) + ',' +
      serializePosition(range.endContainer, range.endOffset);
  }

  /* Character span of a stored range, read on the page without marks. */
  function charsOf(ser) {
    var m = /^([^,]+),([^,{]+)(\{[^}]*\})?$/.exec(ser || '');
    if (!m) { return null; }
    var s = deserializePosition(m[1]), e = deserializePosition(m[2]);
    if (!s || !e) { return null; }
    return { start: toChar(s.node, s.offset), end: toChar(e.node, e.offset) };
  }

  function unmark(kind) {
    var marks = d.querySelectorAll('span[' + MARK + (kind ? '="' + kind + '"' : '') + ']');
    for (var i = 0; i < marks.length; i++) {
      var span = marks[i], parent = span.parentNode;
      while (span.firstChild) { parent.insertBefore(span.firstChild, span); }
      parent.removeChild(span);
      parent.normalize();
    }
  }

  /* Wraps the text between two character positions in marking spans. */
  function markChars(start, end, kind, setup) {
    var nodes = textNodes(), pos = 0, spans = [];
    for (var i = 0; i < nodes.length && pos < end; i++) {
      var n = nodes[i], len = n.length, from = Math.max(start - pos, 0), to = Math.min(end - pos, len);
      if (to > from && from < len) {
        var middle = n;
        if (from > 0) { middle = n.splitText(from); }
        if (to - from < middle.length) { middle.splitText(to - from); }
        var span = d.createElement('span');
        span.setAttribute(MARK, kind);
        setup(span);
        middle.parentNode.insertBefore(span, middle);
        span.appendChild(middle);
        spans.push(span);
      }
      pos += len;
    }
    return spans;
  }

  function applyAll() {
    var spans = saved.map(function (h) { return { h: h, c: charsOf(h.ser) }; });
    spans.forEach(function (item) {
      if (!item.c || item.c.end <= item.c.start) { return; }
      markChars(item.c.start, item.c.end, 'highlight', function (span) {
        span.className = 'highlight';
        if (item.h.color) { span.style.backgroundColor = item.h.color; }
        span.setAttribute('data-serialized', item.h.ser);
        span.addEventListener('click', function (ev) {
          ev.stopPropagation();
          var b = bridge();
          if (b) { b.onTappingOnHighlight(item.h.ser, span.textContent); }
        });
      });
    });
    words.forEach(markWord);
  }

  function markWord(word) {
    if (!word) { return; }
    var text = textNodes().map(function (n) { return n.data; }).join('').toLowerCase();
    var needle = word.toLowerCase(), at = text.indexOf(needle), hits = [];
    while (at >= 0) { hits.push(at); at = text.indexOf(needle, at + needle.length); }
    hits.forEach(function (start) {
      markChars(start, start + needle.length, 'search', function (span) { span.className = 'searchhighlight'; });
    });
  }

  /* Runs fn on the page without marks and puts the marks back afterwards. */
  function withoutMarks(fn) {
    unmark();
    try { return fn(); } finally { applyAll(); }
  }

  w.highlightSelectedText = function (color) {
    var sel = w.getSelection();
    if (!sel || sel.rangeCount === 0 || sel.isCollapsed) { return { serializedHighlight: '', selection: '' }; }
    var range = sel.getRangeAt(0), text = sel.toString();
    var start = toChar(range.startContainer, range.startOffset), end = toChar(range.endContainer, range.endOffset);
    var ser = withoutMarks(function () {
      var nodes = textNodes(), pos = 0, r = d.createRange(), set = 0;
      for (var i = 0; i < nodes.length && set < 2; i++) {
        var len = nodes[i].length;
        if (set === 0 && start <= pos + len) { r.setStart(nodes[i], start - pos); set = 1; }
        if (set === 1 && end <= pos + len) { r.setEnd(nodes[i], end - pos); set = 2; }
        pos += len;
      }
      var s = serializeRange(r);
      saved.push({ ser: s, color: color || 'yellow', note: false });
      return s;
    });
    return { serializedHighlight: ser, selection: text };
  };

  /* list: records "serialized&color&|" or "serialized&color&Note|" one after another. */
  w.loadHighlights = function (list) {
    unmark('highlight');
    saved = [];
    (list || '').split('|').forEach(function (record) {
      if (!record) { return; }
      var f = record.split('&');
      if (f[0]) { saved.push({ ser: f[0], color: f[1], note: f[2] === 'Note' }); }
    });
    withoutMarks(function () {});
    var b = bridge();
    if (b && b.onLoadHighlightCompleted) { b.onLoadHighlightCompleted(); }
  };

  w.clearHighlights = function () { saved = []; unmark('highlight'); };

  w.clearSelection = function () { var sel = w.getSelection(); if (sel) { sel.removeAllRanges(); } };

  var listening = false;
  w.addSelectionListener = function () {
    if (listening) { return; }
    listening = true;
    d.addEventListener('selectionchange', function () {
      var sel = w.getSelection(), b = bridge();
      if (b && sel && !sel.isCollapsed) { b.onTextSelectionChanged(sel.toString()); }
    });
  };

  w.highlightsearchwords = function (word) {
    if (!word) { return; }
    words.push(word);
    markWord(word);
  };

  w.unhighlightsearchwords = function () { words = []; unmark('search'); };

  w.scrollToXPath = function (xpath) {
    var found = null;
    try {
      found = d.evaluate(xpath, d, null, XPathResult.FIRST_ORDERED_NODE_TYPE, null).singleNodeValue;
    } catch (e) {
      var pos = withoutMarks(function () { return deserializePosition(String(xpath).split(',')[0]); });
      found = pos && pos.node;
    }
    if (found) { (found.nodeType === 3 ? found.parentNode : found).scrollIntoView(); }
  };
})(window, document);
