package com.jalnoren.osmc;

/**
 * Constants used by the OSMC core
 */
public class Constants {

	/**
	 * Turns an OpenScapeDeploymentMode value into a display name; any other value gives "Unknown
	 * (n)", so 7 gives "Unknown (7)".
	 */
	public static String GetDeploymentModeName(int mode)
	{
		switch(mode)
		{
			case OpenScapeDeploymentMode.Siemens_OpenScape:
				return "Siemens OpenScape";
			case OpenScapeDeploymentMode.IBM_Sametime:
				return "IBM Sametime";
			case OpenScapeDeploymentMode.Microsoft_OCS:
				return "Microsoft OCS";
			case OpenScapeDeploymentMode.OpenFire:
				return "OpenFire";
		}
		return "Unknown (" + mode + ")";
	}
	
	/**
	 * This class contains the possible values for the Platform enum
	 */
	public static class Platforms
	{
		/**
		 * Device is running Symbian OS
		 */
		public static final int SymbianOS = 1;

		/**
		 * Platform values run from SymbianOS = 1 to WindowsPhone = 7; no platform uses 0.
		 */
		public static final int BlackBerry = 2;

		public static final int WindowsMobile = 3;
		
		public static final int IPhone = 4;
				
		public static final int MacOSX = 5;
		
		public static final int Android = 6;
		
		public static final int WindowsPhone = 7;
	}
	
	/**
	 * This class contains the possible values for the DeviceModel enum
	 */
	public static class DeviceModel
	{
		/**
		 * Default
		 */
		public static final int Default = 0;
		/**
		 * Nokia E52
		 */
		public static final int NokiaE52 = 52;
		/**
		 * Nokia E72
		 */
		public static final int NokiaE72 = 72;
		/**
		 * Nokia 6720
		 */
		public static final int Nokia6720 = 6720;
	}
		
	/**
	 * This class contains the possible values for the EventID enum
	 */
	public static class EventID
	{
		/**
		* Instant Messaging : Incoming message
		*/
		public static final int InstantMessaging_IncomingMessage = 4097;
		/**
		* Instant Messaging : Session started
		*/
		public static final int InstantMessaging_SessionStarted = 4098;
		/**
		* Instant Messaging : Session closed
		*/
		public static final int InstantMessaging_SessionClosed = 4099;
		/**
		* Unknown event
		*/
		public static final int Unknown = 0;
	}
	
	/**
	 * This contains the values for the OpenScapeDeploymentMode enumeration
	 */
	public static class OpenScapeDeploymentMode
	{
		/**
		 * Each of these four values has a case in GetDeploymentModeName; a new mode needs its own
		 * case there, or it is shown as "Unknown (n)".
		 */
		public static final int Siemens_OpenScape = 0;
		public static final int IBM_Sametime = 1;
		public static final int Microsoft_OCS = 2;
		public static final int OpenFire = 3;
	}
	
	/**
	 * This class contains the possible values for the ServiceCallPriority enum
	 */
	public static class ServiceCallPriority
	{
		/**
		 * Invalid priority
		 */
		public static final int Invalid = 65535;
		/**
		 * Lowest possible priority
		 */
		public static final int Lowest = 65534;
		/**
		 * Lower than normal priority
		 */
		public static final int Low = 45055;
		/**
		 * Normal priority
		 */
		public static final int Medium = 32767;
		/**
		 * Higher than normal priority
		 */
		public static final int High = 16383;
		/**
		 * Critical priority
		 */
		public static final int Critical = 0;
		/**
		 * Top priority
		 */
		public static final int Highest = 1;
	}
}
