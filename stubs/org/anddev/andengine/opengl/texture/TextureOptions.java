// Stand-in for AndEngine's TextureOptions: the filtering a texture asks of the renderer, which is
// not rebuilt.
package org.anddev.andengine.opengl.texture;

/**
 * Both constants carry no filter settings, unlike AndEngine's.
 */
public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions NEAREST_PREMULTIPLYALPHA = new TextureOptions();
}
