/*
 * Robolectric tests that build albums on disk and in AlbumStore, then drive ViewSlides and
 * AlbumListExplorer and check what they show, play, start and delete. Each album comes from save,
 * which writes two image files and one record; play and explore build the screens and let pending
 * work finish before the checks. Private fields are read by reflection to reach the slider's page
 * transformer and the screen's media player.
 */
package com.melneria.video.collage.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** J9 play an album and J10 the album list. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.phone();
        // The flag is static and the list clears it after one showing, so each test sets it again
        // to see the hint.
        AppConfig.showLongPressHint = true;
    }

    /** An album as MasterActivity leaves it: a folder of images and its record. */
    private void save(String name, String music, int mediaType, int transformer) throws Exception {
        File folder = TestSupport.albumDir(app, name);
        folder.mkdirs();
        for (int i = 0; i < 2; i++) {
            Files.copy(TestSupport.photo(name + i + ".jpg", 60, 40, 0x208040 * (i + 1)).toPath(), new File(folder, "image" + i + ".jpeg").toPath());
        }
        Album album = new Album();
        album.setFolder(name);
        album.setPath(music);
        album.setMediaType(mediaType);
        album.setTransformer(transformer);
        new AlbumStore(app).insertAlbum(album);
    }

    /**
     * Reads a private field declared on type itself, which must be the declaring class, not a
     * subclass.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static ActivityController<ViewSlides> play(String name) {
        ActivityController<ViewSlides> controller = Robolectric.buildActivity(ViewSlides.class,
                new Intent().putExtra("albumName", name).putExtra("position", 0)).setup();
        TestSupport.idle();
        return controller;
    }

    @Test
    public void anAlbumPlaysItsImagesWithItsTransitionAndLoopingMusicUntilClosed() throws Exception {
        save("Trip", "track_low.wav", 0, 5);
        ActivityController<ViewSlides> controller = play("Trip");
        ViewPagerEx pager = controller.get().findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The slider wraps its pages in an infinite adapter; the real count is the number of image
        // files.
        assertEquals(2, ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
        // Index 5 was saved, so the pager's transformer class must be that enum constant's name
        // with Transformer appended.
        assertEquals(AppConfig.transformers[5].toString() + "Transformer",
                field(pager, ViewPagerEx.class, "mPageTransformer").getClass().getSimpleName());
        MediaPlayer player = (MediaPlayer) field(controller.get(), ViewSlides.class, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        // Closing through pause, stop and destroy must release the player, which the shadow
        // reports as END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void anAlbumWithADeviceAudioFilePlaysThatFile() throws Exception {
        save("Party", "/sdcard/Music/song.mp3", 1, 0);
        MediaPlayer player = (MediaPlayer) field(play("Party").get(), ViewSlides.class, "mediaPlayer");
        // Media type 1 passes the saved path straight to setDataSource.
        assertEquals(DataSource.toDataSource("/sdcard/Music/song.mp3"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    private static AlbumListExplorer explore() {
        AlbumListExplorer explorer = Robolectric.buildActivity(AlbumListExplorer.class).setup().get();
        TestSupport.idle();
        return explorer;
    }

    private static String nameAt(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.albumName)).getText().toString();
    }

    @Test
    public void theListShowsTheKnownAlbumsDeletesUnknownFoldersAndATapPlaysOne() throws Exception {
        save("Trip", "track_low.wav", 0, 1);
        save("Party", "track_calm.wav", 0, 2);
        File stray = TestSupport.albumDir(app, "Stray");
        stray.mkdirs();
        // A folder with no record: the list is expected to delete it from disk and not show it.
        new File(stray, "image.jpeg").createNewFile();

        AlbumListExplorer explorer = explore();
        RecyclerView grid = explorer.findViewById(R.id.allFolder);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertFalse(stray.exists());
        // The one-time hint shows on the first list and clears the static flag.
        assertEquals("Long Press to see delete Option!", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.showLongPressHint);

        // With 0 as the last argument the touch acts as a tap: ViewSlides must start for the name
        // shown in cell 1, whatever order the grid lists albums in.
        TestSupport.touch(grid, grid.getChildAt(1), 0);
        Intent slides = shadowOf(explorer).getNextStartedActivity();
        assertEquals(ViewSlides.class.getName(), slides.getComponent().getClassName());
        assertEquals(nameAt(grid, 1), slides.getStringExtra("albumName"));

        explorer.findViewById(R.id.backBtn).performClick();
        assertTrue(explorer.isFinishing());
    }

    @Test
    public void deleteRemovesOnlyTheLongPressedAlbumsFolderAndRecord() throws Exception {
        save("Trip", "track_low.wav", 0, 1);
        save("Party", "track_calm.wav", 0, 2);
        save("Home", "track_bright.wav", 0, 3);
        AlbumListExplorer explorer = explore();
        RecyclerView grid = explorer.findViewById(R.id.allFolder);

        // With 1000 the touch opens the delete dialog; No must close it and leave all three
        // folders.
        TestSupport.touch(grid, grid.getChildAt(1), 1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.noBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, TestSupport.albumDir(app, "").listFiles().length);

        // The name is read from the cell, not assumed, since the test does not fix the grid order.
        String doomed = nameAt(grid, 1);
        TestSupport.touch(grid, grid.getChildAt(1), 1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        assertTrue(explorer.isFinishing());
        AlbumStore store = new AlbumStore(app);
        for (String name : new String[]{"Trip", "Party", "Home"}) {
            // Only the chosen album loses both its folder and its record; the other two keep both.
            assertEquals(name, !name.equals(doomed), TestSupport.albumDir(app, name).exists());
            assertEquals(name, !name.equals(doomed), store.albumNameExists(name));
        }
        // A fresh list shows the two remaining albums.
        assertEquals(2, ((RecyclerView) explore().findViewById(R.id.allFolder)).getAdapter().getItemCount());
    }
}
