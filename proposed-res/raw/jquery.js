/* Small stand-in for the parts of jQuery (with the Waypoints plugin) that the reader's injected
   page scripts call: $(selector|element|window|document|function), each, text, attr, find, wrap,
   click, offset, height, scrollTop and waypoint(handler, {offset: 'NN percent'}). */
(function (w, d) {
  if (w.jQuery) { return; }
  function Q(items) { this.length = items.length; for (var i = 0; i < items.length; i++) { this[i] = items[i]; } }
  function toArray(list) { var a = []; for (var i = 0; list && i < list.length; i++) { a.push(list[i]); } return a; }
  function $(sel) {
    if (typeof sel === 'function') {
      if (d.readyState === 'loading') { d.addEventListener('DOMContentLoaded', sel); } else { sel(); }
      return new Q([]);
    }
    if (sel instanceof Q) { return sel; }
    if (typeof sel === 'string') {
      var s = sel.replace(/^\s+|\s+$/g, '');
      if (s.charAt(0) === '<') { var box = d.createElement('div'); box.innerHTML = s; return new Q(toArray(box.children)); }
      if (s === '') { return new Q([]); }
      if (s === ':header') { s = 'h1,h2,h3,h4,h5,h6'; }
      try { return new Q(toArray(d.querySelectorAll(s))); } catch (e) { return new Q([]); }
    }
    return new Q(sel ? [sel] : []);
  }
  var fn = Q.prototype;
  fn.each = function (cb) { for (var i = 0; i < this.length; i++) { cb.call(this[i], i, this[i]); } return this; };
  fn.text = function () { var t = ''; this.each(function () { t += (this.textContent || ''); }); return t; };
  fn.attr = function (name, value) {
    if (value === undefined) { return this.length && this[0].getAttribute ? this[0].getAttribute(name) : undefined; }
    return this.each(function () { this.setAttribute(name, value); });
  };
  fn.find = function (sel) {
    var out = [];
    this.each(function () { out = out.concat(toArray(this.querySelectorAll(sel))); });
    return new Q(out);
  };
  fn.wrap = function (html) {
    return this.each(function () {
      var wrapper = $(html)[0];
      if (!wrapper || !this.parentNode) { return; }
      wrapper = wrapper.cloneNode(true);
      this.parentNode.insertBefore(wrapper, this);
      wrapper.appendChild(this);
    });
  };
  fn.click = function (handler) {
    return this.each(function () {
      this.addEventListener('click', function (ev) {
        if (handler.call(this, ev) === false) { ev.preventDefault(); ev.stopPropagation(); }
      });
    });
  };
  fn.offset = function () {
    if (!this.length) { return { top: 0, left: 0 }; }
    var r = this[0].getBoundingClientRect();
    return { top: r.top + (w.pageYOffset || 0), left: r.left + (w.pageXOffset || 0) };
  };
  fn.height = function () {
    if (!this.length) { return 0; }
    if (this[0] === w) { return w.innerHeight; }
    if (this[0] === d) { return d.documentElement.scrollHeight; }
    return this[0].getBoundingClientRect().height;
  };
  fn.scrollTop = function () { return w.pageYOffset || d.documentElement.scrollTop || 0; };
  /* Calls handler with this = element and 'down' or 'up' each time the element's top crosses the
     line at the given share of the viewport height (the offset option, a percentage such as seventy percent). */
  fn.waypoint = function (handler, options) {
    var share = 0;
    if (options && options.offset !== undefined) {
      var o = String(options.offset);
      share = o.indexOf(String.fromCharCode(37)) > 0 ? parseFloat(o) / 100 : parseFloat(o) / (w.innerHeight || 1);
    }
    var items = toArray(this);
    var above = items.map(function (el) { return el.getBoundingClientRect().top <= w.innerHeight * share; });
    w.addEventListener('scroll', function () {
      var line = w.innerHeight * share;
      for (var i = 0; i < items.length; i++) {
        var now = items[i].getBoundingClientRect().top <= line;
        if (now !== above[i]) { above[i] = now; handler.call(items[i], now ? 'down' : 'up'); }
      }
    });
    return this;
  };
  w.jQuery = w.$ = $;
})(window, document);
