/*
 * Lets a user enter an email address and feedback text, checks them, and sends them through the
 * global sendFeedback call, reporting the outcome with toasts. The host context must implement
 * FeedbackFragmentListener, which is told to close the form on cancel or after a reply with status
 * 0. An isSending flag is set just before the request and cleared in both Retrofit callbacks, so
 * further taps on send are ignored while a request is in flight. Validation runs before the flag
 * is set, so a rejected form never blocks a later attempt.
 */
package com.welvito.co.stockflash.Information;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvito.co.stockflash.DataModel.GeneralResponse;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.ValidationTool;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach from the host context; called both for cancel and after a successful send.
     */
    private FeedbackFragmentListener feedbackFragmentListener;
    private EditText emailET, feedbackET;
    private RelativeLayout sendButton, cancelButton;
    private TextView sendButtonTv, cancelButtonTv;

    /**
     * True from the moment a request is started until its response or failure callback runs.
     */
    private boolean isSending = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback_fragment, container, false);
        initView(view);
        initStaticText();
        setupListener();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FeedbackFragmentListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        feedbackFragmentListener = (FeedbackFragmentListener) context;
    }

    private void setupListener() {
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void initStaticText() {
        emailET.setHint(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_feedback_email_hint"));
        feedbackET.setHint(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_feedback_hint"));
        sendButtonTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_feedback_send"));
        cancelButtonTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("setting_tab_feedback_cancel"));
    }

    private void initView(View view) {
        emailET = view.findViewById(R.id.feedback_fragment_email_et);
        feedbackET = view.findViewById(R.id.feedback_fragment_feedback_et);
        sendButton = view.findViewById(R.id.feedback_fragment_send_button);
        cancelButton = view.findViewById(R.id.feedback_fragment_cancel_button);
        sendButtonTv = view.findViewById(R.id.feedback_fragment_send_button_tv);
        cancelButtonTv = view.findViewById(R.id.feedback_fragment_cancel_button_tv);

        // Prefills the email only for a logged-in user whose profile has a non-empty email; in any
        // other case the field starts empty.
        if (MyAccount.isLoginSuccess() && MyAccount.getMyProfile() != null && !MyAccount.getMyProfile().getEmail().equals("")) {
            emailET.setText(MyAccount.getMyProfile().getEmail());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_fragment_cancel_button:
                feedbackFragmentListener.FeedbackCancel();
                break;
            case R.id.feedback_fragment_send_button:

                // Drops a second tap while the earlier request is still pending.
                if (isSending()) {
                    return;
                }

                if (!feedbackValidation()) {
                    return;
                }
                // Set only after validation passes; if it were set earlier, a failed validation
                // would leave it true and block every later send.
                setSending(true);
                com.welvito.co.stockflash.ToolUtil.Global.System.sendFeedback(getContext(), emailET.getText().toString(), feedbackET.getText().toString(), new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                        // Cleared before anything else, so any outcome below, including an
                        // unhandled status or a null body, allows another send.
                        setSending(false);
                        if (response.body() != null) {
                            // Status 0 closes the form through the listener, 99 opens the
                            // maintenance dialog, and any other value leaves the form open with no
                            // message.
                            switch (response.body().getStatus()) {
                                case 0:
                                    // The reply may arrive after the fragment detaches, so the
                                    // toast is skipped without a context, while the listener is
                                    // still told to close.
                                    if (getContext() != null) {
                                        Toast.makeText(getContext(), "謝謝你的寶貴意見，我們將盡快回覆你的電郵地址", Toast.LENGTH_SHORT).show();
                                    }
                                    feedbackFragmentListener.FeedbackCancel();
                                    break;
                                case 99:
                                    DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            }
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                        // A network or conversion failure also re-enables sending, so the user can
                        // retry with the same text.
                        setSending(false);
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "Failed to send feedback, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Checks feedback text, then email presence, then email format, and shows only the first
     * failing message. For example, an empty feedback field together with a malformed email
     * reports only the missing feedback.
     */
    private boolean feedbackValidation() {
        if (feedbackET.getText().length() == 0) {
            Toast.makeText(getContext(), "Please enter your feedback", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (emailET.getText().length() == 0) {
            Toast.makeText(getContext(), "Please enter your email", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!ValidationTool.isEmailValid(emailET.getText().toString())) {
            Toast.makeText(getContext(), "Please enter a valid email", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Implemented by the host; FeedbackCancel is called both when cancel is tapped and after a
     * reply with status 0.
     */
    public interface FeedbackFragmentListener {
        void FeedbackCancel();
    }

    public boolean isSending() {
        return isSending;
    }

    public void setSending(boolean sending) {
        isSending = sending;
    }
}
