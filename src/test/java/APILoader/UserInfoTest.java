/*
 * Tests both JSON shapes UserInfo accepts: a flat list row, and a viewProfile reply that nests
 * user_info and ranking_data. It also checks that building a UserInfo registers it in DataHolder
 * under its user id.
 */
package APILoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user fields are read from a list row or from a viewProfile reply, and the user is cached. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void readsAListRow() throws Exception {
        UserInfo info = new UserInfo(new JSONObject("{user_id:7, name_display:'Ann', company_chi:'Co',"
                + " profile_pic_url:'null', is_license_verified:1, is_license:0, is_expert:true, level:12,"
                + " income_rate:0.05, strength:[3,5], week_return:0.1, month_win_rate:0.6}"));

        assertEquals(7, info.getUserId());
        // The text 'null' given for the picture URL becomes an empty string.
        assertEquals("", info.profilePicUrl);
        // The numeric flags 1 and 0 read as true and false, while is_expert is given as a boolean.
        assertTrue(info.isVerified);
        assertFalse(info.isLicenseUser);
        assertTrue(info.isExpert());
        assertEquals(Arrays.asList(3, 5), info.strengthCode);
        assertEquals(0.1, info.getWeekReturn(), 1e-9);
        assertEquals(0.6, info.getMonthWinRate(), 1e-9);
        // A list row has no profile counts, so profileInfo stays null.
        assertNull(info.profileInfo);
        assertSame(info, DataHolder.getUserInfo(7));
    }

    @Test
    public void readsAProfileReply() throws Exception {
        String week = "{call_make:2, return:0.02, win_rate:0.5}";
        UserInfo info = new UserInfo(new JSONObject("{fans:4, subscript:1, monitor:2, is_followed:1,"
                + " ranking_data:{rank_time:3, week:" + week + ", month:" + week + ", year:{call_make:9, return:0.3, win_rate:0.7}},"
                + " user_info:{user_id:8, name_display:'Bo', intro:'hi', strength:'[1,2]', level:3}}"));

        assertEquals("Bo", info.getDisplayName());
        // Here strength arrives as a string holding a JSON array, and it still becomes the list 1,
        // 2.
        assertEquals(Arrays.asList(1, 2), info.strengthCode);
        assertEquals(4, info.profileInfo.fans);
        assertEquals("hi", info.profileInfo.intro);
        // The year return of 0.3 comes from ranking_data.year, apart from the week and month
        // blocks, which both carry 0.02.
        assertEquals(0.3, info.getYearReturn(), 1e-9);
        // assertSame shows that the object just built is the one cached, not a copy.
        assertSame(info, DataHolder.getUserInfo(8));
    }
}
