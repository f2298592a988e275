/*
 * Keeps the universal image loader's shared ImageLoader in a static field, fetched on first
 * request.
 */
package com.syvibex.android.wedding_planner.manager;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderManager
{
	static ImageLoader imageLoader;
	
	
	public static ImageLoader getInstance()
	{
		if (imageLoader == null)
		{
			imageLoader = ImageLoader.getInstance();
		}
		return imageLoader;
	}
}
