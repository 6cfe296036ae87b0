/*
 * Shows the social sign-in area of the login screen and runs the Facebook sign-in flow; the host
 * activity must implement ThirdPartyFragmentListener, because onAttach casts its context to it. A
 * tap on the visible Facebook frame clicks the real LoginButton, and a successful Facebook login
 * sends a Graph "me" request for id and name. Those values go to MyAccount.socialRegistration, and
 * status 10002 falls back to MyAccount.socialLogin; on status 0 either path caches the token, then
 * fetches the profile, and tells the listener only after that fetch succeeds. The
 * showRegistrationText flag switches the labels between login and registration wording and decides
 * which mode the listener is asked to switch to.
 */
package com.welvito.co.stockflash.Login;

import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.welvito.co.stockflash.DataModel.User;
import com.welvito.co.stockflash.DataModel.UserRegister;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.GeneralCallback;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.AccountCache;
import com.welvito.co.stockflash.ToolUtil.UITool;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Facebook callback is registered only if setFacebookCallbackManager was called before
 * onCreateView, so the host must set the manager before this fragment's view is created.
 */
public class ThirdPartyFragment extends Fragment implements View.OnClickListener {


    /**
     * Assigned in onAttach and used by onClick and the nested Facebook callbacks; it is never
     * cleared here, so it is still set when those callbacks run after detach.
     */
    private ThirdPartyFragmentListener thirdPartyFragmentListener;
    /**
     * The host receives the two mode-switch requests from the registration text, the WeChat tap,
     * and the notice that a Facebook login finished with a profile loaded.
     */
    public interface ThirdPartyFragmentListener{
        void ThirdPartyFragmentSwitchToLoginButtonClicked();
        void  ThirdPartyFragmentSwitchToRegistrationButtonClicked();
        void ThirdPartyFragmentSocialLoginSuccessful();
        void ThirdPartyFragmentWeChatLoginButtonClicked();
    }
    //Views
    private TextView registration;
    private ImageView WeChatLoginBtn;
    /**
     * The real Facebook button; the user taps facebookLoginFakeBtn, whose click is forwarded here
     * with performClick.
     */
    private LoginButton facebookLoginBtn;
    private FrameLayout facebookLoginFakeBtn;
    /**
     * The two button labels are set once in setupStaticText and then reset by updateVariableText
     * according to the mode.
     */
    private TextView facebookLoginBtnTv, weChatLoginBtnTv, orTv;


    private CallbackManager facebookCallbackManager;
    /**
     * Null until a Facebook login succeeds; onSuccess then stores the token before any server
     * request, so a later failure still leaves it set.
     */
    public String getFacebookAccessToken() {
        return facebookAccessToken;
    }

    public void setFacebookAccessToken(String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }

    /**
     * Holds the token string from the most recent successful Facebook LoginResult.
     */
    private String facebookAccessToken=null;

    public CallbackManager getFacebookCallbackManager() {
        return facebookCallbackManager;
    }

    /**
     * Only a manager set before onCreateView takes effect, because setupListener reads it once
     * while building the view.
     */
    public void setFacebookCallbackManager(CallbackManager facebookCallbackManager) {
        this.facebookCallbackManager = facebookCallbackManager;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement
        // ThirdPartyFragmentListener, which fails fast instead of failing later at a click.
        thirdPartyFragmentListener = (ThirdPartyFragmentListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The returned view is not kept in a field; only the child references found by initView
        // are stored.
        View view = inflater.inflate(R.layout.login_thirdy_party_fragment,container,false);
        // Must run first: the three calls after it dereference the views that initView assigns.
        initView(view);
        setupStaticText();
        // Runs after setupStaticText so the Facebook and WeChat labels end up matching the mode;
        // when showRegistrationText is already false as the view is rebuilt, the registration
        // wording replaces the login wording set just before.
        updateVariableText();
        setupListener();
        return view;
    }

    private void setupStaticText(){
        // Only the "or" label stays fixed; the two button labels set here are overwritten at once
        // by updateVariableText.
        orTv.setText(System.getLocalString("login_page_bottom_or"));
        facebookLoginBtnTv.setText(System.getLocalString("login_page_facebook_login"));
        weChatLoginBtnTv.setText(System.getLocalString("login_page_wechat_login"));
    }
    private void setupListener(){
        registration.setOnClickListener(this);
        WeChatLoginBtn.setOnClickListener(this);
        facebookLoginFakeBtn.setOnClickListener(this);

        // Without a callback manager the Facebook button still opens the Facebook login, but no
        // result reaches this fragment.
        if(getFacebookCallbackManager() != null){
            facebookLoginBtn.registerCallback(getFacebookCallbackManager(), new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // getContext() is null once the fragment is detached; returning here means no
                    // dialog and no Graph request.
                    if(getContext() == null) return;
                    // A new dialog is shown for each successful Facebook login. The callbacks
                    // below close it.
                    ProgressDialog progressDialog = DialogUtils.LoadingProgressDialog.getProgressDialog(getContext());
                    progressDialog.show();

                    // Stored before the Graph request so getFacebookAccessToken works even if the
                    // later steps fail.
                    setFacebookAccessToken(loginResult.getAccessToken().getToken());

                    // The Graph callback runs after executeAsync below finishes, so all server
                    // work happens inside onCompleted and each branch must dismiss the dialog
                    // itself.
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    // A null object means the Graph request gave no user data, so
                                    // the flow stops and only the dialog is closed.
                                    if(object == null) {
                                        progressDialog.dismiss();
                                        return;
                                    }

                                    // getString throws JSONException when "name" or "id" is
                                    // missing; the catch below logs it and closes the dialog.
                                    try {
                                        final String userName = object.getString("name");
                                        final String userId = object.getString("id");

                                        //It will get called only if the user successfully logged in with facebook
                                        //Then it will try to register in stockflash as well
                                        MyAccount.socialRegistration(
                                                getContext(),
                                                3,
                                                userName,
                                                userId,
                                                loginResult.getAccessToken().getToken(),
                                                new Callback<UserRegister>() {
                                                    @Override
                                                    public void onResponse(@NonNull Call<UserRegister> call, @NonNull Response<UserRegister> response) {
                                                        // Retrofit gives a null body for non-2xx responses
                                                        // or bodies it could not convert, so nothing can be
                                                        // read and the dialog is closed.
                                                        if(response.body() == null) {
                                                            progressDialog.dismiss();
                                                            return;
                                                        }

                                                        // Status 0 completes registration; 10002 retries as
                                                        // a social login; 10003, 10010 and 10011 show
                                                        // localized toasts; 99 shows the maintenance dialog.
                                                        switch (response.body().getStatus()){
                                                            case 0:
                                                                //login did not fail and registration was done
                                                                if(getContext() == null || response.body().getData() == null) {
                                                                    // Guards both a detached fragment and a status-0
                                                                    // reply without data, since the next calls need
                                                                    // both.
                                                                    progressDialog.dismiss();
                                                                    return;
                                                                }

                                                                // The registration path caches the name from
                                                                // Facebook, whereas the login path below caches the
                                                                // name returned by the server.
                                                                AccountCache.updateMyAccountTokenInfo(
                                                                        getContext(),
                                                                        response.body().getData().getUid(),
                                                                        response.body().getData().getHashId(),
                                                                        response.body().getData().getToken(),
                                                                        userName);
                                                                // Runs only after the token info is cached. The
                                                                // listener is told about the login only when the
                                                                // profile fetch succeeds.
                                                                MyAccount.fetchMyProfileInfo(
                                                                        getContext(),
                                                                        new GeneralCallback() {
                                                                            @Override
                                                                            public void Success() {
                                                                                //everything is done, we get user profile completed
                                                                                thirdPartyFragmentListener.ThirdPartyFragmentSocialLoginSuccessful();
                                                                                // Here the listener is told before the dialog is
                                                                                // dismissed; the login path below dismisses first
                                                                                // and then notifies.
                                                                                progressDialog.dismiss();
                                                                            }

                                                                            @Override
                                                                            public void Failed() {
                                                                                // A failed profile fetch only closes the dialog; the
                                                                                // token cached above stays stored and the listener
                                                                                // is not told.
                                                                                progressDialog.dismiss();
                                                                            }
                                                                        });

                                                                break;

                                                            case 10003:
                                                                // Status 10003 shows the toast for
                                                                // USER_REG_DUPLICATED_WECHAT even though this is the
                                                                // Facebook flow.
                                                                Toast.makeText(getContext(), System.getLocalString("USER_REG_DUPLICATED_WECHAT"), Toast.LENGTH_SHORT).show();
                                                                progressDialog.dismiss();
                                                                break;

                                                            // The same Facebook id and token are sent again, so
                                                            // no new Graph request is needed for the login.
                                                            case 10002:
                                                                //here it is user failed to register by facebook since he or she got an account with the same facebook uid
                                                                MyAccount.socialLogin(
                                                                        getContext(),
                                                                        3,
                                                                        userId,
                                                                        loginResult.getAccessToken().getToken(),
                                                                        new Callback<User>() {
                                                                            @Override
                                                                            public void onResponse(@NonNull Call<User> call, @NonNull final Response<User> response) {
                                                                                // Same rule as for the registration reply: a null
                                                                                // body closes the dialog and ends the flow.
                                                                                if(response.body() == null) {
                                                                                    progressDialog.dismiss();
                                                                                    return;
                                                                                }
                                                                                // Only status 0 and 99 are handled for the login
                                                                                // reply.
                                                                                switch (response.body().getStatus()){
                                                                                    case 0:
                                                                                        if(getContext() == null || response.body().getData() == null) {
                                                                                            progressDialog.dismiss();
                                                                                            return;
                                                                                        }

                                                                                        // Caches uid, hash id, token and server-side name
                                                                                        // before the profile fetch, which runs only after
                                                                                        // this call.
                                                                                        AccountCache.updateMyAccountTokenInfo(
                                                                                                getContext(),
                                                                                                response.body().getData().getUid(),
                                                                                                response.body().getData().getHashId(),
                                                                                                response.body().getData().getToken(),
                                                                                                response.body().getData().getName()
                                                                                                );
                                                                                        // The profile fetch runs asynchronously; the push
                                                                                        // registration that follows does not wait for it.
                                                                                        MyAccount.fetchMyProfileInfo(
                                                                                                getContext(),
                                                                                                new GeneralCallback() {
                                                                                                    @Override
                                                                                                    public void Success() {
                                                                                                        //everything is done, we get user profile completed
                                                                                                        progressDialog.dismiss();
                                                                                                        // The listener is notified only after the profile
                                                                                                        // fetch succeeds, so the host can read the loaded
                                                                                                        // profile.
                                                                                                        thirdPartyFragmentListener.ThirdPartyFragmentSocialLoginSuccessful();
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void Failed() {
                                                                                                        progressDialog.dismiss();
                                                                                                    }
                                                                                                });

                                                                                        //Register push notification
                                                                                        MyAccount.regPushNotification(
                                                                                                getContext(),
                                                                                                response.body().getData().getToken());

                                                                                        // Push registration uses the token from this login
                                                                                        // reply, not the Facebook token.
                                                                                        break;

                                                                                    case 99:
                                                                                        //maintenance mode
                                                                                        DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                                                                                        // The maintenance dialog is opened before the
                                                                                        // progress dialog is closed, so no empty screen
                                                                                        // appears between the two.
                                                                                        progressDialog.dismiss();
                                                                                        break;
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
                                                                                // Network or conversion errors on the login call
                                                                                // only close the dialog; no message is shown.
                                                                                progressDialog.dismiss();
                                                                            }
                                                                        });
                                                                break;

                                                            case 10010:
                                                                Toast.makeText(getContext(), System.getLocalString("USER_REG_INVALID_FB_USER"), Toast.LENGTH_SHORT).show();
                                                                progressDialog.dismiss();
                                                                // Status 10010 shows the toast keyed
                                                                // USER_REG_INVALID_FB_USER and closes the dialog.
                                                                break;

                                                            case 10011:
                                                                Toast.makeText(getContext(), System.getLocalString("USER_REG_INVALID_WC_USER"), Toast.LENGTH_SHORT).show();
                                                                progressDialog.dismiss();
                                                                // Status 10011 shows the toast keyed
                                                                // USER_REG_INVALID_WC_USER and closes the dialog.
                                                                break;

                                                            case 99:
                                                                //maintenance mode
                                                                DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                                                                progressDialog.dismiss();
                                                                break;

                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(@NonNull Call<UserRegister> call, @NonNull Throwable t) {
                                                        // Network or conversion errors on the registration
                                                        // call only close the dialog.
                                                        progressDialog.dismiss();
                                                    }
                                                });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A missing "name" or "id" ends the flow with the dialog
                                        // closed and nothing sent to the server.
                                        progressDialog.dismiss();
                                    }

                                }
                            });
                    Bundle parameters = new Bundle();
                    // Asks only for id and name, the two fields onCompleted reads above.
                    parameters.putString("fields", "id,name");
                    request.setParameters(parameters);
                    // Returns at once; onCompleted runs when the Graph reply arrives, while the
                    // dialog shown above stays open.
                    request.executeAsync();

                }

                @Override
                public void onCancel() {
                    // Cancel and error only log; no progress dialog exists yet, because one is
                    // created only in onSuccess.
                    UITool.DebugLog("Facebook: ", "ThirdPartyFragment facebookLoginBtn onCancel : ", "");
                }

                @Override
                public void onError(FacebookException error) {
                    UITool.DebugLog("Facebook: ", "ThirdPartyFragment facebookLoginBtn onError: " , error.toString());
                }
            });


        }

    }

    /**
     * connecting the view object from layout
     * @param view
     */
    private void initView(View view)
    {
        // Every field assigned here is used without null checks by setupStaticText, setupListener
        // and updateVariableText, so each id must exist in the login_thirdy_party_fragment layout.
        registration = view.findViewById(R.id.login_thirdy_party_fragment_registration_text);
        orTv = view.findViewById(R.id.login_thirdy_party_or_tv);
        facebookLoginBtn = view.findViewById(R.id.facebook_login_button);
        facebookLoginFakeBtn = view.findViewById(R.id.facebook_login_fake_button);
        WeChatLoginBtn = view.findViewById(R.id.wechat_login_button);

        facebookLoginBtnTv = view.findViewById(R.id.facebook_login_button_tv);
        weChatLoginBtnTv = view.findViewById(R.id.wechat_login_button_tv);
    }

    @Override
    public void onClick(View v) {
        // Each handled view was registered in setupListener; any other id does nothing.
        switch (v.getId()){
            case R.id.login_thirdy_party_fragment_registration_text:
                // The flag true means login mode, where the text invites registration; for
                // example, the first tap asks the host for registration, sets the flag false and
                // relabels the buttons, and a second tap reverses both.
                if(isShowRegistrationText()){
                    thirdPartyFragmentListener.ThirdPartyFragmentSwitchToRegistrationButtonClicked();
                    setShowRegistrationText(false);
                    // Relabels right after the flag flips so the text shows the action the next
                    // tap will take.
                    updateVariableText();
                }else{
                    thirdPartyFragmentListener.ThirdPartyFragmentSwitchToLoginButtonClicked();
                    setShowRegistrationText(true);
                    updateVariableText();
                }


                break;

            case R.id.wechat_login_button:
                // The WeChat flow is run by the host; this fragment only reports the tap.
                thirdPartyFragmentListener.ThirdPartyFragmentWeChatLoginButtonClicked();
                break;
            case R.id.facebook_login_fake_button:
                // Forwards the tap to the real LoginButton, so the Facebook login starts and its
                // result reaches the callback registered in setupListener.
                facebookLoginBtn.performClick();
                break;
        }
    }

    /**
     * Starts true, so a new fragment opens in login mode; the field lives on the fragment and
     * survives view recreation.
     */
    private boolean showRegistrationText = true;

    public boolean isShowRegistrationText() {
        return showRegistrationText;
    }

    /**
     * Setting the flag alone does not relabel anything; call updateVariableText afterwards if the
     * view exists.
     */
    public void setShowRegistrationText(boolean showRegistrationText) {
        this.showRegistrationText = showRegistrationText;
    }

    public void updateVariableText(){
        // registration is null before onCreateView, so calls made before the view exists only
        // leave the flag for onCreateView to apply.
        if(registration != null){

            // Login mode shows the free-registration link and login labels; registration mode
            // shows the existing-user link and registration labels.
            if(isShowRegistrationText()){
                registration.setText(System.getLocalString("login_page_bottom_free_reg"));
                facebookLoginBtnTv.setText(System.getLocalString("login_page_facebook_login"));
                weChatLoginBtnTv.setText(System.getLocalString("login_page_wechat_login"));

            }else{
                registration.setText(System.getLocalString("registration_page_existing_user"));
                facebookLoginBtnTv.setText(System.getLocalString("registration_page_fb_reg"));
                weChatLoginBtnTv.setText(System.getLocalString("registration_page_wechat_reg"));

            }
        }

    }

}
