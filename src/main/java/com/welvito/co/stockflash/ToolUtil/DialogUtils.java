/*
 * Builds, fills and wires the app's pop-up dialogs, mostly DialogPlus dialogs, each grouped in a
 * static nested class by feature. Most factories follow the same recipe: build a DialogPlus from a
 * layout, look up its views by id, set texts from System.getLocalString, and attach caller
 * listeners. Some methods show the dialog themselves, while others return it unshown so the caller
 * controls show and dismiss. The gift flow is a sequence on one dialog: getDialog creates it, and
 * later calls toggle its areas between loading, bought, coin-purchase and payment-success states.
 * Fragments are placed into container ids inside these dialogs through the caller's
 * FragmentManager.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvito.co.stockflash.BillingModule.Billing.BillingManager;
import com.welvito.co.stockflash.BillingModule.Billing.BillingProvider;
import com.welvito.co.stockflash.PersonalTab.PersonalProfileEditDetailFragment;
import com.welvito.co.stockflash.Purchase.PurchaseCoinsFragment;
import com.welvito.co.stockflash.Purchase.PurchaseGiftFragment;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * Stateless holder of dialog factories. The imported System is the app's Global.System, which
 * shadows java.lang.System throughout this class, so System.getScreenWidth, getLocalString and
 * killApp all resolve to that class.
 */
public class DialogUtils {

    /**
     * Wraps creation of a blocking platform ProgressDialog.
     */
    public static class LoadingProgressDialog {
        /**
         * Returns an unshown, non-cancelable ProgressDialog, so the caller must show it and
         * dismiss it. Because it is not cancelable, the back key does not close it, and a caller
         * that forgets to dismiss leaves the screen blocked.
         */
        public static ProgressDialog getProgressDialog(Context context){
            ProgressDialog progressDialog = new ProgressDialog(context);
            // The label comes from the language map when the "loading_label" key is present. If
            // the map has not been filled yet, the English fallback is used instead.
            progressDialog.setMessage(System.getLanguageKeyValueHashMap().containsKey("loading_label")
                    ? System.getLanguageKeyValueHashMap().get("loading_label")
                    : "Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setInverseBackgroundForced(false);
            return progressDialog;
        }
    }

    /**
     * Helpers that act on a dialog inflated from R.layout.gift_dialog. All of them except
     * getDialog expect such a dialog to exist already and find its child views by id.
     */
    public static class GiftDialog {

        /**
         * Swaps in the payment-success confirmation inside an existing gift dialog. A null dialog
         * is ignored.
         */
        public static void showPaymentSuccessUI(DialogPlus dialog){
            if(dialog == null)
                return;

            ViewStub boughtViewStub = (ViewStub) dialog.findViewById(R.id.gift_dialog_payment_success_confirmation_vs);
            // ViewStub.inflate replaces the stub in the view tree. A second call on the same
            // dialog therefore finds no stub under this id, so this should run once per dialog.
            boughtViewStub.inflate();

            // These title_yes_dialog views exist only after the stub is inflated above, so they
            // must be looked up after inflate().
            TextView titleTv = (TextView) dialog.findViewById(R.id.title_yes_dialog_title_tv);
            TextView cancelButtonTv = (TextView) dialog.findViewById(R.id.title_yes_dialog_cancel_button_tv);

            titleTv.setText(System.getLocalString("purchase_coin_success_message"));
            cancelButtonTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After inflation, setting a ViewStub's visibility is forwarded to the
                    // inflated layout. This hides only the confirmation and leaves the gift dialog
                    // open underneath.
                    boughtViewStub.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Reverses showCoinsDialog. It drops the coin-purchase fragment, hides its container and,
         * when asked, refreshes the coin count shown in the dialog title. A null dialog returns at
         * once.
         */
        public static void removeCoinsDialog(Context context, DialogPlus dialog, FragmentManager fragmentManager, boolean isUpdateCoinsValue){
            if(dialog == null)
                return;

            // instanceof is false for null, so nothing is removed when the container is empty or
            // holds some other fragment type.
            Fragment purchaseFragment = fragmentManager.findFragmentById(R.id.purchase_coins_popup_frame);
            if(purchaseFragment instanceof PurchaseCoinsFragment){
                PurchaseCoinsFragment purchaseCoinsFragment = (PurchaseCoinsFragment) fragmentManager.findFragmentById(R.id.purchase_coins_popup_frame);
                if(purchaseCoinsFragment != null)
                    fragmentManager.beginTransaction().remove(purchaseCoinsFragment).commit();
            }

            ConstraintLayout purchaseCoinsPopupFrame = (ConstraintLayout) dialog.findViewById(R.id.purchase_coins_popup_frame);
            // The frame is hidden even when no fragment was found, so the dialog always leaves the
            // coin-purchase state.
            purchaseCoinsPopupFrame.setVisibility(View.GONE);

            if(isUpdateCoinsValue) {
                /* Set My Current Coins Value on Gift Dialog */
                TextView myCoinsValueTv = (TextView) dialog.findViewById(R.id.gift_dialog_title_my_coins_value);
                // Reads the balance from the cached profile, so the new gold value must already be
                // stored in MyAccount before this runs with isUpdateCoinsValue true.
                myCoinsValueTv.setText(String.valueOf(MyAccount.getMyProfile().getGold()));
            }
        }

        /**
         * Opens the coin-purchase area inside the gift dialog. It does nothing for a null dialog
         * or when MyAccount reports no successful login. The frame becomes visible first, and then
         * a fresh PurchaseCoinsFragment is placed into it.
         */
        public static void showCoinsDialog(Context context, FragmentManager fragmentManager, BillingManager mBillingManager, DialogPlus dialog){
            if(dialog == null || !MyAccount.isLoginSuccess())
                return;

            ConstraintLayout purchaseCoinPopupFrame = (ConstraintLayout) dialog.findViewById(R.id.purchase_coins_popup_frame);
            purchaseCoinPopupFrame.setVisibility(View.VISIBLE);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            PurchaseCoinsFragment purchaseCoinsFragment = new PurchaseCoinsFragment();
            /* If have billingManager pass to purchase fragment */
            if(mBillingManager != null && mBillingManager.getBillingClientResponseCode() > -1){
                // The provider exposes only the given BillingManager. Every subscription and
                // status query answers false, whatever the account actually holds.
                purchaseCoinsFragment.onManagerReady(new BillingProvider() {
                    @Override
                    public BillingManager getBillingManager() {
                        return mBillingManager;
                    }

                    @Override
                    public boolean isPremiumPurchased() {
                        return false;
                    }

                    @Override
                    public boolean isGoldMonthlySubscribed() {
                        return false;
                    }

                    @Override
                    public boolean isGoldYearlySubscribed() {
                        return false;
                    }

                    @Override
                    public boolean isTankFull() {
                        return false;
                    }
                });
            }

            // replace removes any fragment already in the container, so repeated calls leave one
            // PurchaseCoinsFragment rather than stacking them.
            fragmentTransaction.replace(R.id.purchase_coins_popup_frame, purchaseCoinsFragment);
            // commit() schedules the transaction on the main thread. The fragment is not attached
            // when this method returns.
            fragmentTransaction.commit();
        }


        /**
         * Switches the gift dialog from loading to the "gift sent" result for newGiftId. It hides
         * the spinner, inflates the bought layout, fills its text and icon, and shrinks the frame
         * to fit. A null dialog is ignored.
         */
        public static void showGiftBoughtOnly(Context context, DialogPlus dialog, String newGiftId){
            if(dialog == null)
                return;

            ConstraintLayout mainFrameLayout = (ConstraintLayout) dialog.findViewById(R.id.gift_dialog_frame);

            /* Area 1 */
            ContentLoadingProgressBar loadingSpinner = (ContentLoadingProgressBar) dialog.findViewById(R.id.gift_dialog_loading_spinner);
            // Hides the spinner that showDialogLoading made visible.
            loadingSpinner.setVisibility(View.GONE);

            /* Area 2 */
            ViewStub boughtSuccessLayout = (ViewStub) dialog.findViewById(R.id.gift_dialog_bought_viewstub);
            // Same one-shot rule as the other stubs: once inflated, this stub id is no longer in
            // the tree, so a second call on the same dialog finds no stub.
            boughtSuccessLayout.inflate();

            TextView boughtSuccessDescriptionTv = (TextView) dialog.findViewById(R.id.gift_bought_layout_description);
            String description;
            // The product name is looked up under "product_name_" plus the id, so id "7" reads key
            // "product_name_7". When that key is missing, a fixed generic sentence is used instead
            // of a name.
            if(System.getLanguageKeyValueHashMap().containsKey("product_name_" + newGiftId))
                description = "送出了" + System.getLanguageKeyValueHashMap().get("product_name_" + newGiftId);
            else
                description = "送出了禮物";
            boughtSuccessDescriptionTv.setText(description);

            ImageView boughtSuccessGiftIcon = (ImageView) dialog.findViewById(R.id.gift_bought_layout_icon);
            // The icon is shown only for ids present in the new-gift map, loaded by Glide from
            // that item's getImgShadow() value. Unknown ids hide the ImageView entirely.
            if(System.getNewGiftItemHashMap().containsKey(newGiftId)) {
                boughtSuccessGiftIcon.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(System.getNewGiftItemHashMap().get(newGiftId).getImgShadow())
                        .into(boughtSuccessGiftIcon);
            }
            else{
                boughtSuccessGiftIcon.setVisibility(View.GONE);
            }

            // The cast requires gift_dialog_frame to sit in a FrameLayout parent. Setting
            // WRAP_CONTENT on both axes lets the frame shrink around the smaller bought layout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainFrameLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mainFrameLayout.setLayoutParams(layoutParams);
        }

        /**
         * Puts the gift dialog into its loading state: one spinner visible and the other areas
         * hidden. A null dialog is ignored.
         */
        public static void showDialogLoading(DialogPlus dialog){
            if(dialog == null) return;

            ConstraintLayout mainFrameLayout = (ConstraintLayout) dialog.findViewById(R.id.gift_dialog_frame);

            /* Area 1 */
            ConstraintLayout titleLayout = (ConstraintLayout) dialog.findViewById(R.id.gift_dialog_title_frame);
            FrameLayout fragmentLayout = (FrameLayout) dialog.findViewById(R.id.gift_dialog_fragment);
            ContentLoadingProgressBar loadingSpinner = (ContentLoadingProgressBar) dialog.findViewById(R.id.gift_dialog_loading_spinner);
            View fragmentSeparator = dialog.findViewById(R.id.gift_dialog_fragment_separator);
            ConstraintLayout myCoinsLayout = (ConstraintLayout) dialog.findViewById(R.id.gift_dialog_my_coins_session);

            // INVISIBLE, unlike GONE, keeps these views' space in the layout, so the spinner
            // appears inside a frame that still measures the hidden areas.
            titleLayout.setVisibility(View.INVISIBLE);
            fragmentLayout.setVisibility(View.INVISIBLE);
            loadingSpinner.setVisibility(View.VISIBLE);
            fragmentSeparator.setVisibility(View.INVISIBLE);
            myCoinsLayout.setVisibility(View.INVISIBLE);

            // The same WRAP_CONTENT reset as in showGiftBoughtOnly, again relying on a FrameLayout
            // parent for the cast.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainFrameLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mainFrameLayout.setLayoutParams(layoutParams);
        }

        /**
         * Builds the gift dialog without showing it. It wires the three caller listeners, sets the
         * title and coin balance, and commits a PurchaseGiftFragment for targetUid into the
         * dialog's fragment container. The dialog is cancelable, so an outside tap or back press
         * can close it without any listener running.
         */
        public static DialogPlus getDialog(Context context, String targetUid, FragmentManager fragmentManager, View.OnClickListener purchaseButtonListener, View.OnClickListener explanationButtonListener, View.OnClickListener xButtonListener){
            // Content width is 85% of the screen width, truncated to int. For example, a width of
            // 1080 gives 918.0 and then 918.
            DialogPlus giftDialog = DialogPlus.newDialog(context)
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)
                    .setContentWidth((int) (System.getScreenWidth() * 0.85))
                    .setContentBackgroundResource(Color.TRANSPARENT)
                    .setContentHolder(new ViewHolder(R.layout.gift_dialog))
                    .setCancelable(true)
                    .create();

            /* Set title */
            ImageView explanationIcon = (ImageView) giftDialog.findViewById(R.id.gift_dialog_title_explanation_icon);
            TextView title = (TextView) giftDialog.findViewById(R.id.gift_dialog_title_tv);
            ImageView closeButton = (ImageView) giftDialog.findViewById(R.id.gift_dialog_close_button);

            /* Set My Current Coins Value */
            TextView myCoinsValueTv = (TextView) giftDialog.findViewById(R.id.gift_dialog_title_my_coins_value);

            /* Set purchase coins button */
            ConstraintLayout buyCoinsButton = (ConstraintLayout) giftDialog.findViewById(R.id.gift_dialog_coin_purchase_button);
            TextView purchaseCoinsTv = (TextView) giftDialog.findViewById(R.id.gift_dialog_coin_purchase_tv);
            ImageView purchaseCoinsIcon = (ImageView) giftDialog.findViewById(R.id.gift_dialog_coin_purchase_icon);


            title.setText(System.getLocalString("personal_tab_send_gift_button_label"));
            // The balance is read once at creation time. Later changes appear only when
            // removeCoinsDialog runs with isUpdateCoinsValue true.
            myCoinsValueTv.setText(String.valueOf(MyAccount.getMyProfile().getGold()));

            // The container and its text and icon children share one listener, so a tap anywhere
            // on the purchase button area triggers the same action.
            buyCoinsButton.setOnClickListener(purchaseButtonListener);
            purchaseCoinsTv.setOnClickListener(purchaseButtonListener);
            purchaseCoinsIcon.setOnClickListener(purchaseButtonListener);
            closeButton.setOnClickListener(xButtonListener);
            explanationIcon.setOnClickListener(explanationButtonListener);

            // The transaction is committed before the caller shows the dialog, and it is applied
            // later on the main thread like any commit().
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            PurchaseGiftFragment purchaseGiftFragment = new PurchaseGiftFragment();
            purchaseGiftFragment.setTargetUid(targetUid);
            fragmentTransaction.replace(R.id.gift_dialog_fragment, purchaseGiftFragment);
            fragmentTransaction.commit();

            return giftDialog;
        }
    }

    /**
     * A standalone coin-purchase dialog built from R.layout.my_coins_dialog, separate from the
     * coin popup inside the gift dialog.
     */
    public static class CoinsDialog {

        /**
         * Replaces the coin-purchase fragment with the payment-success confirmation. Unlike the
         * gift version, the confirmation button runs the caller's listener instead of hiding the
         * confirmation itself. A null dialog is ignored.
         */
        public static void showPaymentSuccessUI(DialogPlus dialog, FragmentManager fragmentManager, View.OnClickListener cancelButtonListener){
            if(dialog == null)
                return;

            // Removes the fragment only when a PurchaseCoinsFragment occupies the container, so
            // the confirmation is not drawn under a live purchase list.
            Fragment purchaseFragment = fragmentManager.findFragmentById(R.id.my_coins_dialog_frame);
            if(purchaseFragment instanceof PurchaseCoinsFragment){
                PurchaseCoinsFragment purchaseCoinsFragment = (PurchaseCoinsFragment) fragmentManager.findFragmentById(R.id.my_coins_dialog_frame);
                if(purchaseCoinsFragment != null)
                    fragmentManager.beginTransaction().remove(purchaseCoinsFragment).commit();
            }

            ViewStub confirmationViewStub = (ViewStub) dialog.findViewById(R.id.my_coins_dialog_payment_success_confirmation_vs);
            // One-shot inflation: a second call on the same dialog finds no stub under this id.
            confirmationViewStub.inflate();

            TextView titleTv = (TextView) dialog.findViewById(R.id.title_yes_dialog_title_tv);
            TextView cancelButtonTv = (TextView) dialog.findViewById(R.id.title_yes_dialog_cancel_button_tv);

            titleTv.setText(System.getLocalString("purchase_coin_success_message"));
            cancelButtonTv.setOnClickListener(cancelButtonListener);
        }

        /**
         * Builds the coins dialog, commits a PurchaseCoinsFragment into my_coins_dialog_frame and
         * returns the dialog unshown.
         */
        public static DialogPlus getCoinsDialog(Context context, FragmentManager fragmentManager, BillingManager mBillingManager){
            DialogPlus coinsDialog = DialogPlus.newDialog(context)
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)
                    .setContentWidth((int) (System.getScreenWidth() * 0.85))
                    .setContentBackgroundResource(Color.TRANSPARENT)
                    .setContentHolder(new ViewHolder(R.layout.my_coins_dialog))
                    .setCancelable(true)
                    .create();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            PurchaseCoinsFragment purchaseCoinsFragment = new PurchaseCoinsFragment();
            /* If have billingManager pass to purchase fragment */
            if(mBillingManager != null && mBillingManager.getBillingClientResponseCode() > -1){
                // Only getBillingManager returns real data. Every other query answers false.
                purchaseCoinsFragment.onManagerReady(new BillingProvider() {
                    @Override
                    public BillingManager getBillingManager() {
                        return mBillingManager;
                    }

                    @Override
                    public boolean isPremiumPurchased() {
                        return false;
                    }

                    @Override
                    public boolean isGoldMonthlySubscribed() {
                        return false;
                    }

                    @Override
                    public boolean isGoldYearlySubscribed() {
                        return false;
                    }

                    @Override
                    public boolean isTankFull() {
                        return false;
                    }
                });
            }
            // replace keeps at most one fragment in the container.
            fragmentTransaction.replace(R.id.my_coins_dialog_frame, purchaseCoinsFragment);
            fragmentTransaction.commit();

            return coinsDialog;
        }
    }

    /**
     * Simple single-message and yes/no dialogs built from the shared title/subtitle layouts.
     */
    public static class ExplanationDialog {
        /**
         * Values for the mode argument of showExplanationDialog. They also decide whether the
         * finish callback fires on close.
         */
        public static final int TIP = 0;
        public static final int MOBILE_CONFIRMATION = 1;
        public static final int EMAIL_CONFIRMATION = 2;

        /**
         * Shows the dialog immediately and returns it. A mode outside 0 to 2 leaves the layout's
         * own title and subtitle text, and the listener may be null.
         */
        public static DialogPlus showExplanationDialog(Context context, int mode, final PersonalProfileEditDetailFragment.PersonalProfileEditDetailFragmentListener personalProfileEditDetailFragmentListener) {
            final DialogPlus explanationDialog = DialogPlus.newDialog(context)
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)
                    .setContentWidth((int) (System.getScreenWidth() * 0.85))
                    .setContentBackgroundResource(Color.TRANSPARENT)
                    .setContentHolder(new ViewHolder(R.layout.title_subtitle_yes_dialog))
                    .create();

            TextView explanationTitle = (TextView) explanationDialog.findViewById(R.id.title_subtitle_yes_dialog_title);
            TextView explanationContent = (TextView) explanationDialog.findViewById(R.id.title_subtitle_yes_dialog_subtitle);
            TextView explanationConfirmButton = (TextView) explanationDialog.findViewById(R.id.title_subtitle_yes_dialog_confirm_button_tv);
            // The confirm label comes from the disclaimer key and is shared by every mode.
            explanationConfirmButton.setText(System.getLocalString("disclaimer_message_box_confirm"));

            switch (mode) {
                case TIP:
                    explanationTitle.setText(System.getLocalString("tip_general_cell_tip_price_next_day_price_detail_dialog_title"));
                    explanationContent.setText(System.getLocalString("tip_general_cell_tip_price_next_day_price_detail_dialog_content"));
                    break;

                case MOBILE_CONFIRMATION:
                    // These two modes pass the key names themselves to setText rather than going
                    // through System.getLocalString.
                    explanationTitle.setText("mobile_confirmation_title");
                    explanationContent.setText("mobile_confirmation_content");
                    break;

                case EMAIL_CONFIRMATION:
                    explanationTitle.setText("email_confirmation_title");
                    explanationContent.setText("email_confirmation_content");
                    break;
            }

            // Tapping the subtitle closes the dialog just like the confirm button. Both handlers
            // run the same steps.
            explanationContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    explanationDialog.dismiss();
                    // The finish callback fires only for the two confirmation modes and only when
                    // a listener was supplied. In TIP mode the dialog just closes.
                    if((mode == MOBILE_CONFIRMATION || mode == EMAIL_CONFIRMATION) && personalProfileEditDetailFragmentListener != null){
                        personalProfileEditDetailFragmentListener.PersonalProfileEditDetailFragmentFinish();
                    }
                }
            });

            explanationConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    explanationDialog.dismiss();
                    if((mode == MOBILE_CONFIRMATION || mode == EMAIL_CONFIRMATION) && personalProfileEditDetailFragmentListener != null){
                        personalProfileEditDetailFragmentListener.PersonalProfileEditDetailFragmentFinish();
                    }
                }
            });

            explanationDialog.show();

            return explanationDialog;
        }

        /**
         * Returns the yes/no dialog unshown. The caller must show it, and because neither button
         * dismisses on its own, the caller's listeners must dismiss it as well.
         */
        public static DialogPlus showColorChangeDialog(Context context, View.OnClickListener cancelAction, View.OnClickListener changeAction) {
            DialogPlus colorChangeDialog = DialogPlus.newDialog(context)
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)
                    .setContentWidth((int) (System.getScreenWidth() * 0.85))
                    .setContentBackgroundResource(Color.TRANSPARENT)
                    .setContentHolder(new ViewHolder(R.layout.title_subtitle_yes_no_dialog))
                    .create();

            TextView dialogTitleTv = (TextView) colorChangeDialog.findViewById(R.id.title_subtitle_yes_no_dialog_title);
            TextView dialogDescriptionTv = (TextView) colorChangeDialog.findViewById(R.id.title_subtitle_yes_no_dialog_subtitle);
            TextView dialogCancelTv = (TextView) colorChangeDialog.findViewById(R.id.title_subtitle_yes_no_dialog_left_tv);
            TextView dialogChangeTv = (TextView) colorChangeDialog.findViewById(R.id.title_subtitle_yes_no_dialog_right_tv);

            // Every string comes from System.getLocalString under fixed keys, with the left button
            // as cancel and the right as confirm.
            dialogTitleTv.setText(System.getLocalString("color_change_title"));
            dialogDescriptionTv.setText(System.getLocalString("color_change_restart_message"));
            dialogCancelTv.setText(System.getLocalString("general_button_cancel"));
            dialogChangeTv.setText(System.getLocalString("general_button_confirm"));

            dialogCancelTv.setOnClickListener(cancelAction);
            dialogChangeTv.setOnClickListener(changeAction);

            return colorChangeDialog;
        }

        /**
         * Same yes/no pattern as showColorChangeDialog. The dialog is returned unshown, and the
         * cancel and logout listeners own both dismissal and the logout itself.
         */
        public static DialogPlus showLogoutDialog(Context context, View.OnClickListener cancelAction, View.OnClickListener logoutAction){
            DialogPlus logoutDialog = DialogPlus.newDialog(context)
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)
                    .setContentWidth((int) (System.getScreenWidth() * 0.85))
                    .setContentBackgroundResource(Color.TRANSPARENT)
                    .setContentHolder(new ViewHolder(R.layout.title_subtitle_yes_no_dialog))
                    .create();

            TextView dialogTitle = (TextView) logoutDialog.findViewById(R.id.title_subtitle_yes_no_dialog_title);
            TextView dialogDescription = (TextView) logoutDialog.findViewById(R.id.title_subtitle_yes_no_dialog_subtitle);
            TextView dialogCancelTv = (TextView) logoutDialog.findViewById(R.id.title_subtitle_yes_no_dialog_left_tv);
            TextView dialogLogoutTv = (TextView) logoutDialog.findViewById(R.id.title_subtitle_yes_no_dialog_right_tv);

            dialogTitle.setText(System.getLocalString("setting_tab_logout_title"));
            dialogDescription.setText(System.getLocalString("setting_tab_logout_hit"));
            dialogCancelTv.setText(System.getLocalString("general_button_cancel"));
            dialogLogoutTv.setText(System.getLocalString("general_button_confirm"));

            dialogCancelTv.setOnClickListener(cancelAction);
            dialogLogoutTv.setOnClickListener(logoutAction);

            return logoutDialog;
        }

        /**
         * Confirmation before clearing a post draft. It is returned unshown, and the caller's
         * listeners handle dismissal.
         */
        public static DialogPlus showPostClearMessage(Context context, View.OnClickListener cancelAction, View.OnClickListener confirmAction){
            DialogPlus postClearMessageDialog = DialogPlus.newDialog(context)
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)
                    .setContentWidth((int) (System.getScreenWidth() * 0.85))
                    .setContentBackgroundResource(Color.TRANSPARENT)
                    .setContentHolder(new ViewHolder(R.layout.title_subtitle_yes_no_dialog))
                    .create();

            TextView dialogTitleTv = (TextView) postClearMessageDialog.findViewById(R.id.title_subtitle_yes_no_dialog_title);
            TextView dialogDescriptionTv = (TextView) postClearMessageDialog.findViewById(R.id.title_subtitle_yes_no_dialog_subtitle);
            TextView dialogCancelTv = (TextView) postClearMessageDialog.findViewById(R.id.title_subtitle_yes_no_dialog_left_tv);
            TextView dialogConfirmTv = (TextView) postClearMessageDialog.findViewById(R.id.title_subtitle_yes_no_dialog_right_tv);

            dialogTitleTv.setText(System.getLocalString("posting_page_cancel_alert_title"));
            dialogDescriptionTv.setText(System.getLocalString("posting_page_cancel_alert_content"));
            dialogCancelTv.setText(System.getLocalString("general_button_cancel"));
            dialogConfirmTv.setText(System.getLocalString("general_button_confirm"));

            dialogCancelTv.setOnClickListener(cancelAction);
            dialogConfirmTv.setOnClickListener(confirmAction);

            return postClearMessageDialog;
        }

        /**
         * Shown when tip creation has hit its limit. The right button carries a redirect label
         * instead of the generic confirm text. It is returned unshown.
         */
        public static DialogPlus showTipCreationRunOutOfLimit(Context context, View.OnClickListener cancelAction, View.OnClickListener confirmAction){
            DialogPlus tipCreationRunOutOfLimitDialog = DialogPlus.newDialog(context)
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)
                    .setContentWidth((int) (System.getScreenWidth() * 0.85))
                    .setContentBackgroundResource(Color.TRANSPARENT)
                    .setContentHolder(new ViewHolder(R.layout.title_subtitle_yes_no_dialog))
                    .create();

            TextView dialogTitleTv = (TextView) tipCreationRunOutOfLimitDialog.findViewById(R.id.title_subtitle_yes_no_dialog_title);
            TextView dialogDescriptionTv = (TextView) tipCreationRunOutOfLimitDialog.findViewById(R.id.title_subtitle_yes_no_dialog_subtitle);
            TextView dialogCancelTv = (TextView) tipCreationRunOutOfLimitDialog.findViewById(R.id.title_subtitle_yes_no_dialog_left_tv);
            TextView dialogConfirmTv = (TextView) tipCreationRunOutOfLimitDialog.findViewById(R.id.title_subtitle_yes_no_dialog_right_tv);

            dialogTitleTv.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_reminder_dialog_title"));
            dialogDescriptionTv.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_reminder_dialog_content"));
            dialogCancelTv.setText(System.getLocalString("general_button_cancel"));
            dialogConfirmTv.setText(System.getLocalString("stock_detail_analysis_tab_tip_form_reminder_dialog_redirect"));

            dialogCancelTv.setOnClickListener(cancelAction);
            dialogConfirmTv.setOnClickListener(confirmAction);

            return tipCreationRunOutOfLimitDialog;
        }
    }

    /**
     * Yes/no confirmation for deleting a comment.
     */
    public static class CommentDeleteDialog {
        public static DialogPlus showConfirmationDialog(Context context, View.OnClickListener cancelAction, View.OnClickListener confirmAction){
            // setCancelable(false) stops outside taps and the back key from closing it, so it
            // closes only when a caller listener dismisses it.
            DialogPlus commentDeleteDialog = DialogPlus.newDialog(context)
                    .setExpanded(false)
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setContentWidth((int) (System.getScreenWidth() * 0.85))
                    .setContentBackgroundResource(Color.TRANSPARENT)
                    .setContentHolder(new ViewHolder(R.layout.title_subtitle_yes_no_dialog))
                    .create();

            TextView dialogTitle = (TextView) commentDeleteDialog.findViewById(R.id.title_subtitle_yes_no_dialog_title);
            TextView dialogDescription = (TextView) commentDeleteDialog.findViewById(R.id.title_subtitle_yes_no_dialog_subtitle);
            TextView dialogCancelTv = (TextView) commentDeleteDialog.findViewById(R.id.title_subtitle_yes_no_dialog_left_tv);
            TextView dialogDeleteTv = (TextView) commentDeleteDialog.findViewById(R.id.title_subtitle_yes_no_dialog_right_tv);

            dialogTitle.setText(System.getLocalString("comment_delete_dialog_title"));
            dialogDescription.setText(System.getLocalString("comment_delete_dialog_description"));
            dialogCancelTv.setText(System.getLocalString("general_button_cancel"));
            dialogDeleteTv.setText(System.getLocalString("general_button_confirm"));

            dialogCancelTv.setOnClickListener(cancelAction);
            dialogDeleteTv.setOnClickListener(confirmAction);

            return commentDeleteDialog;
        }
    }

    /**
     * Dialogs for reporting, deleting and ending tips or posts, plus null-tolerant dismiss
     * helpers.
     */
    public static class TipPostDialog {
        /**
         * Shows the report menu at once, using DialogPlus's default gravity and width rather than
         * the centered 85% style used elsewhere.
         */
        public static void showTipPostReportDialog(Context context){
            final DialogPlus reportDialog = DialogPlus.newDialog(context)
                    .setExpanded(false)
                    .setContentHolder(new ViewHolder(R.layout.tip_post_report_dialog))
                    .create();

            RelativeLayout rubbishMessageView = (RelativeLayout) reportDialog.findViewById(R.id.tip_post_report_dialog_rubbish_message);
            RelativeLayout inappropriateMessageView = (RelativeLayout) reportDialog.findViewById(R.id.tip_post_report_dialog_inappropriate_message);
            RelativeLayout cancelView = (RelativeLayout) reportDialog.findViewById(R.id.tip_post_report_dialog_cancel);
            TextView rubbishMessageTv = (TextView) reportDialog.findViewById(R.id.tip_post_report_dialog_rubbish_message_tv);
            TextView inappropriateMessageTv = (TextView) reportDialog.findViewById(R.id.tip_post_report_dialog_inappropriate_message_tv);
            TextView cancelTv = (TextView) reportDialog.findViewById(R.id.tip_post_report_dialog_cancel_tv);

            rubbishMessageTv.setText(System.getLocalString("post_detail_report_dialog_rubbish_message"));
            inappropriateMessageTv.setText(System.getLocalString("post_detail_report_dialog_unappropriate_content"));
            cancelTv.setText(System.getLocalString("post_detail_report_dialog_cancel"));

            // One listener serves all three rows, so choosing either report reason behaves exactly
            // like cancel: the dialog only closes.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reportDialog.dismiss();
                }
            };

            rubbishMessageView.setOnClickListener(onClickListener);
            inappropriateMessageView.setOnClickListener(onClickListener);
            cancelView.setOnClickListener(onClickListener);

            reportDialog.show();
        }

        /**
         * Delete confirmation with a single line of text. It is returned unshown.
         */
        public static DialogPlus showPostDeleteDialog(Context context, View.OnClickListener cancelAction, View.OnClickListener confirmAction){
            DialogPlus commentDeleteDialog = DialogPlus.newDialog(context)
                    .setGravity(Gravity.CENTER)
                    .setContentWidth((int) (System.getScreenWidth() * 0.85))
                    .setExpanded(false)
                    .setContentBackgroundResource(Color.TRANSPARENT)
                    .setContentHolder(new ViewHolder(R.layout.title_subtitle_yes_no_dialog))
                    .create();

            TextView dialogContentTv = (TextView) commentDeleteDialog.findViewById(R.id.title_subtitle_yes_no_dialog_title);
            TextView dialogSubContentTv = (TextView) commentDeleteDialog.findViewById(R.id.title_subtitle_yes_no_dialog_subtitle);
            TextView dialogCancelTv = (TextView) commentDeleteDialog.findViewById(R.id.title_subtitle_yes_no_dialog_left_tv);
            TextView dialogConfirmTv = (TextView) commentDeleteDialog.findViewById(R.id.title_subtitle_yes_no_dialog_right_tv);

            dialogContentTv.setText(System.getLocalString("post_detail_delete_dialog_content"));
            // The subtitle is removed with GONE so it takes no space, leaving the title as the
            // only message.
            dialogSubContentTv.setVisibility(View.GONE);
            dialogConfirmTv.setText(System.getLocalString("post_detail_delete_dialog_confirm"));
            dialogCancelTv.setText(System.getLocalString("post_detail_delete_dialog_cancel"));

            // Equal top and bottom padding from UITool.get_20SpdSize, with none at the sides, give
            // the lone title vertical breathing room.
            dialogContentTv.setPadding(0, UITool.get_20SpdSize(context), 0, UITool.get_20SpdSize(context));

            dialogCancelTv.setOnClickListener(cancelAction);
            dialogConfirmTv.setOnClickListener(confirmAction);

            return commentDeleteDialog;
        }

        /**
         * Confirmation to end a tip, with both title and subtitle filled. It is returned unshown
         * for the caller to show.
         */
        public static DialogPlus showTipsTerminationDialog(Context context, final View.OnClickListener cancelAction, final View.OnClickListener confirmAction){
            DialogPlus commentDeleteDialog = DialogPlus.newDialog(context)
                    .setGravity(Gravity.CENTER)
                    .setExpanded(false)
                    .setContentBackgroundResource(Color.TRANSPARENT)
                    .setContentWidth((int) (System.getScreenWidth() * 0.85))
                    .setContentHolder(new ViewHolder(R.layout.title_subtitle_yes_no_dialog))
                    .create();

            TextView dialogContentTv = (TextView) commentDeleteDialog.findViewById(R.id.title_subtitle_yes_no_dialog_title);
            TextView dialogSubContentTv = (TextView) commentDeleteDialog.findViewById(R.id.title_subtitle_yes_no_dialog_subtitle);
            TextView dialogConfirmTv = (TextView) commentDeleteDialog.findViewById(R.id.title_subtitle_yes_no_dialog_right_tv);
            TextView dialogCancelTv = (TextView) commentDeleteDialog.findViewById(R.id.title_subtitle_yes_no_dialog_left_tv);

            dialogContentTv.setText(System.getLocalString("tip_detail_delete_dialog_content_title"));
            dialogSubContentTv.setText(System.getLocalString("tip_detail_delete_dialog_content"));
            dialogConfirmTv.setText(System.getLocalString("tip_detail_delete_dialog_confirm"));
            dialogCancelTv.setText(System.getLocalString("tip_detail_delete_dialog_cancel"));

            dialogCancelTv.setOnClickListener(cancelAction);
            dialogConfirmTv.setOnClickListener(confirmAction);

            return commentDeleteDialog;
        }

        /**
         * Null-tolerant dismiss, so callers can pass a dialog that was never created.
         */
        public static void dismissTipTerminationDialog(DialogPlus dialog){
            if(dialog != null)
                dialog.dismiss();
        }

        /**
         * Null-tolerant dismiss, matching dismissTipTerminationDialog.
         */
        public static void dismissPostDeleteDialog(DialogPlus dialog){
            if(dialog != null)
                dialog.dismiss();
        }
    }

    /**
     * Non-cancelable single-button notices chosen by the type constants below.
     */
    public static class TitleConfirmDialog {
        /**
         * Values for the type argument of showDialog.
         */
        public static final int FORCE_UPDATE = 0;
        public static final int UNKNOWN_ERROR = 1;
        public static final int PAYMENT_SUCCESS = 2;

        /**
         * Builds and shows a non-cancelable one-button notice. Its message and button action
         * depend on type, and a type outside 0 to 2 shows the dialog with the layout's default
         * text and no button listener.
         */
        public static void showDialog(final Context context, int type){
            final DialogPlus dialog = DialogPlus.newDialog(context)
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)
                    .setContentWidth((int) (System.getScreenWidth()*0.85))
                    .setContentBackgroundResource(Color.TRANSPARENT)
                    .setContentHolder(new ViewHolder(R.layout.title_yes_dialog))
                    .setCancelable(false)
                    .create();

            TextView titleTextView = (TextView) dialog.findViewById(R.id.title_yes_dialog_title_tv);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.title_yes_dialog_cancel_button_tv);

            switch (type){
                case FORCE_UPDATE:
                    // Both FORCE_UPDATE and UNKNOWN_ERROR use fixed Chinese text rather than
                    // localized keys, so they read the same whatever language map is loaded.
                    titleTextView.setText("目前的版本太低，請前往Play Store更新");

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The store page is opened with ACTION_VIEW before System.killApp()
                            // runs. Reversing the order would end the app before the intent was
                            // sent.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store-link.example/update"));
                            context.startActivity(i);
                            System.killApp();
                        }
                    });
                    break;
                case UNKNOWN_ERROR:
                    titleTextView.setText("系統發生錯誤，請稍後再嘗試");

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The only way out of this dialog is this button, because the dialog
                            // was built with setCancelable(false).
                            System.killApp();
                        }
                    });
                    break;

                case PAYMENT_SUCCESS:
                    dialog.dismiss();
                    break;
            }
            // Runs for every type after the switch.
            dialog.show();
        }
    }

    /**
     * A blocking maintenance notice whose button calls System.killApp().
     */
    public static class MaintenanceModeDialog {
        /**
         * Created lazily on first use and then kept in a static field for the life of the class.
         * Every maintenance dialog shares this one instance.
         */
        private static View.OnClickListener cancelListener = null;

        /**
         * Shows a non-cancelable notice with fixed text. The button is the only way to leave it.
         */
        public static void showMaintenanceMode(Context context){
            DialogPlus dialog = DialogPlus.newDialog(context)
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)
                    .setContentWidth((int) (System.getScreenWidth()*0.85))
                    .setContentHolder(new ViewHolder(R.layout.title_yes_dialog))
                    .setContentBackgroundResource(Color.TRANSPARENT)
                    .setCancelable(false)
                    .create();

            TextView cancelButton = (TextView) dialog.findViewById(R.id.title_yes_dialog_cancel_button_tv);
            TextView titleTextView = (TextView) dialog.findViewById(R.id.title_yes_dialog_title_tv);

            titleTextView.setText("系統正在維護中，請稍後再嘗試");

            // Builds the listener only once. Later calls reuse the stored instance.
            if(cancelListener == null){
                cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.killApp();
                    }
                };
            }
            cancelButton.setOnClickListener(cancelListener);
            dialog.show();
        }
    }

    //region Disclaimer Message Box Dialog
    public static class DisclaimerMessageDialog {
        /**
         * Shows a disclaimer chosen by type: 0 for tips, 1 for stocks. If the language map is
         * still empty, nothing is shown, since every label here comes from it.
         */
        public static void showDisclaimerDialog(Context context, final int type){
            if(System.getLanguageKeyValueHashMap().size() == 0)
                return;

            final DialogPlus dialog = DialogPlus.newDialog(context)
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)
                    .setContentWidth((int) (System.getScreenWidth()*0.85))
                    .setContentBackgroundResource(Color.TRANSPARENT)
                    .setContentHolder(new ViewHolder(R.layout.disclaimer_message_dialog))
                    .create();

            ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.disclaimer_message_dialog_scroll_view);
            TextView title = (TextView) dialog.findViewById(R.id.disclaimer_message_dialog_title_tv);
            TextView content = (TextView) dialog.findViewById(R.id.disclaimer_message_dialog_content_tv);
            TextView confirmButton = (TextView) dialog.findViewById(R.id.disclaimer_message_dialog_cancel_button_tv);
            confirmButton.setText(System.getLocalString("disclaimer_message_box_confirm"));

            // The cast requires the scroll view's parent to be a ConstraintLayout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();

            // Only types 0 and 1 change the texts and set MATCH_PARENT height. Any other type
            // keeps the layout's own text and height, and the params are reapplied unchanged
            // below.
            if(type == 0){ // For tip
                title.setText(System.getLocalString("disclaimer_message_box_for_tip_title"));
                content.setText(System.getLocalString("disclaimer_message_box_for_tip_detail"));
                layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            }
            else if(type == 1){ // For stock
                title.setText(System.getLocalString("disclaimer_message_box_for_stock_title"));
                content.setText(System.getLocalString("disclaimer_message_box_for_stock_detail"));
                layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            }
            scrollView.setLayoutParams(layoutParams);

            // Tapping the title also dismisses, just like the confirm button.
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
    //endregion

    public static class WebFragmentDialog {
        /**
         * Shows a web page in a dialog sized to 85% of the screen width and 80% of its height. For
         * example, a 1080 by 1920 screen gives 918 by 1536. The WebView is loaded with no settings
         * changed, so the platform defaults apply, including JavaScript being off.
         */
        public static void showDialog(Context context, String url){
            final DialogPlus dialog = DialogPlus.newDialog(context)
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)
                    .setContentWidth((int) (System.getScreenWidth()*0.85))
                    .setContentHeight((int) (System.getScreenHeight()*0.8))
                    .setContentHolder(new ViewHolder(R.layout.custom_web_view_fragment))
                    .create();

            WebView customWebView = (WebView) dialog.findViewById(R.id.custom_webview);
            // The page starts loading before show(), and the url is passed through exactly as
            // given.
            customWebView.loadUrl(url);

            dialog.show();
        }
    }

    public static class CountryCodeSelectorDialog {

        /**
         * Builds a three-row country-code picker with DialogPlus's default placement and returns
         * it unshown. Each row gets its own caller listener, and those listeners must dismiss the
         * dialog.
         */
        public static DialogPlus showDialog(Context context, View.OnClickListener cnRowListener, View.OnClickListener hkRowListener, View.OnClickListener macRowListener){
            final DialogPlus dialog = DialogPlus.newDialog(context)
                    .setExpanded(false)
                    .setContentHolder(new ViewHolder(R.layout.country_code_selector_dialog))
                    .create();

            TextView titleTv = (TextView) dialog.findViewById(R.id.country_code_selector_title);
            RelativeLayout cnRow = (RelativeLayout) dialog.findViewById(R.id.country_code_selector_dialog_cn_row);
            RelativeLayout hkRow = (RelativeLayout) dialog.findViewById(R.id.country_code_selector_dialog_hk_row);
            RelativeLayout macRow = (RelativeLayout) dialog.findViewById(R.id.country_code_selector_dialog_mac_row);

            TextView cnEmojiTextView = (TextView) dialog.findViewById(R.id.country_code_selector_dialog_cn_emoji);
            TextView hkEmojiTextView = (TextView) dialog.findViewById(R.id.country_code_selector_dialog_hk_emoji);
            TextView macEmojiTextView = (TextView) dialog.findViewById(R.id.country_code_selector_dialog_mac_emoji);

            titleTv.setText(System.getLocalString("login_page_country_code"));

            // Each flag string joins the results of Emoji.getEmojiByUnicode for the first two
            // entries of that country's array, so each array must hold at least two values.
            String cnEmojiString = Emoji.getEmojiByUnicode(Emoji.CN_EMOJI_UNICODE[0]) + Emoji.getEmojiByUnicode(Emoji.CN_EMOJI_UNICODE[1]);
            String hkEmojiString = Emoji.getEmojiByUnicode(Emoji.HK_EMOJI_UNICODE[0]) + Emoji.getEmojiByUnicode(Emoji.HK_EMOJI_UNICODE[1]);
            String macEmojiString = Emoji.getEmojiByUnicode(Emoji.MAC_EMOJI_UNICODE[0]) + Emoji.getEmojiByUnicode(Emoji.MAC_EMOJI_UNICODE[1]);
            cnEmojiTextView.setText(cnEmojiString);
            hkEmojiTextView.setText(hkEmojiString);
            macEmojiTextView.setText(macEmojiString);

            // The whole row is the tap target, not only its emoji or text.
            cnRow.setOnClickListener(cnRowListener);
            hkRow.setOnClickListener(hkRowListener);
            macRow.setOnClickListener(macRowListener);

            return dialog;
        }
    }
}
