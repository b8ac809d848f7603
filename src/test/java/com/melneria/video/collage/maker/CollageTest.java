/*
 * Robolectric tests that start CollageActivity with photo paths under KEY_DATA_RESULT and a layout
 * taken from the static AppConfig.layoutGroup and layoutIndex. setUp writes six photos, each with
 * a different aspect ratio. Each test passes the first count of them to open. shape reads a slot's
 * bitmap ratio back, so an assertion can tell which photo landed in which slot. Because the
 * AppConfig fields are static, every test sets its album, group and index before the activity is
 * created.
 */
package com.melneria.video.collage.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;

/** J5 grid collage and J11 filters, started as MasterActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {
    /**
     * Paths of the setUp photos in order; a test may insert a path at the front before open, which
     * shifts which photos are passed.
     */
    private final ArrayList<String> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.phone();
        // Album that save writes into; assertSavedToAlbum checks this same name.
        AppConfig.albumName = "Grid";
        // Four photos of four shapes: the shape tells which photo landed in which slot.
        int[][] sizes = {{200, 100}, {100, 200}, {150, 150}, {300, 100}, {100, 300}, {120, 90}};
        // The ratios are 2, 0.5, 1, 3, 1/3 and 4/3, all distinct, so width over height identifies
        // a photo.
        for (int i = 0; i < sizes.length; i++) {
            photos.add(TestSupport.photo("p" + i + ".jpg", sizes[i][0], sizes[i][1], 0x336699 * (i + 1)).getPath());
        }
    }

    /**
     * Group and index are set before startWithGl creates the activity, which reads them as static
     * state; only the first count photos go into the intent, in a new list.
     */
    private CollageActivity open(int group, int index, int count) {
        AppConfig.layoutGroup = group;
        AppConfig.layoutIndex = index;
        Intent intent = new Intent().putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>(photos.subList(0, count)));
        return TestSupport.startWithGl(CollageActivity.class, intent);
    }

    /**
     * Slots are found by the integer ids 1, 2 and so on; a slot holding no BitmapDrawable fails
     * the cast, and an empty one fails on getBitmap.
     */
    private static float shape(Activity activity, int slot) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(slot)).getDrawable();
        return (float) drawable.getBitmap().getWidth() / drawable.getBitmap().getHeight();
    }

    @Test
    public void photosFillTheSlotsInOrderAndTheCollageIsSavedToTheAlbum() {
        // The date in the file's name is written as in Japan: 2026/12/18 13:30:05.
        Locale.setDefault(Locale.JAPAN);
        // Group 10 index 8 takes four photos; ratios 2, 0.5, 1 and 3 within 0.05 mean p0 to p3
        // fill slots 1 to 4 in order.
        CollageActivity collage = open(10, 8, 4);
        assertEquals(2f, shape(collage, 1), 0.05f);
        assertEquals(0.5f, shape(collage, 2), 0.05f);
        assertEquals(1f, shape(collage, 3), 0.05f);
        assertEquals(3f, shape(collage, 4), 0.05f);

        // Save must then write the collage into the Grid album.
        collage.findViewById(R.id.saveBtn).performClick();
        TestSupport.assertSavedToAlbum(collage, "Grid");
    }

    @Test
    public void aFileThatIsNoImageLeavesItsSlotToTheNextPhoto() throws Exception {
        // A phone decodes no image from bytes that aren't one.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The broken file goes first, so open(10, 0, 3) passes it, p0 and p1; ratios 2 and 0.5 in
        // slots 1 and 2 show it was skipped rather than left as an empty slot.
        File broken = new File(photos.get(0) + ".broken.jpg");
        Files.write(broken.toPath(), "not a photo".getBytes());
        photos.add(0, broken.getPath());
        CollageActivity collage = open(10, 0, 3);
        assertEquals(2f, shape(collage, 1), 0.05f);
        assertEquals(0.5f, shape(collage, 2), 0.05f);
    }

    @Test
    public void aCollageThatCannotBeWrittenSaysSoAndReturnsNoPath() throws Exception {
        AppConfig.albumName = "Blocked";
        CollageActivity collage = open(10, 0, 2);
        // A file stands where the album's folder would be.
        TestSupport.albumDir(collage, "Blocked").getParentFile().mkdirs();
        // The file is created after the activity has opened, so only the save step runs into it.
        TestSupport.albumDir(collage, "Blocked").createNewFile();
        collage.findViewById(R.id.saveBtn).performClick();
        assertEquals("Could not save the image!", ShadowToast.getTextOfLatestToast());
        // A failed save keeps the result at RESULT_CANCELED and leaves the screen open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(collage).getResultCode());
        assertFalse(collage.isFinishing());
    }

    @Test
    public void everyGridLayoutOpensWithItsSlots() {
        // Each row is group, index and the number of photos that layout takes; the counts match
        // those GalleryTest expects the picker to ask for in groups 10 and 11.
        int[][] layouts = {{10, 0, 2}, {10, 1, 2}, {10, 2, 3}, {10, 3, 3}, {10, 4, 3}, {10, 5, 3}, {10, 6, 3},
                {10, 7, 3}, {10, 8, 4}, {10, 9, 4}, {11, 0, 4}, {11, 1, 4}, {11, 2, 4}, {11, 3, 4}, {11, 4, 5},
                {11, 5, 5}, {11, 6, 5}, {11, 7, 5}, {11, 8, 5}, {11, 9, 5}, {11, 10, 6}};
        for (int[] layout : layouts) {
            CollageActivity collage = open(layout[0], layout[1], layout[2]);
            for (int slot = 1; slot <= layout[2]; slot++) {
                assertTrue(layout[0] + "/" + layout[1] + " slot " + slot, ((ImageView) collage.findViewById(slot)).getDrawable() != null);
            }
            // No view with id count + 1 means the layout made no slot beyond its photo count.
            assertNull(collage.findViewById(layout[2] + 1));
        }
    }

    @Test
    public void eachFilterThumbnailBuildsItsFilter() throws Exception {
        CollageActivity collage = open(10, 0, 2);
        collage.findViewById(R.id.filterBtn).performClick();
        // The filter button fills commonGallery1 with the thumbnails that are checked here.
        TestSupport.assertEachThumbnailBuildsItsFilter(collage, collage.findViewById(R.id.commonGallery1));
    }

    @Test
    public void backgroundAndPaddingChangeTheCollage() {
        CollageActivity collage = open(10, 0, 2);
        collage.findViewById(R.id.backgroundBtn).performClick();
        RecyclerView list = collage.findViewById(R.id.commonGallery1);
        TestSupport.idle();
        // Touching the row at position 2 must set the background to the colour of
        // backgroundIds[2].
        TestSupport.touch(list, list.getChildAt(2), 0);
        View main = collage.findViewById(R.id.mlayout);
        assertEquals(collage.getColor(AppConfig.backgroundIds[2]), ((ColorDrawable) main.getBackground()).getColor());

        ((SeekBar) collage.findViewById(R.id.outerPaddingSeekbar)).setProgress(400);
        // Progress 400 on the outer padding bar must give newlyt a left padding of 8.
        assertEquals(8, collage.findViewById(R.id.newlyt).getPaddingLeft());
    }
}
