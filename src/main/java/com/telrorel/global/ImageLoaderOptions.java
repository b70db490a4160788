/*
 * Holds the two shared image display settings, which differ only in the drawable shown while
 * loading, for an empty URI and on failure, and both cache in memory and on disk. options is also
 * made the loader's default in TelroRelApplication.
 */
package com.telrorel.global;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telrorel.R;

public class ImageLoaderOptions {
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon)
			.showImageForEmptyUri(R.drawable.icon)
			.showImageOnFail(R.drawable.icon)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/**
	 * Same caching as options, with the logo instead of the icon as placeholder.
	 */
	public static DisplayImageOptions options_audioList = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.logo)
			.showImageForEmptyUri(R.drawable.logo)
			.showImageOnFail(R.drawable.logo)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
}
