/*
 * Finds the manifest permissions whose protection level is dangerous and that are not yet granted,
 * then asks the user for them at run time. CheckRequiredPermission must run first, because it
 * fills the static permissionList. RequestPermission reads that list, and
 * RequestRequiredPermission reads it and shrinks it. The activity gets the answer under
 * REQUEST_AVABEL_PERMISSION, or a settings-screen result under its REQUEST_APP_SETTING_CODE.
 */
package com.galnenia.avabel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class AndroidCheckPermission {
	/**
	 * Request code passed to requestPermissions; the activity's result callback ignores every
	 * other code.
	 */
	public static final int	REQUEST_AVABEL_PERMISSION	= 2001;

	/**
	 * Holds the ungranted dangerous permissions from the last check. All the static methods share
	 * it, and each CheckPermission call replaces it.
	 */
	private static List <String> permissionList;
	/**
	 * Reads the permissions this package asks for in its manifest; the result stays null if the
	 * package's own name cannot be found.
	 */
	private static String[] GetPermissionList( Activity activity ){
		/*
		 * 	Permissions requested in the manifest.
		 */
		String[] result = null;
		PackageManager packageManager = activity.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					activity.getPackageName(), PackageManager.GET_PERMISSIONS );
			result = packInfo.requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {}

		return result;
	}

	/**
	 * Returns true when at least one dangerous permission is still ungranted. Below API 23 (M)
	 * permissions are granted at install, so it returns false and leaves permissionList untouched.
	 */
	public static boolean CheckRequiredPermission( Activity activity ){
		boolean ret = false;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			String[] requestedPermissions = GetPermissionList( activity );
			List <String> dangerousPermissionList = new ArrayList <String>();
			PackageManager packageManager = activity.getPackageManager();
			for( String permission:requestedPermissions ){
				try {
					PermissionInfo permInfo = packageManager.getPermissionInfo( permission, 0 );
					// A permission that the device does not define is skipped, and the scan goes on.
					if( ( permInfo.protectionLevel & PermissionInfo.PROTECTION_DANGEROUS ) > 0  ) {
						// protectionLevel is a bit field, so the dangerous bit is tested with a
						// mask rather than by equality.
						dangerousPermissionList.add( permission );
					}
				} catch (PackageManager.NameNotFoundException e) {}
			}
			ret = CheckPermission( activity, dangerousPermissionList );
		}
		return ret;
	}

	/**
	 * Rebuilds permissionList with only the ungranted entries, e.g. [CAMERA, RECORD_AUDIO] with
	 * CAMERA granted leaves [RECORD_AUDIO] and returns true.
	 */
	private static boolean CheckPermission( Activity activity, List <String> _permissionListArray ){
		permissionList = new ArrayList <String>();
		Context context = activity.getApplicationContext();
		for( String permission:_permissionListArray ) {
			int checkResult = ContextCompat.checkSelfPermission( context, permission );
			if( checkResult != PackageManager.PERMISSION_GRANTED ) {
				permissionList.add( permission );
			}
		}
	    return permissionList != null && ! permissionList.isEmpty();
	}
	public static void RequestPermission( Activity activity ){
	    ActivityCompat.requestPermissions(
	    		activity,
				permissionList.toArray(new String[ permissionList.size() ]),
				REQUEST_AVABEL_PERMISSION
	    );
	}

	/*
	 *	Drops granted permissions, then opens the app settings if any
	 *	permission may no longer be asked for, otherwise requests again.
	 */
	public static void RequestRequiredPermission(Activity activity){
		int denyCount = 0;
		Context context = activity.getApplicationContext();
		// Walks backwards so that remove(i) does not shift indices still to be visited.
		for( int i=permissionList.size() - 1; i>=0; --i ) {
			int grant = ContextCompat.checkSelfPermission(context, permissionList.get(i));
			if( grant == PackageManager.PERMISSION_GRANTED ) {
				permissionList.remove(i);
			} else {
				// After an earlier denial, no rationale means the system dialog may not appear
				// again, so such a permission is counted towards opening settings.
				if( ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionList.get(i)) == false ) {
					++denyCount;
				}
			}
		}

		if( denyCount > 0 ) {
			// deny permission.
			Intent intent = new Intent();
			// Opens this app's details page in system settings; the result returns to the activity
			// under REQUEST_APP_SETTING_CODE.
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.parse("package:" + activity.getPackageName()));
			activity.startActivityForResult(intent, ExtendedUnityPlayerActivity.REQUEST_APP_SETTING_CODE );
		} else {
		    RequestPermission( activity );
		}
	}
}
