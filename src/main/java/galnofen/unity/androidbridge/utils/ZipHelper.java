/*
 * Extracts a zip archive into a folder on a background thread and reports the outcome to a Unity
 * GameObject through UnitySendMessage. doInBackground streams each entry to disk and skips entries
 * whose canonical path falls outside the target folder. On an exception it sends
 * onZipHelperUnzipFailed itself and returns null. onPostExecute then sends onZipHelperUnzipSuccess
 * only for a non-null result, so a run reports either failure or success but not both, and both
 * messages carry the zip path.
 */
package galnofen.unity.androidbridge.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ZipHelper extends AsyncTask<Void, Integer, Integer>
{

    private String _zipFile;
    private String _location;
	private String _callbackObj;
	private int per = 0;

    public ZipHelper(String zipFile, String location, String callbackObj) {
        _zipFile = zipFile;
        _location = location;
        _callbackObj = callbackObj;
    }

    @Override
    protected Integer doInBackground(Void... params) {
		Log.d("Superstarstory", "Start unzipping the zip file: " + _zipFile + " and put it in: " + _location);
		int totalSize = 0;
		ZipInputStream zin = null;
        try  
		{
			FileInputStream fin = new FileInputStream(_zipFile);
			zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			byte[] buffer = new byte[2048];
			// The trailing separator makes the prefix test exact: with the root /data/out/, a
			// sibling path such as /data/outside/x does not match.
			String locationRoot = new File(_location).getCanonicalPath() + File.separator;
			while ((ze = zin.getNextEntry()) != null) {
				Log.v("Superstarstory", "Unzipping " + ze.getName());
				// skip entries that would be written outside the target folder
				if (!new File(_location + "/" + ze.getName()).getCanonicalPath().startsWith(locationRoot)) {
					Log.w("Superstarstory", "Skipping entry outside target: " + ze.getName());
					continue;
				}
				if(ze.isDirectory()) {
					File f = new File(_location + "/" + ze.getName());
					if(!f.exists())
						f.mkdirs();
				} else {
					// Archives need not list folder entries, so the parent folders are made here.
					new File(_location + "/" + ze.getName()).getParentFile().mkdirs();
					FileOutputStream fout = new FileOutputStream(_location + "/" + ze.getName());
					BufferedOutputStream bout = new BufferedOutputStream(fout, buffer.length);
					try {
						int count;
						// zin.read returns -1 at the end of the current entry rather than the end
						// of the archive, so this loop copies only one entry.
						while ((count = zin.read(buffer, 0, buffer.length)) != -1) {
							bout.write(buffer, 0, count);
						}
						bout.flush();
					} finally {
						bout.close();
						fout.close();
					}
					zin.closeEntry();
				}
				// Skipped entries never reach this sum, and getSize can be -1 when the size is
				// unknown; the total serves only as the non-null result.
				totalSize += ze.getSize();
            }
			zin.close();
			Log.d("Superstarstory", "Unzip files finished!!");
    	}
    	catch(Exception e)
    	{
    		Log.e("Superstarstory", "unzip fail with exception: " ,e);
			if (zin != null)
				try { zin.close(); } catch (IOException ignored) { }
			UnityPlayer.UnitySendMessage(_callbackObj, "onZipHelperUnzipFailed", _zipFile);
			return null;
    	}
        
        return totalSize;
    }

    @Override
    protected void onPostExecute(Integer result) {
        Log.d("Superstarstory", "onPostExecute!");
		Log.d("Superstarstory", "onPostExecute The zip file is: " + _zipFile);
		// A failed extraction has already answered onZipHelperUnzipFailed and returns null.
		if (result != null)
			UnityPlayer.UnitySendMessage(_callbackObj, "onZipHelperUnzipSuccess", _zipFile);
     }  
}
