/*
 * Queues VirtualConference requests that create, start, update, delete and end conferences and
 * update a single participant, sending the logged-in user as "requesterId". Methods that define a
 * conference's content send it encoded with getBinaryObject. Methods that act on an existing
 * conference send only its id, plus vccType where the remote method takes it. Except for
 * getConferencesForUser, the VirtualConference or ConferenceUser argument is the listener tag, and
 * every call returns at once with results going to the listener.
 */
package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService;
import com.jalnoren.osmc.Constants.ServiceCallPriority;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;

public class VirtualConferenceService {
	/**
	 * Sends the whole encoded conference at Medium priority. Creation and deletion run at Medium,
	 * while starting, updating and terminating run at High.
	 */
	public static void createConference(WebService.Listener listener, VirtualConference virtualConference) {
		VirtualConference.Binary binaryVirtualConference = (VirtualConference.Binary)virtualConference.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
		WebService.AddRequest(WebService.ServiceCallbackID.CreateConference,
				WebService.ServiceID.VirtualConference,
				"createConference",
				new WebService.Parameter[]{ new WebService.Parameter("requesterId", LocalUser.getLoggedInUser().getSymphoniaUserId()), 
								 new WebService.Parameter("conference", binaryVirtualConference) },
				listener,
				true, 
				virtualConference,
				"CreatingConference",
				ServiceCallPriority.Medium, 
                true,
                true);
	}

	/**
	 * starts a conference via contact
	 */
	public static void startContactConference(WebService.Listener listener, VirtualConference virtualConference, Device sourceDevice) {
		// The contact form sends the full encoded conference, whereas startConference sends only
		// the id of a conference that already exists.
		VirtualConference.Binary binaryVirtualConference = (VirtualConference.Binary)virtualConference.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
		
		// A null sourceDevice is allowed. It leaves "sourceDevice" null in the parameters instead
		// of dereferencing the device.
		String sourceDeviceId = null;
		if (sourceDevice != null) {
			sourceDeviceId = sourceDevice.getId();
		}
		
		WebService.AddRequest(WebService.ServiceCallbackID.StartContactConference,
				WebService.ServiceID.VirtualConference,
				"startContactConference",
				new WebService.Parameter[]{ new WebService.Parameter("requesterId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
								 new WebService.Parameter("conference", binaryVirtualConference), 
								 new WebService.Parameter("sourceDevice", sourceDeviceId) },
				listener,
				true, 
				virtualConference,
				"StartingConference",
				ServiceCallPriority.High, 
                true,
                true);
	}

	/**
	 * starts an existing conference by its id
	 */
	public static void startConference(WebService.Listener listener, VirtualConference virtualConference, Device sourceDevice) {
		// Handles a null sourceDevice the same way as startContactConference.
		String sourceDeviceId = null;
		if (sourceDevice != null) {
			sourceDeviceId = sourceDevice.getId();
		}

		// Only the id is read from virtualConference here, but the object itself still becomes the
		// tag.
		WebService.AddRequest(WebService.ServiceCallbackID.StartConference,
				WebService.ServiceID.VirtualConference,
				"startConference",
				new WebService.Parameter[]{ new WebService.Parameter("requesterId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
								 new WebService.Parameter("conferenceId", virtualConference.getId()),
								 new WebService.Parameter("sourceDevice", sourceDeviceId) },
				listener,
				true, 
				virtualConference,
				"StartingConference",
				ServiceCallPriority.High, 
                true,
                true);
	}

	public static void updateConference(WebService.Listener listener, VirtualConference virtualConference) {
		// Encoded the same way as in createConference, but sent under UpdateConference at High
		// priority.
		VirtualConference.Binary virtualConferenceBinary = (VirtualConference.Binary)virtualConference.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
		WebService.AddRequest(WebService.ServiceCallbackID.UpdateConference,
				WebService.ServiceID.VirtualConference,
				"updateConference",
				new WebService.Parameter[]{ new WebService.Parameter("requesterId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
						new WebService.Parameter("conference", virtualConferenceBinary) },
						listener,
						true, 
						virtualConference,
						"UpdatingConference",
						ServiceCallPriority.High, 
                        true,
                        true);
	}

	public static void deleteConference(WebService.Listener listener, VirtualConference virtualConference) {
		// Deletion identifies the conference by id and boxes getVccType() into "vccType".
		// Termination sends the id alone.
		WebService.AddRequest(WebService.ServiceCallbackID.DeleteConference,
				WebService.ServiceID.VirtualConference,
				"deleteConference",
				new WebService.Parameter[]{ new WebService.Parameter("requesterId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
								 new WebService.Parameter("conferenceId", virtualConference.getId()), 
								 new WebService.Parameter("vccType", new Integer(virtualConference.getVccType())) },
				listener,
				true, 
				virtualConference,
				"DeletingConference",
				ServiceCallPriority.Medium, 
                true,
                true);
	}

	public static void terminateConference(WebService.Listener listener, VirtualConference virtualConference) {
		// Sends only the requester and the conference id, at High priority.
		WebService.AddRequest(WebService.ServiceCallbackID.TerminateConference,
				WebService.ServiceID.VirtualConference,
				"terminateConference",
				new WebService.Parameter[]{ new WebService.Parameter("requesterId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
								 new WebService.Parameter("conferenceId", virtualConference.getId()) },
				listener,
				true, 
				virtualConference,
				"TerminatingConference",
				ServiceCallPriority.High, 
                true,
                true);
	}
	
	/**
	 * updates a conference user; does nothing if the user has no conference
	 */
	public static void updateConferenceUser(WebService.Listener listener, ConferenceUser conferenceUser) {
		// A participant with no conference is skipped: no request is queued, and this method never
		// calls the listener.
		VirtualConference virtualConference = conferenceUser.getConference();
		
		if (virtualConference != null) {
			// Encoded only once the conference is known, so a skipped participant is never
			// encoded.
			ConferenceUser.Binary binaryConferenceUser = (ConferenceUser.Binary)conferenceUser.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
			WebService.AddRequest(WebService.ServiceCallbackID.UpdateConferenceUser,
					WebService.ServiceID.VirtualConference,
					"updateConferenceUser",
					new WebService.Parameter[]{ new WebService.Parameter("requesterId", LocalUser.getLoggedInUser().getSymphoniaUserId()),
									 new WebService.Parameter("conferenceId", virtualConference.getId()),
									 new WebService.Parameter("vccType", new Integer(virtualConference.getVccType())),
									 new WebService.Parameter("conferenceUser", binaryConferenceUser) },
					listener,
					true,
					conferenceUser,
					"UpdatingConference",
					ServiceCallPriority.High, 
                    true,
                    true);
		}
	}

	/**
	 * Always sends a fixed "conferenceState" of 0, so callers cannot choose another state. The
	 * userId is used as given rather than read from the logged-in user, and no tag is attached.
	 */
	public static void getConferencesForUser(WebService.Listener listener, String userId) {
		WebService.AddRequest(WebService.ServiceCallbackID.GetConferencesForUser,
				WebService.ServiceID.VirtualConference,
				"getConferencesForUser",
				new WebService.Parameter[]{ new WebService.Parameter("conferenceState", new Integer(0)), 
								 new WebService.Parameter("userId", userId) },
                listener,
                true,
                null, // listenerTag
                "RetrievingConferences",
                ServiceCallPriority.High,
                true, 
                true);
	}
}
