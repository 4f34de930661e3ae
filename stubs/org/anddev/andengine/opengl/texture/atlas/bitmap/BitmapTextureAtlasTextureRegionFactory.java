package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Stand-in for AndEngine's region factory: a region takes its size from the image asset under the
 * base path, read through the context's assets.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/**
	 * The atlas is ignored; AndEngine's factory also places the image on it for later loading.
	 */
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final BitmapFactory.Options size = readSize(pContext, pAssetPath);
		return new TextureRegion(pTexturePositionX, pTexturePositionY, size.outWidth, size.outHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final BitmapFactory.Options size = readSize(pContext, pAssetPath);
		return new TiledTextureRegion(pTexturePositionX, pTexturePositionY, size.outWidth, size.outHeight, pTileColumns, pTileRows);
	}

	private static BitmapFactory.Options readSize(final Context pContext, final String pAssetPath) {
		final String path = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try(InputStream in = pContext.getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch(final IOException e) {
			throw new IllegalArgumentException("Missing image asset: " + path, e);
		}
		if(options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Not an image: " + path);
		}
		return options;
	}
}
