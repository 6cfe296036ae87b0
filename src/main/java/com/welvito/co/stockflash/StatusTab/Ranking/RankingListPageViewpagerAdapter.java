/*
 * Supplies the four leaderboard pages. Each position gets a fresh
 * RankingListTemplateCategoryFragment whose arguments carry a "board_id" equal to the position.
 * Tab titles are localized strings looked up when the adapter is built. The page count is the
 * length of the title array, so titles and pages must stay in step.
 */
package com.welvito.co.stockflash.StatusTab.Ranking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvito.co.stockflash.ToolUtil.Global.System;

public class RankingListPageViewpagerAdapter extends FragmentPagerAdapter {

    /**
     * Static, so every adapter instance shares and rewrites the same four titles; the array length
     * alone fixes getCount at 4.
     */
    private static String TITLES[] = new String[4];
    public RankingListPageViewpagerAdapter(FragmentManager fm) {
        super(fm);

        // The index order here must match the board_id order in getItem, so title 0 labels board
        // 0, title 1 labels board 1, and so on.
        TITLES[0] = System.getLocalString("ranking_board_page_general_tab_title");
        TITLES[1] = System.getLocalString("ranking_board_page_return_tab_title");
        TITLES[2] = System.getLocalString("ranking_board_page_hit_tab_title");
        TITLES[3] = System.getLocalString("ranking_board_page_popular_tab_title");
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag;
        Bundle args = new Bundle();
        switch (position) {

            case 0: {
                frag = new RankingListTemplateCategoryFragment();
                args.putInt("board_id", 0);          //0: General leaderboard
                break;
            }
            case 1: {
                frag = new RankingListTemplateCategoryFragment();
                args.putInt("board_id", 1);         //1: Total profitability
                break;
            }
            case 2: {
                frag = new RankingListTemplateCategoryFragment();
                args.putInt("board_id", 2);       //2: Winning percentage
                break;
            }
            case 3: {
                frag = new RankingListTemplateCategoryFragment();
                args.putInt("board_id", 3);      //3: Popularity
                break;
            }
            // Not reached while getCount returns 4; any other position falls back to board 0.
            default: {
                frag = new RankingListTemplateCategoryFragment();
                args.putInt("board_id", 0);         //0: General leaderboard
                break;
            }
        }
        // The fragment reads "board_id" from these arguments in onCreateView; without them it
        // keeps its own default of 0.
        frag.setArguments(args);
        return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There is no bounds check: a position outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }
}
