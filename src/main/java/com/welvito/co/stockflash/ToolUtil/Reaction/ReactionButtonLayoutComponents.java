/*
 * Pairs the icon and the label of a reaction button so both views travel as one object. The
 * constructor is package-private, so code outside this package must go through Builder, whose
 * chained setters fill the two slots before build() creates the holder.
 */
package com.welvito.co.stockflash.ToolUtil.Reaction;

import android.widget.ImageView;
import android.widget.TextView;

public class ReactionButtonLayoutComponents {
    private ImageView reactionButtonIcon;
    private TextView reactionButtonLabel;

    ReactionButtonLayoutComponents(ImageView reactionButtonIcon, TextView reactionButtonLabel) {
        this.reactionButtonIcon = reactionButtonIcon;
        this.reactionButtonLabel = reactionButtonLabel;
    }

    public ImageView getReactionButtonIcon() {
        return reactionButtonIcon;
    }

    public TextView getReactionButtonLabel() {
        return reactionButtonLabel;
    }

    public static class Builder {
        private ImageView reactionButtonIcon;
        private TextView reactionButtonLabel;

        /**
         * Fills the same slot that getReactionButtonIcon returns and returns this Builder for
         * chaining.
         */
        public Builder setMyReactionButtonIcon(ImageView reactionButtonIcon) {
            this.reactionButtonIcon = reactionButtonIcon;
            return this;
        }

        public Builder setReactionButtonLabel(TextView reactionButtonLabel) {
            this.reactionButtonLabel = reactionButtonLabel;
            return this;
        }

        /**
         * A slot that was never set reaches the holder as null.
         */
        public ReactionButtonLayoutComponents build() {
            return new ReactionButtonLayoutComponents(reactionButtonIcon, reactionButtonLabel);
        }
    }
}
