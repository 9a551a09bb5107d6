/*
 * Writes info, warning and error messages to the Android log under AP_Constants.LOG_TAG, but only
 * while one shared static flag is on; SetDebug switches it for every caller.
 */
package com.galnenia.asbpush.utils;

import android.util.Log;

public class Debug
{
	private static boolean _isDebug = true;

	public static void SetDebug(boolean bIsDebug)
	{
		_isDebug = bIsDebug;
	}

	public static boolean IsDebug()
	{
		return _isDebug;
	}

	public static void Log(String msg)
	{
		if (_isDebug)
		{
			Log.i(AP_Constants.LOG_TAG, msg);
		}
	}

	public static void LogWarn(String msg)
	{
		if (_isDebug)
		{
			Log.w(AP_Constants.LOG_TAG, msg);
		}
	}

	public static void LogError(String msg)
	{
		if (_isDebug)
		{
			Log.e(AP_Constants.LOG_TAG, msg);
		}
	}
}
