/*
 * Holds the views of one reaction info row: the row container, a reaction block with three icon
 * views and a total-count text, and two comment-count sections, each a container paired with its
 * count text. Callers fill the nested Builder through chained setters, then build() hands all ten
 * views to the package-private constructor in a fixed order; outside this package Builder is the
 * only way to create one. The holder exposes only getters and never reassigns a field after
 * construction. No slot is required, so any view not set before build() is returned as null by its
 * getter.
 */
package com.welvito.co.stockflash.ToolUtil.Reaction;

import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ReactionInfoRowLayoutComponents {
    /**
     * The class keeps no link between this row container and the other views; each of the ten is
     * stored as its own reference.
     */
    private ConstraintLayout reactionInfoRow;
    private ConstraintLayout reactionWidgetBlock;
    private ImageView reactionWidgetIcon1;
    private ImageView reactionWidgetIcon2;
    private ImageView reactionWidgetIcon3;
    private TextView reactionTotalCountTv;
    /**
     * The two comment-count sections each come as a container plus its count text; nothing here
     * ties a container to its text, so keeping the pair consistent is up to the caller.
     */
    private ConstraintLayout vivaCommentCountSession;
    private TextView vivaCommentCountTv;
    private ConstraintLayout fbCommentCountSession;
    private TextView fbCommentCountTv;

    /**
     * Parameter order must match the order build() passes; several adjacent parameters share a
     * type, so swapping two ConstraintLayouts or two TextViews in either place still compiles but
     * stores the views under the wrong getters.
     */
    ReactionInfoRowLayoutComponents(ConstraintLayout reactionInfoRow, ConstraintLayout reactionWidgetBlock, ImageView reactionWidgetIcon1, ImageView reactionWidgetIcon2, ImageView reactionWidgetIcon3, TextView reactionTotalCountTv, ConstraintLayout vivaCommentCountSession, TextView vivaCommentCountTv, ConstraintLayout fbCommentCountSession, TextView fbCommentCountTv) {
        this.reactionInfoRow = reactionInfoRow;
        this.reactionWidgetBlock = reactionWidgetBlock;
        this.reactionWidgetIcon1 = reactionWidgetIcon1;
        this.reactionWidgetIcon2 = reactionWidgetIcon2;
        this.reactionWidgetIcon3 = reactionWidgetIcon3;
        this.reactionTotalCountTv = reactionTotalCountTv;
        this.vivaCommentCountSession = vivaCommentCountSession;
        this.vivaCommentCountTv = vivaCommentCountTv;
        this.fbCommentCountSession = fbCommentCountSession;
        this.fbCommentCountTv = fbCommentCountTv;
    }

    public ConstraintLayout getReactionInfoRow() {
        return reactionInfoRow;
    }

    public ConstraintLayout getReactionWidgetBlock() {
        return reactionWidgetBlock;
    }

    public ImageView getReactionWidgetIcon1() {
        return reactionWidgetIcon1;
    }

    public ImageView getReactionWidgetIcon2() {
        return reactionWidgetIcon2;
    }

    public ImageView getReactionWidgetIcon3() {
        return reactionWidgetIcon3;
    }

    public TextView getReactionTotalCountTv() {
        return reactionTotalCountTv;
    }

    public ConstraintLayout getVivaCommentCountSession() {
        return vivaCommentCountSession;
    }

    public TextView getVivaCommentCountTv() {
        return vivaCommentCountTv;
    }

    public ConstraintLayout getFbCommentCountSession() {
        return fbCommentCountSession;
    }

    public TextView getFbCommentCountTv() {
        return fbCommentCountTv;
    }

    /**
     * Mirrors the ten holder fields; each setter overwrites its slot and returns this for
     * chaining, so the last value set for a slot wins.
     */
    public static class Builder {
        private ConstraintLayout reactionInfoRow;
        private ConstraintLayout reactionWidgetBlock;
        private ImageView reactionWidgetIcon1;
        private ImageView reactionWidgetIcon2;
        private ImageView reactionWidgetIcon3;
        private TextView reactionTotalCountTv;
        private ConstraintLayout vivaCommentCountSession;
        private TextView vivaCommentCountTv;
        private ConstraintLayout fbCommentCountSession;
        private TextView fbCommentCountTv;

        public Builder setReactionInfoRow(ConstraintLayout reactionInfoRow) {
            this.reactionInfoRow = reactionInfoRow;
            return this;
        }

        public Builder setReactionWidgetBlock(ConstraintLayout reactionWidgetBlock) {
            this.reactionWidgetBlock = reactionWidgetBlock;
            return this;
        }

        public Builder setReactionWidgetIcon1(ImageView reactionWidgetIcon1) {
            this.reactionWidgetIcon1 = reactionWidgetIcon1;
            return this;
        }

        public Builder setReactionWidgetIcon2(ImageView reactionWidgetIcon2) {
            this.reactionWidgetIcon2 = reactionWidgetIcon2;
            return this;
        }

        public Builder setReactionWidgetIcon3(ImageView reactionWidgetIcon3) {
            this.reactionWidgetIcon3 = reactionWidgetIcon3;
            return this;
        }

        public Builder setReactionTotalCountTv(TextView reactionTotalCountTv) {
            this.reactionTotalCountTv = reactionTotalCountTv;
            return this;
        }

        public Builder setVivaCommentCountSession(ConstraintLayout vivaCommentCountSession) {
            this.vivaCommentCountSession = vivaCommentCountSession;
            return this;
        }

        public Builder setVivaCommentCountTv(TextView vivaCommentCountTv) {
            this.vivaCommentCountTv = vivaCommentCountTv;
            return this;
        }

        public Builder setFbCommentCountSession(ConstraintLayout fbCommentCountSession) {
            this.fbCommentCountSession = fbCommentCountSession;
            return this;
        }

        public Builder setFbCommentCountTv(TextView fbCommentCountTv) {
            this.fbCommentCountTv = fbCommentCountTv;
            return this;
        }

        /**
         * Passes the ten views in constructor order; each call yields a new holder over the same
         * view references, so one Builder can produce several holders.
         */
        public ReactionInfoRowLayoutComponents build() {
            return new ReactionInfoRowLayoutComponents(reactionInfoRow, reactionWidgetBlock, reactionWidgetIcon1, reactionWidgetIcon2, reactionWidgetIcon3, reactionTotalCountTv, vivaCommentCountSession, vivaCommentCountTv, fbCommentCountSession, fbCommentCountTv);
        }
    }
}
