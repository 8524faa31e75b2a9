// Stand-in for AndEngine's TMXLayer: an entity holding a grid of tiles, looked up by column and row
// or by a point in pixels.
package org.anddev.andengine.entity.layer.tiled.tmx;

import org.anddev.andengine.entity.Entity;

public class TMXLayer extends Entity {
	private final TMXTile[][] mTMXTiles;
	private final int mTileWidth;
	private final int mTileHeight;

	public TMXLayer(final int pTileColumns, final int pTileRows, final int pTileWidth, final int pTileHeight) {
		this.mTMXTiles = new TMXTile[pTileRows][pTileColumns];
		this.mTileWidth = pTileWidth;
		this.mTileHeight = pTileHeight;
	}

	public int getTileColumns() {
		return this.mTMXTiles[0].length;
	}

	public int getTileRows() {
		return this.mTMXTiles.length;
	}

	public TMXTile getTMXTile(final int pTileColumn, final int pTileRow) {
		return this.mTMXTiles[pTileRow][pTileColumn];
	}

	void setTMXTile(final TMXTile pTMXTile) {
		this.mTMXTiles[pTMXTile.getTileRow()][pTMXTile.getTileColumn()] = pTMXTile;
	}

	/** @return the tile under the point in pixels, or null outside the layer. */
	public TMXTile getTMXTileAt(final float pX, final float pY) {
		final int tileColumn = (int) ((pX - this.mX) / this.mTileWidth);
		final int tileRow = (int) ((pY - this.mY) / this.mTileHeight);
		if(pX < this.mX || pY < this.mY || tileColumn >= this.getTileColumns() || tileRow >= this.getTileRows()) {
			return null;
		}
		return this.mTMXTiles[tileRow][tileColumn];
	}
}
