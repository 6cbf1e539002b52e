/*
 * Calls LauncherActivity.requestInAppReview on an activity that is built but not created, and
 * checks both outcomes. With no Play Store, the request fails quietly, logging an error code under
 * the MainActivity tag and starting nothing. With the store installed, it ends in a VIEW intent
 * for the app's store page inside the store package.
 */
package elvelio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The in-app review request, with and without the Play Store. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    private static void requestReview() {
        Robolectric.buildActivity(LauncherActivity.class).get().requestInAppReview();
    }

    @Test
    public void withoutPlayStoreRequestFailsQuietly() {
        requestReview();
        shadowOf(Looper.getMainLooper()).idle();

        // The failure path logs the error code taken from the task's exception, here -1.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.endsWith("code -1")));
        assertNull(shadowOf(TestHost.app()).getNextStartedActivity());
    }

    @Test
    public void withPlayStoreReviewPageOpens() throws Exception {
        TestHost.install("com.android.vending", null, true);

        requestReview();
        Intent opened = null;
        // The result arrives asynchronously, so the loop polls up to 100 × 20 ms, idling the main
        // looper each round to run the completion listener.
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(TestHost.app()).getNextStartedActivity();
        }

        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=elvelio.app", opened.getDataString());
        assertEquals("com.android.vending", opened.getPackage());
    }
}
