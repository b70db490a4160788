/*
 * Downloads the resource at the URL passed to execute into a cache folder, with toasts before and
 * after. onPreExecute shows a downloading toast, doInBackground streams the HTTP body to a file
 * and sets isFinish, and onPostExecute uses that flag and the returned directory to decide on the
 * finish toast. The fields file, isFinish, fos and is carry state between these steps, so one
 * instance serves one download.
 */
package com.telrorel.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import com.telrorel.R;
import com.telrorel.tools.NetUtil;
import com.telrorel.tools.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载文件到缓存目录
 *
 */
public class MyAsyncTask extends AsyncTask<String, Void, File> {
	private File file;
	/**
	 * Null when no request was made, false after a failed copy, and true only once every byte is
	 * written and flushed.
	 */
	private Boolean isFinish;
	String name;
	Context context;
	private String pathname;
	private FileOutputStream fos;
	private InputStream is;

	public MyAsyncTask(String name, Context context) {
		this.name = name;
		this.context = context;
	}

	/**
	 * 在线程中调用
	 */
	@Override
	protected File doInBackground(String... arg0) {
		// Without a connected network nothing is fetched and null is returned, so no finish toast
		// follows.
		if (!NetUtil.hasConnectedNetwork(context)) {
			ToastUtil.showToast(context.getResources().getString(R.string.not_have_network));
		} else {
			try {
				isFinish=false;
				URL url = new URL(arg0[0]);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				conn.getContentLength();
				is = conn.getInputStream();
				if (is != null) {
					String state=Environment.getExternalStorageState();
					if (state.equals(Environment.MEDIA_MOUNTED)) {
						// 存在sdcard
						pathname = Environment.getExternalStorageDirectory().getPath() 
								+ "/" + context.getApplicationInfo().packageName + "/"
								+ "/ListenHeadlineCache/";
					} else {
						pathname=context.getApplicationContext().getCacheDir()+"/ListenHeadlineCache/";
					}
					// The subfolder is the context's simple class name, e.g. a context of class
					// MainActivity gives .../ListenHeadlineCache/MainActivity, and the download is
					// saved inside it under name.
					String filename=pathname+context.getClass().getSimpleName();
					file = new File(filename);
					file.mkdirs();
					fos = new FileOutputStream(new File(filename+"/" +name));
					byte[] buf = new byte[2048];
					int len = 0;
					int offset = 0;
					// Writes only len bytes per pass, since the final 2048-byte read may be
					// partial.
					while ((len = is.read(buf)) != -1) {
						offset += len;
						fos.write(buf, 0, len);
					}
					fos.flush();
					isFinish = true;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return file;
	}

	/**
	 * 在线程外调用
	 * 
	 * @param file
	 */
	@Override
	protected void onPostExecute(File file) {
		super.onPostExecute(file);
		// file is the directory, which can exist even after a failed copy, so isFinish is what
		// confirms the download completed.
		if (file != null && file.exists() && isFinish) {
			Toast finishToast = Toast.makeText(context, context.getResources().getString(R.string.download_finish),
					Toast.LENGTH_SHORT);
			finishToast.setGravity(Gravity.CENTER, 0, 0);
			finishToast.show();
		} 
	}

	/**
	 * 在线程外调用
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Toast downloadingToast = Toast.makeText(context, context.getResources().getString(R.string.downloading),
				Toast.LENGTH_SHORT);
		downloadingToast.setGravity(Gravity.CENTER, 0, 0);
		downloadingToast.show();
	}

	/**
	 * 在线程外调用
	 */
	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}
}
