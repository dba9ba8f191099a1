/*
 * Queues Workgroup service requests to start a workgroup conference, search for workgroups, and
 * create, update or delete a workgroup. Create and update send the workgroup encoded with
 * getBinaryObject, while start and delete send only its id. The Workgroup object is the listener
 * tag in every call except the search.
 */
package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService;
import com.jalnoren.osmc.Constants.ServiceCallPriority;
import com.jalnoren.osmc.webservice.workgroup.Workgroup;

public class WorkgroupService {
	/**
	 * mediaModes is boxed and sent as "mediaMode", and the logged-in user is sent as
	 * "startMemberId".
	 */
	public static void startWorkgroupConference(Workgroup workgroup, int mediaModes, WebService.Listener listener) {
		WebService.AddRequest(WebService.ServiceCallbackID.StartWorkgroupConference,
				WebService.ServiceID.Workgroup,
				"startWorkgroupConference",
				new WebService.Parameter[]{ new WebService.Parameter("workgroupId", workgroup.getId()),
								 new WebService.Parameter("mediaMode", new Integer(mediaModes)),
								 new WebService.Parameter("startMemberId", LocalUser.getLoggedInUser().getSymphoniaUserId()) },
				listener,
				true,
				workgroup,
				"StartingWorkgroupConference",
				ServiceCallPriority.High, 
                true,
                true);
	}

	/**
	 * The filter is lowercased with the default locale before it is sent as "user", so "Sales" and
	 * "sales" send the same value. A null filter throws NullPointerException here.
	 */
	public static void findWorkgroupsForUser(String filter, WebService.Listener listener) {
		// This is the only request in these services that passes false before the tag; no tag is
		// attached.
		WebService.AddRequest(WebService.ServiceCallbackID.FindWorkgroupsForUser,
				WebService.ServiceID.Workgroup,
				"findWorkgroupsForUser",
				new WebService.Parameter[]{ new WebService.Parameter("user", filter.toLowerCase()) },
				listener,
				false,
				null,
				"RetrievingWorkgroups",
				ServiceCallPriority.High, 
                true,
                true);
	}

	public static void createWorkgroup(Workgroup workgroup, WebService.Listener listener) {
		// Encodes the workgroup inline and passes the result as is, without casting it to a Binary
		// type.
		WebService.AddRequest(WebService.ServiceCallbackID.AddWorkgroup,
				WebService.ServiceID.Workgroup,
				"createWorkgroup",
				new WebService.Parameter[]{ new WebService.Parameter("workgroup", workgroup.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0)) },
				listener,
				true, 
				workgroup,
				"CreatingWorkgroup",
				ServiceCallPriority.Medium, 
                true,
                true);
	}

	public static void updateWorkgroup(Workgroup workgroup, WebService.Listener listener) {
		WebService.AddRequest(WebService.ServiceCallbackID.UpdateWorkgroup,
				WebService.ServiceID.Workgroup,
				"updateWorkgroup",
				new WebService.Parameter[]{ new WebService.Parameter("workgroup", workgroup.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0)) },
				listener,
				true,
				workgroup,
				"UpdatingWorkgroup",
				ServiceCallPriority.Medium, 
                true,
                true);
	}

	/**
	 * Deletion needs only the workgroup's id, yet the whole Workgroup is kept as the tag.
	 */
	public static void deleteWorkgroup(Workgroup workgroup, WebService.Listener listener) {
		WebService.AddRequest(WebService.ServiceCallbackID.RemoveWorkgroup,
				WebService.ServiceID.Workgroup,
				"deleteWorkgroup",
				new WebService.Parameter[]{ new WebService.Parameter("workgroupId", workgroup.getId()) },
				listener,
				true,
				workgroup,
				"DeletingWorkgroup",
				ServiceCallPriority.Medium, 
                true,
                true);
	}
	
}
