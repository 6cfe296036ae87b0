/*
 * Handles item clicks from an AdapterView with an empty handler, so clicks have no effect.
 */
package com.welvito.co.stockflash.BillingModule.skulist;

import android.view.View;
import android.widget.AdapterView;

public class GiftUiManager implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
