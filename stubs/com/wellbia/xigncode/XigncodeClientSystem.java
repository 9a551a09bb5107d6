/*
 * Stand-in for the Xigncode anti-cheat SDK's callback interface (the SDK cannot be had here).
 */
package com.wellbia.xigncode;

public class XigncodeClientSystem {

	public interface Callback {
		void OnHackDetected(int code, String info);

		void OnLog(String msg);

		int SendPacket(byte[] packet);
	}
}
