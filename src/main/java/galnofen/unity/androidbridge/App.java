/*
 * At application start, copies an extra dex archive from the assets into private storage and opens
 * it with a DexClassLoader. It then splices that loader in as the parent of the application's own
 * class loader, so classes from the archive resolve for the whole app. The copy is skipped when
 * the stored file's length equals the asset stream's available byte count. A failure in copying or
 * splicing aborts startup with a RuntimeException.
 */
package galnofen.unity.androidbridge;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

public class App extends Application {
  
  @Override
  public void onCreate() {
    super.onCreate();
    // Runs in the application's onCreate so the spliced loader is in place before activities start
    // loading classes.
    dexTool();
  }

  
  @SuppressLint("NewApi")
  private void dexTool() {
    Log.i("[Dex65535]", "dexTool()");
    // The mkdir results are ignored, so an existing directory is simply reused.
    final File dexDir = new File(getFilesDir(), "dlibs");
    dexDir.mkdir();
    File dexFile = new File(dexDir, "libs.apk");
    final File dexOpt = new File(dexDir, "opt");
    dexOpt.mkdir();

    try {
      final InputStream ins = getAssets().open("libs.apk");
      // Equal lengths are taken to mean the stored copy is current, so it is not rewritten.
      if (dexFile.length() != ins.available()) {
        final FileOutputStream fos = new FileOutputStream(dexFile);
        final byte[] buf = new byte[4096];
        int l;
        int count = 0;
        while ((l = ins.read(buf)) != -1) {
          count++;
          fos.write(buf, 0, l);
        }
        // count is the number of buffer reads, each at most 4096 bytes.
        Log.i("[Dex65535]", "count = " + count);
        fos.close();
      }
      ins.close();
      Log.i("[Dex65535]", "Finished copying!");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    final ClassLoader cl = this.getClassLoader();
    final ApplicationInfo ai = this.getApplicationInfo();
    final String nativeLibraryDir;
    if (Build.VERSION.SDK_INT > 8) {
      nativeLibraryDir = ai.nativeLibraryDir;
    } else {
      nativeLibraryDir = ai.nativeLibraryDir;
    }

    Log.i("[Dex65535]", "dexFile.getAbsolutePath() " + dexFile.getAbsolutePath());
    Log.i("[Dex65535]", "dexOpt.getAbsolutePath() " + dexOpt.getAbsolutePath());
    // The new loader's parent is the application loader's former parent, so it sees platform
    // classes but not the app's own classes, which keeps the later parent swap from forming a
    // loop.
    final DexClassLoader dcl = new DexClassLoader(dexFile.getAbsolutePath(), dexOpt.getAbsolutePath(), nativeLibraryDir, cl.getParent());
    
    try {
      // Eagerly loads two classes as a check that the archive opened; a missing class is only
      // printed and does not stop startup.
      dcl.loadClass("com.bugsense.trace.BugSense");
      dcl.loadClass("com.flurry.android.impl.ads.FlurryAdModule");
      Log.i("[Dex65535]", "load class successfully!");
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

    // Insert the extra dex loader as the parent of the application class loader
    try {
      final Field f = ClassLoader.class.getDeclaredField("parent");
      f.setAccessible(true);
      f.set(cl, dcl);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    Log.i("[Dex65535]", "end dexTool()" + nativeLibraryDir);
  }
}
