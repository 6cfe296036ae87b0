/*
 * Builds in-memory comment objects from local data: the signed-in account's user, a reaction tree
 * whose counts are all zero, and an image that points at a local file. getEmptyReactions nests
 * getEmptyReactionsFragmentReactionCount, which nests getEmptyReactionCount, so each call yields a
 * fresh zeroed chain. getTempVivaComment only assembles the parts a caller passes in.
 */
package com.welvito.co.stockflash.Tip;

import com.welvito.co.stockflash.ToolUtil.FileUtil;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.fragment.VivaComment;
import com.welvito.co.stockflash.fragment.VivaReactionCount;
import com.welvito.co.stockflash.type.CommentStatus;
import com.welvito.co.stockflash.type.ParentType;

import java.io.File;

public class CommentUitils {


    /**
     * Reads id, name and profile picture from MyAccount at call time, so the result reflects
     * whichever account is loaded then; getMyProfile() must return a profile here.
     */
    public static VivaComment.User getMyUser() {

        int UID = MyAccount.getUID();
        String UserName = MyAccount.getNAME();
        String Img = MyAccount.getMyProfile().getProfilePic();

        VivaComment.User user = new VivaComment.User("User", UID, Img, UserName);

        return user;
    }

    public static VivaComment.Reactions getEmptyReactions() {

        VivaComment.Reactions reactions = new
                VivaComment.Reactions("Reactions", getEmptyReactionsFragmentReactionCount());

        return reactions;
    }

    public static VivaComment.Reactions.Fragments getEmptyReactionsFragmentReactionCount() {
        VivaComment.Reactions.Fragments fragments = new
                VivaComment.Reactions.Fragments(getEmptyReactionCount());
        return fragments;
    }

    public static VivaReactionCount getEmptyReactionCount() {
        int Count =0;
        int Viv =0;
        int Like = 0;
        int DisLike = 0;
        int Good = 0;
        int Bad = 0;

        // All six counters start at zero and the last field is left null.
        VivaReactionCount vivaReactionCount = new VivaReactionCount("ReactionCount", Count, Viv, Like, DisLike, Good, Bad, null);
        return vivaReactionCount;
    }

    public static VivaComment getTempVivaComment(
            int id, VivaComment.User user, ParentType parentType, String parentId, String content, VivaComment.Image image, int averagePrice,
            VivaComment.Reactions reactions, int totalReplies, CommentStatus status)
    {



        // Parameters arrive as image, averagePrice, reactions but the constructor takes
        // averagePrice, reactions, image, so keep this mapping in step if either order changes.
        VivaComment vivaComment = new VivaComment("Comment", id, user, parentType, parentId, content,
                averagePrice, reactions, image, totalReplies, status);

        return vivaComment;
    }

    /**
     * Falls back to 1000 by 1000 when no desired dimension is given; a null file yields an image
     * with a null path rather than an exception.
     */
    public static VivaComment.Image getTempVivaCommentImage(File file, FileUtil.DesiredDimension desiredDimension){
        int tempW = 1000;
        int tempH = 1000;
        if ( desiredDimension != null ){
            tempW = desiredDimension.getWidth() ;
            tempH = desiredDimension.getHeight() ;
        }
        String furl = null;
        if ( file != null ) {
            furl  = file.getAbsolutePath();
        }
        VivaComment.Image image = new VivaComment.Image("CommentImage",furl , tempW , tempH);
        return image;
    }

}
