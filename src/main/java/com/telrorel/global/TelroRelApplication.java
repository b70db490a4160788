/*
 * Application object that keeps itself in a static field, sets up ImageLoader with the shared
 * default options and binds MediaService when the app starts. Binding is asynchronous, so
 * getMediaService returns null until onServiceConnected runs. The sleep values sit in static
 * fields, so any instance reads and writes the same pair.
 */
package com.telrorel.global;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telrorel.service.MediaService;
import com.telrorel.tools.SoftApplication;

public class TelroRelApplication extends SoftApplication {
	/**
	 * Set in onCreate; null before the application is created.
	 */
	private static TelroRelApplication app;
	/**
	 * Static, because SleepTimer and SleepTimeFragment keep them through their own
	 * new TelroRelApplication() instances.
	 */
	private static long sleepTime;
	private static int sleepButtonIndex;

	private MediaService mediaService;

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires MediaService to return a MediaService.MediaBinder from its onBind.
			mediaService = ((MediaService.MediaBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared when the service connection drops, so callers must check for null again.
			mediaService = null;
		}
	};

	public static TelroRelApplication getApp() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(ImageLoaderOptions.options).build());
		// BIND_AUTO_CREATE starts the service if it is not running.
		bindService(new Intent(this, MediaService.class), connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * null until the service is bound.
	 */
	public MediaService getMediaService() {
		return mediaService;
	}

	public long getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(long sleepTime) {
		// Written through the class name, since the field is static.
		TelroRelApplication.sleepTime = sleepTime;
	}

	public int getSleepButtonIndex() {
		return sleepButtonIndex;
	}

	public void setSleepButtonIndex(int sleepButtonIndex) {
		TelroRelApplication.sleepButtonIndex = sleepButtonIndex;
	}
}
