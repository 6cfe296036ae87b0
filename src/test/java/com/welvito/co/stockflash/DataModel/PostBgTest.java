/*
 * Checks that PostBg equality and hashing go by id alone. Two backgrounds parsed with id 3, one
 * with an image and icon and one bare, count as one entry in a HashSet. A background with id 7 and
 * the same image stays separate, so the set holds two.
 */
package com.welvito.co.stockflash.DataModel;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class PostBgTest {

    @Test
    public void backgroundsWithTheSameIdCollapseInASet() {
        Gson gson = new Gson();
        // The same background unlocked by two badges, once with the config's image, once bare.
        PostBg fromFirstBadge = gson.fromJson("{\"id\":\"3\",\"img\":\"a.png\",\"icon\":\"a_i.png\"}", PostBg.class);
        PostBg fromSecondBadge = gson.fromJson("{\"id\":\"3\"}", PostBg.class);
        PostBg other = gson.fromJson("{\"id\":\"7\",\"img\":\"a.png\",\"icon\":\"a_i.png\"}", PostBg.class);

        HashSet<PostBg> set = new HashSet<>(Arrays.asList(fromFirstBadge, fromSecondBadge, other));

        assertEquals(2, set.size());
    }
}
