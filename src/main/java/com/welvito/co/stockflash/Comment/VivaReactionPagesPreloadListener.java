package com.welvito.co.stockflash.Comment;

import com.welvito.co.stockflash.fragment.VivaReactionPagesPreload;

/**
 * Callback for preloading reaction pages, receiving the preloaded data on success or reporting
 * failure.
 */
public interface VivaReactionPagesPreloadListener {
    void loadSuccessfully(VivaReactionPagesPreload vivaReactionPagesPreload);
    void loadFailed();
}
