/*
 * Tests UtilsBridge's unzip, SHA-1, language and media-scan helpers, plus TestLog.getHash, inside
 * a Robolectric-built game activity. Async tasks run on the calling thread and unzip() idles the
 * main looper, so each unzip is complete and its reply to the named Unity object is logged before
 * it is read. zip() writes temporary archives whose entries hold their own names as content, which
 * lets the asserts tell where each entry ended up.
 */
package galnofen.unity.androidbridge.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import galnofen.unity.androidbridge.GalnofenUnityPlayerProxyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UtilsBridgeTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Before
	public void setUp() {
		Robolectric.buildActivity(GalnofenUnityPlayerProxyActivity.class).setup();
		// Runnable::run makes each async task's background work run at once on the test thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowLog.clear();
	}

	private File zip(String... entries) throws Exception {
		File zip = temp.newFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				out.write(entry.getBytes());
			}
		}
		return zip;
	}

	/** Unzips as Unity does and gives what the Unity object "Loader" was sent. */
	private static String unzip(File zip, File folder) {
		UtilsBridge.UnzipFile(zip.getPath(), folder.getPath(), "Loader");
		// Idling delivers the reply that is posted back to the main thread after the work.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder sent = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			sent.append(item.msg).append('\n');
		}
		ShadowLog.clear();
		return sent.toString();
	}

	@Test
	public void unzipExtractsEveryEntry() throws Exception {
		// "no/folder/entry.txt" has no folder entry of its own, so unzipping must create its
		// parent folders itself.
		File zip = zip("top.txt", "pics/", "pics/a.png", "no/folder/entry.txt");
		File folder = temp.newFolder("out");
		// One success message is expected, naming the zip's path.
		assertEquals("Loader.onZipHelperUnzipSuccess " + zip.getPath() + "\n", unzip(zip, folder));
		assertEquals("pics/a.png", new String(Files.readAllBytes(new File(folder, "pics/a.png").toPath())));
		assertEquals("top.txt", new String(Files.readAllBytes(new File(folder, "top.txt").toPath())));
		assertTrue(new File(folder, "no/folder/entry.txt").exists());
	}

	@Test
	public void unzipSkipsEntriesOutsideAndFailsOnlyOnce() throws Exception {
		File folder = temp.newFolder("out");
		// "../out2/evil.txt" resolves to out2 beside the target folder; it is expected to be
		// skipped while the other entry is still extracted and the result is still success.
		File zip = zip("../out2/evil.txt", "kept.txt");
		assertEquals("Loader.onZipHelperUnzipSuccess " + zip.getPath() + "\n", unzip(zip, folder));
		assertFalse(new File(temp.getRoot(), "out2/evil.txt").exists());
		assertTrue(new File(folder, "kept.txt").exists());

		File missing = new File(temp.getRoot(), "missing.zip");
		assertEquals("Loader.onZipHelperUnzipFailed " + missing.getPath() + "\n", unzip(missing, folder));
		File truncated = zip("big.txt");
		byte[] bytes = Files.readAllBytes(truncated.toPath());
		// Keeping 40 bytes leaves the 30-byte local header and the 7-byte name "big.txt" but cuts
		// the entry's data, so reading fails partway; only one failed message is expected.
		Files.write(truncated.toPath(), Arrays.copyOf(bytes, 40));
		assertEquals("Loader.onZipHelperUnzipFailed " + truncated.getPath() + "\n", unzip(truncated, folder));
	}

	@Test
	public void sha1AndCertificateHash() throws Exception {
		// Sha1 returns text, which is compared with the fixed expected value for the bytes of
		// "abc".
		assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", UtilsBridge.Sha1("abc".getBytes()));
		String packageName = UnityPlayer.currentActivity.getPackageName();
		shadowOf(UnityPlayer.currentActivity.getPackageManager()).getInternalMutablePackageInfo(packageName).signatures =
				new Signature[] {new Signature("0a0b0c"), new Signature("ffff")};
		// Signature("0a0b0c") holds the bytes 10, 11, 12, so getHash is expected to hash the first
		// signature only.
		assertEquals(UtilsBridge.Sha1(new byte[] {10, 11, 12}), TestLog.getHash());
		UnityPlayer.currentActivity = null;
		// Without a current activity, getHash gives an empty string.
		assertEquals("", TestLog.getHash());
	}

	@Test
	public void deviceLanguage() {
		Locale before = Locale.getDefault();
		try {
			// zh_CN is expected to map to "ch" and zh_TW to "zh"; the finally block restores the
			// default locale for the other tests.
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
			assertEquals("ch", UtilsBridge.getDeviceLanguage());
			Locale.setDefault(Locale.TRADITIONAL_CHINESE);
			assertEquals("zh", UtilsBridge.getDeviceLanguage());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void scanImagesHandsThePathToTheMediaScanner() {
		String path = UtilsBridge.getExternalStoragePath() + "/shot.png";
		UtilsBridge.scanImages(path);
		// Robolectric's media scanner shadow records each path it is asked to scan.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
	}
}
