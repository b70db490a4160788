/*
 * Receiver that loads the newest programs of class 0 and plays them from the first one. Nothing
 * plays when the list is empty or MediaService is not yet bound.
 */
package com.telrorel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrorel.domain.AudioBean;
import com.telrorel.global.TelroRelApplication;
import com.telrorel.manager.DataManager;

import java.util.List;

/**
 * Started by the daily alarm of AlarmFragment: fetches the latest headlines and plays them.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Class 0 from the newest, as NewsFragment loads its first page.
		DataManager.getAudioList(false, context, 0, 0L, new DataManager.GetListCallback() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(List list) {
				// Null until the application's binding to the service has connected.
				MediaService mediaService = TelroRelApplication.getApp().getMediaService();
				if (list != null && list.size() > 0 && mediaService != null) {
					// Starts at index 0, the newest program.
					mediaService.play(0, (List<AudioBean>) list);
				}
			}
		});
	}
}
