/*
 * Gives the file name and storage locations used for the generated PDF. Both getters recompute
 * their result from the SDK level and storage roots on each call and overwrite the cached field.
 */
package com.example.chortke.Model;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class PdfInfo {
	private String namePdf = "factor.pdf";
	private String compeletePath = "";
	private String path = "";

	public String getNamePdf() {
		return namePdf;
	}

	/**
	 * On SDK 31 and above this is the public Downloads folder plus the file name; below that it is
	 * the external storage root plus /Documents/FolderB/ and the file name.
	 */
	public String getCompeletePath() {
		if (Build.VERSION.SDK_INT >= 31) {
			File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			compeletePath= path.getAbsolutePath() + "/" + namePdf;
		} else {
			compeletePath = Environment.getExternalStorageDirectory() + "/Documents/FolderB/" + namePdf;

		}
		return compeletePath;
	}

	/**
	 * Both branches build the same folder under the external storage root.
	 */
	public String getPath() {
		if (Build.VERSION.SDK_INT >= 31) {
			File path = new File(Environment.getExternalStorageDirectory(), "Zarbaha_chortke/factors");
			this.path= path.getAbsolutePath();
		} else {
			File path = new File(Environment.getExternalStorageDirectory(), "Zarbaha_chortke/factors");
			this.path= path.getAbsolutePath();

		}
		return this.path;
	}
}
