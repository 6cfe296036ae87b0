/*
 * Robolectric tests walk gift and coin flows from the profile pages against the stub server,
 * checking both what the screen shows and what the server holds afterwards. Most tests start as
 * alice through asAlice, which keeps the activity in main for the People helpers; the coin-shop
 * test starts as ben. Coin purchases depend on BillingTestSwitch, a static switch that unpaid
 * turns off after every test. The expected numbers follow the seeds: alice starts at 120 coins, a
 * flower costs 10, a cake costs 50, and one coin purchase adds 100.
 */
package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.billingclient.api.BillingTestSwitch;
import com.welvito.co.stockflash.Gift.GiftSentHistoryFragment;
import com.welvito.co.stockflash.Gift.MyGiftFragment;
import com.welvito.co.stockflash.PersonalTab.PersonalFragment;
import com.welvito.co.stockflash.PersonalTab.Setting.PersonalSettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Run;

/** Gifts and coins from the profile pages, logged in as alice (120 coins; gifts from ben and chris; one sent to chris). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class GiftJobsTest {

    /**
     * Set by asAlice, or directly by a test; the People helpers read the activity through it.
     */
    private MainActivity main;

    /** Alice on her own profile tab. */
    private void asAlice() throws Exception {
        main = People.startAsAlice();
        People.openOwnProfile(main);
    }

    @After
    public void unpaid() {
        BillingTestSwitch.setPaid(false);
    }

    /** On ben's page the gift button opens the gifts; a flower (10 coins) goes to ben and off alice's coins. */
    @Test
    public void sendGiftWithCoins() throws Exception {
        asAlice();
        // Ben is reached through the following list on alice's profile.
        People.tap(People.inCurrent(main, R.id.personal_profile_fragment_following_block));
        People.tap(main, "Ben Lau");
        // Waits for a PersonalFragment showing Ben's name, because the fragment type alone would
        // also match alice's own profile.
        assertTrue(Run.until(() -> People.current(main) instanceof PersonalFragment
                && People.text(People.current(main).getView(), "Ben Lau") != null, 10000));
        People.tap(People.inCurrent(main, R.id.personal_fragment_gift_button));
        assertTrue(Run.until(() -> People.tappable(People.root(main), R.id.purchase_gift_item_button) != null, 5000));
        // Taps the first gift item offered, the flower.
        People.tap(People.tappable(People.root(main), R.id.purchase_gift_item_button));
        People.await(main, "送出了");
        // 120 minus the 10-coin flower leaves 110.
        assertEquals(110, People.aliceOnServer().get("gold").getAsInt());
        // Ben's profile, read back from the server by uid 2, shows one received gift.
        assertEquals(1, People.post("/user/profile", "uid", "2").getAsJsonObject("data").get("gift_count").getAsInt());
    }

    /** Ben (10 coins) picks a cake (50) on alice's page; the coin shop opens and nothing is sent. */
    @Test
    public void giftBeyondCoinsOpensCoinShop() throws Exception {
        main = People.startAs(2, "u2b9c4", "seed-token-ben", "Ben Lau");
        People.openOwnProfile(main, "Ben Lau");
        People.tap(main.findViewById(R.id.personal_profile_fragment_below_notification_button));
        People.tap(main, "Alice Chan");
        People.tap(People.inCurrent(main, R.id.personal_fragment_gift_button));
        // Exactly two gift items must be listed before the second one, the cake, is picked.
        assertTrue(Run.until(() -> People.tappables(People.root(main), R.id.purchase_gift_item_button).size() == 2, 5000));
        People.tap(People.tappables(People.root(main), R.id.purchase_gift_item_button).get(1));
        // The coin shop is recognised by a coin price item appearing.
        assertTrue(Run.until(() -> People.tappable(People.root(main), R.id.purchase_coins_item_price) != null, 5000));
        // Ben keeps his 10 coins and alice's received count stays at its seeded 2, so nothing was
        // sent.
        assertEquals(10, People.post("/user/profile", "uid", "2").getAsJsonObject("data").get("gold").getAsInt());
        assertEquals(2, People.aliceOnServer().get("gift_count").getAsInt());
    }

    /** Buying coins goes through Play Billing; unpaid adds nothing, a paid purchase is credited once by the server. */
    @Test
    public void buyCoinsOnlyWhenPaid() throws Exception {
        asAlice();
        People.tap(People.inCurrent(main, R.id.personal_profile_fragment_below_notification_my_coins_frame));
        assertTrue(Run.until(() -> People.tappable(People.root(main), R.id.purchase_coins_item_price) != null, 5000));
        People.tap(People.tappable(People.root(main), R.id.purchase_coins_item_price));
        // Lets about a second pass for the unpaid purchase to finish before checking that nothing
        // was credited.
        Run.until(() -> false, 1000);
        assertEquals(120, People.aliceOnServer().get("gold").getAsInt());

        BillingTestSwitch.setPaid(true);
        People.tap(People.tappable(People.root(main), R.id.purchase_coins_item_price));
        // A lambda cannot throw checked exceptions here, so a failed server read is rethrown as an
        // AssertionError, which fails the test at once instead of being retried.
        assertTrue(Run.until(() -> {
            try {
                return People.aliceOnServer().get("gold").getAsInt() == 220;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000));
        // The profile's coin counter must follow the server to 220.
        TextView coins = (TextView) People.inCurrent(main, R.id.personal_profile_fragment_below_notification_my_coins_count);
        assertTrue(Run.until(() -> coins.getText().toString().equals("220"), 5000));
    }

    /** The gift block lists the received gifts with their senders; redeem opens the redeem page with a fresh code. */
    @Test
    public void receivedGiftsAndRedeem() throws Exception {
        asAlice();
        People.tap(People.inCurrent(main, R.id.personal_profile_fragment_gift_block));
        assertTrue(Run.until(() -> People.current(main) instanceof MyGiftFragment, 5000));
        People.await(main, "Ben Lau");
        People.await(main, "Chris Wong");
        assertEquals("2", ((TextView) People.inCurrent(main, R.id.my_gift_fragment_no_of_gift)).getText().toString());
        Run.tap(People.inCurrent(main, R.id.my_gift_fragment_redemption_tv)); // a touch on the button's word
        Intent page = null;
        // Up to 50 rounds of about 100 ms each look through the activities started, skipping
        // starts that are not VIEW intents, until the browser page appears.
        for (int i = 0; i < 50 && page == null; i++) {
            Run.until(() -> false, 100);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction()))
                page = next;
        }
        assertNotNull("the redeem page never opened", page);
        // The redeem URL must end in code= followed by twelve lowercase hex characters. The data
        // string is used as the failure message.
        assertTrue(page.getDataString(), page.getDataString().matches(".*/web/gift_redeem\\?.*&code=[0-9a-f]{12}"));
    }

    /** Settings row "gifts sent" lists the gift alice sent to chris. */
    @Test
    public void sentGiftsHistory() throws Exception {
        asAlice();
        People.tap(main.findViewById(R.id.tool_bar_in_personal_page_setting_button));
        assertTrue(Run.until(() -> People.current(main) instanceof PersonalSettingFragment, 5000));
        RecyclerView rows = People.current(main).getView().findViewById(R.id.setting_page_recycler_view);
        // Row 2 of the settings list is "gifts sent"; it is scrolled to and bound before its first
        // clickable view is tapped.
        rows.scrollToPosition(2);
        assertTrue(Run.until(() -> rows.findViewHolderForAdapterPosition(2) != null, 5000));
        People.tapFirstClickable(rows.findViewHolderForAdapterPosition(2).itemView);
        assertTrue(Run.until(() -> People.current(main) instanceof GiftSentHistoryFragment, 5000));
        People.await(main, "Chris Wong");
        assertFalse(People.shows(main, "還沒有送出禮物")); // no empty-list text under the list
    }
}
