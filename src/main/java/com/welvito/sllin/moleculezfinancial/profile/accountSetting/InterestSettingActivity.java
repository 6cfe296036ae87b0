/*
 * Shows every interest from a string array as a checkbox row, lets the user tick at most six, and
 * saves the ticked positions. The Adapter keeps the working selection as a list of positions.
 * submit joins that list into a comma-separated string and sends it with
 * UpdateProfileInfo.updateInterest. Only the success callback copies the selection into the shared
 * UserInfo, sets RESULT_OK and closes, so backing out or a failed update leaves the profile
 * unchanged.
 */
package com.welvito.sllin.moleculezfinancial.profile.accountSetting;

import APILoader.Command.UpdateProfileInfo;
import APILoader.DataHolder;
import APILoader.UserInfo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

import java.util.ArrayList;

public class InterestSettingActivity extends AppCompatActivity {
    ListView listView;
    UserInfo userInfo;
    int userId;
    String[] interestArray;
    LinearLayout dataHolder;
    /**
     * Holds the selection state that submit and onUpdateSuccess read.
     */
    Adapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list view is built in code and used as the whole content view, so the action bar
        // carries the back and submit controls.
        listView = new ListView(this);
        setContentView(listView);
        userInfo = DataHolder.myInfo;
        loadActionBar();
        initView();
    }

    private void initView() {
        // A row's position in this array is the number that is stored and sent for that interest.
        interestArray = getResources().getStringArray(R.array.user_interest_fullList);
        // The adapter works on a copy of userInfo.strengthCode. The shared UserInfo changes only
        // after a successful submit.
        adapter = new Adapter(this, interestArray, userInfo);
        listView.setAdapter(adapter);
    }

    private void loadActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getResources()
                .getColor(R.color.Theme_blue));
        actionBar.setBackgroundDrawable(colorDrawable);
        LinearLayout actionBarLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.actionbar_interest, null);
        TextView actionbarTitle = (TextView) actionBarLayout.findViewById(R.id.actionbar_title);
        actionbarTitle.setText(R.string.profile_interest);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        Toolbar actionBarToolBar=(Toolbar) actionBarLayout.getParent();
        actionBarToolBar.setContentInsetsAbsolute(0, 0);
        // Back closes without setting a result, so SettingActivity does not rebuild its rows.
        TextView backView = (TextView) findViewById(R.id.actionbar_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView submitView = (TextView) findViewById(R.id.actionbar_submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    public void submit() {
        // This is the adapter's live list, not a copy.
        ArrayList<Integer> selectedIndex = adapter.selectedIndex;

        // A second guard on the six-item cap. The checkbox listener already refuses a seventh
        // tick.
        if (selectedIndex.size() > 6) {
            Toast.makeText(this, R.string.profile_interest_max_error, Toast.LENGTH_SHORT).show();
        } else {
            // Builds the string in tick order, not sorted. For example [3, 0, 12] becomes
            // ",3,0,12" and then "3,0,12" once the leading comma is cut. An empty selection sends
            // "".
            String data = "";
            for (int i : selectedIndex) {
                data += "," + i ;
            }
            if (!data.isEmpty()) {
                data = data.substring(1);
            }
            // Falls back to -1 when no id is stored in preferences.
            userId = SharedPreferencesManager.getInt(this, "userID", -1);

            UpdateProfileInfo.updateInterest(userId, data, new UpdateProfileInfo.UpdateListener() {
                @Override
                public void onSuccess() {
                    onUpdateSuccess();
                }
            });
        }

    }

    public void onUpdateSuccess() {
        Toast.makeText(InterestSettingActivity.this, R.string.portfolio_edit_success, Toast.LENGTH_SHORT).show();
        // Stores a separate copy, so the profile does not share its list with the adapter.
        userInfo.strengthCode = (ArrayList<Integer>) adapter.selectedIndex.clone();
        setResult(RESULT_OK);
        finish();
    }

    class Adapter extends BaseAdapter {
        /**
         * Positions in the order they were ticked. The contains check before add keeps out
         * duplicates.
         */
        public ArrayList<Integer> selectedIndex;
        private LayoutInflater inflater;
        private Context context;
        String[] interestList;

        public Adapter(Context context, String[] interestList, UserInfo userInfo) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.interestList = interestList;
            // A null list is replaced by an empty one so contains, add and remove work.
            // selectedIndex then holds its own copy of this list.
            if (userInfo.strengthCode == null) {
                userInfo.strengthCode = new ArrayList<Integer>();
            }
            selectedIndex = new ArrayList<Integer>(userInfo.strengthCode);
        }

        @Override
        public int getCount() {
            return interestList.length;
        }

        @Override
        public Object getItem(int i) {
            return interestList[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused as is, so every field below must be reset for position i.
            if (view == null) {
                view = inflater.inflate(R.layout.interest_setting_listitem, null);
            }
            TextView t = (TextView) view.findViewById(R.id.interest_listitem_text);
            t.setText(interestList[i]);

            // The background is chosen by position band: 0 to 5, 6 to 10, 11 to 31, then the rest.
            // For example, position 8 gets interest_bg_type2.
            if ( i<= 5)  {
                view.setBackgroundResource(R.color.interest_bg_type1);
            } else if (i <= 10) {
                view.setBackgroundResource(R.color.interest_bg_type2);
            } else if (i <= 31) {
                view.setBackgroundResource(R.color.interest_bg_type3);
            } else {
                view.setBackgroundResource(R.color.interest_bg_others);
            }

            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.interest_listitem_ckeckbox);
            if (checkBox != null) {
                // The tag is set before setChecked. A recycled checkbox still has the previous
                // row's listener, which reads this new tag. Because the new checked state equals
                // selectedIndex.contains(i), that listener changes nothing.
                checkBox.setTag(i);
                checkBox.setChecked(selectedIndex.contains(i));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            Log.d("DEBUGG", "isChecked " + checkBox.getTag());
                            // With six already picked, a new tick is undone and a toast is shown.
                            // The setChecked(false) call fires this listener again, and its remove
                            // finds nothing to remove.
                            if (selectedIndex.size() >= 6 && !selectedIndex.contains(checkBox.getTag())) {
                                checkBox.setChecked(false);
                                Toast.makeText(context, context.getString(R.string.profile_interest_max_error), Toast.LENGTH_SHORT).show();
                            } else if (!selectedIndex.contains(checkBox.getTag()))  {
                                selectedIndex.add((Integer) checkBox.getTag());
                            }
                        } else {
                            // The Integer cast makes this remove by value rather than by index.
                            // Without it, unticking position 2 would drop the third entry instead.
                            selectedIndex.remove((Integer) checkBox.getTag());
                        }
                    }
                });
            }
            return view;
        }
    }
}
