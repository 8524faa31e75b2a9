// Stand-in for AndEngine's Texture: a texture of the given size; no pixels reach a GPU.
package org.anddev.andengine.opengl.texture;

public class Texture {
	/**
	 * Size and options are dropped here; AndEngine's Texture keeps them.
	 */
	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}
}
