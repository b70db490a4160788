/*
 * Prepares the Robolectric environment and then hands over to the real application's onCreate. As
 * a result, the application finds mounted storage, a media player that can prepare any source, and
 * a bound MediaService from its first call.
 */
package com.telrorel;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Environment;

import com.telrorel.global.TelroRelApplication;
import com.telrorel.service.MediaService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part under Robolectric, around the real application: the device's service binding
 * hands the application a running MediaService, the media player plays any address for a minute,
 * and the external storage is mounted.
 */
public class HostApplication extends TelroRelApplication {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every data source reports a duration of 60000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaService service = Robolectric.setupService(MediaService.class);
		// Any bindService call for MediaService now connects to this service's binder.
		shadowOf(this).setComponentNameAndServiceForBindService(
				new ComponentName(this, MediaService.class), service.onBind(null));
		// Called last so that everything above is in place before the application binds the
		// service.
		super.onCreate();
	}
}
