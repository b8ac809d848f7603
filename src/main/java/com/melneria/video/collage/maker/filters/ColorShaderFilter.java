package com.melneria.video.collage.maker.filters;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * A one-pass colour filter. Its fragment shader body changes the pixel's colour {@code c}, and
 * may use the pixel's position {@code uv} (0..1); the result is clamped and keeps the alpha.
 */
abstract class ColorShaderFilter extends GPUImageFilter {

    ColorShaderFilter(String body) {
        super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    mediump vec3 c = source.rgb;\n"
                + "    highp vec2 uv = textureCoordinate;\n"
                + "    mediump float luma = dot(c, vec3(0.299, 0.587, 0.114));\n"
                + "    mediump float edge = distance(uv, vec2(0.5));\n"
                + body
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), source.a);\n"
                + "}\n");
    }
}
