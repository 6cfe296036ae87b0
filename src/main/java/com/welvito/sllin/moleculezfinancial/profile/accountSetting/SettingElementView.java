/*
 * Builds the rows of the profile settings list, one for each entry of the profile_setting_list
 * array, each followed by a divider. Clicking a row opens the editor for that row. loadView must
 * run first, because it sets the static listeners and tagArray that loadEle and the listeners
 * read. Row index decides everything: what a row shows, whether it appears at all, and which
 * editor opens.
 */
package com.welvito.sllin.moleculezfinancial.profile.accountSetting;

import APILoader.UserInfo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.image.ImageHandler;

public class SettingElementView {
    /**
     * These are static and replaced on every loadView. They keep only a weak reference to the last
     * activity passed in.
     */
    static View.OnClickListener imageEditListener, textEditListener, interestEditListener;
    /**
     * Row titles. A row's index is its position in this array, and textEditListener sends
     * tagArray[index] as the editor's "title" extra.
     */
    static String[] tagArray;

    /**
     * Constants listed in the same order as the row indexes 0 to 7 used in loadEle.
     */
    enum SETTING_TAGS {DISPLAY_PIC, DISPLAY_NAME, USERNAME, EMAIL, COMPANY_NAME, INTRO, INTERESTS, PASSWORD};

    public static void loadView(final Activity parent, LayoutInflater layoutInflater, UserInfo userInfo, ViewGroup dataHolder) {
        // Clears earlier rows so that a reload does not stack a second copy.
        dataHolder.removeAllViews();
        // The listeners must exist before loadEle attaches them to the rows.
        setListener(parent);
        tagArray = dataHolder.getResources().getStringArray(R.array.profile_setting_list);
        for (int i = 0; i < tagArray.length; i++) {

            // Returns null for indexes 2 and 3, so those rows are skipped. The divider step below
            // still runs for them.
            View newView = loadEle(layoutInflater, userInfo, dataHolder, i);
            if (newView != null) {
                dataHolder.addView(newView);
            }
            if (i != tagArray.length)
                addDivider(dataHolder);
        }
    }

    public static void addDivider(ViewGroup viewGroup) {
        int lineColor = viewGroup.getResources().getColor(R.color.light_gray2);
        // The line is full width and 1 dp tall, converted to pixels for this screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DataConverter.convertDpToPixel(viewGroup.getContext(), 1));
        View line = new View(viewGroup.getContext());
        line.setLayoutParams(params);
        line.setBackgroundColor(lineColor);
        viewGroup.addView(line);
    }

    public static View loadEle(LayoutInflater inflater, UserInfo info, ViewGroup dataHolder, int index) {
        // Inflated against dataHolder for layout params but not attached; loadView adds it.
        View convertView = inflater.inflate(R.layout.setting_listitem, dataHolder, false);
        LinearLayout dataHolder2 = (LinearLayout) convertView.findViewById(R.id.setting_listitem_dataholder);
        TextView tagView = (TextView) convertView.findViewById(R.id.setting_listitem_title);
        String tag = tagArray[index];
        tagView.setText(tag);
        String data = null;
        switch (index) {
            case 0:
                // The picture row shows an 80 dp square image loaded from profilePicUrl instead of
                // text.
                ImageView view = new ImageView(dataHolder.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DataConverter.convertDpToPixel(dataHolder.getContext(), 80),
                        DataConverter.convertDpToPixel(dataHolder.getContext(), 80));
                view.setLayoutParams(params);
                ImageHandler.download(view, info.profilePicUrl);
                dataHolder2.addView(view);
                break;
            case 1:
                data = info.displayName;
                break;
            case 2:
                return null;
            case 3:
                return null;
            case 4:
                data = info.companyNameChi;
                break;
            case 5:
                // Needs profileInfo to be non-null.
                data = info.profileInfo.intro;
                break;
            case 6:
                data = dataHolder.getResources().getString(R.string.edit);
                break;
            case 7:
                data = dataHolder.getResources().getString(R.string.edit);
                break;
        }
        // Rows 1, 4, 5, 6 and 7 get a text value. Rows 6 and 7 show the "edit" string rather than
        // profile data.
        if (index > 0) {
            TextView t = new TextView(dataHolder.getContext());
            t.setText(data);
            t.setTextSize(20);
            dataHolder2.addView(t);
        }
        // textEditListener reads this tag to know which field to edit.
        convertView.setTag(index);
        // Row 0 opens ImageUploadActivity and row 6 opens InterestSettingActivity. Rows 1, 4, 5
        // and 7 open TextSettingActivity.
        if (index == 0) {
            convertView.setOnClickListener(imageEditListener);
        } else if (index == 6) {
            convertView.setOnClickListener(interestEditListener);
        } else {
            convertView.setOnClickListener(textEditListener);
        }
        return convertView;
    }

    public static void setListener(final Activity parent) {
        // The static listeners hold the activity only weakly, so they do not keep it alive. Once
        // it has been collected, a click does nothing.
        final WeakReference<Activity> parentRef = new WeakReference<Activity>(parent);
        interestEditListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity parent = parentRef.get();
                if (parent == null) return;
                Intent i = new Intent(parent, InterestSettingActivity.class);
                // Request code 0 for every editor; SettingActivity looks only at the result code.
                parent.startActivityForResult(i, 0);
            }
        };
        textEditListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity parent = parentRef.get();
                if (parent == null) return;
                int index = (int) view.getTag();
                Intent i = new Intent(parent, TextSettingActivity.class);
                i.putExtra("index", index);
                i.putExtra("title", tagArray[index]);
                parent.startActivityForResult(i, 0);
            }
        };
        imageEditListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity parent = parentRef.get();
                if (parent == null) return;
                Intent i = new Intent(parent, ImageUploadActivity.class);
                parent.startActivityForResult(i, 0);
            }
        };
    }
}
