/*
 * Popup for one portfolio entry, given by the "portfolio_id" extra, offering cancel, edit and
 * delete. Edit opens MyStockEditActivity for that entry and closes the popup. Delete calls
 * UpdatePortfolio.delete and, when it finishes, reports RESULT_OK, calls onStart on the static
 * MyStockFragment.parent, and closes.
 */
package com.welvito.sllin.moleculezfinancial.portfolio.editPortfolio;

import APILoader.Command.UpdatePortfolio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.portfolio.subtabs.MyStockFragment;

public class PortfolioPopupActivity extends Activity {

    int portfolioId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portfolio_edit_control);

        Bundle bundle = getIntent().getExtras();
        // With no default given, Bundle.getInt returns 0 if the extra is absent.
        portfolioId = bundle.getInt("portfolio_id");

        Button cancel = (Button)findViewById(R.id.portfolio_edit_cancel);
        Button edit = (Button)findViewById(R.id.portfolio_edit_edit);
        Button delete = (Button)findViewById(R.id.portfolio_edit_delete);

        cancel.setOnClickListener(listener);
        edit.setOnClickListener(listener);
        delete.setOnClickListener(listener);

    }

    /**
     * A field initializer, so the listener exists before onCreate attaches it to the three
     * buttons.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.portfolio_edit_cancel :
                    onBackPressed();
                    break;
                case R.id.portfolio_edit_edit :
                    displayEdit();
                    break;
                case R.id.portfolio_edit_delete :
                    delete();
                    break;
            }
        }
    };

    private void displayEdit(){
        Bundle bundle = new Bundle();
        bundle.putInt("portfolio_id",portfolioId);

        Intent intent = new Intent(this, MyStockEditActivity.class);
        intent.putExtras(bundle);
        // The popup finishes right after launching the editor, with request code 0.
        startActivityForResult(intent, 0);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK is forwarded with an empty intent; any other result just closes the popup.
        switch(resultCode){
            case RESULT_OK:
                Intent resultIntent = new Intent();
                setResult(RESULT_OK,resultIntent);
                finish();
                break;
            case RESULT_CANCELED:
            default :
                finish();
        }
    }

    private void delete(){
        int userId = SharedPreferencesManager.getInt(this, "userID",-1);
        String lang = SharedPreferencesManager.getString(this, "lang_user","zh");
        UpdatePortfolio.delete(userId,lang,portfolioId,new UpdatePortfolio.UpdateFinishListener() {
            @Override
            public void onUpdateFinished() {
                Toast.makeText(PortfolioPopupActivity.this,R.string.portfolio_edit_success,Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                // Called before finish so the fragment held in MyStockFragment.parent reruns its
                // onStart after the deletion.
                MyStockFragment.parent.onStart();
                finish();
            }
        });
    }
}
