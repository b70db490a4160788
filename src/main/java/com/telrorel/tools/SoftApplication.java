package com.telrorel.tools;

import android.app.Application;

public class SoftApplication extends Application{
	
	public static SoftApplication softApplication;


	@Override
	public void onCreate() {
		// Publishes the instance statically for SharedPrefHelper before any other startup code
		// runs.
		softApplication = this;
		super.onCreate();
		
	}
}
