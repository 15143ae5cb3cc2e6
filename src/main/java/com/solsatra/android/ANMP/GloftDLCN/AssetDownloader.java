/*
 * Downloads one asset from a URL and stores it along with its ETag. The constructor works out both
 * file paths and must run first. download() then reads the saved ETag, and only when a network
 * connection exists does it fetch the data conditionally and write the ETag and data files.
 * hasData() reports whether the last fetch returned anything.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

public class AssetDownloader 
{
	String savedEtag = "";
	String data_file = "";
	String etag_file = "";
	String url = "";
	String etag = "";
	String etag_header = "";
	String content_header = "";
	String fileNameTemplate = "ASSET_NAME.file";
	final String dataFileTemplate = "/sdcard/android/data/PACKAGE_NAME/files/ASSET_NAME.file";
	final String etagFileTemplate = "/data/data/PACKAGE_NAME/ASSET_NAME_saved.etag";
	private Object data = null;	
	
	/**
	 * reset() clears every path and the URL, so url is assigned after it. The data path is the
	 * SD-folder preference, then an optional extension subfolder, then the file name. For example,
	 * folder "/x", extension "img" and name "a.png" give "/x/img/a.png". An empty extension gives
	 * "/x/a.png" and creates no directory.
	 */
	public AssetDownloader(String url_path, String fileName, String fileExtension){
		reset();
		url = url_path;
		
		String sdFolder = SUtils.getPreferenceString("SDFolder", "", MainActivity.PREFERENCES_NAME);
		etag_file = etagFileTemplate.replace("PACKAGE_NAME", "com.solsatra.android.ANMP.GloftDLCN").replace("ASSET_NAME", url);
		data_file = sdFolder + "/";
		if (fileExtension.length() > 0)
		{
			data_file = data_file + fileExtension + "/";
			SUtils.CreateDirectoryIfNeccessary(data_file);
		}
		data_file = data_file + fileName;
	}
	
	/**
	 * The saved ETag is read again on each call. Without a network connection, data keeps whatever
	 * it held before and nothing is written.
	 */
	public void download(){
		readSavedEtag();

		if (IrisAssetsUtils.HasNetworkConnection())
		{
			data = IrisAssetsUtils.DownloadData(url, savedEtag);
			writeEtag();
			writeData();
		}
	}
	
	public boolean hasData(){
		return data != null;
	}
	
	void readSavedEtag(){
		savedEtag = IrisAssetsUtils.ReadFile(etag_file);
	}	
	
	/**
	 * The data is stored as its toString() text.
	 */
	void writeData(){
		if( data != null )
			IrisAssetsUtils.WriteFile(data_file, data.toString());		
	}
	
	void writeEtag(){
		if( etag != null )
			IrisAssetsUtils.WriteFile(etag_file, etag);			
	}
	
	void reset(){
		etag_header = "";
		url = "";
		content_header = "";		
		savedEtag = "";
		etag = "";
		etag_file = "";
		data_file = "";
	}	
}
