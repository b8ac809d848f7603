/*
 * Robolectric tests of MagazineActivity, opened with photo paths under KEY_DATA_RESULT and a
 * layout taken from AppConfig.layoutGroup and layoutIndex. setUp writes five photos, all 100 high,
 * whose widths grow by 40, so a slot's intrinsic width over height tells which photo it holds. A
 * filter goes to the slot last touched through select; tapFirstFilter then touches the first
 * thumbnail in commonGallery. Swapping by drag and drop is checked by drawable identity, not by
 * content.
 */
package com.melneria.video.collage.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** J6 magazine pages, started as MasterActivity starts them, and their filters (J11). */
@RunWith(RobolectricTestRunner.class)
public class MagazineTest {
    /**
     * Paths of photos m0 to m4 in order; open passes the first count of them.
     */
    private final ArrayList<String> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.phone();
        AppConfig.albumName = "Mag";
        // Widths 80, 120, 160, 200 and 240 against a height of 100 give ratios times 100 of 80 to
        // 240.
        for (int i = 0; i < 5; i++) {
            photos.add(TestSupport.photo("m" + i + ".jpg", 80 + 40 * i, 100, 0x113355 * (i + 1)).getPath());
        }
    }

    /**
     * Group and index are set before startWithGl builds the activity, which reads them as static
     * state.
     */
    private MagazineActivity open(int group, int index, int count) {
        AppConfig.layoutGroup = group;
        AppConfig.layoutIndex = index;
        Intent intent = new Intent().putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>(photos.subList(0, count)));
        return TestSupport.startWithGl(MagazineActivity.class, intent);
    }

    /** A finger's touch on a slot, which makes it the one that a filter goes to. */
    private static void select(View slot) {
        // A down then an up at (1, 1), with time and meta state 0, make one tap.
        slot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void tapFirstFilter(MagazineActivity magazine) {
        RecyclerView filters = magazine.findViewById(R.id.commonGallery);
        // The thumbnail at position 0 is the filter these tests apply.
        TestSupport.touch(filters, filters.getChildAt(0), 0);
    }

    @Test
    public void aLongPressDraggedOntoAnotherPhotoSwapsThemAndThePageIsSaved() throws Exception {
        // Group 14 index 2 has three slots, holding m0, m1 and m2.
        MagazineActivity magazine = open(14, 2, 3);
        ImageView first = magazine.findViewById(1);
        ImageView third = magazine.findViewById(3);
        Drawable firstPhoto = first.getDrawable();
        Drawable thirdPhoto = third.getDrawable();

        first.performLongClick();
        // The drop on the third slot carries the first view; afterwards each slot must hold the
        // other's original drawable object.
        third.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, first, null, null, null, null, false));
        assertSame(thirdPhoto, first.getDrawable());
        assertSame(firstPhoto, third.getDrawable());

        // The host has no GL: this GPUImage hands back the photo that it is given.
        Field gpuImage = MagazineActivity.class.getDeclaredField("gpuImage");
        // gpuImage is private, so it is replaced by reflection before the filter tap; returning
        // the input lets the filtered bitmap be compared by identity.
        gpuImage.setAccessible(true);
        gpuImage.set(magazine, new GPUImage(magazine) {
            @Override
            public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
                return bitmap;
            }
        });
        // Since the swap, the first slot holds the third photo, so after filtering it must show
        // that photo's bitmap.
        select(first);
        tapFirstFilter(magazine);
        assertSame(((BitmapDrawable) thirdPhoto).getBitmap(), ((BitmapDrawable) first.getDrawable()).getBitmap());

        magazine.findViewById(R.id.saveBtn).performClick();
        TestSupport.assertSavedToAlbum(magazine, "Mag");
    }

    @Test
    public void everyMagazineLayoutOpensWithItsPhotosInOrder() {
        // Group 13 layouts take one or two photos and group 14 two to five, matching GalleryTest's
        // counts13 and counts14.
        int[][] layouts = {{13, 0, 1}, {13, 1, 1}, {13, 2, 1}, {13, 3, 1}, {13, 4, 1}, {13, 5, 1}, {13, 6, 2},
                {13, 7, 2}, {13, 8, 2}, {13, 9, 2}, {14, 0, 2}, {14, 1, 2}, {14, 2, 3}, {14, 3, 3}, {14, 4, 3},
                {14, 5, 3}, {14, 6, 3}, {14, 7, 4}, {14, 8, 5}};
        for (int[] layout : layouts) {
            MagazineActivity magazine = open(layout[0], layout[1], layout[2]);
            for (int slot = 1; slot <= layout[2]; slot++) {
                // For slot 3 the expected ratio times 100 is 80 + 40 * 2 = 160, within 2, so m2
                // must be there.
                ImageView photo = magazine.findViewById(slot);
                assertNotNull(layout[0] + "/" + layout[1] + " slot " + slot, photo.getDrawable());
                // Photo i is (80 + 40 i) x 100: its width tells which photo this slot shows.
                assertEquals(photo.getDrawable().getIntrinsicWidth() * 100 / photo.getDrawable().getIntrinsicHeight(), 80 + 40 * (slot - 1), 2);
            }
            // No view with id count + 1 means no slot was made beyond the photo count.
            assertNull(magazine.findViewById(layout[2] + 1));
        }
    }

    @Test
    public void aFilterForAnEmptySlotLeavesItEmpty() {
        // Group 13 index 6 takes two photos but is given one, so slot 2 stays empty; filtering it
        // must not put a drawable there.
        MagazineActivity magazine = open(13, 6, 1);
        ImageView empty = magazine.findViewById(2);
        select(empty);
        tapFirstFilter(magazine);
        assertNull(empty.getDrawable());
    }

    @Test
    public void eachFilterThumbnailBuildsItsFilter() throws Exception {
        MagazineActivity magazine = open(13, 0, 1);
        // A one-photo layout is enough to check the thumbnails in commonGallery.
        TestSupport.assertEachThumbnailBuildsItsFilter(magazine, magazine.findViewById(R.id.commonGallery));
    }
}
