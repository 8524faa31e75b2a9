// Stand-in for AndEngine's TMXTileProperty: one name and value of a tile's properties.
package org.anddev.andengine.entity.layer.tiled.tmx;

public class TMXTileProperty {
	private final String mName;
	private final String mValue;

	public TMXTileProperty(final String pName, final String pValue) {
		this.mName = pName;
		this.mValue = pValue;
	}

	public String getName() {
		return this.mName;
	}

	public String getValue() {
		return this.mValue;
	}
}
