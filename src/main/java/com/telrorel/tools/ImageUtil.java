/*
 * Makes a smaller JPEG copy of an image file. It reads the image's size first, picks a
 * power-of-two sample factor that brings the longest side to 800 or less, and then decodes and
 * writes the copy.
 */
package com.telrorel.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	/**
	 * Longest side of the scaled copy.
	 */
	private static final int MAX_SIDE = 800;

	/**
	 * A down-scaled JPEG copy of the photo beside it; the photo itself when it can't be read.
	 */
	public static File getScaledImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
		// no pixels; both are -1 when the file can't be decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the factor until the longest side divided by it is at most 800: a 3000 x 2000
		// photo tries 3000, 1500 and 750, so it stops at 4 and decodes to about 750 x 500. An
		// unreadable file gives -1, so the factor stays 1.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		// Must be turned off again, or the second decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return new File(path);
		}
		// Written next to the source with "_scaled.jpg" appended, replacing any earlier copy.
		// Images already within 800 px are still re-encoded.
		File scaled = new File(path + "_scaled.jpg");
		try {
			FileOutputStream out = new FileOutputStream(scaled);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			return new File(path);
		}
		return scaled;
	}
}
