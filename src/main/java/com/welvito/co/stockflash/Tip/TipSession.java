/*
 * Binds one stock tip's data to the views of a tip card and wires the card's tap handlers. The
 * public entry point, setupTipSession, reads every field from either a Tips or a Tick object into
 * locals. It then sets colours, prices, the status badge, expiry date, direction arrow, stock
 * name, return rate, reaction row, comment text and stop prices, handing colour and badge drawing
 * to two private helpers. Taps go to whichever of three listener interfaces is non-null: the
 * stock-block handler calls every non-null listener, while the others take only the first match in
 * ticks, tips, detail-fragment order. The class keeps no state of its own; each call rebinds the
 * views passed to it.
 */
package com.welvito.co.stockflash.Tip;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.DataModel.ReactionCountModel;
import com.welvito.co.stockflash.DataModel.Tick;
import com.welvito.co.stockflash.DataModel.Tips;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.Ticks.TicksRecyclerViewAdapter;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;
import com.welvito.co.stockflash.ToolUtil.Reaction.ReactionButtonLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.Reaction.ReactionInfoRowLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.Reaction.UIReactionUtils;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;

/**
 * Holds only static helpers and the four badge-mode constants, so callers use it without creating
 * an instance.
 */
public class TipSession {

    /**
     * Badge modes understood by setupTipStatusUI. They are separate from the numeric status codes
     * read from the tip data; the switch in setupTipStatusUI maps each mode to a background and
     * label.
     */
    private static final int NORMAL = 0;
    private static final int SUSPENDED = 1;
    private static final int FINISHED_TWO_ROW = 2;
    private static final int FINISHED_THREE_ROW = 3;

    /**
     * Fills every passed view from one tip and installs its click handlers. Pass position -1 with
     * a non-null tips to bind from Tips; any other combination binds from tick, and a null tick
     * returns before any view is touched. reactionButton, commentBlock, fbCommentBlock,
     * shareButton and the text views are used without null checks, while tipBlock, reactionInfoRow
     * and reactionSessionBlock may be null. When isClickToCommentSection is true, the comment
     * text, tip block and info row also open the tip.
     */
    public static void setupTipSession(Context context, int position, int maxLines, Tick tick,
                                       Tips tips, ConstraintLayout stockBlock, TextView statusText,
                                       ConstraintLayout statusTriangle, ConstraintLayout tipBlock, ImageView directionArrow,
                                       ConstraintLayout tipExplanationLayout, TextView stockCode, TextView stockName, TextView purchasePriceLabel,
                                       TextView purchasePrice, ConstraintLayout tipStopSession, TextView targetStopGain, TextView stopLoss,
                                       TextView returnRateText, TextView previousCurrentPriceLabel, TextView currentPriceText,
                                       TextView expiryDateText, TextView tipComment, ConstraintLayout reactionInfoRow,
                                       ConstraintLayout reactionSessionBlock, ConstraintLayout reactionSession, ImageView reactionSessionIcon1,
                                       ImageView reactionSessionIcon2, ImageView reactionSessionIcon3, TextView reactionIconTotalCount,
                                       ConstraintLayout commentSession, TextView commentCount, ConstraintLayout commentSessionFacebook,
                                       TextView commentFacebookCount, ConstraintLayout reactionButton, ImageView reactionButtonIcon,
                                       TextView reactionButtonText, ConstraintLayout commentBlock, ConstraintLayout fbCommentBlock,
                                       ConstraintLayout shareButton, TicksRecyclerViewAdapter.TicksRecyclerViewAdapterListener ticksRecyclerViewAdapterListener,
                                       TipsRecyclerViewAdapter.TipsRecyclerViewAdapterListener tipsRecyclerViewAdapterListener,
                                       TipDetailFragment.TipDetailFragmentListener tipDetailFragmentListener,
                                       boolean isClickToCommentSection){

        // Both branches below assign every one of these locals, so the rest of the method reads
        // from one set of values whichever source object was used.
        String stockCodeNo = null;
        int tipId;
        int uid;
        int statusType;
        int status;
        double stockPrice;
        int direction;
        double price;
        double endPrice;
        double stopGainPrice;
        double stopLossPrice;
        int expiryTime;
        int endTime;
        double retRate;
        ReactionCountModel reactionCountModel;
        String comment;
        String userReaction;
        String url;

        int fbCommentCount;
        int vivaCommentCount;

        // The Tips source needs both conditions. For example, position 3 with a non-null tips
        // still reads from tick, and position -1 with a null tips falls through to the tick
        // branch.
        if (position == -1 && tips != null) {

            tipId = tips.getTipId();
            uid = tips.getUser().getUid();
            statusType = tips.getSuspended();
            status = tips.getStatus();
            stockCodeNo = tips.getStockCode();
            stockPrice = tips.getStockPrice();
            direction = tips.getDirection();
            price = tips.getPrice();
            endPrice = tips.getEndPrice();
            stopGainPrice = tips.getStopGainPrice();
            stopLossPrice = tips.getStopLossPrice();
            expiryTime = tips.getExpiryTime();
            endTime = tips.getEndTime();
            retRate = tips.getRetRate();
            reactionCountModel = tips.getReactionCount();
            comment = tips.getComment();
            userReaction = tips.getUserReaction();
            url = tips.getUrl();

            fbCommentCount = tips.getFbCommentCount();
            vivaCommentCount = tips.getCommentCount();

        } else {

            // The null check comes before any view is touched, so a null tick leaves the card
            // exactly as it was.
            if (tick == null) {
                return;
            }

            tipId = tick.getTipId();
            uid = tick.getUser().getUid();
            statusType = tick.getSuspended();
            status = tick.getStatus();
            stockCodeNo = tick.getStockCode();
            stockPrice = tick.getStockPrice();
            direction = tick.getDirection();
            price = tick.getPrice();
            endPrice = tick.getEndPrice();
            stopGainPrice = tick.getStopGainPrice();
            stopLossPrice = tick.getStopLossPrice();
            expiryTime = tick.getExpiryTime();
            endTime = tick.getEndTime();
            retRate = tick.getRetRate();
            reactionCountModel = tick.getReactionCount();
            comment = tick.getComment();
            userReaction = tick.getUserReaction();
            url = tick.getUrl();

            fbCommentCount = tick.getFbCommentCount();
            vivaCommentCount = tick.getCommentCount();
        }

        // Only statusType 1 counts as suspended; any other value, including 0, gives false. This
        // flag feeds only the value colours, while the badge uses statusType again further down.
        boolean suspended = statusType == 1 ? true : false;

        // Colours are applied before texts. When suspended, all five value views get the flat
        // colour; otherwise they get the active text colour.
        setupValueColor(context, suspended, currentPriceText, purchasePrice, expiryDateText, targetStopGain, stopLoss);

        purchasePrice.setVisibility(View.VISIBLE);
        // Prices above 9999 are shown with two decimals and all others with three. For example,
        // 12000.5 goes through roundTwoDecimalPlace, while 9999 itself still uses three decimals.
        // The view is made visible here because status 0 hides it again just below.
        purchasePrice.setText(price > 9999 ? Formatter.roundTwoDecimalPlace(price) : Formatter.roundThreeDecimalPlace(price));

        // status 0 shows the explanation entry, 3 and 5 are finished, 7 is suspended
        switch (status) {
            case 0:
                tipExplanationLayout.setVisibility(View.VISIBLE);
                tipExplanationLayout.setOnClickListener(view -> DialogUtils.ExplanationDialog.showExplanationDialog(context, 0, null));
                // For status 0 the purchase price is hidden while the explanation entry is shown.
                purchasePrice.setVisibility(View.GONE);
                // The first layout argument here is statusTriangle and the second is stockBlock.
                // setupTipStatusUI gives the border background to the view passed first and the
                // triangle drawable to the view passed second.
                setupTipStatusUI(context, NORMAL, statusTriangle, stockBlock, statusText);
                break;

            case 1:
                tipExplanationLayout.setVisibility(View.GONE);
                setupTipStatusUI(context, NORMAL, statusTriangle, stockBlock, statusText);
                break;

            case 2:
                tipExplanationLayout.setVisibility(View.GONE);
                setupTipStatusUI(context, NORMAL, statusTriangle, stockBlock, statusText);
                break;

            case 3:
            case 5:
                tipExplanationLayout.setVisibility(View.GONE);
                // The finished badge has a two-row or a three-row variant. When both stop prices
                // are zero it picks two rows, the same condition under which the stop-price row is
                // hidden further down. For example, stopGain 0 with stopLoss 8.5 picks three rows.
                int tipStatus = (stopGainPrice == 0 && stopLossPrice == 0) ? FINISHED_TWO_ROW : FINISHED_THREE_ROW;
                setupTipStatusUI(context, tipStatus, statusTriangle, stockBlock, statusText);
                break;
            case 7:
                tipExplanationLayout.setVisibility(View.GONE);
                setupTipStatusUI(context, SUSPENDED, statusTriangle, stockBlock, statusText);
                break;
        }

        // This runs after the switch, so a suspended flag overrides the badge the switch chose.
        // For example, status 3 with statusType 1 ends with the SUSPENDED badge. Status 7 is
        // skipped because its case already applied that badge. Status values outside 0, 1, 2, 3, 5
        // and 7 match no case and leave the badge and explanation entry as they were.
        if (status != 7 && statusType == 1) {
            setupTipStatusUI(context, SUSPENDED, statusTriangle, stockBlock, statusText);
        }

        // The date comes from expiryTime when endTime is 0 or equals expiryTime; any other endTime
        // shows "--". For example, endTime 0 shows the expiry date, endTime equal to expiryTime
        // shows it too, and endTime -1 or a different positive time shows "--".
        if (endTime != 0 && (endTime <= 0 || endTime != expiryTime)) {
            expiryDateText.setText("--");
        } else {
            expiryDateText.setText(DateTool.getDateStringFromUnixTimeStampWithFormat(expiryTime, "dd/MM/yyyy"));
        }

        // Direction 1 loads the up arrow and direction 0 the down arrow, each centre-cropped by
        // Glide. Any other direction leaves the previous arrow and label in place.
        if (direction == 1) {
            Glide.with(context)
                    .load(MyColorScheme.getArrowDrawable(true))
                    .apply(RequestOptions.centerCropTransform())
                    .into(directionArrow);
            purchasePriceLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("tip_general_cell_tip_purchase_price_up"));
        } else if (direction == 0) {
            Glide.with(context)
                    .load(MyColorScheme.getArrowDrawable(false))
                    .apply(RequestOptions.centerCropTransform())
                    .into(directionArrow);
            purchasePriceLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("tip_general_cell_tip_purchase_price_down"));
        }

        // Open statuses (0, 1, 2 and 7) show the live stock price under the current-price label.
        // Finished statuses (3 and 5) show the end price under the end-price label. Any other
        // status leaves both views unchanged.
        if (status == 0 || status == 1 || status == 2 || status == 7) {
            previousCurrentPriceLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("tip_general_cell_tip_current_price"));
            currentPriceText.setText(stockPrice > 9999 ? Formatter.roundTwoDecimalPlace(stockPrice) : Formatter.roundThreeDecimalPlace(stockPrice));
        } else if (status == 3 || status == 5) {
            previousCurrentPriceLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("tip_general_cell_tip_end_price"));
            currentPriceText.setText(endPrice > 9999 ? Formatter.roundTwoDecimalPlace(endPrice) : Formatter.roundThreeDecimalPlace(endPrice));
        }

        // A lambda can only capture an effectively final variable, and stockCodeNo is reassigned
        // in both branches above, so the click handler captures this copy instead.
        final String finalStockCodeNo = stockCodeNo;
        // The display name comes from the global stock-code map. When the code is not in the map,
        // neither the name nor the stock-block click handler is set here, so those views keep
        // whatever they had before.
        if (com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeObjectHashMap().containsKey(stockCodeNo)) {
            stockName.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeObjectHashMap().get(stockCodeNo).getName().getLang());

            // Unlike the other handlers, this one calls every non-null listener rather than only
            // the first one that matches.
            stockBlock.setOnClickListener(view -> {
                if (finalStockCodeNo != null) {
                    if (ticksRecyclerViewAdapterListener != null) {
                        ticksRecyclerViewAdapterListener.TicksStockClicked(position, finalStockCodeNo);
                    }

                    if (tipsRecyclerViewAdapterListener != null) {
                        tipsRecyclerViewAdapterListener.TipStockClicked(finalStockCodeNo);
                    }

                    if (tipDetailFragmentListener != null) {
                        tipDetailFragmentListener.TipDetailFragmentStockClicked(finalStockCodeNo);
                    }
                }
            });
        }
        // The code text is set whether or not the map lookup succeeded.
        stockCode.setText(Formatter.getStockCodeNo(stockCodeNo));

        // The colour follows the sign of the return rate: positive uses the up colour, negative
        // the down colour, and exactly 0 the flat colour.
        if (retRate > 0) {
            returnRateText.setTextColor(MyColorScheme.getColorUp(context));
        } else if (retRate < 0) {
            returnRateText.setTextColor(MyColorScheme.getColorDown(context));
        } else {
            returnRateText.setTextColor(MyColorScheme.getColorFlat(context));
        }

        // For a status-2 tip owned by the logged-in user, the rate is replaced by a reminder
        // string and the colour is reset to flat, which overrides the sign-based colour above.
        // Every other tip shows the rate as a two-decimal percentage.
        if (status == 2 && MyAccount.isLoginSuccess() && MyAccount.getUID() == uid) {
            returnRateText.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("tip_general_cell_tip_return_rate_calculating_reminder"));
            returnRateText.setTextColor(MyColorScheme.getColorFlat(context));
        } else {
            returnRateText.setText(Formatter.roundTwoDecimalPlaceWithPercentage(retRate));
        }

        // Runs before the max and second-max reaction getters below are read.
        reactionCountModel.calculateTopMaxReaction();

        // Passes the two most frequent reactions, -1 for the third slot, the total reaction count
        // and both comment counts.
        UIReactionUtils.setCommentSocialInfoRow(context, reactionCountModel.getMaxReaction(),
                reactionCountModel.getSecondMaxReaction(), -1,
                reactionCountModel.getTotalCount(), vivaCommentCount, fbCommentCount,
                reactionInfoRow, reactionSession, reactionSessionIcon1,
                reactionSessionIcon2, reactionSessionIcon3, reactionIconTotalCount,
                commentSession, commentCount, commentSessionFacebook, commentFacebookCount);

        // The user's own reaction string is mapped to a position, and that position chooses the
        // reaction button's icon and label.
        UIReactionUtils.setReactionButtonLayout(context, UIReactionUtils.getReactionPosition(userReaction),
                reactionButtonIcon, reactionButtonText);

        // A null or empty comment hides the view; whitespace-only text is still shown.
        if (comment == null || comment.equals("")) {
            tipComment.setVisibility(View.GONE);
        } else {
            tipComment.setVisibility(View.VISIBLE);
            // In this mode, tapping the comment opens the tip with false as the last argument. The
            // same false is used by the tip block and info row, while the comment block below
            // passes true.
            if (isClickToCommentSection) {
                tipComment.setOnClickListener(view -> {
                    if (ticksRecyclerViewAdapterListener != null && tick != null) {
                        ticksRecyclerViewAdapterListener.TicksTipClicked(position, tick, false);
                    }

                    if (tipsRecyclerViewAdapterListener != null && tips != null) {
                        tipsRecyclerViewAdapterListener.TipBlockClicked(tips, false);
                    }
                });

                // Every U+FFFC character is stripped before the text goes to toggleEllipsize. The
                // call also receives 2, the suffix string, the inactive text colour and maxLines.
                UITool.toggleEllipsize(context, tipComment, 2,
                        comment.replaceAll("\ufffc", ""),
                        " 更多", R.color.inactiveText, maxLines);

            } else {
                // Without click-to-comment mode, the whole cleaned comment is set directly with no
                // ellipsizing.
                tipComment.setText(comment.replaceAll("\ufffc", ""));
            }
        }

        // The stop row appears when either price is set. An unset price shows "--", and a set one
        // uses the same 9999 decimal rule as the other prices. For example, stopGain 15.2 with
        // stopLoss 0 shows a three-decimal gain and "--" for the loss.
        if (stopGainPrice != 0 || stopLossPrice != 0) {
            tipStopSession.setVisibility(View.VISIBLE);

            targetStopGain.setText(stopGainPrice == 0 ? "--" :
                    (stopGainPrice > 9999 ? Formatter.roundTwoDecimalPlace(stopGainPrice) : Formatter.roundThreeDecimalPlace(stopGainPrice)));
            stopLoss.setText(stopLossPrice == 0 ? "--" :
                    (stopLossPrice > 9999 ? Formatter.roundTwoDecimalPlace(stopLossPrice) : Formatter.roundThreeDecimalPlace(stopLossPrice)));
        } else {
            tipStopSession.setVisibility(View.GONE);
        }

        // The tip block and info row only get tap handlers in this mode. Both are null-checked
        // because a caller may not supply them.
        if (isClickToCommentSection) {

            if (tipBlock != null) {
                tipBlock.setOnClickListener(view -> {
                    if (ticksRecyclerViewAdapterListener != null && tick != null) {
                        ticksRecyclerViewAdapterListener.TicksTipClicked(position, tick, false);
                    }

                    if (tipsRecyclerViewAdapterListener != null && tips != null) {
                        tipsRecyclerViewAdapterListener.TipBlockClicked(tips, false);
                    }
                });
            }

            if (reactionInfoRow != null) {
                reactionInfoRow.setOnClickListener(view -> {
                    if (ticksRecyclerViewAdapterListener != null && tick != null) {
                        ticksRecyclerViewAdapterListener.TicksTipClicked(position, tick, false);
                    }

                    if (tipsRecyclerViewAdapterListener != null && tips != null) {
                        tipsRecyclerViewAdapterListener.TipBlockClicked(tips, false);
                    }
                });
            }
        }

        // Opening reaction details goes to the first non-null listener in ticks, tips, fragment
        // order, passing the captured tipId with the same leading 1 used by the other reaction
        // calls.
        if (reactionSessionBlock != null) {
            reactionSessionBlock.setOnClickListener(view -> {
                if (ticksRecyclerViewAdapterListener != null) {
                    ticksRecyclerViewAdapterListener.reactionDetailClicked(1, tipId);
                } else if (tipsRecyclerViewAdapterListener != null) {
                    tipsRecyclerViewAdapterListener.reactionDetailClicked(1, tipId);
                } else if (tipDetailFragmentListener != null) {
                    tipDetailFragmentListener.reactionDetailClicked(1, tipId);
                }
            });
        }

        // Login is checked when the button is tapped, not when the card is bound. The ticks
        // listener receives tick, the tips listener receives tips, and the fragment receives both,
        // either of which may be null. If the ticks listener is set but tick is null, control
        // falls through to the tips branch.
        reactionButton.setOnClickListener(view -> {
            if (MyAccount.isLoginSuccess()) {
                if (ticksRecyclerViewAdapterListener != null && tick != null) {
                    // Fresh component objects are built on each tap. They bundle the info-row
                    // views and the button views so the listener receives the same views this
                    // method bound.
                    ticksRecyclerViewAdapterListener.reactionButtonClicked(1, tick, null, null,
                            new ReactionInfoRowLayoutComponents.Builder()
                                    .setReactionInfoRow(reactionInfoRow)
                                    .setReactionWidgetBlock(reactionSession)
                                    .setReactionWidgetIcon1(reactionSessionIcon1)
                                    .setReactionWidgetIcon2(reactionSessionIcon2)
                                    .setReactionWidgetIcon3(reactionSessionIcon3)
                                    .setReactionTotalCountTv(reactionIconTotalCount)
                                    .setVivaCommentCountSession(commentSession)
                                    .setVivaCommentCountTv(commentCount)
                                    .setFbCommentCountSession(commentSessionFacebook)
                                    .setFbCommentCountTv(commentFacebookCount)
                                    .build(),
                            new ReactionButtonLayoutComponents.Builder()
                                    .setMyReactionButtonIcon(reactionButtonIcon)
                                    .setReactionButtonLabel(reactionButtonText)
                                    .build());
                } else if (tipsRecyclerViewAdapterListener != null && tips != null) {
                    tipsRecyclerViewAdapterListener.reactionButtonClicked(1, null, null, tips,
                            new ReactionInfoRowLayoutComponents.Builder()
                                    .setReactionInfoRow(reactionInfoRow)
                                    .setReactionWidgetBlock(reactionSession)
                                    .setReactionWidgetIcon1(reactionSessionIcon1)
                                    .setReactionWidgetIcon2(reactionSessionIcon2)
                                    .setReactionWidgetIcon3(reactionSessionIcon3)
                                    .setReactionTotalCountTv(reactionIconTotalCount)
                                    .setVivaCommentCountSession(commentSession)
                                    .setVivaCommentCountTv(commentCount)
                                    .setFbCommentCountSession(commentSessionFacebook)
                                    .setFbCommentCountTv(commentFacebookCount)
                                    .build(),
                            new ReactionButtonLayoutComponents.Builder()
                                    .setMyReactionButtonIcon(reactionButtonIcon)
                                    .setReactionButtonLabel(reactionButtonText)
                                    .build());
                } else if (tipDetailFragmentListener != null && (tips != null || tick != null)) {
                    tipDetailFragmentListener.reactionButtonClicked(1, tick, null, tips,
                            new ReactionInfoRowLayoutComponents.Builder()
                                    .setReactionInfoRow(reactionInfoRow)
                                    .setReactionWidgetBlock(reactionSession)
                                    .setReactionWidgetIcon1(reactionSessionIcon1)
                                    .setReactionWidgetIcon2(reactionSessionIcon2)
                                    .setReactionWidgetIcon3(reactionSessionIcon3)
                                    .setReactionTotalCountTv(reactionIconTotalCount)
                                    .setVivaCommentCountSession(commentSession)
                                    .setVivaCommentCountTv(commentCount)
                                    .setFbCommentCountSession(commentSessionFacebook)
                                    .setFbCommentCountTv(commentFacebookCount)
                                    .build(),
                            new ReactionButtonLayoutComponents.Builder()
                                    .setMyReactionButtonIcon(reactionButtonIcon)
                                    .setReactionButtonLabel(reactionButtonText)
                                    .build());
                }
            } else {
                // A logged-out tap sends LoginRequired to the first non-null listener in the same
                // ticks, tips, fragment order.
                if (ticksRecyclerViewAdapterListener != null) {
                    ticksRecyclerViewAdapterListener.LoginRequired();
                } else if (tipsRecyclerViewAdapterListener != null) {
                    tipsRecyclerViewAdapterListener.LoginRequired();
                } else if (tipDetailFragmentListener != null) {
                    tipDetailFragmentListener.LoginRequired();
                }
            }
        });

        // A long press opens the reaction picker through the same listener choice and data checks
        // as a tap, adding a screen position for the popup.
        reactionButton.setOnLongClickListener(view -> {
            int popupGravityX;
            int popupGravityY;

            if (MyAccount.isLoginSuccess()) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);

                popupGravityX = location[0];
                // X is the button's left edge on screen. Y is the button's top edge minus the
                // reaction popup height dimension in pixels. For example, a button at y 900 with a
                // 150 px dimension gives 750, which places the popup above the button.
                popupGravityY = location[1] - (int) context.getResources().getDimension(R.dimen.emotion_height_view_reaction);

                if (ticksRecyclerViewAdapterListener != null && tick != null) {
                    ticksRecyclerViewAdapterListener.popupReactionView(1, tick, null, null,
                            popupGravityX, popupGravityY,
                            new ReactionInfoRowLayoutComponents.Builder()
                                    .setReactionInfoRow(reactionInfoRow)
                                    .setReactionWidgetBlock(reactionSession)
                                    .setReactionWidgetIcon1(reactionSessionIcon1)
                                    .setReactionWidgetIcon2(reactionSessionIcon2)
                                    .setReactionWidgetIcon3(reactionSessionIcon3)
                                    .setReactionTotalCountTv(reactionIconTotalCount)
                                    .setVivaCommentCountSession(commentSession)
                                    .setVivaCommentCountTv(commentCount)
                                    .setFbCommentCountSession(commentSessionFacebook)
                                    .setFbCommentCountTv(commentFacebookCount)
                                    .build(),
                            new ReactionButtonLayoutComponents.Builder()
                                    .setMyReactionButtonIcon(reactionButtonIcon)
                                    .setReactionButtonLabel(reactionButtonText)
                                    .build());
                } else if (tipsRecyclerViewAdapterListener != null && tips != null) {
                    tipsRecyclerViewAdapterListener.popupReactionView(1, null, null, tips,
                            popupGravityX, popupGravityY,
                            new ReactionInfoRowLayoutComponents.Builder()
                                    .setReactionInfoRow(reactionInfoRow)
                                    .setReactionWidgetBlock(reactionSession)
                                    .setReactionWidgetIcon1(reactionSessionIcon1)
                                    .setReactionWidgetIcon2(reactionSessionIcon2)
                                    .setReactionWidgetIcon3(reactionSessionIcon3)
                                    .setReactionTotalCountTv(reactionIconTotalCount)
                                    .setVivaCommentCountSession(commentSession)
                                    .setVivaCommentCountTv(commentCount)
                                    .setFbCommentCountSession(commentSessionFacebook)
                                    .setFbCommentCountTv(commentFacebookCount)
                                    .build(),
                            new ReactionButtonLayoutComponents.Builder()
                                    .setMyReactionButtonIcon(reactionButtonIcon)
                                    .setReactionButtonLabel(reactionButtonText)
                                    .build());
                } else if (tipDetailFragmentListener != null && (tips != null || tick != null)) {
                    tipDetailFragmentListener.popupReactionView(1, tick, null, tips,
                            popupGravityX, popupGravityY,
                            new ReactionInfoRowLayoutComponents.Builder()
                                    .setReactionInfoRow(reactionInfoRow)
                                    .setReactionWidgetBlock(reactionSession)
                                    .setReactionWidgetIcon1(reactionSessionIcon1)
                                    .setReactionWidgetIcon2(reactionSessionIcon2)
                                    .setReactionWidgetIcon3(reactionSessionIcon3)
                                    .setReactionTotalCountTv(reactionIconTotalCount)
                                    .setVivaCommentCountSession(commentSession)
                                    .setVivaCommentCountTv(commentCount)
                                    .setFbCommentCountSession(commentSessionFacebook)
                                    .setFbCommentCountTv(commentFacebookCount)
                                    .build(),
                            new ReactionButtonLayoutComponents.Builder()
                                    .setMyReactionButtonIcon(reactionButtonIcon)
                                    .setReactionButtonLabel(reactionButtonText)
                                    .build());
                }
            } else {
                if (ticksRecyclerViewAdapterListener != null) {
                    ticksRecyclerViewAdapterListener.LoginRequired();
                } else if (tipsRecyclerViewAdapterListener != null) {
                    tipsRecyclerViewAdapterListener.LoginRequired();
                } else if (tipDetailFragmentListener != null) {
                    tipDetailFragmentListener.LoginRequired();
                }
            }
            // Returning true consumes the long press, so the click listener does not also run
            // when the finger is released.
            return true;
        });

        // Opening the comments passes true to the list listeners; the fragment gets
        // VivaCommentReply with -1, -1 and null instead. The tracked tap_type is 1 for either list
        // listener and 3 for the fragment. Tracking is skipped when context is null.
        commentBlock.setOnClickListener(view -> {
            if (ticksRecyclerViewAdapterListener != null && tick != null) {
                ticksRecyclerViewAdapterListener.TicksTipClicked(position, tick, true);
                if (context != null) {
                    TrackingHelper.saveEvent(context, "comment_tap",
                            "parent_type", "tip",
                            "parent_id", tipId,
                            "tap_type", 1);
                }
            } else if (tipsRecyclerViewAdapterListener != null && tips != null) {
                tipsRecyclerViewAdapterListener.TipBlockClicked(tips, true);
                if (context != null) {
                    TrackingHelper.saveEvent(context, "comment_tap",
                            "parent_type", "tip",
                            "parent_id", tipId,
                            "tap_type", 1);
                }
            } else if (tipDetailFragmentListener != null) {
                tipDetailFragmentListener.VivaCommentReply(-1, -1, null);
                if (context != null) {
                    TrackingHelper.saveEvent(context, "comment_tap",
                            "parent_type", "tip",
                            "parent_id", tipId,
                            "tap_type", 3);
                }
            }
            // This runs after the branch on every tap, even when no listener matched, and logs url
            // even if it is null.
            com.welvito.co.stockflash.ToolUtil.Global.System.logFirebaseEvent("tip_comment", "url", url);
        });

        // Every branch requires a non-null url, so a tip without a url makes this tap do nothing
        // except the Firebase log. The tracked tap_type is 2 for the list listeners and 4 for the
        // fragment.
        fbCommentBlock.setOnClickListener(view -> {
            if (ticksRecyclerViewAdapterListener != null && url != null) {
                ticksRecyclerViewAdapterListener.FacebookCommentBlockClicked(url);
                if (context != null) {
                    TrackingHelper.saveEvent(context, "comment_tap",
                            "parent_type", "tip",
                            "parent_id", tipId,
                            "tap_type", 2);
                }
            } else if (tipsRecyclerViewAdapterListener != null && url != null) {
                tipsRecyclerViewAdapterListener.FacebookCommentBlockClicked(url);
                if (context != null) {
                    TrackingHelper.saveEvent(context, "comment_tap",
                            "parent_type", "tip",
                            "parent_id", tipId,
                            "tap_type", 2);
                }
            } else if (tipDetailFragmentListener != null && url != null) {
                tipDetailFragmentListener.FacebookCommentBlockClicked(url);
                if (context != null) {
                    TrackingHelper.saveEvent(context, "comment_tap",
                            "parent_type", "tip",
                            "parent_id", tipId,
                            "tap_type", 4);
                }

            }
            // As with the comment block, this logs on every tap whatever branch was taken.
            com.welvito.co.stockflash.ToolUtil.Global.System.logFirebaseEvent("tip_comment", "url", url);
        });

        // Sharing needs a url; with a null url the tap does nothing.
        shareButton.setOnClickListener(v -> {
            if (url != null) {
                MiscellTool.shareUrl(context, "tip_share", "", url);
            }
        });
    }


    /**
     * Gives the five value views one shared colour: the flat colour when suspended and the active
     * text colour otherwise. The colour is fetched again for each view from the colour scheme.
     */
    private static void setupValueColor(Context context, boolean suspended, TextView currentPrice,
                                        TextView purchasePrice, TextView expiryDate, TextView stopGain,
                                        TextView stopLoss) {

        if (suspended) {
            currentPrice.setTextColor(MyColorScheme.getColorFlat(context));
            purchasePrice.setTextColor(MyColorScheme.getColorFlat(context));
            expiryDate.setTextColor(MyColorScheme.getColorFlat(context));
            stopGain.setTextColor(MyColorScheme.getColorFlat(context));
            stopLoss.setTextColor(MyColorScheme.getColorFlat(context));
        } else {
            currentPrice.setTextColor(MyColorScheme.getActiveTextColor(context));
            purchasePrice.setTextColor(MyColorScheme.getActiveTextColor(context));
            expiryDate.setTextColor(MyColorScheme.getActiveTextColor(context));
            stopGain.setTextColor(MyColorScheme.getActiveTextColor(context));
            stopLoss.setTextColor(MyColorScheme.getActiveTextColor(context));
        }
    }

    /**
     * Draws the badge for one of the four mode constants; any other value matches no case and
     * changes nothing. The first layout gets the card border background and the second gets the
     * corner triangle background or none. statusText is hidden for NORMAL and shown with a fixed
     * label for the other modes.
     */
    private static void setupTipStatusUI(Context context, int status,
                                         ConstraintLayout tipBlock, ConstraintLayout statusTriangle,
                                         TextView statusText) {
        switch (status) {
            case NORMAL:
                tipBlock.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.tip_info_gray_border_transparent_bg));
                // NORMAL clears the triangle, so a recycled card that earlier showed a finished
                // badge loses it.
                statusTriangle.setBackgroundDrawable(null);
                statusText.setVisibility(View.GONE);
                break;

            case SUSPENDED:
                tipBlock.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.tip_info_gray_border_finished_bg));
                statusTriangle.setBackgroundDrawable(null);
                statusText.setText("停牌");
                // Only the suspended label gets its own rounded grey background; the finished
                // modes clear that background.
                statusText.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.radius_secondary_grey_bg_color));
                statusText.setVisibility(View.VISIBLE);
                break;

            case FINISHED_TWO_ROW:
                tipBlock.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.tip_info_gray_border_finished_bg));
                // The two-row triangle drawable goes with the shorter card that has no stop-price
                // row.
                statusTriangle.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.tip_finished_status_tri_bg_two_row));
                statusText.setText("完");
                statusText.setBackgroundDrawable(null);
                statusText.setVisibility(View.VISIBLE);
                break;

            case FINISHED_THREE_ROW:
                tipBlock.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.tip_info_gray_border_finished_bg));
                // The three-row triangle drawable is used when the stop-price row is visible and
                // the card is one row taller.
                statusTriangle.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.tip_finished_status_tri_bg_three_row));
                statusText.setText("完");
                statusText.setBackgroundDrawable(null);
                statusText.setVisibility(View.VISIBLE);
                break;

        }
    }
}
