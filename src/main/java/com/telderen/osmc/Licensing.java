/*
 * Decides whether a feature code is on for a client flavor: some features are always on, some need
 * a minimum flavor, and two are always off.
 */
package com.telderen.osmc;

import com.jalnoren.osmc.webservice.osmc.LoginInfo;

public class Licensing {
	public static class Feature {
		public final static int Contacts = 1;
		public final static int Workgroups = 2;
		public final static int Journal = 3;
		public final static int Devices = 4;
		public final static int Presence = 5;
		public final static int Rules = 6;
		public final static int Conferencing = 7;
		public final static int InstantMessaging = 8;
		
		public final static int RejoinConference = 4097;
	}
	
	public static boolean isFeatureEnabled( int feature, int clientFlavor ) {
		boolean isEnabled = false;
		
		switch( feature ) {
		
			case Feature.Devices:
			case Feature.Journal:
			case Feature.Contacts:
				isEnabled = true;
				break;
			
			case Feature.Conferencing:
			case Feature.Rules:
			case Feature.Presence:
				// Flavors are compared as numbers, so every flavor value at or above Professional
				// enables these.
				isEnabled = ( clientFlavor >= LoginInfo.ClientFlavor.Professional );
				break;
			
			case Feature.RejoinConference:
				isEnabled = ( clientFlavor >= LoginInfo.ClientFlavor.Team );
				break;
				
			case Feature.InstantMessaging:
			case Feature.Workgroups:
				isEnabled = false;
				break;
		}
		 
		// Feature codes not listed in the switch stay false.
		return isEnabled;
	}
}
