/*
 * Shows the device's images in a grid and hands the caller's chosen file paths back as the
 * activity result. The intent action picks the mode. In single-pick mode a tap returns that one
 * path at once. In multi-pick mode taps toggle marks held in GalleryAdapter, and the OK button
 * returns the marked paths. setupGallery runs from onCreate only when an action is present; it
 * wires the grid, fills it from MediaStore and sets requiredCount from AppConfig's layout group
 * and index, which the OK handler then enforces exactly. The banner ad follows the activity's
 * pause, resume and destroy calls.
 */
package com.melneria.video.collage.maker.multipleimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.melneria.video.collage.maker.AppConfig;
import com.melneria.video.collage.maker.R;
import com.melneria.video.collage.maker.utils.InterstitialAdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

public class CustomGalleryActivity extends Activity {

	/**
	 * Created in setupGallery on the calling thread, so runnables posted to it run on the main
	 * thread, not on the loader thread.
	 */
	Handler handler;
	private GalleryAdapter adapter;

	private ImageView noMediaView;
	private String albumTitle;
	private String action;
	/**
	 * Exact number of images the OK button accepts. It stays 0 when the layout group and index
	 * match no branch, so then only an empty selection passes.
	 */
	private int requiredCount;
	private AdView adView;
	private InterstitialAdManager interstitialHelper;


	/**
	 * Must run after action is set in onCreate, since it dereferences it. setMultiSelect is called
	 * before setAdapter so every grid cell is inflated with the right mark visibility. An action
	 * that is neither pick constant leaves the grid with no click listener and the adapter in
	 * single mode.
	 */
	private void setupGallery() {
		handler = new Handler();
		GridView gridGallery = findViewById(R.id.gridGallery);
		gridGallery.setFastScrollEnabled(true);
		adapter = new GalleryAdapter(getApplicationContext());
		albumTitle = getIntent().getStringExtra("Album_title");

		if (action.equalsIgnoreCase("luminous.ACTION_MULTIPLE_PICK")) {
			findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);
			gridGallery.setOnItemClickListener(itemClickListener);
			adapter.setMultiSelect(true);
		} else if (action.equalsIgnoreCase("luminous.ACTION_PICK")) {
			findViewById(R.id.llBottomContainer).setVisibility(View.GONE);
			gridGallery.setOnItemClickListener(singleClickListener);
			adapter.setMultiSelect(false);

		}

		gridGallery.setAdapter(adapter);
		noMediaView = findViewById(R.id.imgNoMedia);

		Button btnGalleryOk = findViewById(R.id.btnGalleryOk);
		btnGalleryOk.setOnClickListener(okClickListener);


		// The thread only posts to handler. Loading, filling the adapter and updating the empty
		// view all happen in the posted runnable on the handler's thread.
		Thread thread = new Thread() {

			@Override
			public void run() {
				Looper.prepare();

				handler.post(new Runnable() {

					@Override
					public void run() {
						adapter.setItems(loadImages());
						// Must follow setItems, because it reads adapter.isEmpty once the new list
						// is in.
						updateEmptyView();
					}
				});

				// Nothing is posted to this thread's own looper: it quits at once, so the thread ends.
				Looper.myLooper().quitSafely();
				Looper.loop();
			};
		};
		thread.start();

		// Number of images the chosen layout needs
		if (AppConfig.layoutGroup == 10) {
			// Example: group 10 with index 5 gives 3, and a toast asks for that many images. An
			// index outside 0 to 9 leaves requiredCount unchanged.
			if (AppConfig.layoutIndex == 0 || AppConfig.layoutIndex == 1) {
				requiredCount = 2;
				Toast.makeText(this, "please select " + requiredCount + " images !", Toast.LENGTH_SHORT).show();

			} else if (AppConfig.layoutIndex == 2 ||AppConfig.layoutIndex == 3
					||AppConfig.layoutIndex == 4 ||AppConfig.layoutIndex == 5
					||AppConfig.layoutIndex == 6 ||AppConfig.layoutIndex == 7) {
				requiredCount = 3;
				Toast.makeText(this, "please select " + requiredCount + " images !", Toast.LENGTH_SHORT).show();

			} else if(AppConfig.layoutIndex == 8 || AppConfig.layoutIndex == 9) {
				requiredCount = 4;
				Toast.makeText(this, "please select " +  requiredCount + " images !", Toast.LENGTH_SHORT).show();

			}
		} else if (AppConfig.layoutGroup == 11) {
			if (AppConfig.layoutIndex == 0 ||AppConfig.layoutIndex == 1||
					AppConfig.layoutIndex == 2 ||AppConfig.layoutIndex == 3) {
				requiredCount = 4;
				Toast.makeText(this, "please select " +requiredCount + " images !", Toast.LENGTH_SHORT).show();


			} else if (AppConfig.layoutIndex == 4 ||AppConfig.layoutIndex == 5||
					AppConfig.layoutIndex == 6 ||AppConfig.layoutIndex == 7||
					AppConfig.layoutIndex == 8 ||AppConfig.layoutIndex == 9) {
				requiredCount = 5;
				Toast.makeText(this, "please select " +requiredCount + " images !", Toast.LENGTH_SHORT).show();

			} else if(AppConfig.layoutIndex == 10) {
				requiredCount = 6;
				Toast.makeText(this, "please select " + requiredCount + " images !", Toast.LENGTH_SHORT).show();

			}
		} else if (AppConfig.layoutGroup == 13) {
			if (AppConfig.layoutIndex == 0 ||AppConfig.layoutIndex == 1||
					AppConfig.layoutIndex == 2 ||AppConfig.layoutIndex == 3||AppConfig.layoutIndex == 4 ||
					AppConfig.layoutIndex == 5 ) {
				requiredCount = 1;
				Toast.makeText(this, "please select " +requiredCount + " images !", Toast.LENGTH_SHORT).show();


			} else if (AppConfig.layoutIndex == 6 ||AppConfig.layoutIndex == 7||
					AppConfig.layoutIndex == 8 ||AppConfig.layoutIndex == 9||
					AppConfig.layoutIndex == 10) {
				requiredCount = 2;
				Toast.makeText(this, "please select " + requiredCount + " images !", Toast.LENGTH_SHORT).show();


			}
		} else if (AppConfig.layoutGroup == 14) {
			if (AppConfig.layoutIndex == 0 ||AppConfig.layoutIndex == 1) {
				requiredCount = 2;
				Toast.makeText(this, "please select " + requiredCount + " images !", Toast.LENGTH_SHORT).show();

			} else if (AppConfig.layoutIndex == 2 ||AppConfig.layoutIndex == 3
					||AppConfig.layoutIndex == 4 ||AppConfig.layoutIndex == 5
					||AppConfig.layoutIndex == 6) {
				requiredCount = 3;
				Toast.makeText(this, "please select " +requiredCount + " images !", Toast.LENGTH_SHORT).show();

			} else if (AppConfig.layoutIndex == 7) {
				requiredCount = 4;
				Toast.makeText(this, "please select " +requiredCount + " images !", Toast.LENGTH_SHORT).show();

			} else if(AppConfig.layoutIndex == 8) {
				requiredCount = 5;
				Toast.makeText(this, "please select " + requiredCount + " images !", Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * Shows the no-media image when the adapter has no rows, which also happens when loadImages
	 * caught an exception before adding any.
	 */
	private void updateEmptyView() {
		noMediaView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Paths are collected in grid order, newest first, not in the order they were tapped. Example:
	 * with requiredCount 4, three marks show the 'at least' toast, while four return the paths
	 * under KEY_DATA_RESULT with RESULT_OK and then finish.
	 */
	View.OnClickListener okClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ArrayList<SelectableImage> selected = adapter.getSelectedItems();
			ArrayList<String> paths = new ArrayList<String>();
			String[] allPath = new String[selected.size()];
			for (int i = 0; i < allPath.length; i++) {
				allPath[i] = selected.get(i).path;
				paths.add(selected.get(i).path);
				Log.i("Hi", allPath[i] + "" );
			}
			if (allPath.length<requiredCount){
				Toast.makeText(getBaseContext(),"please select atleast "+requiredCount+" images!", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (allPath.length>requiredCount){
				Toast.makeText(getBaseContext(),"please select "+requiredCount+" images only!", Toast.LENGTH_SHORT).show();

				return;

			}	Intent data = new Intent();

		data.putStringArrayListExtra("KEY_DATA_RESULT", paths);
		setResult(RESULT_OK, data);
		finish();
	};
};

	/**
	 * Multi-pick handler: flips the tapped item's flag and redraws only the tapped cell's mark
	 * through its view holder.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			adapter.toggleSelection(v, position);

		}
	};

	/**
	 * Single-pick handler: returns the tapped image's path under single_path and closes without
	 * any count check.
	 */
	AdapterView.OnItemClickListener singleClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			SelectableImage image = adapter.getItemAt(position);
			Intent data = new Intent().putExtra("single_path", image.path);
			setResult(RESULT_OK, data);
			finish();
		}
	};

	/**
	 * Reads the DATA column of every image row in external MediaStore storage, sorted by _ID
	 * ascending. Any exception is printed and the rows read so far are still returned, and the
	 * cursor is closed in every case. Returns an empty list when the query yields no cursor or no
	 * rows.
	 */
	private ArrayList<SelectableImage> loadImages() {
		ArrayList<SelectableImage> images = new ArrayList<SelectableImage>();
		String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					null, null, MediaStore.Images.Media._ID);
			SelectableImage image;
			if (cursor!=null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					image = new SelectableImage();
					image.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					images.add(image);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor!=null){
				cursor.close();
			}
		}
		// Newest images first
		Collections.reverse(images);
		return images;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.gallery);

		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitialHelper = new InterstitialAdManager(this);

		// A launch without an action closes at once, before setupGallery, so adapter and the
		// gallery views are never set up. The ad and the interstitial manager are already created
		// by then.
		action = getIntent().getAction();
		if (action == null) {
			finish();
			return;
		}
		setupGallery();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A fresh interstitial load is requested on every resume, including the first one after
		// onCreate.
		if(interstitialHelper!= null){
			interstitialHelper.loadAd();
		}

		if (adView != null) {
			adView.resume();
		}

	}

}
