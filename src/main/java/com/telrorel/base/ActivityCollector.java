/*
 * Keeps one static list of activities shared by the whole process. addActivity appends even a
 * duplicate, and removeActivity drops only the first match.
 */
package com.telrorel.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector {
	public static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
