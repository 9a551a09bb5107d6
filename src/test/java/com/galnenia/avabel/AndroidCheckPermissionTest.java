/*
 * Exercises AndroidCheckPermission on a Robolectric activity and follows each outcome back to
 * Unity as the last message UnityPlayer recorded. CheckRequiredPermission reports whether anything
 * is still ungranted, and RequestPermission asks for it with REQUEST_AVABEL_PERMISSION. The
 * activity's onRequestPermissionsResult then turns the answer into OnGranted or OnDenied, but only
 * when the result carries that request code. RequestRequiredPermission instead opens the app's
 * settings page until a rationale may be shown again. GameTest clears the message list at launch,
 * so every message read here comes from these steps.
 */
package com.galnenia.avabel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AndroidCheckPermissionTest extends GameTest {

	/**
	 * The two storage permissions, in the order the request must list them; assertArrayEquals
	 * checks that order as well.
	 */
	private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

	@Test
	public void requestsTheUngrantedDangerousPermissionsAndReportsTheAnswer() {
		// True while a required permission is ungranted; the same check returns false further
		// down, once the shadow grants both.
		assertTrue(AndroidCheckPermission.CheckRequiredPermission(activity));
		AndroidCheckPermission.RequestPermission(activity);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(AndroidCheckPermission.REQUEST_AVABEL_PERMISSION, request.requestCode);
		assertArrayEquals(STORAGE, request.requestedPermissions);

		// One granted and one denied answer is reported as OnDenied: a single refusal is enough.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertEquals("PluginReceiver OnDenied ", lastMessage());

		// The grant is also made on the shadow application so that the check at the end sees both
		// permissions as held; the result arrays alone are only what the callback is handed.
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertEquals("PluginReceiver OnGranted ", lastMessage());
		assertFalse(AndroidCheckPermission.CheckRequiredPermission(activity));

		// Another request's result is not the plug-in's.
		activity.onRequestPermissionsResult(1, STORAGE, new int[] { 0, 0 });
		// Still just OnDenied and OnGranted: the result with request code 1 added no message.
		assertEquals(2, messages().size());

		// An interrupted request grants nothing.
		activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
		assertEquals("PluginReceiver OnDenied ", lastMessage());
	}

	@Test
	public void aPermissionThatTheDeviceDoesNotDefineIsSkipped() {
		// The package's requested list now starts with a name that this device doesn't define; the
		// request must still carry only the two storage permissions, in order.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions =
				new String[] { "com.example.permission.NOT_ON_THIS_DEVICE", STORAGE[0], STORAGE[1] };
		assertTrue(AndroidCheckPermission.CheckRequiredPermission(activity));
		AndroidCheckPermission.RequestPermission(activity);
		assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void opensTheAppSettingsWhenAPermissionMayNoLongerBeAsked() {
		AndroidCheckPermission.CheckRequiredPermission(activity);
		AndroidCheckPermission.RequestRequiredPermission(activity);
		// With no rationale allowed, RequestRequiredPermission starts the app-details settings
		// screen for a result instead of asking, and its data URI names the package
		// com.galnenia.avabel_cnp.
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
		assertEquals("package:com.galnenia.avabel_cnp", settings.intent.getDataString());

		// Coming back from settings is reported as OnCloseSettings, even when the result is
		// RESULT_CANCELED.
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, new Intent());
		assertEquals("PluginReceiver OnCloseSettings ", lastMessage());

		// While the dialog may still be shown, the permissions are asked for again.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
		// With shouldShowRequestPermissionRationale true for both, the same call makes an ordinary
		// permission request.
		AndroidCheckPermission.RequestRequiredPermission(activity);
		assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}
}
