/*
 * Answers update queries from constant tables keyed by platform id: a fixed facade version, and
 * for each of six ids a latest client version and a download archive location. Unlike the other
 * services, these are instance methods that return values directly instead of queuing requests.
 */
package com.telderen.osmc.webservice;

public class UpdateService {
	/**
	 * Platform ids run from 1 to 6, and both lookups below switch on exactly these values.
	 */
	public static class PlatformID {
		public static final int BlackBerry = 1;
		public static final int SymbianS60 = 2;
		public static final int SonyEricsson = 3;
		public static final int WindowsMobile2003 = 4;
		public static final int WindowsMobile2005 = 5;
		public static final int WindowsMobile2006 = 6;
	}
	
	/**
	 * Returns a constant that no input can change.
	 */
	public String getFacadeVersion() {
		return "0.1";
	}
	
	/**
	 * Each known id from 1 to 6 yields "0.1". Any other value, such as 0 or 7, falls to the
	 * default and returns null, so callers must handle null.
	 */
	public String getLatestOSMCVersion(int platformID) {
		switch (platformID) {
		case UpdateService.PlatformID.BlackBerry:
			return "0.1";
		case UpdateService.PlatformID.SymbianS60:
			return "0.1";
		case UpdateService.PlatformID.SonyEricsson:
			return "0.1";
		case UpdateService.PlatformID.WindowsMobile2003:
			return "0.1";
		case UpdateService.PlatformID.WindowsMobile2005:
			return "0.1";
		case UpdateService.PlatformID.WindowsMobile2006:
			return "0.1";
		default:
			return null;
		}
	}
	
	/**
	 * Accepts the same set of ids as getLatestOSMCVersion and returns one archive location per id.
	 * An unknown id returns null rather than a fallback location.
	 */
	public String getOSMCDownloadURL(int platformID) {
		switch (platformID) {
		case UpdateService.PlatformID.BlackBerry:
			return "apps.vendor.example/osmc/BlackBerry.zip";
		case UpdateService.PlatformID.SymbianS60:
			return "apps.vendor.example/osmc/SymbianS60.zip";
		case UpdateService.PlatformID.SonyEricsson:
			return "apps.vendor.example/osmc/SonyEricsson.zip";
		case UpdateService.PlatformID.WindowsMobile2003:
			return "apps.vendor.example/osmc/WM2003.zip";
		case UpdateService.PlatformID.WindowsMobile2005:
			return "apps.vendor.example/osmc/WM2005.zip";
		case UpdateService.PlatformID.WindowsMobile2006:
			return "apps.vendor.example/osmc/WM2006.zip";
		default:
			return null;
		}
	}
}
