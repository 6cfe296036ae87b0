/*
 * Runs the account sign-up screen, for both an ordinary account and a licensed one, which also
 * needs a reference number, a list of chosen activities and up to five cropped document photos.
 * Input is checked locally in submit(), then sent through Register.registerCommand; the shared
 * listener parses the JSON reply and on success closes this screen and the entry screen. An SMS
 * code can be resent through SMS.smsResend, and each success starts a growing countdown that greys
 * out the resend button until it ends. Photos go from a system picker through UCrop into
 * photoBitmap and documentsLayout, which are kept in the same order.
 */
package com.welvito.sllin.moleculezfinancial.login;

import APILoader.Register.Register;
import APILoader.Register.SMS;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;
import com.welvito.sllin.moleculezfinancial.profile.localSetting.ViewTextActivity;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Set to the newest instance in onCreate and returned by getInstance().
     */
    static RegisterActivity registerActivity;
    LinearLayout licensePart;
    boolean isLicense;
    EditText phone, email, password, password_repeat, ceRef, refCode;
    EditText smsCode;
    CheckBox checkBox1, checkBox2;
    TextView text1, text2;
    /**
     * Indices into the regulated_activities_list array that are currently checked, in the order
     * they were checked, with no repeats; created only on the licensed path.
     */
    ArrayList<Integer> selectedIndex;
    TextView submit, photo, smsResend;
    Uri currentUri;
    LinearLayout documentsLayout;
    /**
     * Decoded crop results waiting to be uploaded; position i matches the i-th photo view in
     * documentsLayout.
     */
    ArrayList<Bitmap> photoBitmap = new ArrayList<>();
    final int MAX_NUM_OF_DOCS_FOR_SUBMIT = 5;
    /**
     * Shared loading dialog; the most recent show() replaces it, and each response handler
     * dismisses whatever it holds at that moment.
     */
    ProgressDialog dialog;

    Handler handler;
    Timer timer;
    Runnable update;
    /**
     * Seconds still to show on the resend button; it is reset from countdownTimes before each new
     * countdown starts.
     */
    int countdown = 45;
    /**
     * Kept as a float so the 1.5 growth factor builds up without rounding: 45 becomes 67.5, then
     * 101.25, and countdown takes the truncated 67 and then 101.
     */
    float countdownTimes = 45;

    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    final int CAMERA_CODE = 46372;

    Register.ResponseListener listener;

    public RegisterActivity() {
        super();
        // Built once per instance and passed to both forms of registerCommand, so licensed and
        // ordinary sign-ups share one reply path.
        listener = new Register.ResponseListener() {
            @Override
            public void onResultReceived(String result) {
                // Dismissed before parsing, so the spinner closes whatever the reply holds.
                dialog.dismiss();
                if(result != null)
                    Log.i("RegisterActivity", result);
                try {
                    JSONObject jobj = new JSONObject(result);
                    // A missing or false "status" counts as failure; the message is then read
                    // under the key named by R.string.request_status, and conn_err is shown when
                    // that key is absent.
                    if (jobj.optBoolean("status")) {
                        onRegSuccess();
                    } else {
                        String response = jobj.optString(getString(R.string.request_status), getString(R.string.conn_err));
                        Toast.makeText(RegisterActivity.this, response, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any reply that cannot be parsed as a JSON object ends here and shows the
                    // generic connection error.
                    e.printStackTrace();
                    if(result != null)
                        Log.d("RegisterActivity", result);
                    Toast.makeText(RegisterActivity.this, getString(R.string.conn_err), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    public static RegisterActivity getInstance() {
        return registerActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_main);
        // Stored before the views are set up so getInstance() works as soon as this screen exists.
        registerActivity = this;
        loadActionBar();
        // Chooses the form; RegisterEntryActivity sets this extra, and without it the ordinary
        // form is used.
        isLicense = getIntent().getBooleanExtra("is_license", false);
        viewSetup();
        // Must run after viewSetup(), because it styles smsResend and attaches its listener; with
        // no timer yet it only puts the resend button into its active state.
        killScheduler();
    }

    private void viewSetup() {
        submit = findViewById(R.id.register_confirm);
        email = findViewById(R.id.register_email);
        phone = findViewById(R.id.register_phone);
        password = findViewById(R.id.register_password);
        password_repeat = findViewById(R.id.register_password_repeat);
        checkBox1 = findViewById(R.id.checkbox_agree1);
        checkBox2 = findViewById(R.id.checkbox_agree2);
        text1 = findViewById(R.id.text_agree1);
        text2 = findViewById(R.id.text_agree2);
        refCode = findViewById(R.id.register_ref_code);
        photo = findViewById(R.id.register_take_photo);
        smsCode =findViewById(R.id.register_sms_code);
        smsResend = findViewById(R.id.register_sms_resend);

        documentsLayout = findViewById(R.id.register_photos);
        licensePart = findViewById(R.id.register_licensed_part);
        // On the ordinary path, selectedIndex and ceRef stay null; they are only read when
        // isLicense is true.
        if (!isLicense) {
            licensePart.setVisibility(View.GONE);
        } else {
            selectedIndex = new ArrayList<>();
            ceRef = findViewById(R.id.register_ce_reference);
            setUpActivitiesList();
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RegisterActivity.this, ViewTextActivity.class);
                // The index picks which text ViewTextActivity shows, 5 for the first agreement and
                // 4 for the second.
                i.putExtra("index", 5);
                startActivity(i);
            }
        });

        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RegisterActivity.this, ViewTextActivity.class);
                i.putExtra("index", 4);
                startActivity(i);
            }
        });


        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any image content provider can answer; the picked URI comes back to
                // onActivityResult under CAMERA_CODE and is cropped there.
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, getString(R.string.register_select_photo_title)), CAMERA_CODE);
            }
        });

        smsResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendSMS();
            }
        });
    }

    /**
     * Starts the one-second resend countdown; killScheduler() stops it, and a countdown still
     * running is not cancelled by this method.
     */
    private void scheduleCountDown() {
        handler = new Handler();
        timer = new Timer();
        update =  new Runnable() {
            @Override
            public void run() {
                // Counts down before showing: starting from 67, the first tick shows "66s", and
                // the tick after "0s" ends the countdown.
                if(countdown > 0)
                    smsResend.setText((--countdown) + "s");
                else {
                    killScheduler();
                    smsResend.setText(getString(R.string.sms_resend));
                }
            }
        };
        // The Timer runs on its own thread, so each tick is posted to the handler, which belongs
        // to the thread that called this method, and the text is changed there.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        },1000, 1000);
    }

    /**
     * Puts the resend button back into its active blue, clickable state and stops any running
     * countdown; safe to call when none is running.
     */
    private void killScheduler() {
        smsResend.setBackgroundColor(getResources().getColor(R.color.Theme_blue));
        smsResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendSMS();
            }
        });
        // handler and timer are set and cleared together, so a null handler means no timer is
        // running.
        if(handler != null) {
            handler.removeCallbacks(update);
            timer.cancel();
            timer = null;
            handler = null;
        }
    }

    private void resendSMS() {
        // Only an empty phone number is rejected here; its format is not checked.
        String phoneText = phone.getText().toString();
        if(phoneText.isEmpty())
            phone.setError(getString(R.string.reg_err));
        else {
            SMS.ResponseListener listener = new SMS.ResponseListener() {
                @Override
                public void onFail(JSONObject jobj) {
                    dialog.dismiss();
                    Toast.makeText(RegisterActivity.this, R.string.sms_resend_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(JSONObject jobj) {
                    dialog.dismiss();
                    Toast.makeText(RegisterActivity.this, R.string.sms_resend_success, Toast.LENGTH_SHORT).show();
                    // The wait grows by half on each successful resend: 45 s becomes 67 s, then
                    // 101 s, and so on for the life of this activity.
                    countdownTimes *= 1.5;
                    countdown = (int)countdownTimes;
                    scheduleCountDown();
                    // While the countdown runs, the button turns grey and its listener is removed;
                    // killScheduler() restores both when the countdown reaches zero.
                    smsResend.setBackgroundColor(getResources().getColor(R.color.gray));
                    smsResend.setOnClickListener(null);
                    // A successful send also sets the submit button to the theme colour and
                    // attaches submit() again.
                    submit.setBackgroundColor(getResources().getColor(R.color.Theme_blue));
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submit();
                        }
                    });
                }
            };
            dialog = ShowLoadingDialog.show(this, null);
            // The language saved as "lang_user" goes with the request; it defaults to "zh" when
            // nothing is saved.
            SMS.smsResend(SharedPreferencesManager.getString(this, "lang_user", "zh"),
                    phone.getText().toString(),
                    listener
                    );
        }
    }

    /**
     * Shows the spinner first and then checks every field, so all errors are marked in one pass;
     * every path either dismisses it or leaves it to the Register listener.
     */
    private void submit() {
        dialog = ShowLoadingDialog.show(this, null);
        boolean valid = true;
        String emailText = email.getText().toString();
        String passwordText = password.getText().toString();
        String passwordRepeatText = password_repeat.getText().toString();
        String refCode = this.refCode.getText().toString();
        String phoneText = phone.getText().toString();
        String svc = smsCode.getText().toString();

        if(phoneText.isEmpty()) {
            valid = false;
            phone.setError(getString(R.string.reg_err));
        }
        if(svc.isEmpty()) {
            valid = false;
            smsCode.setError(getString(R.string.reg_err));
        }
        // Both agreement boxes must be ticked; their texts open from text1 and text2.
        if (!checkBox1.isChecked() || !checkBox2.isChecked()) {
            valid = false;
            Toast.makeText(this, R.string.reg_agree, Toast.LENGTH_SHORT).show();
        }

        if (emailText.isEmpty() || emailText.length() == 0) {
            valid = false;
            email.setError(getString(R.string.reg_err));
        }

        if (passwordText.isEmpty() || passwordText.length() == 0) {
            valid = false;
            password.setError(getString(R.string.reg_err));
        } else {
            // Passwords under 6 characters fail: "abc12" fails, "abc123" passes.
            if (passwordText.length() < 6) {
                valid = false;
                password.setError(getString(R.string.register_err_pw));
            }
        }

        if (passwordRepeatText.isEmpty()) {
            valid = false;
            password_repeat.setError(getString(R.string.reg_err));
        } else {
            // compareTo is 0 only for equal strings, so this is an exact, case-sensitive match.
            if (passwordRepeatText.compareTo(passwordText) != 0) {
                valid = false;
                password_repeat.setError(getString(R.string.err_password_not_match));
            }
        }


        if (!valid) {
            dialog.dismiss();
            Toast.makeText(this, R.string.reg_err, Toast.LENGTH_SHORT).show();
        } else {
            String lang = SharedPreferencesManager.getString(this, "lang_user", "zh");
            // Licensed fields are checked only after the shared fields pass, so their errors
            // appear on a later attempt.
            if (isLicense) {
                String ceRefText = ceRef.getText().toString();

                if (ceRefText.isEmpty() || ceRefText.length() == 0) {
                    valid = false;
                    ceRef.setError(getString(R.string.reg_err));
                }

                // At least one regulated activity must be ticked.
                if(selectedIndex.size() == 0) {
                    Toast.makeText(this, R.string.reg_err, Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if(valid) {
                    String activityData = "";
                    // Joins the indices in the order they were checked: [2, 0, 5] gives ",2,0,5"
                    // and then "2,0,5"; the check above ensures the string is not empty before
                    // substring(1).
                    for(int index : selectedIndex) {
                        activityData += "," + index;
                    }
                    activityData = activityData.substring(1);

                    ArrayList<String> image = new ArrayList<>();
                    if(!photoBitmap.isEmpty()) {
                        for(Bitmap bitmap : photoBitmap) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // Each photo is compressed again to JPEG at quality 60 and Base64
                            // encoded on one line, so the list holds one string per photo, in the
                            // order the photos were added.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                            byte[] byte_array = stream.toByteArray();
                            image.add(Base64.encodeToString(byte_array, Base64.NO_WRAP));
                        }
                    }

                    Register.registerCommand(lang, svc, emailText, passwordText, phoneText, ceRefText, activityData, refCode , image, listener);
                } else {
                    dialog.dismiss();
                }
            } else {
                // The ordinary form sends no reference number, activities or images.
                Register.registerCommand(lang, svc, emailText, passwordText, phoneText, refCode, listener);
            }
        }
    }


    private void onRegSuccess() {
        // Stops any resend countdown, then closes the entry screen, if it still exists, and this
        // screen, so the user returns to whatever came before them.
        killScheduler();
        Toast.makeText(this, R.string.sms_success, Toast.LENGTH_SHORT).show();
        if(RegisterEntryActivity.getInstance() != null)
            RegisterEntryActivity.getInstance().finish();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 leads straight to submit() when the result is OK.
        if(requestCode == 0) {
            if(resultCode == Activity.RESULT_OK)
                submit();
        } else if (requestCode == CAMERA_CODE) { //from Photo galley
            if (resultCode == Activity.RESULT_OK) {
                // The crop target is named only by the day, so every crop made on the same day
                // writes to the same cache file; handleCrop decodes it into memory right away.
                String fileName = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                currentUri = Uri.fromFile(new File(getCacheDir(), fileName));
                // The crop result is limited to 640 by 640 pixels and comes back under
                // UCrop.REQUEST_CROP.
                UCrop.of(data.getData(), currentUri)
                        .withMaxResultSize(640, 640)
                        .start(this);

            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }
    /**
     * Adds a successful crop as both a bitmap in photoBitmap and a 180 by 180 view in
     * documentsLayout; tapping the view asks whether to delete it.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            final Uri resultUri = UCrop.getOutput(result);
            if(resultUri != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(resultUri.getPath());
                photoBitmap.add(bitmap);
                ImageView image = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(180,180);
                image.setLayoutParams(params);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageBitmap(bitmap);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(RegisterActivity.this)
                                .setNegativeButton(R.string.sfc_cancel, null)
                                .setMessage(R.string.sfc_confirm_delete)
                                .setPositiveButton(getString(R.string.sfc_delete), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The view's position in documentsLayout is used as its
                                        // index into photoBitmap, which stays correct because both
                                        // lists gain and lose items together.
                                        int index = documentsLayout.indexOfChild(image);
                                        documentsLayout.removeView(image);
                                        photoBitmap.remove(index);
                                        // After any delete the count is below the limit again, so
                                        // the add button is shown.
                                        photo.setVisibility(View.VISIBLE);
                                    }
                                }).show();
                    }
                });
                // Adding the fifth photo hides the add button, so no more than
                // MAX_NUM_OF_DOCS_FOR_SUBMIT can be added.
                if(photoBitmap.size() >= MAX_NUM_OF_DOCS_FOR_SUBMIT) {
                    photo.setVisibility(View.GONE);
                }

                documentsLayout.addView(image);
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Shows the crop error's message; a cancelled crop is neither OK nor an error and does
            // nothing.
            Toast.makeText(this, UCrop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one checkbox row per regulated activity to licensePart; each checkbox is tagged with
     * its array index, which is the value stored in selectedIndex.
     */
    private void setUpActivitiesList() {
        String[] stringList = getResources().getStringArray(R.array.regulated_activities_list);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for(int i = 0; i < stringList.length; i++) {
            View newView = layoutInflater.inflate(R.layout.interest_setting_listitem, licensePart, false);
            newView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final CheckBox checkBox = newView.findViewById(R.id.interest_listitem_ckeckbox);
            TextView text = newView.findViewById(R.id.interest_listitem_text);
            text.setTextColor(getResources().getColor(R.color.black));
            text.setText(stringList[i]);

            checkBox.setTag(i);
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Guarded so the same index is never stored twice.
                        if(!selectedIndex.contains(((int) checkBox.getTag())))
                            selectedIndex.add((int) checkBox.getTag());
                    } else {
                        // remove by value, not by position
                        selectedIndex.remove((Integer) checkBox.getTag());
                    }
                }
            });
            licensePart.addView(newView);
        }
    }
    /**
     * Replaces the action bar title area with a centred custom layout holding the page title, and
     * binds its back button to finish().
     */
    private void loadActionBar() {

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);

        TextView titleText = actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        titleText.setText(R.string.register);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        // Sets the Toolbar insets to zero so the custom view can use the full width.
        parent.setContentInsetsAbsolute(0, 0);

        // Looked up through the activity, which finds the custom view attached just above.
        ImageView back = findViewById(R.id.action_bar_back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
