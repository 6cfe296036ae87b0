/*
 * Unwraps each page comment into its embedded VivaComment fragment, keeping list order, and
 * returns a new LinkedList that is empty rather than null when the input is null or empty.
 */
package com.welvito.co.stockflash.Comment;

import com.welvito.co.stockflash.fragment.VivaComment;
import com.welvito.co.stockflash.fragment.VivaCommentPage;

import java.util.LinkedList;
import java.util.List;

public class CommentUtil {
    public static LinkedList<VivaComment> getVivaComments(List<VivaCommentPage.Comment> vivaCommentPages) {
        LinkedList<VivaComment> vivaComments = new LinkedList<>();
        if(vivaCommentPages == null || vivaCommentPages.size() == 0)
            return vivaComments;

        for(VivaCommentPage.Comment c : vivaCommentPages) {
            vivaComments.add(c.fragments().vivaComment());
        }
        return vivaComments;
    }
}
