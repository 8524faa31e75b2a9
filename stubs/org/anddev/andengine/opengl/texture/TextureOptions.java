// Stand-in for AndEngine's TextureOptions: how a texture is filtered, and whether its colours are
// premultiplied by alpha.
package org.anddev.andengine.opengl.texture;

import javax.microedition.khronos.opengles.GL10;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions(GL10.GL_LINEAR, false);
	public static final TextureOptions NEAREST_PREMULTIPLYALPHA = new TextureOptions(GL10.GL_NEAREST, true);

	public final int mFilter;
	public final boolean mPreMultipyAlpha;

	public TextureOptions(final int pFilter, final boolean pPreMultipyAlpha) {
		this.mFilter = pFilter;
		this.mPreMultipyAlpha = pPreMultipyAlpha;
	}
}
