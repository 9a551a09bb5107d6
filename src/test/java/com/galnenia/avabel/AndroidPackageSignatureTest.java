/*
 * Checks AndroidPackageSignature's integrity checks against Robolectric state, and checks that
 * UUIDLib keeps a single identifier in a file on external storage. The signature hash is worked
 * out again here on its own and compared. The su-package, build-tag and exit checks each change
 * one piece of shadow state and read the answer back.
 */
package com.galnenia.avabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class AndroidPackageSignatureTest extends GameTest {

	@Test
	public void checksTheSignatureAndTheDevice() throws Exception {
		// 0x40 is PackageManager.GET_SIGNATURES; the bytes of the first certificate are what the
		// plug-in hashes.
		byte[] certificate = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0x40).signatures[0].toByteArray();
		// A signum of 1 keeps the SHA-256 digest unsigned, and %064X gives 64 uppercase hex digits
		// with leading zeros kept.
		String expected = String.format("%064X", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(certificate)));
		assertEquals(expected, AndroidPackageSignature.getSignatureHash());
		// A null second argument gives null.
		assertNull(AndroidPackageSignature.getSignatureHash(activity, null));

		assertFalse(AndroidPackageSignature.isSUPack());
		PackageInfo su = new PackageInfo();
		su.packageName = "com.noshufou.android.su";
		shadowOf(activity.getPackageManager()).installPackage(su);
		// Installing any package named com.noshufou.android.su is enough to make isSUPack true.
		assertTrue(AndroidPackageSignature.isSUPack());

		ShadowBuild.setTags("release-keys");
		assertFalse(AndroidPackageSignature.isTestOS());
		ShadowBuild.setTags("dev,test-keys");
		// A tag list that contains test-keys among other tags still counts as a test build.
		assertTrue(AndroidPackageSignature.isTestOS());

		AndroidPackageSignature.exit();
		// exit finishes the current activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theUuidIsCreatedOnceAndReadBack() {
		File file = new File(Environment.getExternalStorageDirectory(), "Z65LEPR9U5.DAT");
		// Deleting the file first makes readUUID create it; a second call must read back the same
		// 96 lowercase hex characters.
		file.delete();
		String created = UUIDLib.readUUID();
		assertTrue(created.matches("[0-9a-f]{96}"));
		assertTrue(file.exists());
		assertEquals(created, UUIDLib.readUUID());
	}
}
