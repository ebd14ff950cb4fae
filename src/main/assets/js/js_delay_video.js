// Waits for a <video> on the page, then reports it once through the page bridge:
// phoenix.OnVideoFound(JSON.stringify({"name": ..., "source": ...})).
// The tab's bridge (JsBridge) reads "url" and "title", so both are sent under those names too.
(function () {
    if (window.__phxDelayVideo) {
        return;
    }
    window.__phxDelayVideo = true;
    var tries = 0;

    function sourceOf(video) {
        if (video.currentSrc) {
            return video.currentSrc;
        }
        if (video.src) {
            return video.src;
        }
        var source = video.querySelector('source');
        return source ? source.src : null;
    }

    function look() {
        tries++;
        var videos = document.getElementsByTagName('video');
        for (var i = 0; i < videos.length; i++) {
            var source = sourceOf(videos[i]);
            if (source && source.indexOf('blob:') !== 0) {
                var data = {name: document.title, source: source, url: source, title: document.title};
                phoenix.OnVideoFound(JSON.stringify(data));
                return;
            }
        }
        if (tries < 30) {
            setTimeout(look, 1000);
        }
    }

    look();
})();
