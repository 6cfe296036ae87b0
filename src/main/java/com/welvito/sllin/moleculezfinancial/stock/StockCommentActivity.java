/*
 * Screen for writing a post. It is either a free post whose category is picked in a spinner or,
 * when the intent sets isStockComment, a comment tied to the stock passed in. onCreate reads the
 * extras first, because spinnerSetup and loadView both branch on isStockComment. The stock code
 * field and the spinner keep foundCode and spinnerPos up to date. submitOnClick checks these two
 * values along with the title and content, then sends the post through PostCommand.commentStock.
 * The screen closes only when the callback receives a non-null result.
 */
package com.welvito.sllin.moleculezfinancial.stock;

import APILoader.Command.PostCommand;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.StockInfoHandler;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

public class StockCommentActivity extends AppCompatActivity {

    /**
     * Filled from the extras "sname" and "stock_code". Each falls back to an empty string when its
     * key is missing, and stays null when the intent has no extras at all.
     */
    public String stockCode;
    public String stockName;
    public boolean isStockComment = false;

    Spinner spinner;
    TextView submitButton;
    TextView stockNameDisplay;
    EditText title, content, stockCodeEdit;
    /**
     * A value of -1 means no valid stock. Otherwise it holds either the code from the intent or a
     * typed code that InfocastDataHolder recognised.
     */
    int foundCode = -1;

    private ProgressDialog dialog;
    /**
     * This is the selected spinner position. Position 0 fails the category check, and position 2
     * also requires a found stock code.
     */
    int spinnerPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_create_new_post);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            stockName = bundle.getString("sname", "");
            stockCode = bundle.getString("stock_code", "");
            isStockComment = bundle.getBoolean("isStockComment", false);
        }

        // One dialog is built here and reused for every submission. Because it cannot be
        // cancelled, the user cannot close it while a request is running.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.post_submitting));
        dialog.setCancelable(false);

        loadActionBar();
        spinnerSetup();
        // loadView must run before setListener, because the watcher is attached to the
        // stockCodeEdit that loadView looks up.
        loadView();
        setListener();
    }

    private void loadView(){
        title = (EditText) findViewById(R.id.create_post_title);
        content = (EditText) findViewById(R.id.create_post_content);
        stockCodeEdit = (EditText) findViewById(R.id.post_stockcode);
        stockNameDisplay = (TextView) findViewById(R.id.post_stockname);


        if (isStockComment){
            // A stock comment is forced to category 2. The code from the intent is used without
            // being looked up, and making the field non-focusable stops the user from changing it.
            spinnerPos = 2;
            foundCode = Integer.parseInt(stockCode);
            stockCodeEdit.setText(stockCode);
            stockNameDisplay.setText(stockName);
            stockNameDisplay.setGravity(Gravity.CENTER_VERTICAL);
            stockCodeEdit.setFocusable(false);
        }else{
            stockCodeEdit.setText("--");
            stockNameDisplay.setText("--");
        }

        content.setScroller(new Scroller(this));
        content.setVerticalScrollBarEnabled(true);
        content.setMovementMethod(new ScrollingMovementMethod());
    }

    private void setListener(){
        // Only free posts watch the code field. A stock comment's code stays fixed.
        if (!isStockComment) {
            stockCodeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String text = stockCodeEdit.getText().toString();
                    if (text == null || text.length() == 0) {
                        stockNameDisplay.setText("--");
                        foundCode = -1;
                    }
                    int code;
                    try {
                        // Every change to the text triggers a lookup, so the name shown follows
                        // the current text: typing "5" and then "50" looks up each value. Empty
                        // text first resets the field to "--" and -1, and then parseInt throws and
                        // the exception is swallowed. Non-numeric text also throws and leaves the
                        // previous name and foundCode in place.
                        code = Integer.parseInt(text);
                        StockInfoHandler s = InfocastDataHolder.getStockInfo(code);
                        if (s != null) {
                            stockNameDisplay.setText(s.getStockShortName());
                            foundCode = code;
                        }else{
                            stockNameDisplay.setText("--");
                            foundCode = -1;
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    private void loadActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));

        LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.actionbar_newpost, null);
        // The custom view fills the action bar in both directions.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(v, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // The cast assumes the support action bar places the custom view inside a Toolbar.
        // Clearing that Toolbar's content insets lets the view reach both edges.
        Toolbar parent = (Toolbar)v.getParent();
        parent.setContentInsetsAbsolute(0,0);

        View.OnClickListener listener = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.action_bar_back:
                        onBackPressed();
                        break;
                    case R.id.actionbar_submit:
                        submitOnClick();
                        break;
                }
            }
        };

        ImageView backButton = (ImageView) findViewById(R.id.action_bar_back);
        submitButton = (TextView) findViewById(R.id.actionbar_submit);
        backButton.setOnClickListener(listener);
        submitButton.setOnClickListener(listener);
    }

    private void submitOnClick(){
        // The button is disabled and the dialog shown before validation, so a second tap cannot
        // start a second submission. Both are restored if a check fails.
        submitButton.setClickable(false);
        dialog.show();
        String titleString = title.getText().toString();
        String contentString = content.getText().toString();

        boolean hasErr = false;

        // Position 0 counts as no category chosen.
        if (spinnerPos < 1){
            Toast.makeText(this, R.string.no_category_err, Toast.LENGTH_SHORT).show();
            hasErr = true;
        }

        // Each check runs independently, so up to three toasts can be queued at once.
        if (titleString.length() == 0 || contentString.length() == 0){
            Toast.makeText(this, R.string.no_content_err, Toast.LENGTH_SHORT).show();
            hasErr = true;
        }

        // Category 2 needs a code of 1 or more, so -1 and 0 are both rejected.
        if (spinnerPos == 2 && foundCode < 1){
            Toast.makeText(this, R.string.no_content_err, Toast.LENGTH_SHORT).show();
            hasErr = true;
        }

        if (hasErr){
            dialog.cancel();
            submitButton.setClickable(true);
        }else {
            // The user id is read from shared preferences, and -1 is used when it has not been
            // stored.
            int userId = SharedPreferencesManager.getInt(this, "userID", -1);
            PostCommand.CommandFinishListener finishListener = new PostCommand.CommandFinishListener() {
                @Override
                public void onCommandSuccess(String data) {
                    // A null result is a failed request: the dialog goes and the screen stays
                    // with the text typed.
                    if (data == null) {
                        dialog.cancel();
                        Toast.makeText(StockCommentActivity.this, R.string.conn_err, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(StockCommentActivity.this, getResources().getText(R.string.post_comment_success) , Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                    // The screen is closed only on success.
                    finish();
                }
            };
            // For category 1, foundCode is -1 at this point, because onSpinnerSelected resets it
            // for positions below 2.
            PostCommand.commentStock(userId, foundCode, titleString, contentString, finishListener);
            // The button is enabled again as soon as the request starts. Until the callback
            // arrives, the non-cancellable dialog is what blocks further input.
            submitButton.setClickable(true);
        }
    }

    private void spinnerSetup() {
        RelativeLayout holder = (RelativeLayout) findViewById(R.id.post_spinner_holder);

        if (isStockComment) {
            // For a stock comment the whole spinner area is hidden and spinner stays null. In that
            // case spinnerPos comes from loadView instead.
            holder.setVisibility(View.GONE);
        } else {
            spinner = (Spinner) findViewById(R.id.post_spinner);
            // Create an ArrayAdapter using the string array and a default spinner layout
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.post_type, R.layout.spinner_style);
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinner.setAdapter(adapter);

            AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    onSpinnerSelected(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            };

            spinner.setOnItemSelectedListener(listener);
        }
    }

    private void onSpinnerSelected(int i){
        spinnerPos = i;
        // Positions 0 and 1 hide the stock fields and reset them. Clearing the text also fires the
        // watcher, which sets "--" and -1 once more. Position 2 and above show the fields again.
        if (i < 2){
            foundCode = -1;
            stockNameDisplay.setText("--");
            stockCodeEdit.setText("");
            stockCodeEdit.setVisibility(View.GONE);
            stockNameDisplay.setVisibility(View.GONE);
        }else{
            stockCodeEdit.setVisibility(View.VISIBLE);
            stockNameDisplay.setVisibility(View.VISIBLE);
        }
    }
}
