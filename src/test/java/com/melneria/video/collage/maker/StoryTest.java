/*
 * Robolectric tests of MasterActivity, the story screen, and of the activities it starts for
 * results. Request codes tie the flow together: 5 starts the template chooser, 4 the multiple
 * image picker, 1 a gallery pick, 2 an audio pick and 3 the camera. Code 6 starts an editor
 * (CollageActivity, MagazineActivity or PipActivity) whose result adds an image path to the story.
 * The chosen template travels in the static AppConfig.layoutGroup and layoutIndex, which
 * chooseTemplate sets before feeding back the chooser's result. The last two tests build a story
 * from editor results, choose a transition and a track, play the preview and save the album, which
 * is then read back through AlbumStore.
 */
package com.melneria.video.collage.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.melneria.video.collage.maker.multipleimage.CustomGalleryActivity;
import com.melneria.video.collage.maker.viewpager.ViewPagerStyle1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** J3 template, J7 picture-in-picture and J8 story, on the story screen. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

    @Before
    public void setUp() {
        TestSupport.phone();
        // Album under which saves land and AlbumStore lookups are made.
        AppConfig.albumName = "Story";
    }

    private static MasterActivity master() {
        // setup runs create, start and resume, then idle lets posted work run before the tests
        // click.
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        TestSupport.idle();
        return master;
    }

    /**
     * Both the started class and the request code must match.
     */
    private static void assertStarted(Class<?> type, int requestCode, IntentForResult started) {
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
    }

    /** Add, then the template chooser returns the given template. */
    private static void chooseTemplate(MasterActivity master, int group, int index) {
        // Add must start the chooser with code 5; its result is faked as RESULT_OK with no data,
        // so the choice reaches MasterActivity only through the AppConfig fields set just before.
        master.findViewById(R.id.addImage).performClick();
        IntentForResult chooser = shadowOf(master).getNextStartedActivityForResult();
        assertStarted(ViewPagerStyle1Activity.class, 5, chooser);
        AppConfig.layoutGroup = group;
        AppConfig.layoutIndex = index;
        shadowOf(master).receiveResult(chooser.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void aTemplateTapStoresItsGroupAndIndexAndReturnsOk() {
        ViewPagerStyle1Activity chooser = Robolectric.buildActivity(ViewPagerStyle1Activity.class).setup().get();
        // The first child of the content view is taken to be the chooser's ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(5, pager.getAdapter().getCount());
        // Moving to page 3 without a smooth scroll lays out that page and its neighbours; the loop
        // picks the page whose first item is Magazine A 1.
        pager.setCurrentItem(3, false);
        TestSupport.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView page = (GridView) pager.getChildAt(i);
            if (page.getAdapter().getItem(0).equals("Magazine A 1")) {
                assertEquals(10, page.getAdapter().getCount());
                // Tapping that page's item at position 2 must store group 13, index 2, set
                // RESULT_OK and finish.
                page.performItemClick(page.getChildAt(2), 2, 2);
            }
        }
        assertEquals(13, AppConfig.layoutGroup);
        assertEquals(2, AppConfig.layoutIndex);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aChosenTemplateOpensThePickerOrForPictureInPictureTheSourceDialog() {
        MasterActivity master = master();
        // A group 14 template leads to the multiple picker with code 4 and the multiple pick
        // action.
        chooseTemplate(master, 14, 3);
        IntentForResult picker = shadowOf(master).getNextStartedActivityForResult();
        assertStarted(CustomGalleryActivity.class, 4, picker);
        assertEquals("luminous.ACTION_MULTIPLE_PICK", picker.intent.getAction());

        // A group 12 template starts nothing and shows a dialog with camera and gallery buttons.
        chooseTemplate(master, 12, 0);
        assertNull(shadowOf(master).getNextStartedActivityForResult());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.cameraBtn) != null && dialog.findViewById(R.id.galleryBtn) != null);
    }

    @Test
    public void pickedImagesOpenTheCollageForGridsAndTheMagazineForMagazines() {
        MasterActivity master = master();
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        // Each route is group, index and the expected editor; 10/9 and 11/10 go to the collage,
        // 13/9 and 14/0 to the magazine, and 10/10 starts nothing.
        Object[][] routes = {{10, 9, CollageActivity.class}, {11, 10, CollageActivity.class},
                {13, 9, MagazineActivity.class}, {14, 0, MagazineActivity.class}, {10, 10, null}};
        for (Object[] route : routes) {
            AppConfig.layoutGroup = (Integer) route[0];
            AppConfig.layoutIndex = (Integer) route[1];
            // Called directly with code 4 as if the picker had returned these paths.
            master.onActivityResult(4, Activity.RESULT_OK, new Intent().putStringArrayListExtra("KEY_DATA_RESULT", paths));
            IntentForResult editor = shadowOf(master).getNextStartedActivityForResult();
            if (route[2] == null) {
                assertNull(editor);
            } else {
                assertStarted((Class<?>) route[2], 6, editor);
                // The picked paths must reach the editor unchanged.
                assertEquals(paths, editor.intent.getStringArrayListExtra("KEY_DATA_RESULT"));
            }
        }
    }

    @Test
    public void aGalleryPhotoIsFramedAndSavedToTheAlbum() throws Exception {
        MasterActivity master = master();
        // Group 12 index 1 brings up the source dialog for picture-in-picture.
        chooseTemplate(master, 12, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.galleryBtn).performClick();
        // The gallery button closes the dialog and starts ACTION_PICK with code 1.
        assertFalse(dialog.isShowing());
        IntentForResult pick = shadowOf(master).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);

        File photo = TestSupport.photo("pip.jpg", 120, 80, 0xCC8844);
        shadowOf(master).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult pip = shadowOf(master).getNextStartedActivityForResult();
        assertStarted(PipActivity.class, 6, pip);
        // position carries the template index 1 and gridSelection the group 12.
        assertEquals(1, pip.intent.getIntExtra("position", -1));
        assertEquals(12, pip.intent.getIntExtra("gridSelection", -1));
        // The file named by ImageUri must hold the same bytes as the picked photo.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(pip.intent.getStringExtra("ImageUri")).toPath()));

        PipActivity framed = Robolectric.buildActivity(PipActivity.class, pip.intent).setup().get();
        TestSupport.idle();
        // For index 1 the frame background is pip_frame2, and the picked image must be shown in
        // pipImage.
        assertEquals(R.drawable.pip_frame2, shadowOf(framed.findViewById(R.id.mlayout).getBackground()).getCreatedFromResId());
        assertTrue(((android.widget.ImageView) framed.findViewById(R.id.pipImage)).getDrawable() != null);
        framed.findViewById(R.id.saveBtn).performClick();
        // Save writes the framed image into the Story album.
        TestSupport.assertSavedToAlbum(framed, "Story");
    }

    @Test
    public void theCameraWritesToTheTempFileThroughTheProviderThenOpensPictureInPicture() {
        MasterActivity master = master();
        chooseTemplate(master, 12, 0);
        // The camera button starts IMAGE_CAPTURE with code 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraBtn).performClick();
        IntentForResult camera = shadowOf(master).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        assertEquals(3, camera.requestCode);
        // The output extra must be a content URI with the app's provider authority.
        Uri output = camera.intent.getParcelableExtra("output");
        assertEquals("com.melneria.video.collage.maker.provider", output.getAuthority());

        // RESULT_OK with no data is enough, since the image path sent on is the temp file ending
        // in img_mirror_temp.jpg.
        shadowOf(master).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult pip = shadowOf(master).getNextStartedActivityForResult();
        assertStarted(PipActivity.class, 6, pip);
        assertTrue(pip.intent.getStringExtra("ImageUri").endsWith("img_mirror_temp.jpg"));
    }

    /**
     * mediaPlayer is private, so it is read by reflection; null means no player is held.
     */
    private static MediaPlayer player(MasterActivity master) throws Exception {
        Field field = MasterActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(master);
    }

    @Test
    public void aStoryGathersEachImageOncePlaysItAndIsSavedAsAnAlbum() throws Exception {
        MasterActivity master = master();
        // Each code 6 result carries one image path under path.
        master.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/one.jpeg"));
        master.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/two.jpeg"));
        // Two paths make two grid items and two real slides.
        assertEquals(2, ((GridView) master.findViewById(R.id.imagesList)).getAdapter().getCount());
        ViewPagerEx slides = master.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        InfinitePagerAdapter slideAdapter = (InfinitePagerAdapter) slides.getAdapter();
        assertEquals(2, slideAdapter.getRealCount());
        // Clicking a slide toasts its path; slide 1 is the second image.
        slideAdapter.getRealAdapter().getSliderView(1).getView().performClick();
        assertEquals("/sdcard/two.jpeg", ShadowToast.getTextOfLatestToast());

        master.findViewById(R.id.animation).performClick();
        TestSupport.idle();
        RecyclerView transitions = master.findViewById(R.id.animation_list);
        // Touching transition row 3 closes the panel, and the saved album then stores 3 as its
        // transformer.
        TestSupport.touch(transitions, transitions.getChildAt(3), 0);
        assertEquals(View.GONE, master.findViewById(R.id.animationLayout).getVisibility());
        master.findViewById(R.id.audio).performClick();
        TestSupport.idle();
        RecyclerView tracks = master.findViewById(R.id.transformers);
        // Touching track row 1 closes the audio panel; the album then stores track_bright.wav as
        // its path, with media type 0.
        TestSupport.touch(tracks, tracks.getChildAt(1), 0);
        assertEquals(View.GONE, master.findViewById(R.id.audioLyt).getVisibility());

        // The first preview click shows the slider, hides the grid and starts a looping player;
        // the second hides the slider and drops the player.
        master.findViewById(R.id.playpreview).performClick();
        assertEquals(View.VISIBLE, master.findViewById(R.id.slider).getVisibility());
        assertEquals(View.GONE, master.findViewById(R.id.imagesList).getVisibility());
        assertTrue(player(master).isPlaying());
        assertTrue(player(master).isLooping());
        master.findViewById(R.id.playpreview).performClick();
        assertEquals(View.GONE, master.findViewById(R.id.slider).getVisibility());
        assertNull(player(master));

        // Save stores the album under the setUp name and starts ViewSlides with that name.
        master.findViewById(R.id.save).performClick();
        Album album = new AlbumStore(master).findAlbumByName("Story");
        assertEquals("track_bright.wav", album.getPath());
        assertEquals(0, album.getMediaType());
        assertEquals(3, album.getTransformer());
        Intent slideshow = shadowOf(master).getNextStartedActivity();
        assertEquals(ViewSlides.class.getName(), slideshow.getComponent().getClassName());
        assertEquals("Story", slideshow.getStringExtra("albumName"));
    }

    @Test
    public void anAudioFileFromTheDeviceIsWhatPreviewPlaysAndSaveStores() throws Exception {
        // A media entry with id 7 lets the content URI below resolve to a file path.
        TestSupport.MEDIA.add(new String[]{"7", "/sdcard/Music/song.mp3"});
        // The controller is kept so the activity can be torn down later.
        ActivityController<MasterActivity> controller = Robolectric.buildActivity(MasterActivity.class).setup();
        MasterActivity master = controller.get();
        TestSupport.idle();
        // browseFromGallery starts a pick with code 2 over the external audio collection.
        master.findViewById(R.id.browseFromGallery).performClick();
        IntentForResult pick = shadowOf(master).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(master).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7)));

        master.findViewById(R.id.playpreview).performClick();
        MediaPlayer playing = player(master);
        // The player is given the resolved file path, not the content URI.
        assertEquals(DataSource.toDataSource("/sdcard/Music/song.mp3"), shadowOf(playing).getDataSource());
        master.findViewById(R.id.save).performClick();
        // Destroying the activity must bring the preview's player to the END state.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        Album album = new AlbumStore(master).findAlbumByName("Story");
        assertEquals("/sdcard/Music/song.mp3", album.getPath());
        // A device file is stored as its path with media type 1, against 0 for the bundled track
        // above.
        assertEquals(1, album.getMediaType());
    }
}
