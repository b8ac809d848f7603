package com.melneria.video.collage.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Helpers the job tests share: photo files, a device media store, OpenGL ES 2 as a phone reports it. */
final class TestSupport {

    /** Rows of the device's media store: {_id, _data}. */
    static final List<String[]> MEDIA = new ArrayList<>();

    /** The device's MediaStore, answering queries by the paths in MEDIA. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String id = uri.getLastPathSegment();
            for (String[] row : MEDIA) {
                if ("media".equals(id) || row[0].equals(id)) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = projection[i].equals("_id") ? row[0] : row[1];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The host as a phone has it: storage mounted, a media store, a media player that plays. */
    static void phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MEDIA.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    static File photo(String name, int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    static File albumDir(Context context, String album) {
        return new File(Environment.getExternalStorageDirectory() + "/." + context.getString(R.string.app_name) + "/Albums/" + album);
    }

    /** Builds an activity on a device that reports OpenGL ES 2, as phones do, then starts it. */
    static <T extends Activity> T startWithGl(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /**
     * Taps each thumbnail of a filter list, with no photo touched (applying needs GL, which the
     * host lacks), and checks that the filter that the tap builds is the one its thumbnail names.
     */
    static void assertEachThumbnailBuildsItsFilter(Activity activity, RecyclerView list) throws Exception {
        assertEquals(21, list.getAdapter().getItemCount());
        Field gpuImage = activity.getClass().getDeclaredField("gpuImage");
        gpuImage.setAccessible(true);
        Field filter = GPUImage.class.getDeclaredField("mFilter");
        filter.setAccessible(true);
        for (int i = 0; i < 21; i++) {
            list.scrollToPosition(i);
            idle();
            touch(list, list.getLayoutManager().findViewByPosition(i), 0);
            String built = filter.get(gpuImage.get(activity)).getClass().getSimpleName().toLowerCase();
            String thumbnail = activity.getResources().getResourceEntryName(AppConfig.filterIds[i]);
            assertTrue(thumbnail + " builds " + built, built.contains(thumbnail.replace("filter_", "").replace("_", "")));
        }
    }

    /** The editor returned RESULT_OK with "path": a JPEG written into the album's folder; it closes. */
    static void assertSavedToAlbum(Activity editor, String album) {
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File saved = new File(shadowOf(editor).getResultIntent().getStringExtra("path"));
        assertEquals(albumDir(editor, album), saved.getParentFile());
        assertTrue(saved.length() > 0);
        assertTrue(editor.isFinishing());
    }

    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger's tap, or with holdMs past the long-press timeout a long press, on a list row. */
    static void touch(View list, View row, long holdMs) {
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
