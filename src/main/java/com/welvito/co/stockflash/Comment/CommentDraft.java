/*
 * Keeps unsent draft text in memory, keyed by an integer id within three separate stores picked by
 * a type code: 1 for tips, 2 for posts and 3 for comments. Callers store and clear drafts through
 * addDraft, checkAddDraft and removeDraft, which hand the work to a background task, and read them
 * back right away with getDraft. The private add and remove helpers and getDraft are static
 * synchronized, so they share the class lock and never touch the stores at the same time.
 */
package com.welvito.co.stockflash.Comment;

import android.os.AsyncTask;
import android.util.SparseArray;

/**
 * This class aims for accessing the draft comments at different screens
 */

public class CommentDraft {

    /**
     * Static, so every screen in the process sees the same drafts; each array maps an id to the
     * latest text stored for it.
     */
    private static SparseArray<String> tipDraft = new SparseArray<>();
    private static SparseArray<String> postDraft = new SparseArray<>();
    private static SparseArray<String> commentDraft = new SparseArray<>();

    private static synchronized void addTipDraft(int id, String draft) {
        tipDraft.put(id, draft);
    }
    private static synchronized void addPostDraft(int id, String draft) {
        postDraft.put(id, draft);
    }
    private static synchronized void addCommentDraft(int id, String draft) {
        commentDraft.put(id, draft);
    }
    private static synchronized void removeTipDraft(int id) {
        tipDraft.remove(id);
    }
    private static synchronized void removePostDraft(int id) {
        postDraft.remove(id);
    }
    private static synchronized void removeCommentDraft(int id) {
        commentDraft.remove(id);
    }
    /**
     * Returns before the removal runs; the entry goes only when the background task reaches the
     * matching helper, and a type outside 1 to 3 removes nothing.
     */
    public static void removeDraft(int type, int id) {
        AsyncTask.execute(() -> {
            switch (type) {
                case 1:
                    removeTipDraft(id);
                    break;
                case 2:
                    removePostDraft(id);
                    break;
                case 3:
                    removeCommentDraft(id);
                    break;
                default:
                    break; // should not reach here.
            }
        });
    }

    /**
     * Picks one target from three ids where -1 means absent, preferring comment over tip over
     * post; for example comment_id -1, tip_id 7 and post_id 3 store the text as tip draft 7, and
     * all three at -1 store nothing.
     */
    public static void checkAddDraft(int comment_id, int tip_id, int post_id, String draft_text){
        int id;
        int type;
        if(comment_id != -1){
            id = comment_id;
            type = 3;
        } else if(tip_id != -1){
            id = tip_id;
            type = 1;
        } else if(post_id != -1){
            id = post_id;
            type = 2;
        } else {
            return;
        }

        addDraft(type, id, draft_text);
    }
    public static void addDraft(int type, int id, String draft) {
        AsyncTask.execute(() -> {
            switch (type) {
                case 1:
                    addTipDraft(id, draft);
                    break;
                case 2:
                    addPostDraft(id, draft);
                    break;
                case 3:
                    addCommentDraft(id, draft);
                    break;
                default:
                    break; // should not reach here.
            }
        });
    }

    /**
     * Reads under the same lock as the writers and returns an empty string both for a missing id
     * and for a type outside 1 to 3; text passed to addDraft shows up here only after its
     * background task has run.
     */
    public static synchronized String getDraft(int type, int id) {
        switch (type) {
            case 1:
                return tipDraft.get(id, "");
            case 2:
                return postDraft.get(id, "");
            case 3:
                return commentDraft.get(id, "");
        }
        return "";
    }
}
