/* Small stand-in for imagesLoaded(element, callback): calls callback(instance) once every image
   inside element has finished loading or failed; at once when there are none. */
(function (w) {
  w.imagesLoaded = function (elem, callback) {
    var root = typeof elem === 'string' ? document.querySelector(elem) : elem;
    var images = root ? root.getElementsByTagName('img') : [];
    var pending = 0;
    var instance = { elements: [root], images: images };
    function done() { pending--; if (pending <= 0 && callback) { var cb = callback; callback = null; cb(instance); } }
    for (var i = 0; i < images.length; i++) {
      if (!images[i].complete) {
        pending++;
        images[i].addEventListener('load', done);
        images[i].addEventListener('error', done);
      }
    }
    if (pending === 0 && callback) { var cb = callback; callback = null; cb(instance); }
    return instance;
  };
})(window);
