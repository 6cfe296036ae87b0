/*
 * Lets the user add a stock to a portfolio or edit an existing entry's start price, volume and
 * buy/sell direction. onCreate reads the "portfolio_id" or "stock_code" extra, looks up the
 * portfolio entry and stock info, binds the views in setListener and then fills them in
 * displayData. The stockInfo field is set at start, replaced while the stock code field is typed
 * into, and read on submit. submitData checks the input, then calls UpdatePortfolio.add or update.
 * When the update finishes, the screen returns RESULT_OK with the stock code; back returns
 * RESULT_CANCELED.
 */
package com.welvito.sllin.moleculezfinancial.portfolio.editPortfolio;

import APILoader.Command.UpdatePortfolio;
import APILoader.DataHolder;
import APILoader.Portfolio.PortfolioObject;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.StockInfoHandler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;

import java.util.Calendar;

public class MyStockEditActivity extends AppCompatActivity {

    /**
     * Static, so shared by all instances, and refilled from resources on each onCreate.
     */
    static String TEXT_BUY,TEXT_SELL;

    PortfolioObject object;
    StockInfoHandler stockInfo;
    int portfolioId;
    /**
     * True means buy. New entries start as buy; displayData overwrites this from the existing
     * entry when editing.
     */
    boolean currentStatus = true;

    // content
    EditText startprice,stockCode,volume;
    TextView stockStatus,stockname;

    String monthText,dayText,yearText;
    int month,year=-1,date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portfolio_editstock_activity);

        Bundle bundle = getIntent().getExtras();
        // A value of -1 means add mode. portfolioId decides add versus edit in setListener,
        // checkIfStockCodeInvalid and submitData.
        portfolioId = bundle.getInt("portfolio_id",-1);
        int stockCode = bundle.getInt("stock_code",-1);

        // When portfolio_id is present, the stock_code extra is ignored and the stock comes from
        // the entry's own stockCode.
        if(portfolioId != -1){
            object = DataHolder.getPortfolioByCode(portfolioId);
            stockInfo = InfocastDataHolder.getStockInfo(object.stockCode);
        }else if(stockCode != -1){
            stockInfo = InfocastDataHolder.getStockInfo(stockCode);
        }

        TEXT_BUY = getResources().getText(R.string.stock_info_buy).toString();
        TEXT_SELL = getResources().getText(R.string.stock_info_sell).toString();
        dayText = getResources().getString(R.string.date_day);
        monthText = getResources().getString(R.string.date_month);
        yearText = getResources().getString(R.string.date_year);
        // Order matters: setListener binds the view fields that displayData writes to, so swapping
        // them would dereference null views.
        loadActionBar();
        setListener();
        displayData();
    }

    public void displayData(){
        if(object !=null){
            // Price is shown rounded to 3 decimals and volume to 0. In add mode object is null, so
            // the direction keeps its buy default.
            startprice.setText(DataConverter.roundToString(object.startPrice,3));
            volume.setText(DataConverter.roundToString(object.volume,0));
            currentStatus = object.isDirectionBuy();
            stockStatus.setText(object.isDirectionBuy() ? TEXT_BUY : TEXT_SELL);
        }

        if(stockInfo != null){
            stockname.setText(stockInfo.getStockShortName());
            stockCode.setText(stockInfo.getStringCode());
        }
    }

    private void setListener(){
        Button editFinished = (Button)findViewById(R.id.portfolio_editstock_submit);
        stockStatus = (TextView)findViewById(R.id.portfolio_editstock_status);
        stockname = (TextView)findViewById(R.id.portfolio_editstock_stockname);
        stockCode = (EditText)findViewById(R.id.portfolio_editstock_stockcode);
        startprice = (EditText)findViewById(R.id.portfolio_editstock_startprice);
        volume = (EditText)findViewById(R.id.portfolio_editstock_amount);
        ImageView back = (ImageView)findViewById(R.id.action_bar_back);

        //disabled if it's editing.
        if(portfolioId != -1){
            stockCode.setEnabled(false);
        }

        // One listener serves the status label, submit button and back icon, dispatching on the
        // clicked view's id.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.portfolio_editstock_status :
                        changeStatue();
                        break;
                    case R.id.portfolio_editstock_submit :
                        submitData();
                        break;
                    case R.id.action_bar_back:
                        onBackPressed();
                        break;
                }
            }
        };

        stockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field, not the changed range. Text that does not parse as an int
                // clears stockInfo and the shown name.
                String str = stockCode.getText().toString();

                if(str == null || str.length() == 0){
                    stockInfo = null;
                    stockname.setText("--");
                }else{

                    try{
                        int code = Integer.parseInt(str);
                        StockInfoHandler info = InfocastDataHolder.getStockInfo(code);
                        if(info !=null){
                            stockInfo = info;
                            stockname.setText(stockInfo.getStockShortName());
                        }else{
                            stockInfo = null;
                            stockname.setText("--");
                        }
                    }catch(Exception e){
                        stockInfo = null;
                        stockname.setText("--");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editFinished.setOnClickListener(listener);
        stockStatus.setOnClickListener(listener);
        back.setOnClickListener(listener);
    }

    /**
     * Returns true when submission may continue. If stockInfo is null, it shows the stock code
     * error. In edit mode any resolved stock passes. In add mode the stock must not already be in
     * a portfolio; for example, adding a code already held returns false with the "exists" toast.
     */
    private boolean checkIfStockCodeInvalid(){
        boolean result = false;
        int toastText = R.string.err_portfolio_stockcodeerr;
        if(stockInfo == null){
            result = false;
        }else if(portfolioId != -1){
            result = true;
        }else if(DataHolder.ifPortfolioExist(stockInfo.getStockCode())){
            result = false;
            toastText = R.string.err_portfolio_stockcode_exist;
        }else{
            result = true;
        }

        if(!result)
            Toast.makeText(this,toastText,Toast.LENGTH_SHORT).show();

        return result;
    }

    private void finishOnSeccess(){
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();

        // stockInfo is non-null here, because submitData only reaches this through a passing stock
        // check.
        bundle.putInt("stock_code",stockInfo.getStockCode());
        resultIntent.putExtras(bundle);

        setResult(RESULT_OK,resultIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        setResult(RESULT_CANCELED,resultIntent);
        finish();
    }

    private void submitData(){
        if(checkIfStockCodeInvalid()){
            // Empty fields are rejected before parsing, with the same number error toast used for
            // bad input.
            if(startprice.length() == 0 || volume.length() == 0){
                Toast.makeText(this,R.string.err_portfolio_num_err,Toast.LENGTH_SHORT).show();
            }else{
                double price;
                long vol;
                try{
                    // Price accepts decimals, but volume must be a whole number. For example,
                    // "1.5" as volume throws, shows the toast and stops here.
                    price = Double.parseDouble(startprice.getText().toString());
                    vol = Long.parseLong(volume.getText().toString());
                }catch(NumberFormatException e){
                    Toast.makeText(this,R.string.err_portfolio_num_err,Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only an exact zero is rejected by this check.
                if(price == 0 || vol == 0){
                    Toast.makeText(this,R.string.err_portfolio_num_err,Toast.LENGTH_SHORT).show();
                }else{
                    // limit reached
                    if(price >= Double.MAX_VALUE){
                        startprice.setError(getString(R.string.err_portfolio_max_err));
                    }else if(vol >= Long.MAX_VALUE){
                        volume.setError(getString(R.string.err_portfolio_max_err));
                    }else{
                        // The loading dialog stays up until the update listener runs, which
                        // dismisses it and then finishes with RESULT_OK.
                        final ProgressDialog dialog = ShowLoadingDialog.show(this,null);
                        UpdatePortfolio.UpdateFinishListener listener = new UpdatePortfolio.UpdateFinishListener() {
                            @Override
                            public void onUpdateFinished() {
                                Toast.makeText(MyStockEditActivity.this,R.string.portfolio_edit_success,Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                finishOnSeccess();
                            }
                        };

                        // User id defaults to -1 and language to "zh" when the shared preferences
                        // hold no value.
                        int userId = SharedPreferencesManager.getInt(this, "userID",-1);
                        String lang = SharedPreferencesManager.getString(this, "lang_user","zh");

                        // Both calls stamp the entry with the current time from
                        // Calendar.getInstance().
                        if(portfolioId == -1) // adding
                            UpdatePortfolio.add(userId,lang,stockInfo.getStockCode(),price,vol,currentStatus,Calendar.getInstance(),listener);
                        else
                            UpdatePortfolio.update(userId,lang,stockInfo.getStockCode(),price,vol,currentStatus,Calendar.getInstance(),portfolioId,listener);
                    }
                }
            }
        }
    }

    private void changeStatue(){
        // Flips the direction and updates the label to match, so the value sent on submit is
        // whatever the label shows.
        currentStatus = !currentStatus;

        if(currentStatus){
            stockStatus.setText(TEXT_BUY);
        }else{
            stockStatus.setText(TEXT_SELL);
        }
    }

    private void loadActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));

        RelativeLayout actionBarLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.actionbar_pagetitle,null);

        String title = getResources().getText(R.string.portfolio_edit_title).toString();

        TextView pageTitle = (TextView)actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        pageTitle.setText(title);

        // Create the parameters for the action bar
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout,lp);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // The custom view's parent is the action bar's Toolbar. Zeroing its content insets removes
        // the default left gap around the centred title.
        Toolbar parent =(Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0,0);
    }
}
