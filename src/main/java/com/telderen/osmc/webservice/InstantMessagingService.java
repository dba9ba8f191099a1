package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService;
import com.jalnoren.osmc.Constants.ServiceCallPriority;
import com.jalnoren.osmc.webservice.contact.BasicContact64;

/**
 * Instant messaging requests. The instant messaging user is the Symphonia user, so a contact is
 * addressed by its Symphonia user id.
 */
public class InstantMessagingService {
	/**
	 * The contact is the request context: a successful connect opens a conversation with it.
	 */
	public static void connect(LocalUser listener, String user, String password, BasicContact64 contact) {
		WebService.AddRequest(WebService.ServiceCallbackID.IMConnect,
				WebService.ServiceID.InstantMessaging,
				"connect",
				new WebService.Parameter[]{ new WebService.Parameter("user", user),
								 new WebService.Parameter("password", password) },
				listener,
				true,
				contact,
				ServiceCallPriority.High,
                true,
                true);
	}

	public static void disconnect(LocalUser listener) {
		WebService.AddRequest(WebService.ServiceCallbackID.IMDisconnect,
				WebService.ServiceID.InstantMessaging,
				"disconnect",
				new WebService.Parameter[]{ new WebService.Parameter("userId", listener.getSymphoniaUserId()) },
				listener,
				true,
				null,
				ServiceCallPriority.High,
                true,
                false);
	}

	public static void createConversation(LocalUser listener, BasicContact64 contact) {
		WebService.AddRequest(WebService.ServiceCallbackID.IMCreateConversation,
				WebService.ServiceID.InstantMessaging,
				"createConversation",
				new WebService.Parameter[]{ new WebService.Parameter("userId", listener.getSymphoniaUserId()),
								 new WebService.Parameter("participant", contact.getSymphoniaUserId()) },
				listener,
				true,
				contact,
				ServiceCallPriority.High,
                true,
                true);
	}
}
