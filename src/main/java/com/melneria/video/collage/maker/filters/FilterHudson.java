/*
 * Cool tint by per-channel scale and offset: mid grey 0.5 becomes (0.45, 0.53, 0.63).
 */
package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * Hudson: cool, bright, blue-tinted.
 */
public class FilterHudson extends ColorShaderFilter {

    public FilterHudson(Context context) {
        super("    c = c * vec3(0.9, 1.0, 1.12) + vec3(0.0, 0.03, 0.07);\n");
    }
}
