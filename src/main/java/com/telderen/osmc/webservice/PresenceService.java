/*
 * Queues presence requests for the logged-in user and their contacts: location, time zone,
 * free-form note, status, and the handshake between a presentity and its subscribers. Each public
 * method builds a WebService.Parameter array and hands it to WebService.AddRequest together with a
 * callback ID, the Presence service ID, a remote method name and a progress key, so results reach
 * the supplied listener rather than the caller. Where the subject is the current user, the id is
 * read from LocalUser.getLoggedInUser() at the moment of the call, so a user must be logged in
 * before these methods run. No state is kept in this class between calls.
 */
package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService;
import com.jalnoren.osmc.Constants.ServiceCallPriority;
import com.jalnoren.TimeZone;

import java.util.Vector;

public class PresenceService {
	/**
	 * Bit flags combined into the "presenceItems" value that subscribe sends. Each constant has
	 * its own bit, so adding them gives the same result as OR-ing them: 1 + 2 = 3.
	 */
	public static class PresenceSubscribeItems {
		public static final int UserPresenceStatus = 1;
		public static final int AggMediaPresenceVoice = 1 << 1;
	}
	
	/**
	 * Sets the logged-in user's location. The new location string is sent as "location" and is
	 * also passed as the listener tag.
	 */
	public static void setUserLocation(WebService.Listener listener, String userLocation) {
		WebService.AddRequest(WebService.ServiceCallbackID.SetUserLocation,
			WebService.ServiceID.Presence,
			"setUserLocation",
			new WebService.Parameter[]{ new WebService.Parameter("presentity", LocalUser.getLoggedInUser().getSymphoniaUserId()), 
							 new WebService.Parameter("location", userLocation) },
			listener,
			true, 
			userLocation,
			"SettingUserLocation",
			ServiceCallPriority.Low,
            true,
            true);
	}

	/**
	 * Overload that targets the logged-in user; the three-argument form builds the request.
	 */
	public static void getUserLocation(WebService.Listener listener, Object listenerTag) {
		getUserLocation(listener, listenerTag, LocalUser.getLoggedInUser().getSymphoniaUserId());
	}
	
	/**
	 * Reads the location of any presentity id. The caller's listenerTag goes to AddRequest
	 * unchanged.
	 */
	public static void getUserLocation(WebService.Listener listener, Object listenerTag, String userId) {
		WebService.AddRequest(WebService.ServiceCallbackID.GetUserLocation,
				WebService.ServiceID.Presence,
				"getUserLocation",
				new WebService.Parameter[]{ new WebService.Parameter("presentity", userId) },
				listener,
				true, 
				listenerTag,
				"GettingUserLocation",
				ServiceCallPriority.Low,
                true,
                true);
	}
	
	/**
	 * Sends timeZone.getID() as the value, but the listener tag is the TimeZone object itself, not
	 * the id string.
	 */
	public static void setUserTimeZone(WebService.Listener listener, TimeZone timeZone) {
		WebService.AddRequest(WebService.ServiceCallbackID.SetUserTimeZone,
				WebService.ServiceID.Presence,
				"setUserTimeZone",
				new WebService.Parameter[]{ new WebService.Parameter("presentity", LocalUser.getLoggedInUser().getSymphoniaUserId()),
								 new WebService.Parameter("timeZone", timeZone.getID()) },
				listener,
				true, 
				timeZone,
				"SettingUserTimeZone",
				ServiceCallPriority.Low,
                true,
                true);
	}
	
	/**
	 * Overload that targets the logged-in user; the three-argument form builds the request.
	 */
	public static void getUserTimeZone(WebService.Listener listener, Object listenerTag) {
		getUserTimeZone(listener, listenerTag, LocalUser.getLoggedInUser().getSymphoniaUserId());
	}
	
	/**
	 * Same shape as getUserLocation, except for the callback ID, the remote method and the
	 * progress key.
	 */
	public static void getUserTimeZone(WebService.Listener listener, Object listenerTag, String userId) {
		WebService.AddRequest(WebService.ServiceCallbackID.GetUserTimeZone,
				WebService.ServiceID.Presence,
				"getUserTimeZone",
				new WebService.Parameter[]{ new WebService.Parameter("presentity", userId) },
				listener,
				true, 
				listenerTag,
				"GettingUserTimeZone",
				ServiceCallPriority.Low,
                true,
                true);
	}

	/**
	 * The note string is sent as "freeFormNote" and is also the listener tag.
	 */
	public static void setUserFreeFormNote(WebService.Listener listener, String userFreeFormNote) {
		WebService.AddRequest(WebService.ServiceCallbackID.SetUserFreeFormNote,
				WebService.ServiceID.Presence,
				"setUserFreeFormNote",
				new WebService.Parameter[]{ new WebService.Parameter("presentity", LocalUser.getLoggedInUser().getSymphoniaUserId()),
								 new WebService.Parameter("freeFormNote", userFreeFormNote) },
				listener,
				true,
				userFreeFormNote,
				"SettingUserFreeFormNote",
				ServiceCallPriority.Low,
                true,
                true);
	}

	/**
	 * Overload that targets the logged-in user; the three-argument form builds the request.
	 */
	public static void getUserFreeFormNote(WebService.Listener listener, Object listenerTag) {
		getUserFreeFormNote(listener, listenerTag, LocalUser.getLoggedInUser().getSymphoniaUserId());
	}
	
	public static void getUserFreeFormNote(WebService.Listener listener, Object listenerTag, String userId) {
		WebService.AddRequest(WebService.ServiceCallbackID.GetUserFreeFormNote,
				WebService.ServiceID.Presence,
				"getUserFreeFormNote",
				new WebService.Parameter[]{ new WebService.Parameter("presentity", userId) },
				listener,
				true,
				listenerTag,
				"GettingUserFreeFormNote",
				ServiceCallPriority.Low,
                true,
                true);
	}

	/**
	 * Runs at Highest priority, whereas location, time zone and note run at Low. The remote method
	 * is "setPresenceUserStatus". The state is boxed and sent as "statusId", and the same value is
	 * used as the tag.
	 */
	public static void setPresenceStatus(int presenceState, WebService.Listener listener) {
		WebService.AddRequest(WebService.ServiceCallbackID.SetPresenceStatus,
				WebService.ServiceID.Presence,
				"setPresenceUserStatus",
				new WebService.Parameter[]{ new WebService.Parameter("presentity", LocalUser.getLoggedInUser().getSymphoniaUserId()), 
								 new WebService.Parameter("statusId", new Integer(presenceState)), },
				listener,
				true,
				new Integer(presenceState),
				"SettingUserPresenceStatus",
				ServiceCallPriority.Highest,
                true,
                true);
	}

	/**
	 * Asks for one target's status as seen by the given watcher. It calls the remote
	 * "getPresenceStatusEntry" at Highest priority and attaches no listener tag.
	 */
	public static void getPresenceUserStatus(String target, String watcher, WebService.Listener listener) {
		WebService.Parameter[] parameters = { new WebService.Parameter("presentity", target),
								   new WebService.Parameter("watcher", watcher) };
		WebService.AddRequest(WebService.ServiceCallbackID.GetPresenceUserStatus,
				WebService.ServiceID.Presence,
				"getPresenceStatusEntry",
				parameters,
				listener,
				true,
				null, // listenerTag
				"RetrievingUserPresenceStatus",
				ServiceCallPriority.Highest, 
                true,
                true);
	}
	
	/**
	 * Batch form of getPresenceUserStatus. The whole Vector of presentity ids travels as a single
	 * "presentities" parameter in one request, with the same watcher for every entry.
	 */
	public static void getPresenceStatus(Vector presentities, String watcher, WebService.Listener listener) {
		WebService.Parameter[] parameters = { new WebService.Parameter("presentities", presentities),
								   new WebService.Parameter("watcher", watcher) };
		WebService.AddRequest(WebService.ServiceCallbackID.GetPresenceStatus,
				WebService.ServiceID.Presence,
				"getPresenceStatus",
				parameters,
				listener,
				true,
				null, // listenerTag
				"UpdatingPresenceStates",
				ServiceCallPriority.Highest, 
                true,
                true);
	}

	/**
	 * subscriberStatus is sent as the "status" parameter and also used as the listener tag.
	 */
	public static void querySubscriberList(WebService.Listener listener, String userId, int subscriberStatus) {
		WebService.Parameter[] parameters = { new WebService.Parameter("presentity", userId), 
				   				   new WebService.Parameter("status", new Integer(subscriberStatus)) };

		WebService.AddRequest(WebService.ServiceCallbackID.QuerySubscriberList,
				WebService.ServiceID.Presence,
				"querySubscriberList",
				parameters,
				listener,
				true,
				new Integer(subscriberStatus),
				"QueryingSubscriberList",
				ServiceCallPriority.Low,
                true,
                true);
	}

	/**
	 * Subscribes the logged-in user, sent as "subscriber", to the given presentity. The target id
	 * is the listener tag.
	 */
	public static void subscribe(WebService.Listener listener, String presentity) {
		// presenceItems requests both PresenceSubscribeItems flags: UserPresenceStatus +
		// AggMediaPresenceVoice = 1 + 2 = 3.
		WebService.Parameter[] parameters = { new WebService.Parameter("presentity", presentity), 
								   new WebService.Parameter("subscriber", LocalUser.getLoggedInUser().getSymphoniaUserId()), 
								   new WebService.Parameter("presenceItems", new Integer(PresenceSubscribeItems.UserPresenceStatus + PresenceSubscribeItems.AggMediaPresenceVoice)) };

		WebService.AddRequest(WebService.ServiceCallbackID.Subscribe,
				WebService.ServiceID.Presence,
				"subscribe",
				parameters,
				listener,
				true, 
				presentity,
				"Subscribing",
				ServiceCallPriority.Low,
                true,
                true);
	}


	/**
	 * Lists what the logged-in user subscribes to. "subscriber" is the only parameter, and no tag
	 * is attached.
	 */
	public static void querySubscriptionList(WebService.Listener listener) {
		WebService.Parameter[] parameters = { new WebService.Parameter("subscriber", LocalUser.getLoggedInUser().getSymphoniaUserId()) };

		WebService.AddRequest(WebService.ServiceCallbackID.QuerySubscriptionList,
				WebService.ServiceID.Presence,
				"querySubscriptionList",
				parameters,
				listener,
				true, 
				null, // listenerTag
				"QueryingSubscriptionList",
				ServiceCallPriority.Low,
                true,
                true);
	}


	/**
	 * The logged-in user acts as "presentity" and answers the given subscriber.
	 * acceptSubscription, rejectSubscription and blockSubscription send the same two parameters
	 * and use the subscriber id as the tag. They differ only in callback ID, remote method and
	 * progress key.
	 */
	public static void acceptSubscription(WebService.Listener listener, String subscriber) {
		WebService.Parameter[] parameters = { new WebService.Parameter("presentity", LocalUser.getLoggedInUser().getSymphoniaUserId()),
								   new WebService.Parameter("subscriber", subscriber) };

		WebService.AddRequest(WebService.ServiceCallbackID.AcceptSubscription,
			WebService.ServiceID.Presence,
			"acceptSubscription",
			parameters,
			listener,
			true, 
			subscriber,
			"AcceptingPresenceSubscription",
			ServiceCallPriority.Low,
            true,
            true);
	}
	
	/**
	 * Same parameters and tag as acceptSubscription, sent to the remote "rejectSubscription" under
	 * RejectSubscription.
	 */
	public static void rejectSubscription(WebService.Listener listener, String subscriber) {
		WebService.Parameter[] parameters = { new WebService.Parameter("presentity", LocalUser.getLoggedInUser().getSymphoniaUserId()), 
				 				   new WebService.Parameter("subscriber", subscriber) };

		WebService.AddRequest(WebService.ServiceCallbackID.RejectSubscription,
			WebService.ServiceID.Presence,
			"rejectSubscription",
			parameters,
			listener,
			true, 
			subscriber,
			"RejectingPresenceSubscription",
			ServiceCallPriority.Low,
            true,
            true);
	}

	/**
	 * Sends exactly the acceptSubscription request, including the AcceptSubscription callback ID,
	 * so nothing in the request distinguishes an allow from an accept.
	 */
	public static void allowSubscription(WebService.Listener listener, String subscriber) {
		acceptSubscription(listener, subscriber);
	}
	
	/**
	 * Same parameters and tag as acceptSubscription, sent to the remote "blockSubscription" under
	 * BlockSubscription.
	 */
	public static void blockSubscription(WebService.Listener listener, String subscriber) {
		WebService.Parameter[] parameters = { new WebService.Parameter("presentity", LocalUser.getLoggedInUser().getSymphoniaUserId()),
								   new WebService.Parameter("subscriber", subscriber) };

		WebService.AddRequest(WebService.ServiceCallbackID.BlockSubscription,
			WebService.ServiceID.Presence,
			"blockSubscription",
			parameters,
			listener,
			true, 
			subscriber,
			"BlockingPresenceSubscription",
			ServiceCallPriority.Low,
            true,
            true);
	}
}
