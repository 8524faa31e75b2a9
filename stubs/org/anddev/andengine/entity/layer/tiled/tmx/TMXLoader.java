// Stand-in for AndEngine's TMXLoader: reads a map in Tiled's TMX format (one tileset, its tile
// properties, layers stored as CSV) from an asset. Each tile shows its cell of the tileset image.
package org.anddev.andengine.entity.layer.tiled.tmx;

import android.content.Context;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TMXLoader {
	private final Context mContext;
	private final TextureManager mTextureManager;
	private final TextureOptions mTextureOptions;

	public TMXLoader(final Context pContext, final TextureManager pTextureManager, final TextureOptions pTextureOptions) {
		this.mContext = pContext;
		this.mTextureManager = pTextureManager;
		this.mTextureOptions = pTextureOptions;
	}

	public TMXTiledMap loadFromAsset(final Context pContext, final String pAssetPath) throws TMXLoadException {
		try(InputStream in = pContext.getAssets().open(pAssetPath)) {
			final Element map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			final int tileWidth = Integer.parseInt(map.getAttribute("tilewidth"));
			final int tileHeight = Integer.parseInt(map.getAttribute("tileheight"));
			final TMXTiledMap tmxTiledMap = new TMXTiledMap();

			// Only the first tileset is read in this stub, unlike AndEngine's loader, which loads
			// every tileset of the map.
			final Element tileset = (Element) map.getElementsByTagName("tileset").item(0);
			final int firstGlobalTileID = Integer.parseInt(tileset.getAttribute("firstgid"));
			final Element image = (Element) tileset.getElementsByTagName("image").item(0);
			final Texture texture = new Texture(Integer.parseInt(image.getAttribute("width")), Integer.parseInt(image.getAttribute("height")), this.mTextureOptions);
			final int tilesetColumns = TextureRegionFactory.createFromAsset(texture, this.mContext, image.getAttribute("source"), 0, 0).getWidth() / tileWidth;
			this.mTextureManager.loadTexture(texture);
			final NodeList tiles = tileset.getElementsByTagName("tile");
			for(int i = 0; i < tiles.getLength(); i++) {
				final Element tile = (Element) tiles.item(i);
				final NodeList properties = tile.getElementsByTagName("property");
				for(int j = 0; j < properties.getLength(); j++) {
					final Element property = (Element) properties.item(j);
					tmxTiledMap.addTMXTileProperty(firstGlobalTileID + Integer.parseInt(tile.getAttribute("id")), new TMXTileProperty(property.getAttribute("name"), property.getAttribute("value")));
				}
			}

			// Object groups and map and layer properties are skipped here; AndEngine's loader
			// reads them too.
			final NodeList layers = map.getElementsByTagName("layer");
			for(int i = 0; i < layers.getLength(); i++) {
				final Element layer = (Element) layers.item(i);
				final int columns = Integer.parseInt(layer.getAttribute("width"));
				final TMXLayer tmxLayer = new TMXLayer(columns, Integer.parseInt(layer.getAttribute("height")), tileWidth, tileHeight);
				// Layer data is read only as CSV here, while AndEngine's loader also reads base64
				// data, plain or gzip- or zlib-compressed.
				final String[] globalTileIDs = layer.getElementsByTagName("data").item(0).getTextContent().trim().split("\\s*,\\s*");
				for(int j = 0; j < globalTileIDs.length; j++) {
					final int globalTileID = Integer.parseInt(globalTileIDs[j]);
					final int tilesetIndex = globalTileID - firstGlobalTileID;
					final TextureRegion textureRegion = globalTileID == 0 ? null : new TextureRegion(texture, (tilesetIndex % tilesetColumns) * tileWidth, (tilesetIndex / tilesetColumns) * tileHeight, tileWidth, tileHeight);
					tmxLayer.setTMXTile(new TMXTile(globalTileID, j % columns, j / columns, tileWidth, tileHeight, textureRegion));
				}
				tmxTiledMap.getTMXLayers().add(tmxLayer);
			}
			return tmxTiledMap;
		} catch (final Exception e) {
			throw new TMXLoadException(e);
		}
	}
}
