/*
 * Draws reaction summaries and the user's own reaction button for ticks, posts, tips and comments,
 * and recomputes reaction counts when the user picks a reaction. Reactions move around as integer
 * codes 0 to 5 (like, love, laugh, wow, cry, angry), and -1 marks an empty top-reaction slot. The
 * helpers at the end convert codes to strings, enum values, positions and drawables, and the other
 * methods depend on that shared numbering. When a tick, a post and a tip are all passed, the first
 * non-null one in that order is the one read and written. Each count model runs
 * calculateTopMaxReaction before its max and second-max getters are read, and the summary widget
 * is always given no third icon by callers here.
 */
package com.welvito.co.stockflash.ToolUtil.Reaction;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvito.co.stockflash.DataModel.Post;
import com.welvito.co.stockflash.DataModel.ReactionCountModel;
import com.welvito.co.stockflash.DataModel.Tick;
import com.welvito.co.stockflash.DataModel.Tips;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.fragment.VivaComment;
import com.welvito.co.stockflash.fragment.VivaReactionCount;
import com.welvito.co.stockflash.type.ReactionType;

/**
 * All members are static helpers; the class keeps no fields or shared state.
 */
public class UIReactionUtils
{
    /**
     * Draws the compact reaction summary: up to three icons for the top reaction codes and a
     * total-count label. Returns without touching any view when the context, the block or either
     * of the first two icons is missing, while the third icon is optional throughout. A true
     * allowNoSpaceForManyUsers drops the suffix after the count, which is how the comment variants
     * show a bare number.
     */
    private static void setReactionWidgetUI(Context context, boolean allowNoSpaceForManyUsers, int maxReaction, int secondMaxReaction, int thirdMaxReaction, int totalCount, ConstraintLayout reactionWidgetBlock, ImageView reactionToolKitWidgetIcon1, ImageView reactionToolKitWidgetIcon2, ImageView reactionToolKitWidgetIcon3, TextView reactionToolKitWidgetTotalCount)
    {
        if (context == null || reactionToolKitWidgetIcon1 == null || reactionToolKitWidgetIcon2 == null || reactionWidgetBlock == null)
        {
            return;
        }

        // INVISIBLE rather than GONE keeps the block's space in the layout, so neighbouring views
        // do not move when the total is 0 or no top reaction exists.
        reactionWidgetBlock.setVisibility(totalCount == 0 || maxReaction == -1 ? View.INVISIBLE : View.VISIBLE);

        reactionToolKitWidgetTotalCount.setVisibility(totalCount > 0
                ? View.VISIBLE
                : View.GONE);

        if (maxReaction != -1)
        {
            // For example, a total of 12 shows as "12" when the flag is true and as 12 followed by
            // the suffix character when it is false.
            String suffix = allowNoSpaceForManyUsers ? "" : "人";

            reactionToolKitWidgetTotalCount.setText(String.valueOf(totalCount) + suffix);

            // The top reaction always goes into the first icon; only its image is set here, not
            // its visibility.
            Glide.with(context).load(getReactionResId(maxReaction)).into(reactionToolKitWidgetIcon1);

            // Icons are revealed in order: a missing second reaction hides both the second and
            // third icons, so in this method the third icon is only made visible after the second.
            if (secondMaxReaction == -1)
            {
                reactionToolKitWidgetIcon2.setVisibility(View.GONE);

                if (reactionToolKitWidgetIcon3 != null)
                    reactionToolKitWidgetIcon3.setVisibility(View.GONE);
            }
            else
            {
                reactionToolKitWidgetIcon2.setVisibility(View.VISIBLE);

                Glide.with(context).load(getReactionResId(secondMaxReaction)).into(reactionToolKitWidgetIcon2);

                if (thirdMaxReaction == -1)
                {
                    if (reactionToolKitWidgetIcon3 != null)
                        reactionToolKitWidgetIcon3.setVisibility(View.GONE);
                }
                else
                {
                    if (reactionToolKitWidgetIcon3 != null)
                        reactionToolKitWidgetIcon3.setVisibility(View.VISIBLE);

                    Glide.with(context).load(getReactionResId(thirdMaxReaction)).into(reactionToolKitWidgetIcon3);
                }
            }
        }
    }

    /**
     * Styles the user's own reaction button by choosing the localized label key, the drawable and
     * the text colour for the code. Any code other than 0 to 5, such as -1, falls to the default,
     * which shows the grey like icon and the like label in grey. The label is required and the
     * icon is optional.
     */
    public static void setReactionButtonLayout(Context context, int reactionCode, ImageView reactionToolKitIcon, TextView reactionToolKitLabel)
    {
        if (reactionToolKitLabel == null)
        {
            return;
        }

        String label;
        int resId;

        switch(reactionCode)
        {
            case 0 /* Like */ :
                label = System.getLocalString("reaction_label_good");
                resId = R.drawable.sv_button_commentemoji_like_purple;
                reactionToolKitLabel.setTextColor(ContextCompat.getColor(context, R.color.reaction_label_good));
                break;
            case 1 /* Love */:
                label = System.getLocalString("reaction_label_heart");
                resId = R.drawable.sv_button_commentemoji_heart;
                reactionToolKitLabel.setTextColor(ContextCompat.getColor(context, R.color.reaction_label_heart));
                break;
            case 2 /* Laugh */:
                label = System.getLocalString("reaction_label_laugh");
                resId = R.drawable.sv_button_commentemoji_laugh;
                reactionToolKitLabel.setTextColor(ContextCompat.getColor(context, R.color.reaction_label_viva));
                break;
            case 3 /* Wow */:
                label = System.getLocalString("reaction_label_wow");
                resId = R.drawable.sv_button_commentemoji_wow;
                reactionToolKitLabel.setTextColor(ContextCompat.getColor(context, R.color.reaction_label_viva));
                break;
            case 4 /* Cry */:
                label = System.getLocalString("reaction_label_cry");
                resId = R.drawable.sv_button_commentemoji_cry;
                reactionToolKitLabel.setTextColor(ContextCompat.getColor(context, R.color.reaction_label_viva));
                break;
            case 5 /* Angry */:
                label = System.getLocalString("reaction_label_angry");
                resId = R.drawable.sv_button_commentemoji_angry;
                reactionToolKitLabel.setTextColor(ContextCompat.getColor(context, R.color.reaction_label_viva));
                break;
            default:
                label = System.getLocalString("reaction_label_good");
                resId = R.drawable.sv_button_commentemoji_like_grey;
                reactionToolKitLabel.setTextColor(ContextCompat.getColor(context, R.color.reaction_label_grey));
                break;
        }

        // Glide loads the drawable resource into the view; with no icon view, only the label text
        // and colour change.
        if (reactionToolKitIcon != null)
        {
            Glide.with(context).load(resId).into(reactionToolKitIcon);
        }

        reactionToolKitLabel.setText(label);
    }

    /**
     * Moves the user's existing reaction to reactionCode by subtracting one from the count of the
     * current userReaction and adding one to the new code, so the total stays the same. Example:
     * like=3, love=1 with current like and code 1 gives like=2, love=2; picking the same reaction
     * again gives back the original counts. A code outside 0 to 5 only subtracts and leaves the
     * result's user reaction null.
     */
    private static VivaReactionCount getVivaReactionCountReplaced(int reactionCode, VivaReactionCount vivaReactionCount)
    {
        // With no counts there is nothing to subtract, so this falls back to the increment path,
        // which starts from zeros.
        if (vivaReactionCount == null)
        {
            return getVivaReactionCountIncremented(reactionCode, vivaReactionCount);
        }

        {
            int like = vivaReactionCount.like();
            int love = vivaReactionCount.love();
            int laugh = vivaReactionCount.laugh();
            int wow = vivaReactionCount.wow();
            int cry = vivaReactionCount.cry();
            int angry = vivaReactionCount.angry();

            // userReaction() has to be non-null here because switching on a null enum throws; the
            // public entry only takes this path when a reaction is already recorded.
            switch (vivaReactionCount.userReaction())
            {
                case like:
                    --like;

                    break;
                case love:
                    --love;

                    break;
                case laugh:
                    --laugh;

                    break;
                case wow:
                    --wow;

                    break;
                case cry:
                    --cry;

                    break;
                case angry:
                    --angry;

                    break;
            }

            switch (reactionCode)
            {
                case 0:
                    ++like;

                    break;
                case 1:
                    ++love;

                    break;
                case 2:
                    ++laugh;

                    break;
                case 3:
                    ++wow;

                    break;
                case 4:
                    ++cry;

                    break;
                case 5:
                    ++angry;

                    break;
            }

            // The constructor receives the counts as like, love, laugh, cry, angry, wow, which
            // differs from the getter order above, so wow is passed last; keep this order when
            // editing.
            return new VivaReactionCount("ReactionCount", like, love, laugh, cry, angry, wow, getReactionType(reactionCode));
        }
    }

    /**
     * Adds a first reaction: copies the six counts, or starts them all at zero when there are
     * none, then adds one to the count for reactionCode. Example: all zeros and code 2 give
     * laugh=1 with user reaction laugh. An unknown code changes no count and records a null user
     * reaction.
     */
    private static VivaReactionCount getVivaReactionCountIncremented(int reactionCode, VivaReactionCount vivaReactionCount)
    {
        int like;
        int love;
        int laugh;
        int wow;
        int cry;
        int angry;

        if (vivaReactionCount != null)
        {
            like = vivaReactionCount.like();
            love = vivaReactionCount.love();
            laugh = vivaReactionCount.laugh();
            wow = vivaReactionCount.wow();
            cry = vivaReactionCount.cry();
            angry = vivaReactionCount.angry();
        }
        else
        {
            like = 0;
            love = 0;
            laugh = 0;
            wow = 0;
            cry = 0;
            angry = 0;
        }

        switch (reactionCode)
        {
            case 0:
                ++like;

                break;
            case 1:
                ++love;

                break;
            case 2:
                ++laugh;

                break;
            case 3:
                ++wow;

                break;
            case 4:
                ++cry;

                break;
            case 5:
                ++angry;

                break;
        }

        // Same argument order as the replace path: like, love, laugh, cry, angry, wow.
        return new VivaReactionCount("ReactionCount", like, love, laugh, cry, angry, wow, getReactionType(reactionCode));
    }

    /**
     * Returns new counts after the user picks reactionCode on a comment: with no recorded reaction
     * the pick adds one, otherwise it moves the old reaction to the new one. The argument is
     * dereferenced immediately, so it must not be null; a new object is returned and the input is
     * only read.
     */
    public static VivaReactionCount manipulateCommentReactionData(VivaReactionCount vivaReactionCount, int reactionCode)
    {
        return vivaReactionCount.userReaction() == null
                ? getVivaReactionCountIncremented(reactionCode, vivaReactionCount)
                : getVivaReactionCountReplaced(reactionCode, vivaReactionCount);
    }

    /**
     * Applies newReaction to the count model of the first non-null of tick, post and tips, then
     * stores the updated model and the new reaction string back on that same object. The stored
     * string comes from getReactionString, so a code outside 0 to 5 leaves the user reaction null.
     * Returns with nothing changed when all three are null.
     */
    public static void manipulateReactionData(Tick tick, Post post, Tips tips, int newReaction)
    {
        if ((tick == null) && (tips == null) && (post == null))
            return;

        ReactionCountModel reactionCountModel = null;
        String uReaction = null;

        if (tick != null)
        {
            reactionCountModel = tick.getReactionCount();
            uReaction = tick.getUserReaction();
        }
        else
        if (post != null)
        {
            reactionCountModel = post.getReactionCount();
            uReaction = post.getUserReaction();
        }
        else
        {
            if (tips != null)
            {
                reactionCountModel = tips.getReactionCount();
                uReaction = tips.getUserReaction();
            }
        }

        String uReactionSwap = uReaction;
        // Converts the stored string into the old reaction's index, -1 when there is none; for
        // example "wow" gives 3.
        int reactionPosition = getReactionPosition(uReactionSwap);

        // With no previous reaction the model gets a single-count operation for the new code;
        // otherwise replaceOneCount receives both the old position and the new code.
        if (uReactionSwap == null)
        {
            reactionCountModel.oneCountOperation(newReaction, true);
        }
        else
        {
            reactionCountModel.replaceOneCount(reactionPosition, newReaction);
        }

        String uReactionString = getReactionString(newReaction);

        // The model and the reaction string are written back following the same tick, post, tips
        // priority used for reading, so they land on the object they came from.
        if (tick != null)
        {
            tick.setReactionCount(reactionCountModel);
        }
        else
        if (post != null)
        {
            post.setReactionCount(reactionCountModel);
        }
        else
        {
            if (tips != null)
            {
                tips.setReactionCount(reactionCountModel);
            }
        }

        if (tick != null)
        {
            tick.setUserReaction(uReactionString);
        }
        else
        if (post != null)
        {
            post.setUserReaction(uReactionString);
        }
        else
        {
            if (tips != null)
            {
                tips.setUserReaction(uReactionString);
            }
        }
    }

    /**
     * Sets only a comment reaction label's text and colour. Unlike setReactionButtonLayout it uses
     * the key reaction_label_love for code 1 and the inactiveText colour for unknown codes, and it
     * draws no icon. Does nothing when the label is null.
     */
    private static void updateReactionTv(Context context, int reactionCode, TextView reactionToolKitLabel)
    {
        if (reactionToolKitLabel != null)
        {
            switch(reactionCode)
            {
                case 0 /* Like */ :
                    reactionToolKitLabel.setText(System.getLocalString("reaction_label_good"));
                    reactionToolKitLabel.setTextColor(ContextCompat.getColor(context, R.color.reaction_label_good));
                    break;
                case 1 /* Love */:
                    reactionToolKitLabel.setText(System.getLocalString("reaction_label_love"));
                    reactionToolKitLabel.setTextColor(ContextCompat.getColor(context, R.color.reaction_label_heart));
                    break;
                case 2 /* Laugh */:
                    reactionToolKitLabel.setText(System.getLocalString("reaction_label_laugh"));
                    reactionToolKitLabel.setTextColor(ContextCompat.getColor(context, R.color.reaction_label_viva));
                    break;
                case 3 /* Wow */:
                    reactionToolKitLabel.setText(System.getLocalString("reaction_label_wow"));
                    reactionToolKitLabel.setTextColor(ContextCompat.getColor(context, R.color.reaction_label_viva));
                    break;
                case 4 /* Cry */:
                    reactionToolKitLabel.setText(System.getLocalString("reaction_label_cry"));
                    reactionToolKitLabel.setTextColor(ContextCompat.getColor(context, R.color.reaction_label_viva));
                    break;
                case 5 /* Angry */:
                    reactionToolKitLabel.setText(System.getLocalString("reaction_label_angry"));
                    reactionToolKitLabel.setTextColor(ContextCompat.getColor(context, R.color.reaction_label_viva));
                    break;
                default:
                    reactionToolKitLabel.setText(System.getLocalString("reaction_label_good"));
                    reactionToolKitLabel.setTextColor(ContextCompat.getColor(context, R.color.inactiveText));
                    break;
            }
        }
    }

    /**
     * Shows or hides the reaction info row for the first non-null of tick, post and tips. The row
     * is removed only when there are no reactions and neither comment count is positive; otherwise
     * the summary widget is drawn with the count suffix. Returns early without changes when the
     * components holder is null or all three items are null.
     */
    public static void updateReactionInfoRowLayout(Context context, Tick tick, Post post, Tips tips, ReactionInfoRowLayoutComponents layoutComponents)
    {
        if (layoutComponents == null)
        {
            return;
        }

        if (tick == null && tips == null && post == null)
        {
            return;
        }

        ConstraintLayout reactionToolKitRow = layoutComponents.getReactionInfoRow();
        ConstraintLayout reactionToolKitWidgetBlock = layoutComponents.getReactionWidgetBlock();
        ImageView reactionToolKitWidgetIcon1 = layoutComponents.getReactionWidgetIcon1();
        ImageView reactionToolKitWidgetIcon2 = layoutComponents.getReactionWidgetIcon2();
        ImageView reactionToolKitWidgetIcon3 = layoutComponents.getReactionWidgetIcon3();
        TextView reactionToolKitWidgetTotalCount = layoutComponents.getReactionTotalCountTv();

        ReactionCountModel reactionCount = null;
        int fbCommentCount = 0;
        int viCommentCount = 0;

        if (tick != null)
        {
            reactionCount = tick.getReactionCount();
            fbCommentCount = tick.getFbCommentCount();
            viCommentCount = tick.getCommentCount();
        }
        else
        if (post != null)
        {
            reactionCount = post.getReactionCount();
            fbCommentCount = post.getFbCommentCount();
            viCommentCount = post.getCommentCount();
        }
        else
        {
            if (tips != null)
            {
                reactionCount = tips.getReactionCount();
                fbCommentCount = tips.getFbCommentCount();
                viCommentCount = tips.getCommentCount();
            }
            else
            {
                return;
            }
        }

        // Runs before the max and second-max getters are read below, the order kept by every
        // caller in this class.
        reactionCount.calculateTopMaxReaction();

        int minTotalCount = reactionCount.getTotalCount();

        // Example: 0 reactions with 2 comments still shows the row, and the widget block inside it
        // then goes INVISIBLE in setReactionWidgetUI.
        if (minTotalCount == 0 && fbCommentCount == 0 && viCommentCount == 0)
        {
            reactionToolKitRow.setVisibility(View.GONE);
        }
        else
        {
            reactionToolKitRow.setVisibility(View.VISIBLE);

            // Passes false so the count carries the suffix, and -1 for the third slot so no more
            // than two icons are shown.
            setReactionWidgetUI(context, false, reactionCount.getMaxReaction(), reactionCount.getSecondMaxReaction(), -1/*Always No Third Icon here*/, minTotalCount, reactionToolKitWidgetBlock, reactionToolKitWidgetIcon1, reactionToolKitWidgetIcon2, reactionToolKitWidgetIcon3, reactionToolKitWidgetTotalCount);
        }
    }

    /**
     * Restyles the reaction button for newReaction by handing the holder's button icon and label
     * to setReactionButtonLayout; a null holder leaves the button as it is.
     */
    public static void updateReactionButtonLayout(Context context, Tick tick, Post post, Tips tips, int newReaction, ReactionButtonLayoutComponents layoutComponents)
    {
        if (layoutComponents == null)
        {
            return;
        }

        ImageView reactionToolKitIcon = layoutComponents.getReactionButtonIcon();
        TextView reactionToolKitLabel = layoutComponents.getReactionButtonLabel();

        setReactionButtonLayout(context, newReaction, reactionToolKitIcon, reactionToolKitLabel);
    }

    /**
     * Comment variant that takes separate views: when the comment carries reactions, it sums the
     * six counts, finds the top two and draws the widget without the count suffix. The label is
     * updated from reactionCode even when the comment or its reactions are null.
     */
    public static void updateCommentReactionLayouts(Context context, VivaComment comment, int reactionCode, TextView reactionLabel, ConstraintLayout reactionWidgetBlock, ImageView reactionIcon1, ImageView reactionIcon2, ImageView reactionIcon3, TextView reactionWidgetTotalCount)
    {
        if (comment != null && comment.reactions() != null)
        {
            VivaReactionCount vivaReactionCount = comment.reactions().fragments().vivaReactionCount();

            // The total is the sum of all six counts taken from the fragment, for example like=2
            // and wow=1 give 3.
            int totalCount = vivaReactionCount.angry() + vivaReactionCount.cry() + vivaReactionCount.laugh() + vivaReactionCount.like() + vivaReactionCount.love() + vivaReactionCount.wow();

            // Counts are passed as like, love, laugh, cry, angry, wow, the same order used for the
            // VivaReactionCount constructor.
            ReactionCountModel reactionCountModel = new ReactionCountModel(vivaReactionCount.like(), vivaReactionCount.love(), vivaReactionCount.laugh(), vivaReactionCount.cry(), vivaReactionCount.angry(), vivaReactionCount.wow());

            reactionCountModel.calculateTopMaxReaction();

            setReactionWidgetUI(context, true, reactionCountModel.getMaxReaction(), reactionCountModel.getSecondMaxReaction(), -1/*Always No Third Icon here*/, totalCount, reactionWidgetBlock, reactionIcon1, reactionIcon2, reactionIcon3, reactionWidgetTotalCount);
        }

        updateReactionTv(context, reactionCode, reactionLabel);
    }

    /**
     * Same rendering as the overload above, with the views taken from a components holder. Returns
     * with nothing changed when the holder or the counts are null, so unlike the other overload
     * the label is not updated in that case.
     */
    public static void updateCommentReactionLayouts(Context context, VivaReactionCount vivaReactionCount, int reactionCode, CommentReactionWidgetLayoutComponents layoutComponents)
    {
        if (layoutComponents == null || vivaReactionCount == null)
        {
            return;
        }

        ConstraintLayout reactionWidgetBlock = layoutComponents.getIconWidgetBlock();
        ImageView reactionIcon1 = layoutComponents.getFirstIcon();
        ImageView reactionIcon2 = layoutComponents.getSecondIcon();
        ImageView reactionIcon3 = layoutComponents.getThirdIcon();
        TextView reactionWidgetTotalCount = layoutComponents.getTotalCountTv();
        TextView reactionLabel = layoutComponents.getCommentReactionLabel();

        int totalCount = vivaReactionCount.angry() + vivaReactionCount.cry() + vivaReactionCount.laugh() + vivaReactionCount.like() + vivaReactionCount.love() + vivaReactionCount.wow();

        ReactionCountModel reactionCountModel = new ReactionCountModel(vivaReactionCount.like(), vivaReactionCount.love(), vivaReactionCount.laugh(), vivaReactionCount.cry(), vivaReactionCount.angry(), vivaReactionCount.wow());

        updateReactionTv(context, reactionCode, reactionLabel);

        reactionCountModel.calculateTopMaxReaction();

        setReactionWidgetUI(context, true, reactionCountModel.getMaxReaction(), reactionCountModel.getSecondMaxReaction(), -1/*Always No Third Icon here*/, totalCount, reactionWidgetBlock, reactionIcon1, reactionIcon2, reactionIcon3, reactionWidgetTotalCount);
    }

    /**
     * Returns a copy of the comment whose reactions reflect reactionCode, computed by
     * manipulateCommentReactionData; every other field is carried over unchanged and the input
     * comment is only read. The comment, its reactions and their count fragment are dereferenced
     * without checks, so all must be non-null.
     */
    public static VivaComment manipulateVivaCommentData(VivaComment comment, int reactionCode)
    {
        VivaReactionCount vivaReactionCount = manipulateCommentReactionData(comment.reactions().fragments().vivaReactionCount(), reactionCode);

        VivaComment.Reactions reactions = new VivaComment.Reactions("Reactions", new VivaComment.Reactions.Fragments(vivaReactionCount));

        return new VivaComment(comment.__typename(), comment.commentId(), comment.user(), comment.parentType(), comment.parentId(), comment.content(), comment.replyCount(), reactions, comment.image(), comment.createTime(), comment.status());
    }

    /**
     * Draws a full social row: the reaction summary plus the fb and VIP comment count blocks. The
     * whole row is removed when all three counts are zero, and each comment block shows only when
     * its own count is positive. The reaction widget part repeats the rules of setReactionWidgetUI
     * with the suffix always appended.
     */
    public static void setCommentSocialInfoRow(Context context, int maxReaction, int secondMaxReaction, int thirdMaxReaction, int totalCount, int fbCommentCount, int VIPISCommentCount, ConstraintLayout reactionToolKitSocialRow, ConstraintLayout reactionToolKitWidgetBlock, ImageView reactionToolKitWidgetIcon1, ImageView reactionToolKitWidgetIcon2, ImageView reactionToolKitWidgetIcon3, TextView reactionToolKitWidgetTotalCount, ConstraintLayout fbCommentCountBlock, TextView fbCommentCountLabel, ConstraintLayout vipCommentCountBlock, TextView vipCommentCountLabel)
    {
        // Returns without changes when the row, the widget block, the count label or either
        // comment block is missing.
        if (reactionToolKitSocialRow == null || reactionToolKitWidgetBlock == null || reactionToolKitWidgetTotalCount == null
        || fbCommentCountBlock == null || vipCommentCountBlock == null)
            return;

        if (totalCount == 0 && fbCommentCount == 0 && VIPISCommentCount == 0)
        {
            reactionToolKitSocialRow.setVisibility(View.GONE);
        }
        else
        {
            reactionToolKitSocialRow.setVisibility(View.VISIBLE);

            // Example: fbCommentCount 0 and VIPISCommentCount 4 hide the fb block and show "4" in
            // the VIP block.
            if (fbCommentCount > 0)
            {
                fbCommentCountBlock.setVisibility(View.VISIBLE);

                fbCommentCountLabel.setText(String.valueOf(fbCommentCount));
            }
            else
            {
                fbCommentCountBlock.setVisibility(View.GONE);
            }

            if (VIPISCommentCount > 0)
            {
                vipCommentCountBlock.setVisibility(View.VISIBLE);

                vipCommentCountLabel.setText(String.valueOf(VIPISCommentCount));
            }
            else
            {
                vipCommentCountBlock.setVisibility(View.GONE);
            }

            // This guard comes after the comment blocks, so their counts are still applied when
            // the context or icons are missing; only the reaction widget part is skipped.
            if (context == null || reactionToolKitWidgetIcon1 == null || reactionToolKitWidgetIcon2 == null || reactionToolKitWidgetBlock == null || reactionToolKitWidgetTotalCount == null)
                return;

            reactionToolKitWidgetBlock.setVisibility(totalCount == 0 || maxReaction == -1 ? View.INVISIBLE : View.VISIBLE);

            reactionToolKitWidgetTotalCount.setVisibility(totalCount > 0
                    ? View.VISIBLE
                    : View.GONE);

            if (maxReaction != -1)
            {
                // Here the suffix is always appended, so 5 reactions show as 5 followed by the
                // suffix character.
                reactionToolKitWidgetTotalCount.setText(String.valueOf(totalCount) + "人");

                Glide.with(context).load(getReactionResId(maxReaction)).into(reactionToolKitWidgetIcon1);

                if (secondMaxReaction == -1)
                {
                    reactionToolKitWidgetIcon2.setVisibility(View.GONE);

                    if (reactionToolKitWidgetIcon3 != null)
                        reactionToolKitWidgetIcon3.setVisibility(View.GONE);
                }
                else
                {
                    reactionToolKitWidgetIcon2.setVisibility(View.VISIBLE);

                    Glide.with(context).load(getReactionResId(secondMaxReaction)).into(reactionToolKitWidgetIcon2);

                    if (thirdMaxReaction == -1)
                    {
                        if (reactionToolKitWidgetIcon3 != null)
                            reactionToolKitWidgetIcon3.setVisibility(View.GONE);
                    }
                    else
                    {
                        if (reactionToolKitWidgetIcon3 != null)
                            reactionToolKitWidgetIcon3.setVisibility(View.VISIBLE);

                        Glide.with(context).load(getReactionResId(thirdMaxReaction)).into(reactionToolKitWidgetIcon3);
                    }
                }
            }
        }
    }

    /**
     * Maps a stored reaction string to its code 0 to 5. null gives -1, and any other unrecognized
     * string gives 0, because the first switch leaves -1 and the second switch's default replaces
     * it. Example: "angry" gives 5 and "heart" gives 0.
     */
    public static int getReactionPosition(String uReactionSwap)
    {
        int reactionPosition = -1;

        if (uReactionSwap != null)
        {
            switch (uReactionSwap)
            {
                case "like":
                    reactionPosition = 0;

                    break;
                case "love":
                    reactionPosition = 1;

                    break;
                case "laugh":
                    reactionPosition = 2;

                    break;
                case "wow":
                    reactionPosition = 3;

                    break;
                case "cry":
                    reactionPosition = 4;

                    break;
                case "angry":
                    reactionPosition = 5;

                    break;
            }

            // Passes 0 to 5 through unchanged and turns the -1 left by an unknown non-null string
            // into 0.
            switch(reactionPosition)
            {
                case 0:
                    reactionPosition = 0;
                    break;
                case 1:
                    reactionPosition = 1;
                    break;
                case 2:
                    reactionPosition = 2;
                    break;
                case 3:
                    reactionPosition = 3;
                    break;
                case 4:
                    reactionPosition = 4;
                    break;
                case 5:
                    reactionPosition = 5;
                    break;
                default:
                    reactionPosition = 0;
                    break;
            }
        }

        return reactionPosition;
    }

    //Reaction Object and Resource
    public static ReactionType getReactionType(int newReaction)
    {
        // Code-to-enum mapping used for the user reaction placed in new count objects; any code
        // outside 0 to 5 returns null.
        ReactionType vReaction = null;

        switch (newReaction)
        {
            case 0:
                vReaction = ReactionType.like;

                break;
            case 1:
                vReaction = ReactionType.love;

                break;
            case 2:
                vReaction = ReactionType.laugh;

                break;
            case 3:
                vReaction = ReactionType.wow;

                break;
            case 4:
                vReaction = ReactionType.cry;

                break;
            case 5:
                vReaction = ReactionType.angry;

                break;
        }

        return vReaction;
    }

    /**
     * Drawable for a summary icon. Unknown codes fall back to the good drawable, the same one used
     * for code 0, while the button for code 0 uses the like drawables instead.
     */
    private static int getReactionResId(int reactionCode)
    {
        int widgetResource = R.drawable.sv_button_commentemoji_good;

        switch(reactionCode)
        {
            case 0:
                widgetResource = R.drawable.sv_button_commentemoji_good;
                break;
            case 1:
                widgetResource = R.drawable.sv_button_commentemoji_heart;
                break;
            case 2:
                widgetResource = R.drawable.sv_button_commentemoji_laugh;
                break;
            case 3:
                widgetResource = R.drawable.sv_button_commentemoji_wow;
                break;
            case 4:
                widgetResource = R.drawable.sv_button_commentemoji_cry;
                break;
            case 5:
                widgetResource = R.drawable.sv_button_commentemoji_angry;
                break;
        }

        return widgetResource;
    }

    /**
     * Reverse of getReactionPosition for codes 0 to 5, giving the string that
     * manipulateReactionData stores as the user reaction; any other code gives null.
     */
    private static String getReactionString(int reactionCode)
    {
        String reaction = null;

        switch (reactionCode)
        {
            case 0:
                reaction = "like";

                break;
            case 1:
                reaction = "love";

                break;
            case 2:
                reaction = "laugh";

                break;
            case 3:
                reaction = "wow";

                break;
            case 4:
                reaction = "cry";

                break;
            case 5:
                reaction = "angry";

                break;
        }

        return reaction;
    }
}
