/*
 * Holds the views of a comment's reaction widget: a label, a block container, three icon views and
 * a text view for a total count. The nested Builder collects each view through chained setters,
 * and build() passes them all to the constructor in one step. The holder has only getters and
 * never reassigns a field, so its references stay as built. Nothing checks that a view was set, so
 * any slot left unset is returned as null by its getter.
 */
package com.welvito.co.stockflash.ToolUtil.Reaction;

import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class CommentReactionWidgetLayoutComponents {
    private TextView commentReactionLabel;
    private ConstraintLayout iconWidgetBlock;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private TextView totalCountTv;

    public TextView getCommentReactionLabel() {
        return commentReactionLabel;
    }

    public ConstraintLayout getIconWidgetBlock() {
        return iconWidgetBlock;
    }

    public ImageView getFirstIcon() {
        return firstIcon;
    }

    public ImageView getSecondIcon() {
        return secondIcon;
    }

    public ImageView getThirdIcon() {
        return thirdIcon;
    }

    public TextView getTotalCountTv() {
        return totalCountTv;
    }

    /**
     * Public, so callers may skip the Builder; each argument is stored as the given reference,
     * with no null check.
     */
    public CommentReactionWidgetLayoutComponents(TextView commentReactionLabel,
                                                 ConstraintLayout iconWidgetBlock, ImageView firstIcon, ImageView secondIcon,
                                                 ImageView thirdIcon, TextView totalCountTv) {
        this.commentReactionLabel = commentReactionLabel;
        this.iconWidgetBlock = iconWidgetBlock;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.totalCountTv = totalCountTv;
    }

    /**
     * Each setter stores its view and returns this same Builder so calls can chain; setting a slot
     * twice keeps the later view.
     */
    public static class Builder {
        private TextView commentReactionLabel;
        private ConstraintLayout iconWidgetBlock;
        private ImageView firstIcon;
        private ImageView secondIcon;
        private ImageView thirdIcon;
        private TextView totalCountTv;

        public Builder setCommentReactionLabel(TextView commentReactionLabel) {
            this.commentReactionLabel = commentReactionLabel;
            return this;
        }

        public Builder setIconWidgetBlock(ConstraintLayout iconWidgetBlock) {
            this.iconWidgetBlock = iconWidgetBlock;
            return this;
        }

        public Builder setFirstIcon(ImageView firstIcon) {
            this.firstIcon = firstIcon;
            return this;
        }

        public Builder setSecondIcon(ImageView secondIcon) {
            this.secondIcon = secondIcon;
            return this;
        }

        public Builder setThirdIcon(ImageView thirdIcon) {
            this.thirdIcon = thirdIcon;
            return this;
        }

        public Builder setTotalCountTv(TextView totalCountTv) {
            this.totalCountTv = totalCountTv;
            return this;
        }

        /**
         * May be called more than once; each call makes a new holder that shares the same view
         * references.
         */
        public CommentReactionWidgetLayoutComponents build() {
            return new CommentReactionWidgetLayoutComponents(
                    commentReactionLabel, iconWidgetBlock,
                    firstIcon, secondIcon, thirdIcon, totalCountTv
            );
        }

    }
}
