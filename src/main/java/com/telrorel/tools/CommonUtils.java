/*
 * Helpers that build file system names. One returns the avatar cache directory on external
 * storage, creating it if needed. The other builds a file name with an optional timestamp prefix
 * and an optional ".jpg" suffix.
 */
package com.telrorel.tools;

import android.os.Environment;
import android.widget.Toast;

import com.telrorel.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {
	
	public static File getAvatarCacheFilePath(){
		File avatarPath = null;
		// Works only when external storage is mounted; otherwise a long toast is shown and null is
		// returned, so callers must handle null.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			avatarPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "//" +SoftApplication.softApplication.getString(R.string.acd)+"//avatarCache");
			// Missing directories are created together with their parents; an existing directory
			// is left as it is.
			if(!avatarPath.isDirectory()){
				avatarPath.mkdirs();
			}
		}
		else{
			Toast.makeText(SoftApplication.softApplication, R.string.accountinfo, Toast.LENGTH_LONG).show();
		}
		return avatarPath;
	}
	
	public static String getFileName(String name,boolean isNeedTime,boolean isShow){
		String fileName = null;
		//存储图片文件名字
        Date d=new Date(System.currentTimeMillis());//获取新文件名字
		// The timestamp uses the default locale and time zone. For name "a": with both flags true
		// the result is "yyyy_MM_dd_HH_mm_ss_a.jpg" filled with the current time; (false, true)
		// gives "a.jpg"; (false, false) gives "a".
		SimpleDateFormat df=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		if(isNeedTime){
			if(isShow){
				fileName = df.format(d)+"_"+name+".jpg";
			}else{
				fileName = df.format(d)+"_"+name;
			}
		}else{
			if(isShow){
				fileName = name+".jpg";
			}else{
				fileName = name;
			}
		}
		return fileName;
		
	}
}
