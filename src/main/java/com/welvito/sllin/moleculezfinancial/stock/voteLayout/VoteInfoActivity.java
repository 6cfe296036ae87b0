/*
 * Shows a form for casting a rise or fall vote on one stock, or a read-only view of an existing
 * vote, chosen from the launching intent's extras. onCreate reads those extras and the colour
 * preference, then calls loadActionBar, loadView and setListener in that order: loadView needs the
 * colours and the mode, and setListener needs the views that loadView finds. In edit mode the user
 * flips the direction, picks a duration from a dialog, which also enables the submit button, and
 * may enter a target price. submitOnClick then checks these and sends them through
 * StockCommand.voteStock. In view mode the same button shares the stored sentiment instead.
 */
package com.welvito.sllin.moleculezfinancial.stock.voteLayout;

import APILoader.Command.StockCommand;
import APILoader.SentimentObject;
import APILoader.Terms.Disclaimer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.Share.SharePost;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.post.SentimentElementView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteInfoActivity extends AppCompatActivity{
    EditText target_price, comment;
    TextView target_date, direction, submit, curPriceInfo, targetPriceInfo, targetDateInfo;
    ImageView back;
    String stockName, stockCode, TITLE;
    int fallColor, riseColor;
    double price = 0;
    String[] options;
    AlertDialog actions;
    ProgressDialog dialog ;
    Spannable increaseSpan, decreaseSpan;
    String increaseTag, decreaseTag;
    /**
     * True means the vote expects a rise; submitOnClick sends it as direction 1, and false as 0.
     */
    Boolean isLookingUp = true;
    /**
     * Set only when the intent carries a serialized sentiment; it switches loadView and
     * setListener into read-only behaviour.
     */
    boolean viewOnly = false;
    SentimentObject sentimentObject;
    static final SimpleDateFormat targetDateForamtter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Keys for the intent extras read in onCreate; the mere presence of SENTIMENT_OBJECT selects
     * view mode.
     */
    public class TAGS{
        public static final String STOCK_CODE = "stock_code";
        public static final String STOCK_SNAME = "sname";
        public static final String DIRECTION = "direction";
        public static final String VOTE_PRICE = "price";
        public static final String SENTIMENT_OBJECT = "sentiment_obj";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_vote_info);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Html.fromHtml turns any markup in the passed name into plain text before it is shown
            // in the header.
            stockName = Html.fromHtml(bundle.getString(TAGS.STOCK_SNAME, "")).toString();
            stockCode = bundle.getString(TAGS.STOCK_CODE, "");
            isLookingUp = bundle.getBoolean(TAGS.DIRECTION, true);
            TITLE = getResources().getString(R.string.stock_vote_title);
            // Becomes the start price of the vote; getDouble yields 0 when the extra is absent.
            price = bundle.getDouble(TAGS.VOTE_PRICE);
            if(bundle.containsKey(TAGS.SENTIMENT_OBJECT)){ //indicate a view Mode
                viewOnly = true;
                TITLE = getResources().getString(R.string.stock_vote_view_title);
                // If the JSON cannot be parsed, sentimentObject stays null while viewOnly is still
                // true; the null check before the card is added in loadView covers that case.
                try{
                    JSONObject obj = new JSONObject(bundle.getString(TAGS.SENTIMENT_OBJECT));
                    sentimentObject = new SentimentObject(obj);
                }catch (JSONException e){e.printStackTrace();}
            }
        }
        // A positive stored value gives rise red and fall green; the default -1, or 0, gives rise
        // green and fall red.
        int riseFallColor = SharedPreferencesManager.getInt(this, "color", -1);
        fallColor = getResources().getColor(riseFallColor > 0? R.color.green: R.color.red);
        riseColor = getResources().getColor(riseFallColor > 0? R.color.red: R.color.green);
        loadActionBar();
        loadView();
        setListener();
    }

    private void submitOnClick(){
        // The progress dialog opens before validation, so every exit path below, including each
        // early return, has to dismiss it itself.
        dialog = ProgressDialog.show(this,
                getString(R.string.post_submitting), null);
        int dire = isLookingUp? 1: 0;
        double startPrice = price;
        // -1 marks "no target price" and is what gets sent when the field is left empty.
        double targetPrice = -1;
        if(target_price.getText().length() != 0) {
            try {
                targetPrice = Double.parseDouble(target_price.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.stock_vote_target_price_error), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                return;
            }
        }
        // The sign test requires the target to lie on the voted side of the current price: for a
        // rise, dire-0.5 is 0.5, so the target must exceed price; for a fall it is -0.5, so the
        // target must be lower. For example, price 10, fall, target 12 gives -0.5*2 = -1, which is
        // rejected, and a target equal to the price is always rejected.
        if(targetPrice != -1 && (dire-0.5)*(targetPrice-price) <=0){
            Toast.makeText(getBaseContext(), getResources().getString(R.string.stock_vote_target_price_error), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }else if(selectedDuriIndex == -1){
            Toast.makeText(getBaseContext(), getResources().getString(R.string.pick_datetime), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }else{
            String comment = this.comment.getText().toString();
            // Falls back to -1 when no user ID is stored.
            int userId = SharedPreferencesManager.getInt(this, "userID", -1);
            // The stock code extra must be numeric text, since Integer.parseInt throws otherwise.
            int stockCode = Integer.parseInt(this.stockCode);
            StockCommand.StockCommandListener listener = new StockCommand.StockCommandListener() {
                @Override
                public void onStockCommandSuccess(String response) {
                    try{
                        JSONObject object = new JSONObject(response);
                        // A true status is success; otherwise a reason of "voted" gets its own
                        // already-voted message, and any other reason gets the generic failure
                        // message.
                        if(object.getBoolean("status")){
                            Toast.makeText(getBaseContext(),
                                    getResources().getString(R.string.post_comment_success),
                                    Toast.LENGTH_SHORT).show();
                        }else{
                            if(!object.isNull("reason") &&object.getString("reason").equals("voted")){
                                // the case which inform user already voted
                                Toast.makeText(getBaseContext(),
                                        getResources().getString(R.string.post_comment_voted),
                                        Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getBaseContext(),
                                        getResources().getString(R.string.post_comment_fail),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Any reply that parses closes the screen, whatever its status; a reply
                        // that is not JSON only dismisses the dialog, so the form stays open for
                        // another attempt.
                        dialog.dismiss();
                        finish();
                    }catch(JSONException e){
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(),
                                getResources().getString(R.string.post_comment_fail),
                                Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }
            };
            // The duration is sent as its index into the vote_duri_type array that editDate shows.
            StockCommand.voteStock(userId, stockCode, dire, startPrice, targetPrice, selectedDuriIndex, comment, listener);
        }
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener(){
        public void onClick(View v){
            switch(v.getId()){
                case R.id.action_bar_back:
                    onBackPressed();
                    break;
                case R.id.target_date:
                    editDate();
                    break;
                case R.id.vote_info_cur_price_title:
                    // Each title's help text follows the direction chosen at the moment of the
                    // click.
                    initAlertDialog(isLookingUp? R.string.stock_vote_cur_price_info_rise
                            : R.string.stock_vote_cur_price_info_fall);
                    break;
                case R.id.vote_info_target_title:
                    initAlertDialog(isLookingUp ? R.string.stock_vote_target_price_info_rise
                            : R.string.stock_vote_target_price_info_fall);
                    break;
                case R.id.vote_info_target_date_title:
                    initAlertDialog(isLookingUp? R.string.stock_vote_target_date_info_rise
                            : R.string.stock_vote_target_date_info_fall);
                    break;
                case R.id.direction:
                    editDirection();
                    break;
                case R.id.submit:
                    // In view mode the submit button has become a share button, so it shares the
                    // sentiment rather than submitting.
                    if(viewOnly) SharePost.sharePost(VoteInfoActivity.this, sentimentObject);
                    else submitOnClick();
                    break;
            }
        }
    };

    private void setListener(){
        direction.setOnClickListener(listener);
        submit.setOnClickListener(listener);
        back.setOnClickListener(listener);
        target_date.setOnClickListener(listener);
        // The help dialogs on the info titles are wired only in edit mode.
        if(!viewOnly) {
            // This must follow setOnClickListener, which makes the view clickable again; it stays
            // disabled until actionListener enables it after a duration is picked.
            submit.setClickable(false);
            targetDateInfo.setOnClickListener(listener);
            targetPriceInfo.setOnClickListener(listener);
            curPriceInfo.setOnClickListener(listener);
        }
    }

    /**
     * Shows the span for the opposite direction, then flips the flag so the text and isLookingUp
     * stay in step.
     */
    private void editDirection(){
        if(isLookingUp)
            direction.setText(decreaseSpan);
        else
            direction.setText(increaseSpan);
        isLookingUp = !isLookingUp;
    }

    DialogInterface.OnClickListener actionListener= new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // which is the tapped item's index in options, and it is kept to be sent as the
            // duration.
            selectedDuriIndex = which;
            target_date.setText(options[which]);
            submit.setClickable(true);
            // Recolours the button to show that it is now active.
            submit.setBackgroundColor(getResources().getColor(R.color.Theme_blue));
        }
    };
    /**
     * -1 means no duration has been chosen yet.
     */
    int selectedDuriIndex = -1;
    private void editDate(){
        String title = getResources().getString(R.string.pick_datetime);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        // options is reloaded from the same array each time, so the index stored by actionListener
        // always matches the text shown in target_date.
        options = getResources().getStringArray(R.array.vote_duri_type);
        builder.setItems(options, actionListener);
        builder.setNegativeButton(R.string.cancel, null);
        actions = builder.create();
        actions.show();
    }

    private void loadView(){
        submit = (TextView)findViewById(R.id.submit);
        back = (ImageView)findViewById(R.id.action_bar_back);
        TextView stock_code = (TextView)findViewById(R.id.stockname_code);
        TextView current_price = (TextView)findViewById(R.id.current_price);
        target_price = (EditText) findViewById(R.id.target_price);
        target_date = (TextView)findViewById(R.id.target_date);
        direction = (TextView)findViewById(R.id.direction);
        comment = (EditText)findViewById(R.id.stock_vote_comment);
        curPriceInfo = (TextView)findViewById(R.id.vote_info_cur_price_title);
        targetPriceInfo = (TextView)findViewById(R.id.vote_info_target_title);
        targetDateInfo = (TextView)findViewById(R.id.vote_info_target_date_title);
        TextView disclaimer = (TextView)findViewById(R.id.stock_vote_disclaimer);
        disclaimer.setText(Disclaimer.getDisclaimer());
        disclaimer.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v){
                Intent intent = new Intent(VoteInfoActivity.this, com.welvito.sllin.moleculezfinancial.Disclaimer.class);
                startActivity(intent);
            }
        });
        // View mode locks every input, hides the target price field and turns submit into a share
        // button.
        if(viewOnly){
            direction.setClickable(false);
            target_price.setClickable(false);
            target_date.setClickable(false);
            comment.setClickable(false);
            comment.setFocusable(false);
            target_price.setFocusable(false);
            target_price.setClickable(false);
            target_price.setVisibility(View.GONE);
            comment.setTextColor(getResources().getColor(R.color.gray));
            submit.setText(R.string.stock_info_share);
            submit.setBackgroundColor(getResources().getColor(R.color.Theme_blue));
            disclaimer.setClickable(false);
            // Pins the disclaimer to the bottom, which requires the view to sit in a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) disclaimer.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            disclaimer.setLayoutParams(params);
            // If any of these views is missing or sentimentObject is null, the
            // NullPointerException is caught and the rest of this block is skipped.
            try{
                findViewById(R.id.stock_vote_basicLayout1).setVisibility(View.GONE);
                findViewById(R.id.stock_vote_basicLayout2).setVisibility(View.GONE);
                findViewById(R.id.stock_vote_basicLayout3).setVisibility(View.GONE);
                TextView targetPriceTV = (TextView)findViewById(R.id.target_price_optional);
                // A stored target of 0 or less, such as the -1 "no target" value, is shown as "-".
                targetPriceTV.setText(sentimentObject.getTargetPrice() > 0
                        ? String.valueOf(sentimentObject.getTargetPrice())
                        : "-");
                targetPriceTV.setGravity(Gravity.LEFT |Gravity.CENTER);
            }catch(NullPointerException e ){
                e.printStackTrace();
            }
            target_date.setText(sentimentObject.getTimeString(sentimentObject.getTargetDate()));
            String commentStr = sentimentObject.getComment();
            // Shows a placeholder when the stored comment is null or empty.
            if(commentStr != null && !commentStr.isEmpty())
                comment.setText(commentStr);
            else
                comment.setText(getString(R.string.post_item_no_comment));

            disclaimer.setText(getString(R.string.disclaimer_user));
            LinearLayout mainLayout = (LinearLayout)findViewById(R.id.stock_vote_mainLayout);
            int isIncreaseRed = SharedPreferencesManager.getInt(this, "color", -1);
            // The sentiment card is placed at index 0 so it sits above the rest of the layout; its
            // "more" control is hidden.
            if (sentimentObject != null && mainLayout != null) {
                View view = SentimentElementView.createView(getLayoutInflater(), sentimentObject, null, mainLayout, true, false, isIncreaseRed, false);
                view.findViewById(R.id.post_listitem_more).setVisibility(View.GONE);
                mainLayout.addView(view, 0);
            }
        }else{
            // The edit-mode titles come from HTML string resources.
            curPriceInfo.setText(Html.fromHtml(getString(R.string.stock_vote_current_price)));
            targetPriceInfo.setText(Html.fromHtml(getString(R.string.stock_vote_target_tag)));
            targetDateInfo.setText(Html.fromHtml(getString(R.string.stock_vote_target_date)));
        }
        target_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                try{
                    // Limits the input to three decimals: "12.34567" splits into "12" and "34567",
                    // whose five digits trigger a rewrite to "12.346". The rewrite fires the
                    // watcher again, but three digits pass, so it stops there. Input that does not
                    // parse, such as "1.2.3456", is caught and left as typed.
                    if(s!=null && s.toString().split("\\.").length > 1 && s.toString().split("\\.")[1].length() > 3) {
                        target_price.setText(String.format(Locale.US, "%.3f", Double.parseDouble(s.toString())));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
        stock_code.setText(stockName + " (" +stockCode+")");
        // The current price is shown rounded to three places, the same precision the target field
        // allows.
        current_price.setText(DataConverter.roundToString(price, 3));
        //set up the spannables.
        increaseSpan = new SpannableStringBuilder(getResources()
                .getString(R.string.post_item_trading_rise_fall));
        // Both spans are built from one resource string with fixed ranges, 1 to 5 and 6 to one
        // before the end. The increase version colours the first range in the rise colour and
        // greys the second, and the decrease version does the reverse.
        increaseSpan.setSpan(new BackgroundColorSpan(riseColor), 1, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        increaseSpan.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.gray)),6,
                increaseSpan.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        decreaseSpan = new SpannableString(getResources()
                .getString(R.string.post_item_trading_rise_fall));
        decreaseSpan.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.gray)),1, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        decreaseSpan.setSpan(new BackgroundColorSpan(fallColor), 6,
                decreaseSpan.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        increaseTag = getResources().getString(R.string.post_item_trading_rise);
        decreaseTag = getResources().getString(R.string.post_item_trading_fall);
        // The initial span follows the direction passed in the extras.
        direction.setText(isLookingUp? increaseSpan: decreaseSpan);
    }

    /**
     * Shows the given string in a dismissible dialog with a single OK button.
     */
    private void initAlertDialog(@StringRes int text){
        new AlertDialog.Builder(this)
                .setMessage(getText(text))
                .setPositiveButton(R.string.disclaimer_ok, null)
                .setCancelable(true).show();
    }

    private void loadActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
        // The inflated layout replaces the default action bar content so that TITLE, which
        // onCreate sets per mode, is shown centred.
        RelativeLayout actionBarLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);
        TextView pagename = (TextView)actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        pagename.setText(TITLE);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // The custom view's parent Toolbar exists only after setCustomView, and zeroing its insets
        // lets the title layout span the full width.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0,0);
    }
}
