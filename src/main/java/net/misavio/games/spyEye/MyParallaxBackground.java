/*
 * Draws a solid color fill and then, on every frame, tiles each attached shape across the camera.
 * Each shape is shifted by the shared parallax values, scaled by that entity's own factors.
 * Entities are drawn in attach order, so later ones cover earlier ones. mParallaxEntityCount
 * tracks the list size and bounds the draw loop.
 */
package net.misavio.games.spyEye;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.Shape;

public class MyParallaxBackground extends ColorBackground {
	// Fields
	private int mParallaxEntityCount;

	protected float mParallaxValueX;
	protected float mParallaxValueY;

	private final ArrayList<ParallaxEntity> mParallaxEntities = new ArrayList<ParallaxEntity>();

//	Constructor
	public MyParallaxBackground(final float pRed, final float pGreen, final float pBlue) {
		super(pRed, pGreen, pBlue);
	}

	/**
	 * Raw offsets shared by all entities; a factor of 0.5 makes that layer move at half this rate.
	 */
	public void setParallaxValues(final float pParallaxValueX, final float pParallaxValueY) {
		this.mParallaxValueX = pParallaxValueX;
		this.mParallaxValueY = pParallaxValueY;
	}


	@Override
	public void onDraw(final GL10 pGL, final Camera pCamera) {
		// The color fill is drawn first so the tiles land on top of it.
		super.onDraw(pGL, pCamera);

		final float parallaxValueX = this.mParallaxValueX;
		final float parallaxValueY = this.mParallaxValueY;
		final ArrayList<ParallaxEntity> parallaxEntities = this.mParallaxEntities;

		for(int i = 0; i < this.mParallaxEntityCount; i++) {
			parallaxEntities.get(i).onDraw(pGL, parallaxValueX, parallaxValueY, pCamera);
		}
	}

	public void attachParallaxEntity(final ParallaxEntity pParallaxEntity) {
		this.mParallaxEntities.add(pParallaxEntity);
		this.mParallaxEntityCount++;
	}

	public boolean detachParallaxEntity(ParallaxEntity pParallaxEntity) {
		// The count is lowered before the removal and restored if the entity was not in the list,
		// keeping it equal to the list size.
		this.mParallaxEntityCount--;
		final boolean success = this.mParallaxEntities.remove(pParallaxEntity);
		if(!success) { // Revert on error!
			this.mParallaxEntityCount++;
		}
		return success;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static class ParallaxEntity {
		// ===========================================================
		// Fields
		// ===========================================================

		final float mParallaxFactorX;
		final float mParallaxFactorY;
		final Shape mShape;

		// ===========================================================
		// Constructors
		// ===========================================================

		public ParallaxEntity(final float pParallaxFactorX, final float pParallaxFactorY, final Shape pShape) {
			this.mParallaxFactorX = pParallaxFactorX;
			this.mParallaxFactorY = pParallaxFactorY;
			this.mShape = pShape;
		}

		// ===========================================================
		// Methods
		// ===========================================================

		/* Called from the background's onDraw for every frame.
			Tiles the shape across the camera, shifted by the parallax offset.
		 */
		public void onDraw(final GL10 pGL, final float pParallaxValueX, final float pParallaxValueY, final Camera pCamera) {
			pGL.glPushMatrix();
			{
				float cameraWidth = pCamera.getWidth();
				float cameraHeight = pCamera.getHeight();

				final float shapeWidthScaled = this.mShape.getWidthScaled();
				// Java's remainder keeps the dividend's sign. With value 250, factor 1 and width
				// 100, this gives 50, and the loop below turns it into -50. With value -250 it
				// gives -50 directly.
				float baseOffsetX = (pParallaxValueX * this.mParallaxFactorX) % shapeWidthScaled;

				final float shapeHeightScaled = this.mShape.getHeightScaled();
				float baseOffsetY = (pParallaxValueY * this.mParallaxFactorY) % shapeHeightScaled;

				// Shift the horizontal offset left until it is no longer positive.
				while(baseOffsetX > 0) {
					baseOffsetX -= shapeWidthScaled;
				}

				// Shift the vertical offset up until it is no longer positive.
				while(baseOffsetY > 0) {
					baseOffsetY -= shapeHeightScaled;
				}

				// One base translation puts the first tile at or left of and above the camera
				// origin, with an offset in (-size, 0].
				pGL.glTranslatef(baseOffsetX, baseOffsetY, 0);
				{
					/* Each drawing is PUSHED and POPPED so that any TRANSFORMS
					 *  must be UNDONE after used!
					 */
					float currentMaxX = baseOffsetX;
					// A do-while always draws at least one column, even for a zero-width camera.
					do {
						float currentMaxY = baseOffsetY;
						// Each column is pushed and popped, so its vertical steps are undone and
						// the next column starts at baseOffsetY.
						pGL.glPushMatrix();
						{
							do {
								this.mShape.onDraw(pGL, pCamera);
								pGL.glTranslatef(0, shapeHeightScaled, 0);
								// With height 480, tile 100 and base -50, this reaches 50, 150 …
								// 550, so six tiles cover -50 to 550.
								currentMaxY += shapeHeightScaled;
							} while(currentMaxY < cameraHeight);
						}
						pGL.glPopMatrix();

						currentMaxX += shapeWidthScaled;
						pGL.glTranslatef(shapeWidthScaled, 0, 0);
					} while(currentMaxX < cameraWidth);
				}
			}
			// Restores the matrix pushed at the start, so this entity's shifts do not carry over
			// to the next one.
			pGL.glPopMatrix();
		}
	}
}
