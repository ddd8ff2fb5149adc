/*
 * Checks that App.onCreate has already copied the libs.apk asset, byte for byte, to dlibs/libs.apk
 * under the files directory by the time it fails.
 */
package galnofen.unity.androidbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/** App copies the asset libs.apk and loads it; only the JVM's hidden ClassLoader.parent stops it here. */
	@Test
	public void onCreateCopiesLibsApkBeforeTheClassLoaderSwap() throws Exception {
		App app = new App();
		// attachBaseContext is protected, so reflection attaches the Robolectric application as
		// App's base context, as the framework does before onCreate.
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(app, RuntimeEnvironment.getApplication());

		RuntimeException e = assertThrows(RuntimeException.class, app::onCreate);
		// The cause shows where onCreate stopped; the copy must be complete by then.
		assertEquals(NoSuchFieldException.class, e.getCause().getClass());
		byte[] asset;
		try (InputStream in = app.getAssets().open("libs.apk")) {
			asset = in.readAllBytes();
		}
		assertArrayEquals(asset, Files.readAllBytes(new File(app.getFilesDir(), "dlibs/libs.apk").toPath()));
	}
}
