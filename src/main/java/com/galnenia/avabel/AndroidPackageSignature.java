/*
 * Static helpers called from the Unity side, mainly to fingerprint the signing certificate of an
 * installed package. getSignatureHash takes the package's single signature, hashes its bytes with
 * SHA-256 and turns the digest into uppercase hex. A failed lookup or failed hashing yields null
 * instead of an exception. The other helpers check whether a named package is installed, inspect
 * the build tags, log, and finish the current Unity activity.
 */
package com.galnenia.avabel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AndroidPackageSignature
{
    /**
     * Returns a signature only when exactly one is reported; several signatures, or a package that
     * is not installed, give null.
     */
    public static Signature getSignature(Context context, String packagename)
    {
        if (packagename == null)
        {
            return null;
        }

        Signature sig = null;

        PackageManager pkgManager = context.getPackageManager();
        try
        {
            PackageInfo pkgInfo = pkgManager.getPackageInfo(packagename, PackageManager.GET_SIGNATURES);

            if (pkgInfo.signatures.length == 1)
            {
                sig = pkgInfo.signatures[0];
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.d("SIGNATURE", "getSignature() ERROR:" + e.getMessage());
        }

        return sig;
    }

    /**
     * Uses the current Unity activity as the context and as the package to inspect, so it
     * fingerprints the running app itself.
     */
    public static String getSignatureHash()
    {
        return getSignatureHash(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName());
    }

    public static String getSignatureHash(Context context, String packagename)
    {
        if (packagename == null)
        {
            return null;
        }

        String digest = null;

        Signature sig = getSignature(context, packagename);
        if (sig != null)
        {
            byte[] byteSignature = sig.toByteArray();
            // The 32-byte SHA-256 digest becomes a 64-character hex string.
            byte[] byteVerify = toSha256(byteSignature);
            digest = toHex(byteVerify);
        }

        return digest;
    }

    private static byte[] toSha256(byte[] bytes)
    {
        byte[] result = null;

        try
        {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
            result = mDigest.digest(bytes);
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.d("SIGNATURE", "toSha256() ERROR:" + e.getMessage());
        }

        return result;
    }

    /**
     * Each byte becomes two uppercase hex digits, so 0x0A gives "0A" and -1 gives "FF". A null
     * digest from a failed hash passes through as null.
     */
    private static String toHex(byte[] bytes)
    {
        if (bytes == null)
        {
            return null;
        }

        StringBuilder hexAdecimal = new StringBuilder();
        for (byte aByte : bytes)
        {
            hexAdecimal.append(String.format("%02X", aByte));
        }

        return hexAdecimal.toString();
    }

    public static void Log(String tag, String msg)
    {
        Log.d(tag, msg);
    }

    /**
     * True when getApplicationInfo finds the named package; its NameNotFoundException means the
     * package is absent.
     */
    public static boolean isSUPack()
    {
        boolean found = false;
        try
        {
            Context context = UnityPlayer.currentActivity;
            context.getPackageManager().getApplicationInfo("com.noshufou.android.su", 0);
            found = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            found = false;
        }

        return found;
    }

    public static boolean isTestOS()
    {
        final String testKeys = "test-keys";
        // Build.TAGS may be null, so the null check comes before contains.
        String tags = Build.TAGS;
        return (tags != null && tags.contains(testKeys));
    }

    public static void exit()
    {
        UnityPlayer.currentActivity.finish();
    }
}
