// Stand-in for AndEngine's TMXTiledMap: the layers of a map and the properties of its tiles by
// global tile id.
package org.anddev.andengine.entity.layer.tiled.tmx;

import java.util.ArrayList;
import java.util.HashMap;

public class TMXTiledMap {
	private final ArrayList<TMXLayer> mTMXLayers = new ArrayList<TMXLayer>();
	private final HashMap<Integer, TMXProperties<TMXTileProperty>> mTMXTileProperties = new HashMap<Integer, TMXProperties<TMXTileProperty>>();

	public ArrayList<TMXLayer> getTMXLayers() {
		return this.mTMXLayers;
	}

	/** @return the properties of the tile with that global id, or null when it has none. */
	public TMXProperties<TMXTileProperty> getTMXTileProperties(final int pGlobalTileID) {
		return this.mTMXTileProperties.get(pGlobalTileID);
	}

	void addTMXTileProperty(final int pGlobalTileID, final TMXTileProperty pTMXTileProperty) {
		if(!this.mTMXTileProperties.containsKey(pGlobalTileID)) {
			this.mTMXTileProperties.put(pGlobalTileID, new TMXProperties<TMXTileProperty>());
		}
		this.mTMXTileProperties.get(pGlobalTileID).add(pTMXTileProperty);
	}
}
