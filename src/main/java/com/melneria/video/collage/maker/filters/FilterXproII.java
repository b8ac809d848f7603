/*
 * Red gets an S-curve, green a slight lift, blue is squeezed into 0.12 to 0.87; corners (edge near
 * 0.707) are scaled by about 0.58.
 */
package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * XproII: cross-processed: golden-green highlights, blue shadows, vignette.
 */
public class FilterXproII extends ColorShaderFilter {

    public FilterXproII(Context context) {
        super("    c = vec3(smoothstep(0.0, 1.0, c.r), pow(c.g, 0.9), c.b * 0.75 + 0.12);\n"
                + "    c *= 1.0 - 0.6 * edge;\n");
    }
}
