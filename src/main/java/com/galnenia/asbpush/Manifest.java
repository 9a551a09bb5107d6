/*
 * Holds the C2D_MESSAGE permission name as a constant.
 */
package com.galnenia.asbpush;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.example.fcmpush.permission.C2D_MESSAGE";
	}
}
