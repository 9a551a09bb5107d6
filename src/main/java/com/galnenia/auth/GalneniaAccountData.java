/*
 * Holds the signed-in account's state as strings. A Mobile sign-in or a GalneniaAccount sign-in
 * fills it, and reset returns every field to its start value. The getters choose which field to
 * hand out by authPlatform.
 */
package com.galnenia.auth;

public class GalneniaAccountData
{
	public static final String AUTHSTATE_ACOUNT =	"GalneniaAccount";
	String token = "";
	String userId = "";

	String mailAddress = "";
	String password = "";

	public String authState = "None";
	public String authPlatform = "none";

	void reset()
	{
		token = "";
		userId = "";

		mailAddress = "";
		password = "";

		authState = "None";
		authPlatform = "none";
	}

	void setMobileAuth(String userId, String token, String platform)
	{
		this.authState = "Mobile";
		this.userId = userId;
		this.token = token;
		this.authPlatform = platform;
	}

	void setGalneniaAuth(String userId, String p_passcode, String p_mailaddress, String platform)
	{
		this.authState = GalneniaAccountData.AUTHSTATE_ACOUNT;
		this.userId = userId;
		this.token = p_passcode;
		this.mailAddress = p_mailaddress;
		this.authPlatform = platform;
	}

	boolean isTokenInvalid()
	{
		// A token of 9 characters or fewer counts as invalid, so a 9-character token is invalid
		// and a 10-character one is valid.
		if (token == null || token.length()<= 9)
		{
			return true;
		}
		return false;
	}

	boolean isDeviceAuth()
	{
		// The Mobile or SMS state is checked before the platform, so state "Mobile" with platform
		// "android" gives false.
		if (authState.equals("Mobile") || authState.equals("SMS"))
		{
			return false;
		}
		if(authPlatform.equals("android") || authPlatform.equals("ios"))
		{
			return true;
		}
		return false;
	}

	String getUserId()
	{
		if(authPlatform.equals("android") || authPlatform.equals("ios"))
		{
			return userId;
		}
		return password;
	}

	String getCredential()
	{
		if(authPlatform.equals("android") || authPlatform.equals("ios"))
		{
			return token;
		}
		return mailAddress;
	}
}
