package com.jalnoren.osmc;

/**
 * Describes an error that occured on the OSMC layer
 */
public class OSMCException_Android extends Exception {
	
	int errorCode = 0;
	
	/**
	 * The message is the code's name plus a marker, so 4 gives "LicenseExpired [EC4]"; only four
	 * codes have names here.
	 */
	public OSMCException_Android(int errorCode)
	{
		super(CodeToString(errorCode));
		this.errorCode = errorCode;
	}	
	
	public OSMCException_Android(int errorCode,String errorMessage)
	{
		super(getMessageString(errorCode, errorMessage, false));
		this.errorCode = errorCode;
	}	
	
	/**
	 * Pass true when errorMessage already ends with its "[EC n]" marker, so a second one is not
	 * appended.
	 */
	public OSMCException_Android(int errorCode,String errorMessage,boolean errorMessageContainsCode)
	{
		super(getMessageString(errorCode, errorMessage, errorMessageContainsCode));
		this.errorCode = errorCode;
	}	
	
	private static String CodeToString(int errorCode)
	{
		String errorMessage;
		switch(errorCode)
		{
			case Code.InvalidUserNameOrPassword:
				errorMessage = "InvalidUserNameOrPassword";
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
	 * The appended " [EC n]" is the marker that createFromMessage looks for.
	 */
	public static String getMessageString(int errorCode,String errorMessage,boolean errorMessageContainsCode)
	{
		return errorMessage + (errorMessageContainsCode ? "" : " [EC" + Integer.toString(errorCode) + "]");
	}
	
	/**
	 * Same parsing as OSMCException.createFromMessage but without localization: "Session invalid
	 * [EC14]" gives code 14 with the message "Session invalid".
	 */
	public static OSMCException_Android createFromMessage(String errorMessage,boolean returnNullIfErrorCodeMissing)
	{
		int ecPos = errorMessage.indexOf("[EC");
		if (ecPos>=0)
		{
			String errMsg = errorMessage.substring(0,ecPos).trim();
			int endBracketPos = errorMessage.indexOf(']',ecPos);
			if (endBracketPos>=0)
			{
				String errCodeStr = errorMessage.substring(ecPos+3, endBracketPos).trim();
				// Throws NumberFormatException when the text inside the marker is not an integer.
				int errorCode = Integer.parseInt(errCodeStr);
				return new OSMCException_Android(errorCode,errMsg,true);
			}
		}
		// With no marker, or no closing bracket, the message is kept unchanged under Code.Unknown,
		// or null is returned when asked for.
		return returnNullIfErrorCodeMissing ? null : new OSMCException_Android(Code.Unknown,errorMessage,true);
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
	}
}
