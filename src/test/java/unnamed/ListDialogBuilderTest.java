/*
 * Checks that a dismiss listener given to ListDialogBuilder before create is still called when the
 * built dialog is dismissed.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListDialogBuilderTest {

    @Test
    public void dismissListenerSetBeforeCreateIsCalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener set a flag the test reads.
        final boolean[] dismissed = { false };
        Dialog dialog = new ListDialogBuilder(activity)
                .setMessage("hello")
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        dismissed[0] = true;
                    }
                })
                .create();
        dialog.show();
        dialog.dismiss();
        // Dialog delivers its dismiss callback through the main looper, so the looper is idled
        // before the assert.
        ShadowLooper.idleMainLooper();
        assertTrue(dismissed[0]);
    }
}
