package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * LordKelvin: a burnt orange glow with weak blues.
 */
public class FilterLordKelvin extends ColorShaderFilter {

    public FilterLordKelvin(Context context) {
        super("    c = pow(c, vec3(0.8, 1.0, 1.5)) * vec3(1.12, 0.96, 0.78);\n");
    }
}
