/*
 * Checks where the rating dialog sends the user for each star count, and on which visits it offers
 * itself. rate shows a dialog on the given activity, picks a star, and presses the rate button. It
 * checks that the dialog closed and returns the intent that was started.
 */
package rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photoeditor.photoart.effect.photoedit.libcommon.R;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private static Intent rate(Activity activity, int star) {
        RateDialog dialog = new RateDialog(activity);
        dialog.show();
        dialog.findViewById(star).performClick();
        dialog.findViewById(R.id.iv_rate).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fiveStarsOpenTheStoreThreeStarsTheFeedbackMail() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Five stars open the store page for this package and mark the app as rated.
        Intent store = rate(activity, R.id.btn_star_5);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(RateHelper.hasRated(activity));

        // Three stars open a mail composer and mark feedback as given.
        Intent mail = rate(activity, R.id.btn_star_3);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(RateHelper.hasGivenFeedback(activity));
    }

    @Test
    public void showsItselfOnTheFirstAndThirdVisit() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<Boolean> shown = new ArrayList<>();
        // Each call counts as one visit; of five visits, only the first and third return true.
        for (int visit = 1; visit <= 5; visit++) {
            shown.add(RateHelper.checkRateDialog(activity));
        }
        assertEquals(List.of(true, false, true, false, false), shown);
    }
}
