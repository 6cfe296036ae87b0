/*
 * Checks that a vote is parsed from JSON and that its stored raw JSON builds an equal vote again.
 */
package APILoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A vote is read from its JSON, and its raw JSON rebuilds the same vote. */
@RunWith(RobolectricTestRunner.class)
public class SentimentObjectTest {

    @Test
    public void readsAVote() throws Exception {
        SentimentObject vote = new SentimentObject(new JSONObject("{type:'vote', user_id:9, name_display:'Cy',"
                + " stock_code:700, vote_time:'2026-12-16 09:45:30', target_time:'2026-12-23 16:00:00',"
                + " direction:0, start_price:351.2, target_price:-1, vote_type:2, comment:'down'}"));

        // Stock code 700 is zero-padded to five digits, and direction 0 reads as false.
        assertEquals("00700", vote.getformatedStockCode());
        assertFalse(vote.isDirection());
        assertEquals(351.2, vote.getStartPrice(), 1e-9);
        // A target_price of -1 comes back as a target of zero or less.
        assertTrue(vote.getTargetPrice() <= 0);
        assertEquals(2, vote.getDuriCode());
        // Times print to the minute, which drops the seconds of the input.
        assertEquals("2026-12-16 09:45", vote.getTimeString(vote.voteDate));
        assertEquals("2026-12-23 16:00", vote.getTimeString(vote.getTargetDate()));
        assertEquals("Cy", vote.userInfo.displayName);

        SentimentObject again = new SentimentObject(new JSONObject(vote.getSentimentObjStr()));
        assertEquals("down", again.getComment());
        // Both votes are read through one format that includes seconds, so the round trip must
        // keep the time to the second.
        assertEquals(vote.getVoteDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")),
                again.getVoteDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
    }
}
