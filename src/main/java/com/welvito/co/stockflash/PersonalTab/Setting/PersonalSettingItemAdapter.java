/*
 * Drives the settings list, where each fixed position from 0 to 10 gets its own look and click
 * handling in onBindViewHolder, and actions go back to the host through
 * PersonalSettingItemAdapterListener. Tapping a language button stores the choice locally, then
 * refreshes the language file and the key map, then saves the choice on the server when logged in,
 * with a progress dialog held open across that chain. The colour row opens a confirmation dialog
 * whose two buttons call back into this adapter's onClick, which flips the scheme mode between 0
 * and 1. Login state decides whether the gift history and logout rows appear, and whether changes
 * are saved remotely or only marked as made in visitor mode.
 */
package com.welvito.co.stockflash.PersonalTab.Setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.welvito.co.stockflash.DataModel.ProfileEdit;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.GeneralCallback;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.orhanobut.dialogplus.DialogPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener only for the two buttons of the colour change dialog. Row and
 * widget clicks use their own anonymous listeners.
 */
public class PersonalSettingItemAdapter extends RecyclerView.Adapter<PersonalSettingItemAdapter.PersonalSettingItemViewHolder> implements View.OnClickListener{

    private Context mContext;
    private PersonalSettingItemAdapterListener personalSettingItemAdapterListener;
    private String[] item;
    /**
     * Created on the first tap of the logout row and reused afterwards. The handlers built along
     * with it dismiss this same instance.
     */
    private DialogPlus logoutDialog = null;
    /**
     * Built lazily in showColorChangeDialog and then reused, with this adapter as both of its
     * button listeners.
     */
    private DialogPlus colorChangeDialog = null;

    PersonalSettingItemAdapter(Context mContext, String[] item) {
        this.mContext = mContext;
        this.item = item;
        // The context passed in must implement PersonalSettingItemAdapterListener, or this cast
        // throws ClassCastException. Every row action is reported through this reference.
        this.personalSettingItemAdapterListener = (PersonalSettingItemAdapterListener) mContext;
    }

    @Override
    public void onClick(View v) {
        // Only the colour dialog's two buttons reach here. Any other view id falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.title_subtitle_yes_no_dialog_left_tv:
                if (colorChangeDialog != null) {
                    colorChangeDialog.dismiss();
                }
                break;
            case R.id.title_subtitle_yes_no_dialog_right_tv:
                // Toggles the scheme. Mode 0 gives target 1, and any other mode, 1 included, gives
                // target 0.
                final int targetColor;
                if (MyColorScheme.getColorSchemeMode() == 0) {
                    targetColor = 1;
                } else {
                    targetColor = 0;
                }
                if (MyAccount.isLoginSuccess()) {
                    // For a logged-in user the local mode changes only after the server answers
                    // with status 0. Status 99 shows the maintenance dialog and any other status
                    // shows a retry toast. A null body or a failed call leaves the mode unchanged.
                    MyAccount.saveMyColorScheme(mContext, targetColor, new Callback<ProfileEdit>() {
                        @Override
                        public void onResponse(@NonNull Call<ProfileEdit> call, @NonNull Response<ProfileEdit> response) {
                            if (response.body() != null) {
                                switch (response.body().getStatus()){
                                    case 0:
                                        MyColorScheme.setColorSchemeMode(mContext, targetColor);
                                        personalSettingItemAdapterListener.colorChanged();
                                        break;
                                    case 99:
                                        DialogUtils.MaintenanceModeDialog.showMaintenanceMode(mContext);
                                        break;
                                    default:
                                        UITool.makeRetryToast(mContext);
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ProfileEdit> call, @NonNull Throwable t) {
                        }
                    });
                } else {
                    // Visitors get the change applied at once, and a cache flag records that it
                    // was made in visitor mode.
                    SystemCache.setColorSchemeUpdatedInVisitorMode(mContext);
                    MyColorScheme.setColorSchemeMode(mContext, targetColor);
                    personalSettingItemAdapterListener.colorChanged();
                }
                // Logged right after the change is applied or the request is sent. For a logged-in
                // user the event is therefore recorded before the server answers, whatever the
                // outcome.
                if(mContext != null) TrackingHelper.saveEvent(mContext, "setting_stock_color_scheme_change", "scheme", targetColor);
                break;
        }
    }

    /**
     * Keeps one dialog per adapter. Both the left and right colour buttons call this, so either
     * tap opens the same confirmation.
     */
    private void showColorChangeDialog() {
        if (colorChangeDialog == null) {
            colorChangeDialog = DialogUtils.ExplanationDialog.showColorChangeDialog(mContext, this, this);
        }
        colorChangeDialog.show();
    }

    @NonNull
    @Override
    public PersonalSettingItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_setting_single_item, parent, false);
        return new PersonalSettingItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonalSettingItemViewHolder holder, final int position) {
        // Skips binding when the array is empty. getItemCount already returns 0 for a null array.
        if (item.length > 0) {
            holder.title.setText(item[position]);
            // Every bind first resets the row to a default: visible, arrow icon shown, extra
            // widgets hidden, no click listener, wrap-content height and no background. Holders
            // are recycled, so without this reset a row could keep another position's zero height,
            // listener or widgets.
            holder.row.setVisibility(View.VISIBLE);

            holder.switchWidget.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);

            holder.separator.setVisibility(View.GONE);
            holder.dualWidget.setVisibility(View.GONE);
            holder.textRight.setVisibility(View.GONE);
            holder.logout.setVisibility(View.GONE);
            holder.row.setOnClickListener(null);
            RecyclerView.LayoutParams rowParams = (RecyclerView.LayoutParams) holder.row.getLayoutParams();
            rowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.row.setLayoutParams(rowParams);
            holder.row.setBackground(null);

            // Behaviour is chosen by position, so it depends on the title order in the fragment.
            // For example, position 3 is the language row and 9 the version row.
            switch (holder.getAdapterPosition()) {
                case 0:
                    // Row 0 only swaps the arrow for a switch. No listener is attached to the
                    // switch here.
                    holder.switchWidget.setVisibility(View.VISIBLE);
                    holder.icon.setVisibility(View.GONE);
                    break;
                case 1:
                    // Opens the badge URL from the config data, titled with the same localized
                    // string as the row.
                    holder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            personalSettingItemAdapterListener.webBasedItemClicked(com.welvito.co.stockflash.ToolUtil.Global.System.getConfigData().getUrls().getBadge(), com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_badge"));
                        }
                    });
                    break;
                case 2:
                    // Logged-in users see the gift history row and can open it through the
                    // listener.
                    if (MyAccount.isLoginSuccess()) {
                        holder.row.setVisibility(View.VISIBLE);
                        holder.row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                personalSettingItemAdapterListener.goToMyGiftSentHistoryFragment();
                            }
                        });
                    } else {
                        // Visitors get this row collapsed to zero height rather than set to GONE.
                        // The reset at the top of the bind restores wrap-content the next time the
                        // holder is bound.
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.row.getLayoutParams();
                        params.height = 0;
                        holder.row.setLayoutParams(params);
                        holder.row.setBackgroundColor(Color.BLUE);
                    }
                    break;
                case 3:
                    holder.separator.setVisibility(View.VISIBLE);
                    holder.icon.setVisibility(View.GONE);
                    holder.dualWidget.setVisibility(View.VISIBLE);
                    // Labels and highlights the buttons from the stored language preference. A tap
                    // later restyles them through setupLangWidget from the chosen code, without
                    // reading the cache.
                    initLangWidget(holder.leftButton, holder.leftButtonTv, holder.rightButton, holder.rightButtonTv);
                    holder.leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The preference is stored and the buttons restyled before anything is
                            // downloaded. The progress dialog then stays up until one of the
                            // terminal callbacks below dismisses it.
                            SystemCache.setLangPref(mContext, "zh");
                            setupLangWidget("zh", holder.leftButton, holder.leftButtonTv, holder.rightButton, holder.rightButtonTv);
                            final ProgressDialog progressDialog = DialogUtils.LoadingProgressDialog.getProgressDialog(mContext);
                            progressDialog.show();
                            // The chain runs in order: the language file, then the key-value map,
                            // then, for logged-in users only, the server preference. A failure at
                            // either of the first two steps ends the chain with a retry toast.
                            com.welvito.co.stockflash.ToolUtil.Global.System.updateLangFile(mContext, "zh", new GeneralCallback() {
                                @Override
                                public void Success() {
                                    com.welvito.co.stockflash.ToolUtil.Global.System.updateLanguageKeyValueHashMap(mContext, new GeneralCallback() {
                                        @Override
                                        public void Success() {
                                            if (MyAccount.isLoginSuccess()) {
                                                // The dialog is dismissed and langChanged fires in
                                                // onResponse whatever the response status. onFailure
                                                // dismisses it and shows a retry toast.
                                                MyAccount.saveMyLangPref(mContext, "zh", new Callback<ProfileEdit>() {
                                                    @Override
                                                    public void onResponse(@NonNull Call<ProfileEdit> call, @NonNull Response<ProfileEdit> response) {
                                                        progressDialog.dismiss();
                                                        personalSettingItemAdapterListener.langChanged();
                                                    }

                                                    @Override
                                                    public void onFailure(@NonNull Call<ProfileEdit> call, @NonNull Throwable t) {
                                                        progressDialog.dismiss();
                                                        UITool.makeRetryToast(mContext);
                                                    }
                                                });
                                            } else {
                                                // Visitors skip the server call, and a cache flag
                                                // records that the language was changed in visitor
                                                // mode.
                                                SystemCache.setLangUpdatedInVisitorMode(mContext);
                                                progressDialog.dismiss();
                                                personalSettingItemAdapterListener.langChanged();
                                            }
                                        }

                                        @Override
                                        public void Failed() {
                                            // Both failure paths set the stored language-file
                                            // update time back to 0. The preference saved at the
                                            // start and the restyled buttons are left as they are.
                                            SystemCache.setLangFileLastUpdateTime(mContext, 0);
                                            progressDialog.dismiss();
                                            UITool.makeRetryToast(mContext);
                                        }
                                    });
                                }

                                @Override
                                public void Failed() {
                                    SystemCache.setLangFileLastUpdateTime(mContext, 0);
                                    progressDialog.dismiss();
                                    UITool.makeRetryToast(mContext);
                                }
                            });
                        }
                    });

                    holder.rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Mirrors the left button with "cn" in place of "zh". Every step and
                            // failure path is the same.
                            SystemCache.setLangPref(mContext, "cn");
                            setupLangWidget("cn", holder.leftButton, holder.leftButtonTv, holder.rightButton, holder.rightButtonTv);
                            final ProgressDialog progressDialog = DialogUtils.LoadingProgressDialog.getProgressDialog(mContext);
                            progressDialog.show();
                            com.welvito.co.stockflash.ToolUtil.Global.System.updateLangFile(mContext, "cn", new GeneralCallback() {
                                @Override
                                public void Success() {
                                    com.welvito.co.stockflash.ToolUtil.Global.System.updateLanguageKeyValueHashMap(mContext, new GeneralCallback() {
                                        @Override
                                        public void Success() {
                                            if (MyAccount.isLoginSuccess()) {
                                                // The server response is handled exactly as in the
                                                // "zh" branch above.
                                                MyAccount.saveMyLangPref(mContext, "cn", new Callback<ProfileEdit>() {
                                                    @Override
                                                    public void onResponse(@NonNull Call<ProfileEdit> call, @NonNull Response<ProfileEdit> response) {
                                                        progressDialog.dismiss();
                                                        personalSettingItemAdapterListener.langChanged();
                                                    }

                                                    @Override
                                                    public void onFailure(@NonNull Call<ProfileEdit> call, @NonNull Throwable t) {
                                                        progressDialog.dismiss();
                                                        UITool.makeRetryToast(mContext);
                                                    }
                                                });
                                            } else {
                                                SystemCache.setLangUpdatedInVisitorMode(mContext);
                                                progressDialog.dismiss();
                                                personalSettingItemAdapterListener.langChanged();
                                            }
                                        }

                                        @Override
                                        public void Failed() {
                                            SystemCache.setLangFileLastUpdateTime(mContext, 0);
                                            progressDialog.dismiss();
                                            UITool.makeRetryToast(mContext);
                                        }
                                    });
                                }

                                @Override
                                public void Failed() {
                                    SystemCache.setLangFileLastUpdateTime(mContext, 0);
                                    progressDialog.dismiss();
                                    UITool.makeRetryToast(mContext);
                                }
                            });
                        }
                    });
                    break;
                case 4:
                    // The colour row reuses the two-button widget, labelled with the two scheme
                    // options and highlighted from the current mode. Either button opens the same
                    // toggle dialog, so tapping the side already selected still proposes switching
                    // to the other mode.
                    holder.dualWidget.setVisibility(View.VISIBLE);
                    initColorWidget(holder.leftButton, holder.leftButtonTv, holder.rightButton, holder.rightButtonTv);
                    setupColorWidget(holder.leftButton, holder.leftButtonTv, holder.rightButton, holder.rightButtonTv);
                    holder.rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showColorChangeDialog();
                        }
                    });
                    holder.leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showColorChangeDialog();
                        }
                    });
                    holder.icon.setVisibility(View.GONE);
                    break;
                case 5:
                    holder.separator.setVisibility(View.VISIBLE);
                    holder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            personalSettingItemAdapterListener.aboutAppItemClicked();
                        }
                    });
                    break;
                case 6:
                    holder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            personalSettingItemAdapterListener.feedbackItemClicked();
                        }
                    });
                    break;
                case 7:
                    holder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            personalSettingItemAdapterListener.webBasedItemClicked(com.welvito.co.stockflash.ToolUtil.Global.System.getConfigData().getUrls().getPrivacy(), com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_privacy"));
                        }
                    });
                    break;
                case 8:
                    holder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            personalSettingItemAdapterListener.webBasedItemClicked(com.welvito.co.stockflash.ToolUtil.Global.System.getConfigData().getUrls().getTerms(), com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_terms_of_use"));
                        }
                    });
                    break;
                case 9:
                    holder.textRight.setVisibility(View.VISIBLE);
                    // Shows this literal version text at the right of the title in place of the
                    // arrow icon.
                    holder.textRight.setText("2.5.0");
                    holder.icon.setVisibility(View.GONE);
                    break;
                case 10:
                    // Logged-in users see the row with its text moved from the title into the
                    // centred logout view, plus a separator.
                    if (MyAccount.isLoginSuccess()) {
                        holder.row.setVisibility(View.VISIBLE);
                        holder.title.setText(null);
                        holder.logout.setVisibility(View.VISIBLE);
                        holder.logout.setText(item[position]);
                        holder.separator.setVisibility(View.VISIBLE);
                        holder.icon.setVisibility(View.GONE);

                        // The dialog is built on the first tap and reused. Its first handler only
                        // dismisses and logs choice 0. The second calls logoutButtonClicked,
                        // dismisses and logs choice 1.
                        holder.row.setOnClickListener(view -> {
                            if (logoutDialog == null) {
                                logoutDialog = DialogUtils.ExplanationDialog.showLogoutDialog(mContext, view1 -> {
                                    logoutDialog.dismiss();
                                    if(mContext != null) TrackingHelper.saveEvent(mContext, "logout", "confirm", 0);
                                }, view1 -> {
                                            personalSettingItemAdapterListener.logoutButtonClicked();
                                            logoutDialog.dismiss();
                                    if(mContext != null) TrackingHelper.saveEvent(mContext, "logout", "confirm", 1);
                                        }
                                );
                            }
                            logoutDialog.show();

                        });
                    } else {
                        // Visitors get the row removed with GONE and its texts cleared, so a
                        // recycled holder shows no leftover logout label.
                        holder.row.setVisibility(View.GONE);
                        holder.title.setText(null);
                        holder.logout.setVisibility(View.GONE);
                        holder.logout.setText("");
                        holder.separator.setVisibility(View.GONE);
                        holder.icon.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null array yields an empty list instead of a NullPointerException.
        return item != null ? item.length : 0;
    }

    /**
     * Sets the two fixed labels and highlights the side that matches the stored preference: "zh"
     * fills the left button and "cn" the right. Any other value leaves the backgrounds and text
     * colours as they were.
     */
    private void initLangWidget(RelativeLayout leftButton, TextView leftBtnTv, RelativeLayout rightButton, TextView rightBtnTv) {
        leftBtnTv.setText("\u7e41");
        rightBtnTv.setText("\u7c21");
        if (SystemCache.getLocalLangPref().equals("zh")) {
            leftButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.left_half_radius_primary_color_bg_button));
            leftBtnTv.setTextColor(Color.WHITE);
            rightButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.right_half_radius_primary_color_border_transparent_button));
            rightBtnTv.setTextColor(ContextCompat.getColor(mContext, R.color.mainPurple));
        } else if (SystemCache.getLocalLangPref().equals("cn")) {
            leftButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.left_half_radius_primary_color_border_transparent_button));
            leftBtnTv.setTextColor(ContextCompat.getColor(mContext, R.color.mainPurple));
            rightButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.right_half_radius_primary_color_bg_button));
            rightBtnTv.setTextColor(Color.WHITE);
        }
    }

    /**
     * Only sets the two option labels. setupColorWidget, called right after in the bind, applies
     * the highlight.
     */
    private void initColorWidget(RelativeLayout leftButton, TextView leftBtnTv, RelativeLayout rightButton, TextView rightBtnTv) {
        leftBtnTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_rise_fall_color_option_green_rise_red_fall"));
        rightBtnTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_rise_fall_color_option_red_rise_green_fall"));
    }

    /**
     * Gives the same styling as initLangWidget, but driven by the code passed in. It runs right
     * after a tap so the buttons reflect the choice before the download finishes.
     */
    private void setupLangWidget(String lang, RelativeLayout leftButton, TextView leftBtnTv, RelativeLayout rightButton, TextView rightBtnTv) {
        if (lang.equals("zh")) {
            leftButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.left_half_radius_primary_color_bg_button));
            leftBtnTv.setTextColor(Color.WHITE);
            rightButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.right_half_radius_primary_color_border_transparent_button));
            rightBtnTv.setTextColor(ContextCompat.getColor(mContext, R.color.mainPurple));
        } else if (lang.equals("cn")) {
            leftButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.left_half_radius_primary_color_border_transparent_button));
            leftBtnTv.setTextColor(ContextCompat.getColor(mContext, R.color.mainPurple));
            rightButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.right_half_radius_primary_color_bg_button));
            rightBtnTv.setTextColor(Color.WHITE);
        }
    }

    /**
     * Mode 0 fills the left option and mode 1 the right one. Any other mode leaves the buttons as
     * they were.
     */
    private void setupColorWidget(RelativeLayout leftButton, TextView leftBtnTv, RelativeLayout rightButton, TextView rightBtnTv) {
        if (MyColorScheme.getColorSchemeMode() == 0) {
            leftButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.left_half_radius_primary_color_bg_button));
            leftBtnTv.setTextColor(Color.WHITE);
            rightButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.right_half_radius_primary_color_border_transparent_button));
            rightBtnTv.setTextColor(ContextCompat.getColor(mContext, R.color.mainPurple));
        } else if (MyColorScheme.getColorSchemeMode() == 1) {
            leftButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.left_half_radius_primary_color_border_transparent_button));
            leftBtnTv.setTextColor(ContextCompat.getColor(mContext, R.color.mainPurple));
            rightButton.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.right_half_radius_primary_color_bg_button));
            rightBtnTv.setTextColor(Color.WHITE);
        }
    }

    /**
     * Finds each child view once per holder so that binds do not search the tree. leftButton and
     * rightButton serve both the language row and the colour row.
     */
    class PersonalSettingItemViewHolder extends RecyclerView.ViewHolder {
        View separator;
        TextView logout;
        ImageView icon;
        private LinearLayout row;
        private TextView title;
        private Switch switchWidget;
        private TextView textRight;
        private LinearLayout dualWidget;
        private RelativeLayout leftButton;
        private TextView leftButtonTv;
        private RelativeLayout rightButton;
        private TextView rightButtonTv;

        PersonalSettingItemViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.personal_setting_item_row);
            title = itemView.findViewById(R.id.personal_setting_item_text);
            separator = itemView.findViewById(R.id.personal_setting_separator);
            icon = itemView.findViewById(R.id.personal_setting_arrow_icon);
            switchWidget = itemView.findViewById(R.id.personal_setting_switch);
            dualWidget = itemView.findViewById(R.id.personal_setting_dual_widget);
            leftButton = itemView.findViewById(R.id.personal_setting_lang_widget_left_button);
            leftButtonTv = itemView.findViewById(R.id.personal_setting_lang_widget_left_button_tv);
            rightButton = itemView.findViewById(R.id.personal_setting_lang_widget_right_button);
            rightButtonTv = itemView.findViewById(R.id.personal_setting_lang_widget_right_button_tv);
            textRight = itemView.findViewById(R.id.personal_setting_right_hand_side_text);
            logout = itemView.findViewById(R.id.personal_setting_center_bold_text);
        }
    }

    /**
     * Implemented by the hosting context. The adapter only forwards row actions and leaves
     * navigation, reloading after a language or colour change, and logout to it.
     */
    public interface PersonalSettingItemAdapterListener {
        void goToMyGiftSentHistoryFragment();
        void langChanged();
        void colorChanged();
        void aboutAppItemClicked();
        void feedbackItemClicked();
        void logoutButtonClicked();
        void webBasedItemClicked(String url, String title);
    }
}
