/*
 * Holds the reply comments under one parent comment; the list starts empty, and the setter keeps
 * the caller's list reference as given, so later changes to that list show through here.
 */
package com.welvito.co.stockflash.Comment;

import com.welvito.co.stockflash.fragment.VivaCommentPage;

import java.util.ArrayList;
import java.util.List;

/**
 * This model is for nested RecyclerView to store child comments
 */

public class ParentVivaComment {

    private List<VivaCommentPage.Comment> commentReplyList = new ArrayList<>();

    public List<VivaCommentPage.Comment> getChildReplyList() {
        return commentReplyList;
    }

    public void setChildReplyList(List<VivaCommentPage.Comment> commentReplyList) {
        this.commentReplyList = commentReplyList;
    }
}
