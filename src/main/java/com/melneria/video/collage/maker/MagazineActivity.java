/*
 * Builds a photo collage on one of several magazine-style templates and saves it as a JPEG into an
 * album folder. onCreate reads the screen size, then initViews wires up to five image slots, the
 * filter gallery, the ads and the save button, fills the slots from the paths passed in the
 * intent, and prepares a temporary file. The photoN fields keep each slot's unfiltered bitmap, so
 * a gallery click filters that original and never a filtered copy. Touching a slot sets
 * selectedIndex, which the gallery click reads, and a drag between slots swaps both the shown
 * drawables and these originals. Saving snapshots the layout, writes it to tempFile, copies it
 * into the album and finishes with the file path as the result.
 */
package com.melneria.video.collage.maker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneria.video.collage.maker.filters.Filter1977;
import com.melneria.video.collage.maker.filters.FilterAmaro;
import com.melneria.video.collage.maker.filters.FilterBrannan;
import com.melneria.video.collage.maker.filters.FilterEarlyBird;
import com.melneria.video.collage.maker.filters.FilterHefe;
import com.melneria.video.collage.maker.filters.FilterHudson;
import com.melneria.video.collage.maker.filters.FilterInkwell;
import com.melneria.video.collage.maker.filters.FilterLomo;
import com.melneria.video.collage.maker.filters.FilterLordKelvin;
import com.melneria.video.collage.maker.filters.FilterNashville;
import com.melneria.video.collage.maker.filters.FilterRise;
import com.melneria.video.collage.maker.filters.FilterSierra;
import com.melneria.video.collage.maker.filters.FilterSutro;
import com.melneria.video.collage.maker.filters.FilterToaster;
import com.melneria.video.collage.maker.filters.FilterValencia;
import com.melneria.video.collage.maker.filters.FilterWalden;
import com.melneria.video.collage.maker.filters.FilterXproII;
import com.melneria.video.collage.maker.utils.BitmapScaler;
import com.melneria.video.collage.maker.utils.InterstitialAdManager;
import com.melneria.video.collage.maker.utils.RecyclerItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class MagazineActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Read from the launching intent with 0 as the default.
	 */
	private int position;
	/**
	 * Unfiltered bitmaps for slots 1 to 5. They stay null for slots the template lacks or that got
	 * no photo, and the filter click skips a null one.
	 */
	private Bitmap photo1, photo2, photo3, photo4, photo5;

	/**
	 * Display width in pixels. It sets both sides of the square collage area and the box that
	 * loaded photos are fitted into.
	 */
	private int screenWidth;
	private int screenHeight;

	/**
	 * Only the views the chosen template has are looked up. Each gets its slot number 1 to 5 as
	 * its view id.
	 */
	private ImageView imageView1, imageView2, imageView3, imageView4, imageView5;
	/**
	 * Photo paths from the intent extra "KEY_DATA_RESULT", taken in order to fill the slots.
	 */
	private ArrayList<String> selectedPaths;
	/**
	 * Slot number of the image view touched last. It stays 0 until the first touch, so a filter
	 * click before any touch changes nothing.
	 */
	private int selectedIndex;
	private RelativeLayout layout;
	/**
	 * Scratch JPEG that saveCollage writes before copying to the album. onDestroy deletes it.
	 */
	private File tempFile;


	/**
	 * Shared renderer for every filter click. Its filter is replaced on each click and its image
	 * is cleared afterwards.
	 */
	private GPUImage gpuImage;
	/**
	 * Maps gallery positions to filter types and builds a new filter for each click.
	 */
	private FilterList filterList;

	/**
	 * Loads an interstitial on each resume and shows it after a save.
	 */
	private InterstitialAdManager adManager;
	private AdView adView;

	/**
	 * Picks the template layout, then sets up the screen. Only the intent's extras and AppConfig
	 * are read; savedInstanceState is passed to super only.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.position = getIntent().getIntExtra("position", 0);

		// The layout comes from the pair (AppConfig.layoutGroup, AppConfig.layoutIndex). Group
		// 13 takes indices 0 to 9 and group 14 takes 0 to 8. Any other pair sets no content view,
		// so every view lookup in initViews() finds nothing.
		if (AppConfig.layoutGroup == 13) {
			switch (AppConfig.layoutIndex) {
				case 0:
					setContentView(R.layout.activity_mag1_1);
					break;
				case 1:
					setContentView(R.layout.activity_mag1_1_a);
					break;
				case 2:
					setContentView(R.layout.activity_mag1_2);
					break;
				case 3:
					setContentView(R.layout.activity_mag1_1_b);
					break;
				case 4:
					setContentView(R.layout.activity_mag1_3);
					break;
				case 5:
					setContentView(R.layout.activity_mag1_4);
					break;
				case 6:
					setContentView(R.layout.activity_mag2_1);
					break;
				case 7:
					setContentView(R.layout.activity_mag2_2);
					break;
				case 8:
					setContentView(R.layout.activity_mag2_3);
					break;
				case 9:
					setContentView(R.layout.activity_mag2_4);
					break;
			}
		} else if (AppConfig.layoutGroup == 14) {
			switch (AppConfig.layoutIndex) {
				case 0:
					setContentView(R.layout.activity_mag2_5);
					break;
				case 1:
					setContentView(R.layout.activity_mag2_6);
					break;
				case 2:
					setContentView(R.layout.activity_mag3_2);
					break;
				case 3:
					setContentView(R.layout.activity_mag3_3);
					break;
				case 4:
					setContentView(R.layout.activity_mag3_4);
					break;
				case 5:
					setContentView(R.layout.activity_mag3_5);
					break;
				case 6:
					setContentView(R.layout.activity_mag3_6);
					break;
				case 7:
					setContentView(R.layout.activity_mag4_1);
					break;
				case 8:
					setContentView(R.layout.activity_mag5_1);
					break;
			}
		}
		// Must run before initViews, because the collage square and the bitmap scaling there both
		// use screenWidth.
		readScreenSize();
		initViews();
	}

	/**
	 * Destroys the banner and removes the scratch file before the activity goes away. The file is
	 * deleted only if it exists.
	 */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}

		if(tempFile != null && tempFile.exists()) {
			tempFile.delete();
		}
		super.onDestroy();
	}

	/**
	 * Pauses the banner before the superclass pause runs.
	 */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/**
	 * Asks the ad manager for a fresh interstitial on each resume, so one is ready when a save
	 * calls showAd.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adManager != null) adManager.loadAd();
		if (adView != null) adView.resume();
	}

	/**
	 * Records which slot was touched, by the slot number set as the view id in initViews. Any
	 * other id leaves selectedIndex unchanged. Returning false in every case leaves the event
	 * unconsumed, so long-click and drag still get it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ids 1..5 are assigned to the image views in initViews()
		switch (v.getId()) {
			case 1:
				selectedIndex = 1;
				break;
			case 2:
				selectedIndex = 2;
				break;
			case 3:
				selectedIndex = 3;
				break;
			case 4:
				selectedIndex = 4;
				break;
			case 5:
				selectedIndex = 5;
				break;
			default:
				return false;
		}
		return false; // return false to allow also local processing
	}

	/**
	 * Holds the ordered filter types the gallery offers and builds GPUImage filters from them. It
	 * is an inner class because the filters it builds need the activity's resources and context.
	 */
	public class FilterList {
		/**
		 * Order matters: the gallery position clicked is used as the index here. Position 0 gives
		 * I_1977, 16 gives CONTRAST and 20 gives LOOKUP_AMATORKA. The list has 21 entries, so a
		 * position of 21 or more makes get throw.
		 */
		public List<FilterType> filters = new LinkedList<>();

		/**
		 * Adds sixteen I_ types, then five plain GPUImage effects. Enum types left out here, such
		 * as I_RISE, GAMMA or the blend types, have cases in createFilter but no gallery position
		 * reaches them.
		 */
		FilterList() {
			filters.add(FilterType.I_1977);
			filters.add(FilterType.I_AMARO);
			filters.add(FilterType.I_BRANNAN);
			filters.add(FilterType.I_EARLYBIRD);
			filters.add(FilterType.I_HEFE);
			filters.add(FilterType.I_HUDSON);
			filters.add(FilterType.I_INKWELL);
			filters.add(FilterType.I_LOMO);
			filters.add(FilterType.I_LORDKELVIN);
			filters.add(FilterType.I_NASHVILLE);

			filters.add(FilterType.I_SIERRA);
			filters.add(FilterType.I_SUTRO);
			filters.add(FilterType.I_TOASTER);
			filters.add(FilterType.I_VALENCIA);
			filters.add(FilterType.I_WALDEN);
			filters.add(FilterType.I_XPROII);

			filters.add(FilterType.CONTRAST);
			filters.add(FilterType.SEPIA);
			filters.add(FilterType.VIGNETTE);
			filters.add(FilterType.TONE_CURVE);
			filters.add(FilterType.LOOKUP_AMATORKA);
		}

		/**
		 * Returns a new filter object on each call, so no filter state carries over between
		 * clicks. Each case fixes its own settings; for example CONTRAST uses 2.0 and HUE uses 90.
		 * A blend case can return null when createBlendFilter fails.
		 */
		private GPUImageFilter createFilter(final FilterType type) {
			switch (type) {
				case CONTRAST:
					return new GPUImageContrastFilter(2.0f);
				case GAMMA:
					return new GPUImageGammaFilter(2.0f);
				case BRIGHTNESS:
					return new GPUImageBrightnessFilter(1.5f);
				case SEPIA:
					return new GPUImageSepiaFilter();
				case GRAYSCALE:
					return new GPUImageGrayscaleFilter();
				case SHARPEN:
					GPUImageSharpenFilter sharpen = new GPUImageSharpenFilter();
					sharpen.setSharpness(2.0f);
					return sharpen;
				case SOBEL_EDGE_DETECTION:
					return new GPUImageSobelEdgeDetection();
				case EMBOSS:
					return new GPUImageEmbossFilter();
				case POSTERIZE:
					return new GPUImagePosterizeFilter();
				case THREE_X_THREE_CONVOLUTION:
					GPUImage3x3ConvolutionFilter convolution = new GPUImage3x3ConvolutionFilter();
					// The nine values are the 3x3 kernel in row order: top row, middle row, bottom
					// row.
					convolution.setConvolutionKernel(new float[]{
							-1.0f, 0.0f, 1.0f, -2.0f, 0.0f, 2.0f, -1.0f, 0.0f, 1.0f
					});
					return convolution;
				// Chains three filters so each one works on the previous one's output: contrast,
				// then directional Sobel, then grayscale.
				case FILTER_GROUP:
					List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
					filters.add(new GPUImageContrastFilter());
					filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
					filters.add(new GPUImageGrayscaleFilter());
					return new GPUImageFilterGroup(filters);
				case SATURATION:
					return new GPUImageSaturationFilter(1.0f);
				case EXPOSURE:
					return new GPUImageExposureFilter(0.0f);
				case HIGHLIGHT_SHADOW:
					return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
				case MONOCHROME:
					return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
				case OPACITY:
					return new GPUImageOpacityFilter(1.0f);
				case RGB:
					return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
				case WHITE_BALANCE:
					return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
				// The centre at 0.5, 0.5 is the middle of the image in normalised coordinates, and
				// the vignette colour is black.
				case VIGNETTE:
					PointF centerPoint = new PointF();
					centerPoint.x = 0.5f;
					centerPoint.y = 0.5f;
					return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
				// Every blend case delegates to createBlendFilter, which supplies the same second
				// input image to each.
				case BLEND_COLOR_BURN:
					return createBlendFilter(GPUImageColorBurnBlendFilter.class);
				case BLEND_COLOR_DODGE:
					return createBlendFilter(GPUImageColorDodgeBlendFilter.class);
				case BLEND_DARKEN:
					return createBlendFilter(GPUImageDarkenBlendFilter.class);
				case BLEND_DIFFERENCE:
					return createBlendFilter(GPUImageDifferenceBlendFilter.class);
				case BLEND_DISSOLVE:
					return createBlendFilter(GPUImageDissolveBlendFilter.class);
				case BLEND_EXCLUSION:
					return createBlendFilter(GPUImageExclusionBlendFilter.class);
				case BLEND_SOURCE_OVER:
					return createBlendFilter(GPUImageSourceOverBlendFilter.class);
				case BLEND_HARD_LIGHT:
					return createBlendFilter(GPUImageHardLightBlendFilter.class);
				case BLEND_LIGHTEN:
					return createBlendFilter(GPUImageLightenBlendFilter.class);
				case BLEND_ADD:
					return createBlendFilter(GPUImageAddBlendFilter.class);
				case BLEND_DIVIDE:
					return createBlendFilter(GPUImageDivideBlendFilter.class);
				case BLEND_MULTIPLY:
					return createBlendFilter(GPUImageMultiplyBlendFilter.class);
				case BLEND_OVERLAY:
					return createBlendFilter(GPUImageOverlayBlendFilter.class);
				case BLEND_SCREEN:
					return createBlendFilter(GPUImageScreenBlendFilter.class);
				case BLEND_ALPHA:
					return createBlendFilter(GPUImageAlphaBlendFilter.class);
				case BLEND_COLOR:
					return createBlendFilter(GPUImageColorBlendFilter.class);
				case BLEND_HUE:
					return createBlendFilter(GPUImageHueBlendFilter.class);
				case BLEND_SATURATION:
					return createBlendFilter(GPUImageSaturationBlendFilter.class);
				case BLEND_LUMINOSITY:
					return createBlendFilter(GPUImageLuminosityBlendFilter.class);
				case BLEND_LINEAR_BURN:
					return createBlendFilter(GPUImageLinearBurnBlendFilter.class);
				case BLEND_SOFT_LIGHT:
					return createBlendFilter(GPUImageSoftLightBlendFilter.class);
				case BLEND_SUBTRACT:
					return createBlendFilter(GPUImageSubtractBlendFilter.class);
				case BLEND_CHROMA_KEY:
					return createBlendFilter(GPUImageChromaKeyBlendFilter.class);
				case BLEND_NORMAL:
					return createBlendFilter(GPUImageNormalBlendFilter.class);
				// The lookup table is decoded from a drawable each time this case runs.
				case LOOKUP_AMATORKA:
					GPUImageLookupFilter lookup = new GPUImageLookupFilter();
					lookup.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
					return lookup;
				// Reads the curve from a raw resource stream opened on each call.
				case TONE_CURVE:
					GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
					toneCurveFilter.setFromCurveFileInputStream(getResources().openRawResource(R.raw.tone_cuver_sample));
					return toneCurveFilter;
				case INVERT:
					return new GPUImageColorInvertFilter();
				case PIXELATION:
					return new GPUImagePixelationFilter();
				case HUE:
					return new GPUImageHueFilter(90);
				// The I_ filters take the activity as their context argument.
				case I_1977:
					return new Filter1977(MagazineActivity.this);
				case I_AMARO:
					return new FilterAmaro(MagazineActivity.this);
				case I_BRANNAN:
					return new FilterBrannan(MagazineActivity.this);
				case I_EARLYBIRD:
					return new FilterEarlyBird(MagazineActivity.this);
				case I_HEFE:
					return new FilterHefe(MagazineActivity.this);
				case I_HUDSON:
					return new FilterHudson(MagazineActivity.this);
				case I_INKWELL:
					return new FilterInkwell(MagazineActivity.this);
				case I_LOMO:
					return new FilterLomo(MagazineActivity.this);
				case I_LORDKELVIN:
					return new FilterLordKelvin(MagazineActivity.this);
				case I_NASHVILLE:
					return new FilterNashville(MagazineActivity.this);
				case I_RISE:
					return new FilterRise(MagazineActivity.this);
				case I_SIERRA:
					return new FilterSierra(MagazineActivity.this);
				case I_SUTRO:
					return new FilterSutro(MagazineActivity.this);
				case I_TOASTER:
					return new FilterToaster(MagazineActivity.this);
				case I_VALENCIA:
					return new FilterValencia(MagazineActivity.this);
				case I_WALDEN:
					return new FilterWalden(MagazineActivity.this);
				case I_XPROII:
					return new FilterXproII(MagazineActivity.this);
				// Reached only by an enum constant that has no case above.
				default:
					throw new IllegalStateException("No filter of that type!");
			}

		}

		/**
		 * Builds a two-input blend by reflection, so the class needs a public no-argument
		 * constructor. The launcher icon is set as the second input. If construction throws, the
		 * trace is printed and null is returned, and GPUImage then gets a null filter.
		 */
		private GPUImageFilter createBlendFilter(Class<? extends GPUImageTwoInputFilter> filterClass) {
			try {
				GPUImageTwoInputFilter filter = filterClass.newInstance();
				filter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
				return filter;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Every constant has a case in createFilter, but only the 21 that FilterList adds can be
	 * picked from the gallery.
	 */
	enum FilterType {
		CONTRAST, GRAYSCALE, SHARPEN, SEPIA,
		SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, FILTER_GROUP,
		EMBOSS, POSTERIZE, GAMMA, BRIGHTNESS, INVERT,
		HUE, PIXELATION, SATURATION, EXPOSURE,
		HIGHLIGHT_SHADOW, MONOCHROME, OPACITY, RGB, WHITE_BALANCE, VIGNETTE,
		TONE_CURVE,

		BLEND_COLOR_BURN,
		BLEND_COLOR_DODGE,
		BLEND_DARKEN,
		BLEND_DIFFERENCE,
		BLEND_DISSOLVE,
		BLEND_EXCLUSION,
		BLEND_SOURCE_OVER,
		BLEND_HARD_LIGHT,
		BLEND_LIGHTEN,
		BLEND_ADD,
		BLEND_DIVIDE,
		BLEND_MULTIPLY,
		BLEND_OVERLAY,
		BLEND_SCREEN,
		BLEND_ALPHA,
		BLEND_COLOR,
		BLEND_HUE,
		BLEND_SATURATION,
		BLEND_LUMINOSITY,
		BLEND_LINEAR_BURN,
		BLEND_SOFT_LIGHT,
		BLEND_SUBTRACT,
		BLEND_CHROMA_KEY,
		BLEND_NORMAL,
		LOOKUP_AMATORKA, I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE,
		I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN, I_NASHVILLE, I_RISE, I_SIERRA,
		I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII
	}

	/**
	 * Maps the three EXIF rotation tags to clockwise degrees. Every other tag gives 0, including
	 * normal, undefined and the mirrored ones such as transpose, so mirroring is never undone. For
	 * example ORIENTATION_ROTATE_270 gives 270.
	 */
	private static int rotationForOrientation(int exifOrientation) {
		switch (exifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
		}
	}

	/**
	 * Returns the bitmap unrotated if the EXIF data cannot be read. ORIENTATION_UNDEFINED adds no
	 * rotation, and neither does any other value that maps to 0.
	 */
	private static Bitmap rotateByExif(Bitmap bitmap, String imagePath) {
		//Rotate the bitmap
		final File imageFile = new File(imagePath);
		// Starts as the input, so an IOException from reading the EXIF data returns the bitmap
		// unchanged.
		Bitmap rotatedBitmap = bitmap;
		try {
			final ExifInterface exif = new ExifInterface(imageFile.getPath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			int angle = rotationForOrientation(orientation);
			Matrix matrix = new Matrix();
			if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
				matrix.preRotate(angle);
			}

			// Always builds a new bitmap from the whole source through the matrix, even for 0
			// degrees. The true argument turns on bilinear filtering for the rotation.
			rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rotatedBitmap;
	}

	/**
	 * Loads scaled bitmap and rotates if necessary.
	 *
	 * @param path bitmap path
	 * @return scaled bitmap, or null if the file decodes to no image
	 */
	private Bitmap loadScaledBitmap(String path) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		int scale = 1;

		// The first pass reads only the image bounds into options, without allocating pixels. If
		// the file cannot be decoded, outWidth and outHeight are -1, the loop below stops at once,
		// and the full decode returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int height = options.outHeight;

		// Halves until both sides are at most 1400 and doubles the sample size each time. For
		// example, 4000 x 3000 becomes 2000 x 1500 with scale 2, then 1000 x 750 with scale 4, so
		// the decode yields about 1000 x 750 pixels.
		while (true) {
			if (width > 1400 || height > 1400) {
				width /= 2;
				height /= 2;
				scale *= 2;
			} else {
				break;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		Bitmap resultBitmap = BitmapFactory.decodeFile(path, options);
		if (resultBitmap == null) {
			return null;
		}
		// Fits the decoded image into a screenWidth by screenWidth box using BitmapScaler's FIT
		// mode before the EXIF rotation is applied.
		resultBitmap = BitmapScaler.createScaledBitmap(resultBitmap, screenWidth, screenWidth, BitmapScaler.ScaleType.FIT);
		resultBitmap = rotateByExif(resultBitmap, path);
		return resultBitmap;
	}

	/**
	 * Copies src to dst in 1024-byte chunks. An existing dst is truncated first.
	 * Try-with-resources closes both streams even when a read or write throws, and the IOException
	 * is passed on to the caller.
	 */
	private void copyFile(File src, File dst) throws IOException {
		try (InputStream in = new FileInputStream(src);
			 OutputStream out = new FileOutputStream(dst)) {

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of file, which ends the loop. With a non-empty buffer it
			// never returns 0 before the end.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}
	}

	/**
	 * Swaps the original photos of two slots, given by their view ids 1 to 5.
	 */
	private void swapPhotos(int first, int second) {
		// Index 0 is a filler, so view ids 1 to 5 index the array directly. For example,
		// swapPhotos(2, 5) puts the old photo5 into photo2 and the old photo2 into photo5. Ids
		// outside 0 to 5 throw ArrayIndexOutOfBoundsException.
		Bitmap[] photos = {null, photo1, photo2, photo3, photo4, photo5};
		Bitmap kept = photos[first];
		photos[first] = photos[second];
		photos[second] = kept;
		photo1 = photos[1];
		photo2 = photos[2];
		photo3 = photos[3];
		photo4 = photos[4];
		photo5 = photos[5];
	}

	/**
	 * Starts a drag from a filled slot. The clip data is empty, because the drop handler reads the
	 * dragged view from the local state instead.
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			/* drag shadow */
			ClipData data = ClipData.newPlainText("", "");
			View.DragShadowBuilder shadowBuilder = new ColorDragShadowBuilder(v);
			// Passes the view itself as the local state, which the drop handler reads back with
			// getLocalState.
			v.startDrag(data, shadowBuilder, v, 0);
			return false;
		}
	};

	/**
	 * Attached only to slots that got a photo in showSelectedImages, so drops land only on filled
	 * slots.
	 */
	View.OnDragListener dragListener = new View.OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					break;
				case DragEvent.ACTION_DROP:
					// swap the images of the drop target and the dragged view
					ImageView currentImage = (ImageView) v;
					// The local state is the view passed to startDrag in longClickListener.
					ImageView draggingImage = (ImageView) event.getLocalState();
					Drawable currentImageDrawable = currentImage.getDrawable();
					Drawable draggingImageDrawable = draggingImage.getDrawable();
					draggingImage.setImageDrawable(currentImageDrawable);
					currentImage.setImageDrawable(draggingImageDrawable);
					// the originals move too, so a filter later starts from the photo now shown
					swapPhotos(currentImage.getId(), draggingImage.getId());
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					break;
				default:
					break;
			}
			// Returning true, including for ACTION_DRAG_STARTED, tells the framework this view
			// accepts the drag, so it goes on to receive the drop.
			return true;
		}

	};

	//region Init Views and preparations
	private void initViews() {
		// Creates the renderer and filter list first, because the gallery click listener set up
		// below uses both.
		gpuImage = new GPUImage(MagazineActivity.this);
		filterList = new FilterList();
		new AlbumStore(this);
		// The ad manager has to exist before onResume calls loadAd and before saveCollage calls
		// showAd.
		adManager = new InterstitialAdManager(this);

		// Load ad
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);


		layout = findViewById(R.id.mlayout);
		imageView1 = findViewById(R.id.image1);
		// Replacing the resource id with the slot number is what onTouch and swapPhotos rely on.
		// After this, findViewById(R.id.image1) no longer finds this view.
		imageView1.setId(1);
		imageView1.setOnTouchListener(this);


		// The slot count follows the template. Group 13 gives one slot for indices 0 to 5 and two
		// for 6 to 9, while index 2 gets no branch here. Group 14 gives two slots for 0 and 1,
		// three for 2 to 6, four for 7 and five for 8.
		if (AppConfig.layoutGroup == 13) {
			if (AppConfig.layoutIndex == 0) {

			} else if (AppConfig.layoutIndex == 1) {

			} else if (AppConfig.layoutIndex == 3) {

			} else if (AppConfig.layoutIndex == 4) {

			} else if (AppConfig.layoutIndex == 5) {

			} else if (AppConfig.layoutIndex == 6) {
				imageView2 = findViewById(R.id.image2);
				imageView2.setId(2);

				imageView2.setOnTouchListener(this);
			} else if (AppConfig.layoutIndex == 7) {

				imageView2 = findViewById(R.id.image2);
				imageView2.setId(2);

				imageView2.setOnTouchListener(this);
			} else if (AppConfig.layoutIndex == 8) {

				imageView2 = findViewById(R.id.image2);
				imageView2.setId(2);

				imageView2.setOnTouchListener(this);
			} else if (AppConfig.layoutIndex == 9) {
				imageView2 = findViewById(R.id.image2);
				imageView2.setId(2);

				imageView2.setOnTouchListener(this);
			}
		}
		else if (AppConfig.layoutGroup == 14) {

			if (AppConfig.layoutIndex == 0) {
				imageView2 = findViewById(R.id.image2);
				imageView2.setId(2);
				imageView2.setOnTouchListener(this);

			} else if (AppConfig.layoutIndex == 1) {
				imageView2 = findViewById(R.id.image2);
				imageView2.setId(2);
				imageView2.setOnTouchListener(this);

			} else if (AppConfig.layoutIndex == 2) {
				imageView2 = findViewById(R.id.image2);
				imageView2.setId(2);
				imageView3 = findViewById(R.id.image3);
				imageView3.setId(3);
				imageView2.setOnTouchListener(this);
				imageView3.setOnTouchListener(this);
			} else if (AppConfig.layoutIndex == 3) {

				imageView2 = findViewById(R.id.image2);
				imageView2.setId(2);
				imageView3 = findViewById(R.id.image3);
				imageView3.setId(3);

				imageView2.setOnTouchListener(this);
				imageView3.setOnTouchListener(this);
			} else if (AppConfig.layoutIndex == 4) {
				imageView2 = findViewById(R.id.image2);
				imageView2.setId(2);
				imageView3 = findViewById(R.id.image3);
				imageView3.setId(3);

				imageView2.setOnTouchListener(this);
				imageView3.setOnTouchListener(this);
			} else if (AppConfig.layoutIndex == 5) {
				imageView2 = findViewById(R.id.image2);
				imageView2.setId(2);
				imageView3 = findViewById(R.id.image3);
				imageView3.setId(3);

				imageView2.setOnTouchListener(this);
				imageView3.setOnTouchListener(this);
			} else if (AppConfig.layoutIndex == 6) {

				imageView2 = findViewById(R.id.image2);
				imageView2.setId(2);
				imageView3 = findViewById(R.id.image3);
				imageView3.setId(3);

				imageView2.setOnTouchListener(this);
				imageView3.setOnTouchListener(this);
			} else if (AppConfig.layoutIndex == 7) {
				imageView2 = findViewById(R.id.image2);
				imageView2.setId(2);
				imageView3 = findViewById(R.id.image3);
				imageView3.setId(3);
				imageView4 = findViewById(R.id.image4);
				imageView4.setId(4);

				imageView4.setOnTouchListener(this);
				imageView2.setOnTouchListener(this);
				imageView3.setOnTouchListener(this);
			} else if (AppConfig.layoutIndex == 8) {
				imageView2 = findViewById(R.id.image2);
				imageView2.setId(2);
				imageView3 = findViewById(R.id.image3);
				imageView3.setId(3);
				imageView4 = findViewById(R.id.image4);
				imageView4.setId(4);
				imageView5 = findViewById(R.id.image5);
				imageView5.setId(5);

				imageView2.setOnTouchListener(this);
				imageView3.setOnTouchListener(this);
				imageView4.setOnTouchListener(this);
				imageView5.setOnTouchListener(this);
			}
		}

		// A horizontal strip of filter previews. The adapter gets AppConfig.filterIds, and a
		// clicked position is read against filterList.filters, so both lists must be in the same
		// order.
		RecyclerView commonGallery = findViewById(R.id.commonGallery);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		commonGallery.setLayoutManager(linearLayoutManager);

		commonGallery.setAdapter(new FilterAdapter(MagazineActivity.this, AppConfig.filterIds));

		commonGallery.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// apply the chosen filter to the photo of the last touched image view; an empty
				// slot has none
				gpuImage.setFilter(filterList.createFilter(filterList.filters.get(position)));
				// Filters the stored original rather than the bitmap on screen, so picking a
				// second filter replaces the first instead of stacking on it.
				if (selectedIndex == 1 && photo1 != null) {
					imageView1.setImageBitmap(gpuImage.getBitmapWithFilterApplied(photo1));
				} else if (selectedIndex == 2 && photo2 != null) {
					imageView2.setImageBitmap(gpuImage.getBitmapWithFilterApplied(photo2));
				} else if (selectedIndex == 3 && photo3 != null) {
					imageView3.setImageBitmap(gpuImage.getBitmapWithFilterApplied(photo3));
				} else if (selectedIndex == 4 && photo4 != null) {
					imageView4.setImageBitmap(gpuImage.getBitmapWithFilterApplied(photo4));
				} else if (selectedIndex == 5 && photo5 != null) {
					imageView5.setImageBitmap(gpuImage.getBitmapWithFilterApplied(photo5));
				}
				// Clears the image held by gpuImage after rendering, so no bitmap carries over to
				// the next click.
				gpuImage.deleteImage();
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		}));

		// Goes to onClick on this activity, which saves the collage.
		findViewById(R.id.saveBtn).setOnClickListener(this);

		// The collage area is a screenWidth square centred in its parent.
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		// Fixes the collage area as a screenWidth square. The saved JPEG is a snapshot of this
		// view.
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.setLayoutParams(layoutParam);


		Intent intent = getIntent();
		// May be null when the intent has no such extra, in which case the slots stay empty.
		selectedPaths = intent.getStringArrayListExtra("KEY_DATA_RESULT");

		if (selectedPaths != null) {
			showSelectedImages();
		}
		// Runs after the slots are filled, so tempFile exists before the save button can be
		// pressed.
		prepareTempFile();
	}

	/**
	 * Fills screenWidth and screenHeight from the default display's metrics in pixels.
	 */
	private void readScreenSize() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		try {
			screenWidth = displaymetrics.widthPixels;
			screenHeight = displaymetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//endregion
	private void prepareTempFile() {
		// Builds a folder under external storage whose name starts with a dot, which file browsers
		// on Unix-like systems hide by default.
		String storagePath = Environment.getExternalStorageDirectory().toString();
		File tempDir = new File(storagePath + "/." + getString(R.string.app_name) + "/temp");
		tempDir.mkdirs();

		// When external storage is not mounted, the scratch file goes into the app's private files
		// folder instead.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempFile = new File(storagePath + "/." + getString(R.string.app_name) + "/temp/", "img_mirror_temp.jpg");
		} else {
			tempFile = new File(getFilesDir(), "img_mirror_temp.jpg");
		}

		// Creates an empty file up front. An IOException is only printed, leaving tempFile
		// pointing at a path that may not exist.
		if (!tempFile.exists()) {
			try {
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	//region saving
	@Override
	public void onClick(View v) {

		// Only the save button is routed here.
		if (v.getId() == R.id.saveBtn) {
			saveCollage();
		}
	}

	/**
	 * Takes a snapshot of the collage layout from its drawing cache. It writes the snapshot to
	 * tempFile as a JPEG at quality 90, then copies it into the album folder. If a write fails, it
	 * says so and the screen stays open.
	 */
	private void saveCollage() {
		// Turns on the drawing cache so getDrawingCache returns a bitmap of the layout as drawn.
		// The cache stays on until one of the three calls that turn it off.
		layout.setDrawingCacheEnabled(true);
		Bitmap snapshot = layout.getDrawingCache(true);

		try (FileOutputStream tempFos = new FileOutputStream(tempFile)) {
			// Compresses before the cache is turned off, because turning it off releases the cache
			// bitmap this snapshot refers to.
			snapshot.compress(Bitmap.CompressFormat.JPEG, 90, tempFos);
		} catch (IOException e) {
			e.printStackTrace();
			layout.setDrawingCacheEnabled(false);
			Toast.makeText(this, "Could not save the image!", Toast.LENGTH_SHORT).show();
			return;
		}

		// The date text is locale-formatted and may contain spaces or commas, which end up in the
		// file name. Slashes and colons, which a file name can't hold, become dashes.
		String timeStamp = DateFormat.getDateTimeInstance().format(new Date()).replaceAll("[/:]", "-");
		String storagePath = Environment.getExternalStorageDirectory().toString();
		// The album folder is named by AppConfig.albumName under the same hidden app folder as the
		// scratch file.
		File albumDir = new File(storagePath + "/." + getString(R.string.app_name) + "/Albums/" + AppConfig.albumName);
		albumDir.mkdirs();

		File imageFile;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			imageFile = new File(storagePath + "/." + getString(R.string.app_name) + "/Albums/" + AppConfig.albumName + "/image" + timeStamp + ".jpeg");
		} else {
			// Without mounted storage the name is the fixed "image", so each save there overwrites
			// the last one.
			imageFile = new File(getFilesDir(), "image");
		}

		try {
			// Copies the finished JPEG rather than writing it again, so the album file holds
			// exactly the bytes written to tempFile.
			copyFile(tempFile, imageFile);
		} catch (IOException e) {
			// No path is returned for a failed copy, and no partial file is left in the album.
			e.printStackTrace();
			imageFile.delete();
			layout.setDrawingCacheEnabled(false);
			Toast.makeText(this, "Could not save the image!", Toast.LENGTH_SHORT).show();
			return;
		}

		// Success path: the cache is released only once the copy has finished.
		layout.setDrawingCacheEnabled(false);

		try {
			// Makes the new file visible to media apps. Before KitKat it broadcasts
			// ACTION_MEDIA_MOUNTED for the DCIM folder; from KitKat on it scans only the new file.
			// Any exception here is printed and the save still completes.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))));
			} else {
				MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imageFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns the saved file's path under the key "path" with RESULT_OK to the activity that
		// started this one.
		Intent intent = new Intent();
		intent.putExtra("path", imageFile.getPath());
		setResult(RESULT_OK, intent);
		// Shows the interstitial before finish closes this screen.
		adManager.showAd();
		finish();
	}
	//endregion

	private class ColorDragShadowBuilder extends View.DragShadowBuilder {
		/**
		 * A light grey rectangle drawn in place of the view's own image while dragging.
		 */
		ColorDrawable shadowColor = new ColorDrawable(Color.LTGRAY);
		public ColorDragShadowBuilder(View v) {
			super(v);
		}

		/**
		 * Draws the grey rectangle inside the bounds set in onProvideShadowMetrics, which the
		 * framework calls first.
		 */
		@Override
		public void onDrawShadow(Canvas canvas) {
			shadowColor.draw(canvas);
		}

		/**
		 * Makes the shadow the same size as the dragged view, with the touch point at its centre.
		 * For example, a 300 x 200 view gives a touch point of 150, 100.
		 */
		@Override
		public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
			View v = getView();
			int height = v.getHeight();
			int width = v.getWidth();
			shadowColor.setBounds(0, 0, width, height);
			outShadowSize.set(width, height);
			// Integer division rounds down, so an odd width of 301 gives 150.
			outShadowTouchPoint.set(width / 2, height / 2);
		}
	}

	/**
	 * Puts each non-null path into the first slot whose photo is still null, in slot order 1 to 5.
	 * Paths after the fifth filled slot are skipped. If loading returns null, that slot stays free
	 * and the next path tries it again. Only filled slots get long-click and drop handling.
	 */
	public void showSelectedImages() {
		// fill the first free slot for each selected path
		for (String path : selectedPaths) {
			if (path != null) {
				if (photo1 == null) {
					// Decodes, scales and rotates the file, then shows the result. The field keeps
					// that unfiltered bitmap for later filter clicks and swaps.
					photo1 = loadScaledBitmap(path);
					imageView1.setImageBitmap(photo1);
					imageView1.setOnLongClickListener(longClickListener);
					imageView1.setOnDragListener(dragListener);
				} else {
					if (photo2 == null) {
						photo2 = loadScaledBitmap(path);
						imageView2.setImageBitmap(photo2);
						imageView2.setOnLongClickListener(longClickListener);
						imageView2.setOnDragListener(dragListener);
					} else {
						if (photo3 == null) {
							photo3 = loadScaledBitmap(path);
							imageView3.setImageBitmap(photo3);
							imageView3.setOnLongClickListener(longClickListener);
							imageView3.setOnDragListener(dragListener);
						} else {
							if (photo4 == null) {
								photo4 = loadScaledBitmap(path);
								imageView4.setImageBitmap(photo4);
								imageView4.setOnLongClickListener(longClickListener);
								imageView4.setOnDragListener(dragListener);
							} else {
								if (photo5 == null) {
									photo5 = loadScaledBitmap(path);
									imageView5.setImageBitmap(photo5);
									imageView5.setOnLongClickListener(longClickListener);
									imageView5.setOnDragListener(dragListener);
								}
							}
						}
					}
				}
			}
		}
		// Applies the same screenWidth square to the collage area again, after the slots have
		// their bitmaps.
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		// addRule with one argument sets the same centring rule as the RelativeLayout.TRUE form
		// used in initViews().
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParam);
	}
}
