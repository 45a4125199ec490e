/*
 * Each test seeds consult order o1, which links client u1 to doctor doc2, then drives
 * CommentActivity through review(). That helper opens the screen as My orders does and gives it up
 * to 800 ms to finish on its own. If the screen stays open, the helper types the text, sets one
 * mark and presses submit. The test then fills the other marks and submits again, and reads the
 * reviews, consultOrders and doctors tables. The steps depend on each other: the first review
 * writes a reviewId onto the order. The next calls pass that id so they join the same review, and
 * the last call leaves it out.
 */
package com.gallevia.cloudplatform.doctor;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.comment.CommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;

/** Reviewing a consultation: every mark is needed, a second review joins the first, a third is refused (by the screen, and by the server when the screen does not know the first). */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    /**
     * A fresh server per test, so the review count always starts at zero.
     */
    private StandInServer s;

    @Before
    public void setUp() {
        s = TestServer.start();
        // Login runs first so the order's clientId u1 matches the signed-in user.
        Support.login(s);
        JSONObject o = new JSONObject();
        o.put("orderId", "o1");
        o.put("clientId", "u1");
        o.put("expertId", "doc2");
        // The type matches the "7" the review intent carries.
        o.put("type", "7");
        o.put("orderStatus", "3");
        s.table("consultOrders").add(o);
    }

    @Test
    public void atMostTwoReviews() {
        // review() already pressed submit with only the package mark set, so the toast shows the
        // screen refuses while the attitude mark is unset.
        CommentActivity first = review("很好");
        assertEquals("请对专家服务态度进行评价！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) first.findViewById(R.id.rating_speed)).setRating(4);
        ((RatingBar) first.findViewById(R.id.rating_result)).setRating(4.5f);
        first.findViewById(R.id.txt_comm_head_right).performClick();
        TestServer.waitFor(first::isFinishing);
        // The first submit writes the new review's id onto the order; the later steps reuse it.
        String reviewId = s.find("consultOrders", "orderId", "o1").getString("reviewId");
        // The first text is stored with "/@" after it, and a second review appends its text there,
        // giving "很好/@复诊后痊愈".
        assertEquals("很好/@", s.find("reviews", "reviewId", reviewId).getString("info"));
        // The submit also updates the doctor's reviewScore, which is 4.5 after the marks 5, 4 and
        // 4.5.
        assertEquals("4.5", s.find("doctors", "internetId", "doc2").getString("reviewScore"));

        // Passing the id makes this a second text on the same review rather than a new review.
        CommentActivity second = review("复诊后痊愈", reviewId);
        ((RatingBar) second.findViewById(R.id.rating_speed)).setRating(5);
        ((RatingBar) second.findViewById(R.id.rating_result)).setRating(5);
        second.findViewById(R.id.txt_comm_head_right).performClick();
        TestServer.waitFor(second::isFinishing);
        assertEquals("很好/@复诊后痊愈", s.find("reviews", "reviewId", reviewId).getString("info"));

        // With two texts already stored, the screen shows the toast and finishes while opening, so
        // review() returns it untouched.
        CommentActivity third = review("", reviewId);
        assertEquals("您已评价过两次", ShadowToast.getTextOfLatestToast());
        assertEquals(true, third.isFinishing());

        CommentActivity fromDetail = review("再评");   // as the order's detail opens it: without the review's id
        ((RatingBar) fromDetail.findViewById(R.id.rating_speed)).setRating(5);
        ((RatingBar) fromDetail.findViewById(R.id.rating_result)).setRating(5);
        // The same toast text is already the latest, so it is cleared to make the wait below see
        // only this submit's answer.
        ShadowToast.reset();
        fromDetail.findViewById(R.id.txt_comm_head_right).performClick();
        TestServer.waitFor(() -> "您已评价过两次".equals(ShadowToast.getTextOfLatestToast()));
        // The refused submit leaves the stored text unchanged.
        assertEquals("很好/@复诊后痊愈", s.find("reviews", "reviewId", reviewId).getString("info"));
    }

    /** Opens the review screen of order o1 (as My orders does), waits for its earlier review and rates the first mark. */
    private static CommentActivity review(String text, String... reviewId) {
        // goodsId carries the doctor's internetId doc2.
        Intent intent = new Intent().putExtra("type", "7").putExtra("orderId", "o1").putExtra("goodsId", "doc2");
        if (reviewId.length > 0) intent.putExtra("reviewId", reviewId[0]);
        CommentActivity c = Support.open(CommentActivity.class, intent);
        // A screen that refuses at opening finishes within this window; otherwise the wait simply
        // runs out and the form is filled.
        long until = System.currentTimeMillis() + 800;
        TestServer.waitFor(() -> c.isFinishing() || System.currentTimeMillis() > until);
        if (c.isFinishing()) return c;
        ((EditText) c.findViewById(R.id.et_comment)).setText(text);
        ((RatingBar) c.findViewById(R.id.rating_package)).setRating(5);
        // This first submit has only one mark, so the screen rejects it; the caller sets the rest
        // and submits again.
        c.findViewById(R.id.txt_comm_head_right).performClick();
        return c;
    }
}
