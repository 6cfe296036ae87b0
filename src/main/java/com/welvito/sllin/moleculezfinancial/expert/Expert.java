/*
 * Drives the expert ranking page: seven ranking tabs, three duration labels and a sector spinner
 * all lead to LoadRanking requests, and one shared listener feeds the returned arrays into
 * ExpertListAdepter. The current tab lives in selectedRankingType and the current request in
 * loadRanking. showRanking clears loadRanking whenever the tab changes, so duration clicks on the
 * same tab reuse the loaded request instead of fetching again. Tab 3 ranks by the sector chosen in
 * the spinner, tabs above 3 show the duration row, and tabs 0 to 2 show neither. After each load
 * or redisplay, connErr decides whether the empty message or the error message is shown.
 */
package com.welvito.sllin.moleculezfinancial.expert;

import APILoader.Market.LoadSectorList;
import APILoader.Market.SectorObject;
import APILoader.Ranking.LoadRanking;
import APILoader.Ranking.RankingItemObject;

import InfocastLoader.InfocastDataHolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.AbstractClass.MainPages;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

import java.util.ArrayList;

public class Expert extends MainPages{

    LinearLayout
            day7, day30, dayAll, inst, star, like, info;
    /**
     * Tab containers in tag order 0 to 6; the tag each gets in initView is the ranking type passed
     * to showRanking and the index into titles and the dialog texts.
     */
    LinearLayout[] rankingList;

    TextView duriWeek, duriMonth, duriAll;
    /**
     * Duration labels tagged 0 to 2; the tag doubles as the array index later given to
     * LoadRanking.getArray.
     */
    TextView[] duriList;
    LinearLayout duriHolder;

    TextView listTitle;
    RelativeLayout titleHolder;
    RelativeLayout spinnerHolder;
    Spinner spinner;

    ListView listView;
    /**
     * Ranking titles indexed by ranking type, rendered as HTML.
     */
    String[] titles;

    Activity activity;
    ExpertListAdepter adepter;
    /**
     * Sectors behind the spinner; a spinner position indexes this list to pick the sector code. It
     * stays null until sectors are available, and once set it stops spinnerSetup from running its
     * body again.
     */
    ArrayList<SectorObject> arrayList;
    /**
     * Set by the loading listener on error and cleared on success; displayList reads it to choose
     * between the error and empty messages.
     */
    boolean connErr=false;

    public Expert(final AppCompatActivity parent){
        super(parent);

        setActionBarTabs(new String[]{parent.getResources().getString(R.string.expert_title)});
        activity = parent;
        // The adapter starts empty and is filled by displayList after the first load finishes.
        adepter = new ExpertListAdepter(activity, new ArrayList<RankingItemObject>());
        initView();
        // Field initializers have already run, so this loads ranking type 1, matching the title
        // set in initView.
        showVoteRanking();
    }

    private void initView(){
        titles = activity.getResources().getStringArray(R.array.ranking_title);
        listView = (ListView) activity.findViewById(R.id.expert_listview);
        listTitle = (TextView) activity.findViewById(R.id.expert_listtitle);
        duriHolder = (LinearLayout) activity.findViewById(R.id.expert_rank_duri_holder);
        titleHolder = (RelativeLayout) activity.findViewById(R.id.expert_rank_title_holder);
        spinnerHolder = (RelativeLayout) activity.findViewById(R.id.expert_spinner_holder);
        spinner = (Spinner) activity.findViewById(R.id.expert_spinner);

        listView.setAdapter(adepter);
        // Index 1 matches the starting value of selectedRankingType.
        listTitle.setText(Html.fromHtml(titles[1]));

        day7 = (LinearLayout) activity.findViewById(R.id.ranking_day7);
        day30 = (LinearLayout) activity.findViewById(R.id.ranking_day30);
        dayAll = (LinearLayout) activity.findViewById(R.id.ranking_daya11);
        inst = (LinearLayout) activity.findViewById(R.id.ranking_inst);
        star = (LinearLayout) activity.findViewById(R.id.ranking_star);
        like = (LinearLayout) activity.findViewById(R.id.ranking_like);
        info = (LinearLayout) activity.findViewById(R.id.ranking_info);

        duriWeek = (TextView) activity.findViewById(R.id.expert_rank_duri_week);
        duriMonth = (TextView) activity.findViewById(R.id.expert_rank_duri_month);
        duriAll = (TextView) activity.findViewById(R.id.expert_rank_duri_all);

        rankingList = new LinearLayout[]{day7, day30, dayAll, inst, star, like, info};
        duriList = new TextView[]{duriWeek, duriMonth, duriAll};

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the messages left by the previous tab before the new ranking loads.
                activity.findViewById(R.id.expert_text_rank_empty).setVisibility(View.GONE);
                activity.findViewById(R.id.expert_text_rank_error).setVisibility(View.GONE);

                int tag = (int) v.getTag();
                showRanking(tag);
            }
        };

        View.OnClickListener durationListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                duriOnClick(tag);
            }
        };

        int i=0;
        for (LinearLayout rankingItem: rankingList){
            rankingItem.setTag(i);
            rankingItem.setOnClickListener(clickListener);
            i++;
        }

        i=0;
        for (TextView duriItem: duriList){
            duriItem.setTag(i);
            duriItem.setOnClickListener(durationListener);
            i++;
        }

        // Explanations indexed by ranking type; indices 3 and 4 have none, and showAlertDialog
        // skips a null text.
        final String[] dialogString = new String[]{
                activity.getString(R.string.expert_7_explanation),
                activity.getString(R.string.expert_30_explanation),
                activity.getString(R.string.expert_all_explanation),
                null,
                null,
                activity.getString(R.string.expert_like_explanation),
                activity.getString(R.string.expert_info_explanation)
        };

        listTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String text = dialogString[selectedRankingType];
                    showAlertDialog(text);
                }
                catch (Exception e){ }
            }
        });

        activity.findViewById(R.id.expert_spinner_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String text = activity.getString(R.string.expert_sector_explanation);
                    showAlertDialog(text);
                }
                catch (Exception e){ }
            }
        });

        // Either fills the spinner from sectors already held, or starts a sector download whose
        // callback runs spinnerSetup again.
        spinnerSetup();
    }

    private void showAlertDialog(String text){
        if (text!=null){
            new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(
                    activity.getString(R.string.disclaimer_ok), null).setCancelable(true).show();
        }
    }

    private void loadSectorList(){
        LoadSectorList.LoadSectorListener listener = new LoadSectorList.LoadSectorListener(){
            @Override
            public void onLoadFinish() {
                spinnerSetup();
            }
        };

        // Sector names are requested in the user's saved language, falling back to zh.
        String lang = SharedPreferencesManager.getString(activity, "lang_user", "zh");
        LoadSectorList.load(lang, listener);
    }

    private void spinnerSetup(){
        // Once arrayList is set, later calls do nothing, so the spinner adapter and listener are
        // installed a single time.
        if (arrayList==null){
            ArrayList<SectorObject> sectors = InfocastDataHolder.sectorInOrder;

            if (sectors==null || sectors.size()==0){
                // Asynchronous: the listener calls spinnerSetup again when loading finishes, which
                // repeats this check against the refreshed holder.
                loadSectorList();
            }
            else {
                // Keeps the holder's own list, so spinner positions and arrayList indices line up
                // one to one.
                arrayList = sectors;
                ArrayList<String> spinnerArrayList = new ArrayList<>();
                for (SectorObject sectorObject:arrayList){
                    spinnerArrayList.add(sectorObject.title);
                }
                String[] spinnerList = spinnerArrayList.toArray(new String[0]);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_style, spinnerList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        showInstRanking(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                };
                spinner.setOnItemSelectedListener(spinnerListener);
            }
        }
    }

    public void duriOnClick(int pos){
        // Grays every duration label, then marks only the chosen one red.
        for (int i=0; i<duriList.length; i++){
            duriList[i].setTextColor(duriList[i].getResources().getColor(R.color.gray));
        }
        duriList[pos].setTextColor(duriList[pos].getResources().getColor(R.color.red));

        showOtherRanking(pos);
    }

    public void showInstRanking(int spinnerPos){
        // Does nothing until arrayList is loaded and spinnerPos lies inside it.
        if (arrayList==null || spinnerPos<0 || spinnerPos>=arrayList.size()) return;
        // Each sector selection starts a new request for the current type and that sector's code.
        loadRanking = new LoadRanking(selectedRankingType, arrayList.get(spinnerPos).code);
        loadRanking.load(listener);

        activity.findViewById(R.id.expert_text_rank_empty).setVisibility(View.GONE);
        activity.findViewById(R.id.expert_text_rank_error).setVisibility(View.GONE);
    }

    public void showOtherRanking(int duriPos){
        // A null loadRanking means the tab just changed, so the ranking is fetched and the
        // listener displays it; otherwise the existing request is asked for the array at duriPos
        // without a new fetch. Example: after tab 5 has loaded, tapping the week label calls
        // displayList(0) directly.
        if (loadRanking==null){
            loadRanking = new LoadRanking(selectedRankingType);
            loadRanking.load(listener);
        }
        else{
            displayList(duriPos);
        }
    }

    /**
     * Always starts a fresh request; the constructor and tabs 0 to 2 use it.
     */
    public void showVoteRanking(){
        loadRanking = new LoadRanking(selectedRankingType);
        loadRanking.load(listener);
    }

    /**
     * Current tab index, 0 to 6; it starts at 1, so the page opens on that ranking.
     */
    public int selectedRankingType=1;
    public void showRanking(int rankingType){
        // A tap on the tab already shown is ignored and triggers no reload.
        if (selectedRankingType==rankingType) return;

        selectedRankingType = rankingType;
        // Dropping the previous request makes showOtherRanking fetch again for the new type.
        loadRanking = null;

        if (rankingType==3){//sector
            titleHolder.setVisibility(View.GONE);
            spinnerHolder.setVisibility(View.VISIBLE);
            // no durations here; left visible after a duration ranking, the list would show the empty second array
            duriHolder.setVisibility(View.GONE);

            spinner.setSelection(0);
            showInstRanking(0);
        }
        else {
            listTitle.setText(Html.fromHtml(titles[rankingType]));
            titleHolder.setVisibility(View.VISIBLE);
            spinnerHolder.setVisibility(View.GONE);

            // Tabs 4 to 6 open on the middle duration; duriOnClick(1) highlights it and fetches,
            // because loadRanking was just cleared.
            if (rankingType>3){//not vote
                duriHolder.setVisibility(View.VISIBLE);
                duriOnClick(1);
            }
            else{
                duriHolder.setVisibility(View.GONE);
                showVoteRanking();
            }
        }
    }

    LoadRanking loadRanking;
    /**
     * Shared by every request. On success it shows array 1 when the duration row is visible, which
     * matches the default duration chosen in showRanking, and array 0 for the tabs without
     * durations.
     */
    LoadRanking.LoadingListener listener = new LoadRanking.LoadingListener() {
        @Override
        public void onLoadingFinished() {
            connErr=false;
            displayList((duriHolder.getVisibility()==View.VISIBLE) ? 1:0);
        }

        @Override
        public void onLoadingError() {
            if (activity==null) return;

            connErr=true;
            activity.findViewById(R.id.expert_text_rank_empty).setVisibility(View.GONE);
            activity.findViewById(R.id.expert_text_rank_error).setVisibility(View.VISIBLE);
        }
    };

    /**
     * Pushes one duration's array into the adapter. It then shows the empty message only for an
     * empty list with no connection error, shows the error message whenever connErr is set, and
     * hides both otherwise.
     */
    public void displayList(int duriPos){
        ArrayList<RankingItemObject> list = loadRanking.getArray(duriPos);
        adepter.setData(list, duriPos);

        int emptyVisible = View.GONE;
        int errorVisible = View.GONE;

        if (!connErr && list.isEmpty()){
            emptyVisible =View.VISIBLE;
            errorVisible = View.GONE;
        }
        else
        if (connErr){
            emptyVisible =View.GONE;
            errorVisible = View.VISIBLE;
        }

        activity.findViewById(R.id.expert_text_rank_empty).setVisibility(emptyVisible);
        activity.findViewById(R.id.expert_text_rank_error).setVisibility(errorVisible);
    }
}
