/*
 * Shows the signed-in user's profile for editing and passes each edit request to the host
 * activity. onCreateView binds the views, sets localized labels and hint text, wires the click
 * targets, fills the fields from the profile cached in MyAccount, and then asks the server for a
 * fresh copy. When the server answers with status 0 and data, the profile is saved back into
 * MyAccount and setupData runs again, so the fields show the new values. A tap on a row goes
 * through onClick to the listener captured in onAttach, with a code number, a title and the
 * current value, and a tracking event is saved.
 */
package com.welvito.co.stockflash.PersonalTab;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.DataModel.User;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalProfileEditFragment extends Fragment implements View.OnClickListener {

    /**
     * Codes sent to the listener to say which field was tapped. The other taps send the literal
     * numbers 1, 3, 4 and 5 instead of named constants.
     */
    private static final int NAME = 0x0,COMPANY=0x1,BIO=0x2;
    private static final String TAG = "PersonalProfileEditFragment";
    private PersonalProfileEditFragmentListener personalProfileEditFragmentListener;
    private TextView emailNotVeriLabel,telNotVeriLabel,emailLabel,telLabel,pwdEditLabel,pwdEditTv, edit_avatar_buttonTv, edit_bg_buttonTv,usernameLabel,companyLabel,bioLabel,username,company,bio,email,tel;
    private ImageView background_image,telIcon,emailIcon,avatar;
    private FrameLayout wholeFrame;
    private RelativeLayout telFrame,emailFrame,paddingFrame,username_frame,company_frame,bio_frame;
    private LinearLayout edit_avatar_button,edit_bg_button;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_profile_edit_fragment, container, false);
        // initView must run first, because every later step reads the fields it assigns. setupData
        // fills the views from the cached profile so the screen is not blank while
        // refreshProfileData waits for the server.
        initView(view);
        initStaticText();
        setupListener();
        setupData(); //for first time
        refreshProfileData();
        return view;
    }

    /**
     * Sets the labels, and the hint text for company, bio, email and tel. For email and tel,
     * setupData replaces the hint only when the profile holds a value, so an empty address or
     * number keeps the hint set here.
     */
    private void initStaticText() {

        edit_avatar_buttonTv.setText(System.getLocalString("personal_info_edit_page_avatar_edit"));
        edit_bg_buttonTv.setText(System.getLocalString("personal_info_edit_page_background_edit"));
        usernameLabel.setText(System.getLocalString("personal_info_edit_page_username_title"));
        companyLabel.setText(System.getLocalString("personal_info_edit_page_company_title"));
        bioLabel.setText(System.getLocalString("personal_info_edit_page_description_title"));
        emailLabel.setText(System.getLocalString("personal_info_edit_page_email_title"));
        telLabel.setText(System.getLocalString("personal_info_edit_page_tel_title"));
        pwdEditLabel.setText(System.getLocalString("personal_info_edit_page_password_changing_title"));

        company.setText(System.getLocalString("personal_info_edit_page_company_hint"));
        bio.setText(System.getLocalString("personal_info_edit_page_description_hint"));
        email.setText(System.getLocalString("personal_info_edit_page_email_hint"));
        tel.setText(System.getLocalString("personal_info_edit_page_tel_hint"));
        emailNotVeriLabel.setText(System.getLocalString("personal_info_edit_page_info_without_verif"));
        telNotVeriLabel.setText(System.getLocalString("personal_info_edit_page_info_without_verif"));

    }

    /**
     * Public so the host can re-fetch after an edit. The request runs asynchronously, keyed by the
     * stored token and uid. Status 0 applies the data, status 99 shows the maintenance dialog, and
     * a null body or any other status is ignored.
     */
    public void refreshProfileData() {

        ApiClient.getClient().create(ApiService.class)
                .getProfileInfoById(MyAccount.getTOKEN(), MyAccount.getUID())
                .enqueue(new Callback<User.Profile>() {
            @Override
            public void onResponse(@NonNull Call<User.Profile> call, @NonNull Response<User.Profile> response) {

                if(response.body()!=null)
                {
                    switch (response.body().getStatus())
                    {
                        case 0:
                            if(response.body().getData()!=null)
                            {
                                // The background image is set only from a server result. setupData
                                // does not draw it from the cached profile.
                                updateBackgroundImage(response.body().getData().getBgImg());
                                // The profile is saved before setupData runs, because setupData
                                // reads MyAccount.getMyProfile() and not the response.
                                MyAccount.saveMyProfile(response.body().getData());
                                setupData();
                            }
                            break;

                        case 99:
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<User.Profile> call, @NonNull Throwable t) {
                // A failed request is only logged, so the screen keeps the cached values.
                UITool.DebugLog(TAG,"refreshProfileData FAILED",t.toString());
            }
        });

    }

    private void updateBackgroundImage(String imgUrl)
    {
        // The callback can arrive after the fragment has lost its context or view, so the method
        // returns instead of loading. A null URL also skips the load and keeps whatever image is
        // already shown.
        if(getContext()==null || background_image==null || imgUrl==null)
            return;

        // The image is fetched at screen width and center-cropped to fill the header view.
        Glide.with(getContext())
                .load(UITool.getResizedImageUrl(imgUrl, System.getScreenWidth()))
                .apply(RequestOptions.centerCropTransform())
                .into(background_image);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Context must implement the listener interface, or this cast throws
        // ClassCastException. onClick calls this field without a null check.
        personalProfileEditFragmentListener = (PersonalProfileEditFragmentListener) context;
    }

    /**
     * Each of these views routes to onClick. setupData later clears the email and tel listeners
     * once a value exists, so those rows stay tappable only while empty.
     */
    private void setupListener() {

        edit_avatar_button.setOnClickListener(this);
        edit_bg_button.setOnClickListener(this);
        username_frame.setOnClickListener(this);
        company_frame.setOnClickListener(this);
        bio_frame.setOnClickListener(this);
        pwdEditTv.setOnClickListener(this);
        emailFrame.setOnClickListener(this);
        telFrame.setOnClickListener(this);
    }


    private void setupData() {

        // Nothing is drawn until a profile is cached and the fragment has a context. Each view is
        // null-checked before use, so a partly bound layout is skipped field by field.
        if(MyAccount.getMyProfile()==null || getContext()==null)
            return;

        if(MyAccount.getMyProfile().getProfilePic()!=null && avatar!=null)
        {
            // The avatar URL is requested at size 300 and circle-cropped. The placeholder shows
            // until it loads.
            Glide.with(getContext())
                    .load(UITool.getResizedImageUrl(
                            MyAccount.getMyProfile().getProfilePic(),300))
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.placeholderOf(R.drawable.default_profile_pic_circle))
                    .into(avatar);
        }

        if(MyAccount.getMyProfile().getName()!=null && username!=null)
        {
            this.username.setText(MyAccount.getMyProfile().getName());
        }

        if(company!=null)
        {
            // A null or empty company shows the hint in the inactive color; otherwise the value
            // shows in the active color. For example, a company of "" shows the hint text, dimmed.
            if(MyAccount.getMyProfile().getCompany()==null
                    || MyAccount.getMyProfile().getCompany().equals("") )
            {
                this.company.setText(System.getLocalString("personal_info_edit_page_company_hint"));
                this.company.setTextColor(MyColorScheme.getInactiveTextColor(getContext()));
            }
            else {
                this.company.setText(MyAccount.getMyProfile().getCompany());
                this.company.setTextColor(MyColorScheme.getActiveTextColor(getContext()));
            }
        }

        if(bio!=null)
        {
            if(MyAccount.getMyProfile().getBio()==null || MyAccount.getMyProfile().getBio().equals(""))
            {
                this.bio.setText(System.getLocalString("personal_info_edit_page_description_hint"));
                this.bio.setTextColor(MyColorScheme.getInactiveTextColor(getContext()));
            }
            else {
                this.bio.setText(MyAccount.getMyProfile().getBio());
                this.bio.setTextColor(MyColorScheme.getActiveTextColor(getContext()));
            }
        }

        if(email!=null)
        {
            // With no email, the add icon is shown and the row keeps its click listener. With an
            // email, the row stops responding, so the address can only be set once here.
            if(MyAccount.getMyProfile().getEmail()==null ||
                    MyAccount.getMyProfile().getEmail().equals("") )
            {
                //no email
                emailIcon.setVisibility(View.VISIBLE);
            }
            else {
                //has email
                emailFrame.setOnClickListener(null);
                emailIcon.setVisibility(View.GONE);
                email.setText(MyAccount.getMyProfile().getEmail());
                email.setTextColor(MyColorScheme.getActiveTextColor(getContext()));

                // setupData only ever makes this label visible and never hides it again. After a
                // later refresh reports the email as verified, the label stays shown for the life
                // of the view.
                if(!MyAccount.getMyProfile().isEmailVerified())
                {
                    emailNotVeriLabel.setVisibility(View.VISIBLE);
                }
            }
        }

        if(tel!=null)
        {
            //no tel
            if(MyAccount.getMyProfile().getMobile()==null ||
                    MyAccount.getMyProfile().getMobile().equals("") )
            {
                telIcon.setVisibility(View.VISIBLE);
            }
            else {
                //has tel
                telFrame.setOnClickListener(null);
                telIcon.setVisibility(View.GONE);
                // A plus sign is prefixed to the stored mobile value, so "123" shows as "+123".
                tel.setText("+"+MyAccount.getMyProfile().getMobile());
                tel.setTextColor(MyColorScheme.getActiveTextColor(getContext()));

                // As with email, this label is shown when the number is unverified but is not
                // hidden again here.
                if(!MyAccount.getMyProfile().isMobileVerified())
                {
                    telNotVeriLabel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initView(View view) {
        background_image=view.findViewById(R.id.personal_profile_background_image_view);
        avatar=view.findViewById(R.id.personal_profile_edit_fragment_avatar_image_view);

        edit_avatar_button = view.findViewById(R.id.personal_profile_edit_fragment_edit_avatar_button);
        edit_avatar_buttonTv = view.findViewById(R.id.personal_profile_edit_fragment_edit_avatar_tv);

        edit_bg_button = view.findViewById(R.id.personal_profile_edit_fragment_bg_img_edit_button);
        edit_bg_buttonTv = view.findViewById(R.id.personal_profile_edit_fragment_bg_img_edit_button_tv);

        username_frame = view.findViewById(R.id.personal_profile_edit_fragment_username_frame);
        company_frame = view.findViewById(R.id.personal_profile_edit_fragment_company_frame);
        bio_frame = view.findViewById(R.id.personal_profile_edit_fragment_bio_frame);

        usernameLabel = view.findViewById(R.id.personal_profile_edit_fragment_username_label);
        companyLabel = view.findViewById(R.id.personal_profile_edit_fragment_company_label);
        bioLabel = view.findViewById(R.id.personal_profile_fragment_bio_label);

        username = view.findViewById(R.id.personal_profile_edit_fragment_username);
        company = view.findViewById(R.id.personal_profile_edit_fragment_company);
        bio = view.findViewById(R.id.personal_profile_edit_fragment_bio);

        email = view.findViewById(R.id.personal_profile_edit_fragment_email);
        emailLabel = view.findViewById(R.id.personal_profile_edit_fragment_email_label);
        emailFrame = view.findViewById(R.id.personal_profile_edit_fragment_email_frame);
        emailIcon = view.findViewById(R.id.personal_profile_edit_fragment_email_icon);


        tel = view.findViewById(R.id.personal_profile_edit_fragment_tel);
        telLabel = view.findViewById(R.id.personal_profile_edit_fragment_tel_label);
        telFrame = view.findViewById(R.id.personal_profile_edit_fragment_tel_frame);
        telIcon = view.findViewById(R.id.personal_profile_edit_fragment_tel_icon);

        pwdEditLabel = view.findViewById(R.id.personal_profile_edit_fragment_pw_label);
        pwdEditTv = view.findViewById(R.id.personal_profile_edit_fragment_pw_tv);

        emailNotVeriLabel = view.findViewById(R.id.personal_profile_edit_fragment_email_not_veri_label);
        telNotVeriLabel = view.findViewById(R.id.personal_profile_edit_fragment_tel_not_veri_label);

        paddingFrame = view.findViewById(R.id.personal_profile_edit_fragment_padding_frame);
        // The top padding equals the status bar height plus the action bar height, so the content
        // starts below both bars.
        paddingFrame.setPadding(0, UITool.getStatusBarHeight() + UITool.getActionBarHeight(),0,0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view. A view whose id matches no case is ignored.
        switch (v.getId())
        {
            case R.id.personal_profile_edit_fragment_edit_avatar_button:
                // The image-edit callback receives 1 for the avatar and BIO (2) for the background
                // image.
                personalProfileEditFragmentListener.personalProfileImageEditItemClicked(1);
                if(getContext()!=null)
                {
                    TrackingHelper.saveEvent(getContext(), "user_image_edit");
                }
                break;

            case R.id.personal_profile_edit_fragment_bg_img_edit_button:
                personalProfileEditFragmentListener.personalProfileImageEditItemClicked(BIO);
                if(getContext()!=null)
                {
                    TrackingHelper.saveEvent(getContext(), "user_bg_edit");
                }
                break;

            case R.id.personal_profile_edit_fragment_company_frame:
                // For company and bio, the label text is sent as the title and the cached value as
                // the current value. The cached value may be null when the field is empty.
                personalProfileEditFragmentListener.personalProfileEditFragmentItemClicked(
                        COMPANY, companyLabel.getText().toString(),
                        MyAccount.getMyProfile().getCompany());
                if(getContext()!=null)
                {
                    TrackingHelper.saveEvent(getContext(), "user_company_edit");
                }
                break;

            case R.id.personal_profile_edit_fragment_bio_frame:
                personalProfileEditFragmentListener.personalProfileEditFragmentItemClicked(
                        BIO, bioLabel.getText().toString(),
                        MyAccount.getMyProfile().getBio());
                if(getContext()!=null)
                {
                    TrackingHelper.saveEvent(getContext(), "user_intro_edit");
                }
                break;

            case R.id.personal_profile_edit_fragment_pw_tv:
                // Password, email and tel send the codes 3, 4 and 5 with an empty current value.
                personalProfileEditFragmentListener.personalProfileEditFragmentItemClicked(
                        3, pwdEditLabel.getText().toString(),"");
                if(getContext()!=null)
                {
                    TrackingHelper.saveEvent(getContext(), "user_password_edit");
                }
                break;

            case R.id.personal_profile_edit_fragment_email_frame:
                personalProfileEditFragmentListener.personalProfileEditFragmentItemClicked(
                        4, System.getLocalString("personal_info_edit_page_email_title"),"");
                if(getContext()!=null)
                {
                    TrackingHelper.saveEvent(getContext(), "user_email_edit");
                }
                break;

            case R.id.personal_profile_edit_fragment_tel_frame:
                personalProfileEditFragmentListener.personalProfileEditFragmentItemClicked(
                        5, System.getLocalString("personal_info_edit_page_tel_title"),"");
                if(getContext()!=null)
                {
                    TrackingHelper.saveEvent(getContext(), "user_mobile_edit");
                }
                break;
        }
    }

    /**
     * Implemented by the host Context, which onAttach casts to this type. position carries the
     * codes sent by onClick, and sTitle and sKeyValue are the title and current value.
     */
    public interface PersonalProfileEditFragmentListener
    {
        void personalProfileEditFragmentItemClicked(int position,String sTitle,String sKeyValue);
        void personalProfileImageEditItemClicked(int position);
    }
}
