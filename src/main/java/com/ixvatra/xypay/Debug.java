/*
 * Wraps android.util.Log under one fixed tag; a single static flag, true by default and changed
 * with SetDebug, silences info, warning and error output alike.
 */
package com.ixvatra.xypay;

import android.util.Log;

public class Debug {
	private static final String _tag = "XYSDK";
	private static boolean _isDebug =true;
	public static void SetDebug(boolean bIsDebug){
		_isDebug = bIsDebug;
	}
	
	public static boolean IsDebug(){
		return _isDebug;
	}
	
	public static void Log(String msg) {
		if(_isDebug==true) {
			Log.i(_tag, msg);
		}
	}
	
	public static void LogWarn(String msg) {
		if(_isDebug==true) {
			Log.w(_tag, msg);
		}
	}
	
	public static void LogError(String msg) {
		if(_isDebug==true) {
			Log.e(_tag, msg);
		}
	}
}
