/*
 * Stores saved audio items in one SQLite table, with a column for each AudioBean field. addAudio
 * inserts a row and replaces the item's URL with a local .mp3 path derived from its adoId.
 * queryAudio checks whether an adoId is present, deleteAudio removes rows by adoId, and
 * getLocalAudioList reads every row back into new AudioBean objects. The database name and version
 * come from the caller's constructor arguments, and onUpgrade leaves existing tables unchanged.
 */
package com.telrorel.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.telrorel.domain.AudioBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地收藏音频数据库操作
 */
public class LocalAudioSqliteHelper extends SQLiteOpenHelper{

	/**
	 * Directory prefix for the stored adoUrl; for adoId 42 the row gets this path followed by
	 * "42.mp3".
	 */
	private String filename = (Environment.getExternalStorageDirectory().getPath()) + "/com.telrorel//ListenHeadlineCache/ContentDetailsActivity/";
	
	public static final String LOCAL_AUDIO_DB_NAME = "localAudio.db";
	public static final String LOCAL_AUDIO_TABLE_NAME = "localAudio";
	/**
	 * The caller supplies the file name and version; LOCAL_AUDIO_DB_NAME is available for the
	 * name.
	 */
	public LocalAudioSqliteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	        // _id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert omits it, as
	        // addAudio does. adoId has no unique constraint, so adding the same item twice stores
	        // two rows. "if not exists" keeps repeated runs harmless.
	        String sql = "create table if not exists " + LOCAL_AUDIO_TABLE_NAME + " (" +
	        "_id integer primary key not null, " +
	        "adoId integer," +
	        "adoTitle varchar(1024)," +
	        "adopicUrl varchar(1024)," +
	        "adoAmount varchar(1024)," +
	        "adoCecnt varchar(1024)," +
	        "adoSharecnt varchar(1024)," +
	        "adoRetime varchar(1024)," +
	        "adOntime varchar(1024)," +
	        "adoUrl varchar(1024)," +
	        "adoContent varchar(1024)," +
	        "adoSize varchar(1024)," +
	        "adoImgUrl varchar(1024)," +
	        "adoFrom varchar(1024)"
	    	+ ");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	/**
	 * 新增收藏音频
	 * @param audioBean
	 */
	public boolean addAudio(AudioBean audioBean){
		SQLiteDatabase db = getWritableDatabase();
		boolean result = false;
		// A null bean writes nothing and returns false; true means only that insert was called,
		// since the row id it returns is not checked.
		if (audioBean != null) {
			ContentValues values = new ContentValues();
			values.put("adoId", audioBean.getAdoId());
			values.put("adoTitle", audioBean.getAdoTitle());
			values.put("adopicUrl", audioBean.getAdopicUrl());
			values.put("adoAmount", audioBean.getAdoAmount());
			values.put("adoCecnt", audioBean.getAdoCecnt());
			values.put("adoSharecnt", audioBean.getAdoSharecnt());
			values.put("adoRetime", audioBean.getAdoRetime());
			values.put("adOntime", audioBean.getAdOntime());
			// The remote URL is not stored; the local path built from filename and adoId is stored
			// instead.
			values.put("adoUrl", filename + audioBean.getAdoId() + ".mp3");
			values.put("adoContent", audioBean.getAdoContent());
			values.put("adoSize", audioBean.getAdoSize());
			values.put("adoImgUrl", audioBean.getAdoImgUrl());
			values.put("adoFrom", audioBean.getAdoFrom());
			db.insert(LOCAL_AUDIO_TABLE_NAME, null, values);
			result = true;
		}
		return result;
	}
	
	/**
	 * 删除收藏音频
	 * @param audioBean
	 */
	public void deleteAudio(AudioBean audioBean){
		SQLiteDatabase db = getWritableDatabase();
		// Removes every row with that adoId, so duplicates from repeated adds go together.
		String sql = "delete from "+LOCAL_AUDIO_TABLE_NAME+" where adoId = " + audioBean.getAdoId() + ";";
		db.execSQL(sql);
	}
	
	/**
	 * 查询该音频是否已经收藏
	 * @param adoId
	 */
	public boolean queryAudio(String adoId){
		SQLiteDatabase db = getReadableDatabase();
		// The text argument is compared against an INTEGER-affinity column, so SQLite converts
		// "42" and it matches a stored 42.
		Cursor cur = db.query(LOCAL_AUDIO_TABLE_NAME, null, "adoId=?", new String[]{adoId}, null, null, null);
		// True when at least one matching row exists; the cursor is closed before returning.
		boolean found = cur.moveToNext();
		cur.close();
		return found;
	}
	
	/**
	 * 获取已收藏的音频列表
	 */
	public List<AudioBean> getLocalAudioList(){	
		SQLiteDatabase sdb = getReadableDatabase();

		List<AudioBean> audioList = new ArrayList<AudioBean>();
		// No ORDER BY clause is given, so rows come back in whatever order SQLite yields; an empty
		// table gives an empty list, not null.
		Cursor cur = sdb.query(LOCAL_AUDIO_TABLE_NAME, null, null, null, null, null, null);
		while (cur.moveToNext()) {
			AudioBean audioBean = new AudioBean();
			// Each column index is looked up by name, so the order of columns in the table does
			// not matter.
			audioBean.setAdoId(cur.getInt(cur.getColumnIndex("adoId")));
			audioBean.setAdoTitle(cur.getString(cur.getColumnIndex("adoTitle")));
			audioBean.setAdopicUrl(cur.getString(cur.getColumnIndex("adopicUrl")));
			audioBean.setAdoAmount(cur.getString(cur.getColumnIndex("adoAmount")));
			audioBean.setAdoCecnt(cur.getString(cur.getColumnIndex("adoCecnt")));
			audioBean.setAdoSharecnt(cur.getString(cur.getColumnIndex("adoSharecnt")));
			audioBean.setAdoRetime(cur.getString(cur.getColumnIndex("adoRetime")));
			audioBean.setAdOntime(cur.getString(cur.getColumnIndex("adOntime")));
			// This is the local path written by addAudio, not the item's original URL.
			audioBean.setAdoUrl(cur.getString(cur.getColumnIndex("adoUrl")));
			audioBean.setAdoContent(cur.getString(cur.getColumnIndex("adoContent")));
			audioBean.setAdoSize(cur.getString(cur.getColumnIndex("adoSize")));
			audioBean.setAdoImgUrl(cur.getString(cur.getColumnIndex("adoImgUrl")));
			audioBean.setAdoFrom(cur.getString(cur.getColumnIndex("adoFrom")));
			audioList.add(audioBean);
        }
		cur.close();

		return audioList;
	}
}
