package com.melneria.video.collage.maker;

import com.daimajia.slider.library.SliderLayout;

/**
 * Values shared by the screens of one story: the album being made, the chosen template and the
 * lists the pickers show.
 */
public class AppConfig {
    public static String albumName;
    // Cleared once the album list has shown its hint, so it shows once per process.
    public static boolean showLongPressHint = true;
    // The chosen template: its group (10, 11 grids, 12 picture-in-picture, 13, 14 magazines) and
    // its index in that group.
    public static int layoutGroup;
    public static int layoutIndex;

    public static SliderLayout.Transformer[] transformers = SliderLayout.Transformer.values();

    public static int[] backgroundIds = {R.color.bg_white, R.color.bg_black, R.color.bg_rose,
            R.color.bg_sky, R.color.bg_mint, R.color.bg_sand};

    // Thumbnails in the order of CollageActivity.FilterFactory and MagazineActivity.FilterList.
    public static int[] filterIds = {R.drawable.filter_1977, R.drawable.filter_amaro,
            R.drawable.filter_brannan, R.drawable.filter_earlybird, R.drawable.filter_hefe,
            R.drawable.filter_hudson, R.drawable.filter_inkwell, R.drawable.filter_lomo,
            R.drawable.filter_lordkelvin, R.drawable.filter_nashville, R.drawable.filter_sierra,
            R.drawable.filter_sutro, R.drawable.filter_toaster, R.drawable.filter_valencia,
            R.drawable.filter_walden, R.drawable.filter_xproii, R.drawable.filter_contrast,
            R.drawable.filter_sepia, R.drawable.filter_vignette, R.drawable.filter_tone_curve,
            R.drawable.filter_lookup};
}
