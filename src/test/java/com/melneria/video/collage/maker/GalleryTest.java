/*
 * Robolectric tests of CustomGalleryActivity, started with an action string that selects single or
 * multiple pick. setUp puts four images with ids 1 to 4 into TestSupport.MEDIA. The grid lists
 * them newest first, so position 0 is photo4 and position 1 is photo3. tap clicks a grid child by
 * position. In multiple pick, the number of images required comes from AppConfig.layoutGroup and
 * layoutIndex, which must be set before open.
 */
package com.melneria.video.collage.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.melneria.video.collage.maker.multipleimage.CustomGalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J4 image picker over the device's MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Before
    public void setUp() {
        TestSupport.phone();
        // Ids 1 to 4 pair with photo1 to photo4, so each grid position maps back to one path.
        for (int id = 1; id <= 4; id++) {
            TestSupport.MEDIA.add(new String[]{String.valueOf(id), "/sdcard/DCIM/photo" + id + ".jpg"});
        }
    }

    private static CustomGalleryActivity open(String action) {
        // setup runs create, start and resume; the tests expect the grid to be filled once idle
        // has run.
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(action)).setup().get();
        TestSupport.idle();
        return gallery;
    }

    private static void tap(CustomGalleryActivity gallery, int position) {
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // The position is passed as both position and id, and the child view at that position must
        // already be laid out.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void theThreadThatLoadsTheImagesEnds() throws Exception {
        open("luminous.ACTION_PICK");
        // Any thread running code of CustomGalleryActivity, or of its inner classes, whose names
        // share that prefix, gets two seconds to end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(CustomGalleryActivity.class.getName())) {
                    thread.join(2000);
                    assertFalse(thread.isAlive());
                }
            }
        }
    }

    @Test
    public void okReturnsExactlyTheLayoutsCountOfTickedImagesNewestFirst() {
        // Group 10 index 0 takes exactly two images, the number that the toasts below name.
        AppConfig.layoutGroup = 10;
        AppConfig.layoutIndex = 0;
        CustomGalleryActivity gallery = open("luminous.ACTION_MULTIPLE_PICK");
        GridView grid = gallery.findViewById(R.id.gridGallery);
        assertEquals(4, grid.getAdapter().getCount());

        tap(gallery, 0);
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        // One ticked image is too few, so the activity only toasts.
        assertEquals("please select atleast 2 images!", ShadowToast.getTextOfLatestToast());
        // Ticking positions 2 and 3 makes three selections, one more than the layout allows.
        tap(gallery, 2);
        tap(gallery, 3);
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        assertEquals("please select 2 images only!", ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());

        // A second tap on position 3 unticks it, leaving positions 0 and 2, which return as photo4
        // then photo2.
        tap(gallery, 3);
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/photo4.jpg", "/sdcard/DCIM/photo2.jpg"),
                shadowOf(gallery).getResultIntent().getStringArrayListExtra("KEY_DATA_RESULT"));
    }

    @Test
    public void singlePickReturnsTheTappedImage() {
        CustomGalleryActivity gallery = open("luminous.ACTION_PICK");
        tap(gallery, 1);
        // Single pick returns on the tap itself, under single_path, with no OK step.
        assertEquals("/sdcard/DCIM/photo3.jpg", shadowOf(gallery).getResultIntent().getStringExtra("single_path"));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void withNoActionThePickerCloses() {
        // With no action the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(CustomGalleryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void eachLayoutAsksForItsOwnNumberOfImages() {
        // Expected counts per index for groups 10, 11, 13 and 14; the toast on opening names that
        // count, with a space before the exclamation mark, unlike the OK toasts.
        int[] counts10 = {2, 2, 3, 3, 3, 3, 3, 3, 4, 4};
        int[] counts11 = {4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 6};
        int[] counts13 = {1, 1, 1, 1, 1, 1, 2, 2, 2, 2};
        int[] counts14 = {2, 2, 3, 3, 3, 3, 3, 4, 5};
        int[][] counts = {counts10, counts11, counts13, counts14};
        int[] groups = {10, 11, 13, 14};
        for (int g = 0; g < groups.length; g++) {
            for (int index = 0; index < counts[g].length; index++) {
                AppConfig.layoutGroup = groups[g];
                AppConfig.layoutIndex = index;
                open("luminous.ACTION_MULTIPLE_PICK");
                assertEquals(groups[g] + "/" + index, "please select " + counts[g][index] + " images !", ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
