package com.jalnoren.osmc;

import com.jalnoren.ILocalization;

/**
 * Describes an error that occured on the OSMC layer
 */
public class OSMCException extends Exception {
	
	int errorCode = 0;
	
	/**
	 * The message is the code's name plus a code marker, so 15 gives "UserLockedOut [EC15]".
	 */
	public OSMCException(int errorCode)
	{
		super(CodeToString(errorCode));
		this.errorCode = errorCode;
	}	
	
	public OSMCException(int errorCode,String errorMessage)
	{
		super(getMessageString(errorCode, errorMessage, false));
		this.errorCode = errorCode;
	}	
	
	/**
	 * Pass true when errorMessage already holds its "[EC n]" marker, so a second one is not
	 * appended.
	 */
	public OSMCException(int errorCode,String errorMessage,boolean errorMessageContainsCode)
	{
		super(getMessageString(errorCode, errorMessage, errorMessageContainsCode));
		this.errorCode = errorCode;
	}	
	
	private static String CodeToString(int errorCode)
	{
		String errorMessage;
		// Only the codes listed here have names; any other, such as InvalidLicense, gives
		// "UnknownError [EC2]".
		switch(errorCode)
		{
			case Code.InvalidUserNameOrPassword:
				errorMessage = "InvalidUserNameOrPassword";
				break;
			case Code.MissingLicenseInformation:
				errorMessage = "MissingLicenseInformation";
				break;
			case Code.LicenseExpired:
				errorMessage = "LicenseExpired";
				break;
			case Code.InvalidUserId:
				errorMessage = "InvalidUserId";
				break;
			case Code.UserLockedOut:
				errorMessage = "UserLockedOut";
				break;
			default:
				errorMessage = "UnknownError";
			break;
		}
        return errorMessage + " [EC" + Integer.toString(errorCode) + "]";
	}
		
	/**
	 * The " [EC n]" suffix is the marker that createFromMessage parses back. Example: ("Session
	 * invalid", 14, false) gives "Session invalid [EC14]".
	 */
	public static String getMessageString(int errorCode,String errorMessage,boolean errorMessageContainsCode)
	{
		return errorMessage + (errorMessageContainsCode ? "" : " [EC" + Integer.toString(errorCode) + "]");
	}
	
	/**
	 * Rebuilds an exception from a message that carries a code marker. Example: "UserLockedOut
	 * [EC15]" gives code 15 with "UserLockedOut" localized as the message, and the marker is not
	 * carried over.
	 */
	public static OSMCException createFromMessage(String errorMessage,ILocalization localization,boolean returnNullIfErrorCodeMissing)
	{
		int ecPos = errorMessage.indexOf("[EC");
		if (ecPos>=0)
		{
			String errMsg = errorMessage.substring(0,ecPos).trim();
			// The search starts at the marker, so a ']' earlier in the text is ignored.
			int endBracketPos = errorMessage.indexOf(']',ecPos);
			if (endBracketPos>=0)
			{
				String errCodeStr = errorMessage.substring(ecPos+3, endBracketPos).trim();
				// Throws NumberFormatException when the text between "[EC" and "]" is not an
				// integer, as in "[ECx]".
				int errorCode = Integer.parseInt(errCodeStr);
				errMsg = localization.getLocalized(errMsg);
				return new OSMCException(errorCode,errMsg,true);
			}
		}
		// With no marker, or no closing bracket, the message is kept unchanged under Code.Unknown,
		// or null is returned when asked for.
		return returnNullIfErrorCodeMissing ? null : new OSMCException(Code.Unknown,errorMessage,true);
	}
	
	public int getErrorCode()
	{
		return errorCode;
	}
	
	/**
	 * This class contains the possible error values for the error code
	 */
	public static class Code
	{
		/**
		 * Unknown error code
		 */
		public static final int Unknown = 0;
		/**
		 * Invalid user name or password
		 */
		public static final int InvalidUserNameOrPassword = 1;
		/**
		 * Invalid license information
		 */
	    public static final int InvalidLicense = 2;
	    /**
	     * Missing license information
	     */
	    public static final int MissingLicenseInformation = 3;
	    /**
	     * License expired
	     */
	    public static final int LicenseExpired = 4;
	    /**
	     * Missing profile information
	     */
	    public static final int MissingProfileInformation = 5;
	    /**
	     * Invalid user id
	     */
	    public static final int InvalidUserId = 6;
	    /**
	     * Missing client information
	     */
	    public static final int MissingClientInformation = 7;
	    /**
	     * Chat host not configured
	     */
	    public static final int ChatHostNotConfigured = 8;
	    /**
	     * Invalid chat parcipitant
	     */
	    public static final int InvalidChatParticipant = 9;
	    /**
	     * Invalid conference id
	     */
	    public static final int InvalidConferenceId = 10;
	    /**
	     * MX server query failed for recipient
	     */
	    public static final int MXServerQueryFailedForRecipient = 11;
	    /**
	     * Invalid param
	     */
	    public static final int InvalidParameter = 12;
	    /**
	     * Passphrase must be changed
	     */
	    public static final int PassphraseMustBeChanged = 13;
	    /**
	     * Session invalid
	     */
	    public static final int SessionInvalid = 14;
	    /**
	     * User locked out
	     */
	    public static final int UserLockedOut = 15;
	    /**
	     * No media server supports conference caps
	     */
	    public static final int NoMSSupportConferenceCaps = 16;
	    /**
	     * No media server has enough free resources
	     */
	    public static final int NoMSHasEnoughFreeResources = 17;
	}
}
