package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * Amaro: lighter midtones and a soft cyan-yellow tint.
 */
public class FilterAmaro extends ColorShaderFilter {

    public FilterAmaro(Context context) {
        super("    c = pow(c, vec3(0.8)) * vec3(0.98, 1.02, 0.95) + 0.03;\n");
    }
}
