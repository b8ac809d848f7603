/*
 * Robolectric tests of the launch path and the welcome screen. The first test builds
 * LoadingActivity from the package's launcher intent. It checks that nothing starts before the
 * delay ends and that WelcomeActivity starts just after it, then prints the welcome buttons'
 * labels. The second shows that leaving the splash early cancels the delayed start. askName drives
 * the create dialog; the welcome tests check the album name it stores in AppConfig and the
 * activity opened next.
 */
package com.melneria.video.collage.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J1 start and J2 welcome. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the app as the phone's launcher does and prints the screen it reaches. */
    @Test
    public void launcherShowsSplashThenWelcomeAfterFourSeconds() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must resolve to LoadingActivity, so the manifest's launcher entry is
        // part of what is checked.
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, launch).create();
        // Time is read right after create, since the 4000 ms below are counted from there.
        long created = SystemClock.uptimeMillis();
        // The zoom animation is already attached after create alone, before start.
        assertTrue("logo zooms in", controller.get().findViewById(R.id.text1).getAnimation() instanceof ScaleAnimation);
        LoadingActivity splash = controller.start().resume().visible().get();

        // Showing the screen runs the logo's animation, which moves the clock on.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(created + 3990 - SystemClock.uptimeMillis()));
        // At 3990 ms after create, less whatever start and resume used, nothing has started and
        // the splash is still open.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // Ten more milliseconds reach 4000 ms after create, when WelcomeActivity must start and
        // the splash finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The welcome screen is built from the intent the splash sent.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        System.out.println("Screen reached: " + welcome.getClass().getSimpleName() + " ["
                + ((Button) welcome.findViewById(R.id.createBtn)).getText() + "] ["
                + ((Button) welcome.findViewById(R.id.albumsBtn)).getText() + "]");
    }

    @Test
    public void leavingTheSplashBeforeFourSecondsOpensNothingAfterwards() {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        // Back and full teardown come well before the delay, so idling five seconds afterwards
        // must start nothing.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * The dialog's view is cast to EditText, so the dialog's view must be that field itself; the
     * positive button submits the name and idle lets its work run.
     */
    private static AlertDialog askName(WelcomeActivity welcome, String name) {
        welcome.findViewById(R.id.createBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        return dialog;
    }

    @Test
    public void createRefusesAnEmptyNameAndOpensTheStoryUnderAGivenOne() {
        // Starting from null shows that a refused name leaves the album unset.
        AppConfig.albumName = null;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A name of only spaces is refused like an empty one.
        askName(welcome, "  ");
        assertEquals("Please enter an album name!", ShadowToast.getTextOfLatestToast());
        assertNull(AppConfig.albumName);
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // The same screen accepts a second try and opens MasterActivity.
        askName(welcome, "Summer");
        assertEquals("Summer", AppConfig.albumName);
        assertEquals(MasterActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumsOpensTheAlbumList() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Albums must start AlbumListExplorer.
        welcome.findViewById(R.id.albumsBtn).performClick();
        assertEquals(AlbumListExplorer.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
