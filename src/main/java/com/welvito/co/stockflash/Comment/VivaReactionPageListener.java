package com.welvito.co.stockflash.Comment;

import com.welvito.co.stockflash.fragment.VivaReactionPage;

/**
 * Callback for loading one reaction page, giving the page on success or reporting failure.
 */
public interface VivaReactionPageListener {
    void loadSuccessfully(VivaReactionPage vivaReactionPage);
    void loadFailed();
}
