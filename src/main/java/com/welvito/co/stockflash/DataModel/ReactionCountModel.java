/*
 * Keeps six per-reaction counts read from JSON, shifts them by one through integer reaction ids,
 * and derives the total and the two most used reactions. maxReaction and secondMaxReaction change
 * only when calculateTopMaxReaction runs, so it must be called after counts change and before
 * those getters are read.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * List of reaction and count
 */

public class ReactionCountModel {

    /**
     * Hold reaction ids, or -1 for none. Before the first calculateTopMaxReaction call both read
     * 0, which is also the like id.
     */
    private int maxReaction, secondMaxReaction;

    @Expose
    @SerializedName("like")
    private int like;

    @Expose
    @SerializedName("love")
    private int love;

    @Expose
    @SerializedName("laugh")
    private int laugh;

    @Expose
    @SerializedName("cry")
    private int cry;

    @Expose
    @SerializedName("angry")
    private int angry;

    @Expose
    @SerializedName("wow")
    private int wow;

    private int totalCount = 0;

    public ReactionCountModel(int like, int love, int laugh, int cry, int angry, int wow) {
        this.like = like;
        this.love = love;
        this.laugh = laugh;
        this.cry = cry;
        this.angry = angry;
        this.wow = wow;
    }

    /**
     * Decrements src, then increments target. oneCountOperation ignores an id outside 0 to 5, so
     * replaceOneCount(-1, 2) only adds one laugh, and equal ids leave the counts unchanged.
     */
    public void replaceOneCount(int srcReactionId, int targetReactionId) {
        oneCountOperation(srcReactionId, false);
        oneCountOperation(targetReactionId, true);
    }

    // Reaction ids: 0 like, 1 love, 2 laugh, 3 wow, 4 cry, 5 angry
    public void oneCountOperation(int reactionId, boolean isIncrement) {
        switch (reactionId) {
            case 0:
                like = like + (isIncrement ? 1 : -1);
                break;
            case 1:
                love = love + (isIncrement ? 1 : -1);
                break;
            case 2:
                laugh = laugh + (isIncrement ? 1 : -1);
                break;
            case 3:
                wow = wow + (isIncrement ? 1 : -1);
                break;
            case 4:
                cry = cry + (isIncrement ? 1 : -1);
                break;
            case 5:
                angry = angry + (isIncrement ? 1 : -1);
                break;
        }
    }

    public int getLike() {
        return like;
    }

    public int getLove() {
        return love;
    }

    public int getLaugh() {
        return laugh;
    }

    public int getCry() {
        return cry;
    }

    public int getAngry() {
        return angry;
    }

    public int getWow() {
        return wow;
    }

    /**
     * Recomputes the sum of all six counts on every call and overwrites totalCount, so a value
     * stored through setTotalCount is replaced on the next read.
     */
    public int getTotalCount() {
        totalCount = getLike() + getLove() + getLaugh() + getCry() + getAngry() + getWow();
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getMaxReaction() {
        return maxReaction;
    }

    public int getSecondMaxReaction() {
        return secondMaxReaction;
    }

    /**
     * Makes a single pass keeping the top two counts. Strict < means a tie keeps the earlier id as
     * max and the later one as second. Counts [3,5,0,5,1,0] give max 1 (love) and second 3 (wow).
     * All zeros leave both at -1, and a lone nonzero count leaves second at -1.
     */
    public void calculateTopMaxReaction() {

        maxReaction = -1;
        secondMaxReaction = -1;

        // The array index becomes the reaction id, so this order must match oneCountOperation (wow
        // before cry), not the field order.
        int[] countList = new int[]{
                getLike(),
                getLove(),
                getLaugh(),
                getWow(),
                getCry(),
                getAngry(),
        };

        int i,max1st = 0, max2nd = 0;
        for(i=0; i<countList.length; i++)
        {
            if(max1st < countList[i])
            {
                max2nd = max1st;
                secondMaxReaction = maxReaction;
                max1st = countList[i];
                maxReaction = max1st>0 ? i : -1;
            }
            else if(max2nd < countList[i])
            {
                max2nd = countList[i];
                secondMaxReaction = max2nd>0 ? i : -1;
            }
        }
    }
}
