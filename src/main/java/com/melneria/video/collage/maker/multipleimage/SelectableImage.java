/*
 * One gallery image: its file path and whether it is marked.
 */
package com.melneria.video.collage.maker.multipleimage;

public class SelectableImage {

	public String path;
	public boolean selected = false;
}
