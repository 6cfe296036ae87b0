// Stand-in for link-preview's LinkPreviewCallback: told when a crawl starts and what it found.
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {
    /** The crawl starts (main thread). */
    void onPre();

    /** The crawl ended (main thread); isNull is true when nothing could be read from the page. */
    void onPos(SourceContent sourceContent, boolean isNull);
}
