/*
 * Queues User service requests that manage the logged-in user's devices, preferred device and time
 * zones. A Device is encoded with getBinaryObject before it is sent, while the original object is
 * passed as the listener tag. Depending on the method, the user goes out either as the plain id
 * string or as the encoded identity built by getBinaryUserIdentity. Each method keeps its own form
 * and parameter name, and changing one changes what the remote method receives.
 */
package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService;
import com.jalnoren.osmc.Constants.ServiceCallPriority;
import com.jalnoren.TimeZone_Android;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.NamedDeviceList;
import com.jalnoren.osmc.webservice.user.UserIdentity;

public class UserService {
	/**
	 * Runs at Highest priority, and like getAllRuleSets the final flag is false. The plain user id
	 * is the only parameter, and no tag is attached.
	 */
	public static void getDeviceList(WebService.Listener listener) {
		WebService.AddRequest(WebService.ServiceCallbackID.GetDeviceList,
				WebService.ServiceID.User,
				"getDeviceList",
				new WebService.Parameter[]{ new WebService.Parameter("userId", LocalUser.getLoggedInUser().getSymphoniaUserId()) },
				listener,
				true, 
				null, // listenerTag
				"RetrievingDevices",
				ServiceCallPriority.Highest,
                true,
                false);
	}

	/**
	 * Both time-zone setters send timeZone.getID() plus the encoded identity and share the
	 * "SettingTimezone" progress key. Only the callback ID and the remote method tell them apart.
	 */
	public static void setHomeTimeZone(WebService.Listener listener, TimeZone_Android timeZone) {
		WebService.AddRequest(WebService.ServiceCallbackID.SetHomeTimeZone,
				WebService.ServiceID.User,
				"setHomeTimeZone",
				new WebService.Parameter[]{ new WebService.Parameter("timeZone", timeZone.getID()), 
								 new WebService.Parameter("userId", getBinaryUserIdentity()) },
				listener,
				true, 
				timeZone,
				"SettingTimezone",
				ServiceCallPriority.Low,
                true,
                true);
	}

	/**
	 * Identical to setHomeTimeZone apart from the SetCurrentTimeZone callback ID and the remote
	 * method name.
	 */
	public static void setCurrentTimeZone(WebService.Listener listener, TimeZone_Android timeZone) {
		WebService.AddRequest(WebService.ServiceCallbackID.SetCurrentTimeZone,
				WebService.ServiceID.User,
				"setCurrentTimeZone",
				new WebService.Parameter[]{ new WebService.Parameter("timeZone", timeZone.getID()), 
								 new WebService.Parameter("userId", getBinaryUserIdentity()) },
				listener,
				true, 
				timeZone,
				"SettingTimezone",
				ServiceCallPriority.Low,
                true,
                true);
	}

	/**
	 * addDevice and deleteDevice send the plain user id string as "userId", whereas updateDevice
	 * sends the encoded identity instead.
	 */
	public static void addDevice(WebService.Listener listener, Device device) {
		Device.Binary binaryDevice = (Device.Binary)device.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
		WebService.AddRequest(WebService.ServiceCallbackID.AddDevice,
				WebService.ServiceID.User,
				"addDevice",
				new WebService.Parameter[]{ new WebService.Parameter("device", binaryDevice), 
								 new WebService.Parameter("userId", LocalUser.getLoggedInUser().getSymphoniaUserId()) },
				listener,
				true, 
				device,
				"AddingDevice",
				ServiceCallPriority.Medium,
                true,
                true);
	}
	
	public static void updateDevice(WebService.Listener listener, Device device) {
		Device.Binary binaryDevice = (Device.Binary)device.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
		// The device goes under "updatedDevice" and the identity under "userID" with a capital D.
		// Both names differ from addDevice.
		WebService.AddRequest(WebService.ServiceCallbackID.UpdateDevice,
				WebService.ServiceID.User,
				"updateDevice",
				new WebService.Parameter[]{ new WebService.Parameter("updatedDevice", binaryDevice), 
								 new WebService.Parameter("userID", getBinaryUserIdentity()) },
				listener,
				true, 
				device,
				"UpdatingDevice",
				ServiceCallPriority.Medium,
                true,
                true);
	}
	
	public static void deleteDevice(WebService.Listener listener, Device device) {
		Device.Binary binaryDevice = (Device.Binary)device.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
		// Uses the RemoveDevice callback ID, while the remote method is "deleteDevice".
		WebService.AddRequest(WebService.ServiceCallbackID.RemoveDevice,
				WebService.ServiceID.User,
				"deleteDevice",
				new WebService.Parameter[]{ new WebService.Parameter("device", binaryDevice), 
								 new WebService.Parameter("userId", LocalUser.getLoggedInUser().getSymphoniaUserId()) },
				listener,
				true,
				device,
				"DeletingDevice",
				ServiceCallPriority.Medium,
                true,
                true);
	}
	

	/**
	 * Builds a fresh UserIdentity on every call, setting both "id" and "fullyQualifiedUserId" to
	 * the same logged-in id. It then encodes the identity with the same version flag and 0 as
	 * every other binary object here.
	 */
	public static UserIdentity.Binary getBinaryUserIdentity() {
		UserIdentity userIdentity = new UserIdentity();
		userIdentity.setPropertyByName("id", LocalUser.getLoggedInUser().getSymphoniaUserId());
		userIdentity.setPropertyByName("fullyQualifiedUserId", LocalUser.getLoggedInUser().getSymphoniaUserId());
		return (UserIdentity.Binary)userIdentity.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
	}
	
	
	/**
	 * sets a users preferred device
	 */
	public static void setPreferredDevice(Device device, WebService.Listener listener) {
		// The device is encoded first. The Device object itself stays the listener tag, and the
		// request runs at Highest priority.
		Device.Binary binaryDevice = (Device.Binary)device.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
		
		WebService.AddRequest(WebService.ServiceCallbackID.SetPreferredDevice,
			WebService.ServiceID.User,
			"setPreferredDevice",
			new WebService.Parameter[]{ new WebService.Parameter("userId", getBinaryUserIdentity()), 
							 new WebService.Parameter("device", binaryDevice) },
			listener,
			true, 
			device,
			"SettingPreferredDevice",
			ServiceCallPriority.Highest, 
            true,
            true);
	}

	
	/**
	 * sets a users preferred named device list
	 */
	public static void setPreferredNamedDeviceList(WebService.Listener listener, NamedDeviceList namedDeviceList) {
		// Sends only namedDeviceList.getId(), not an encoded list, under the parameter name
		// "device".
		WebService.AddRequest(WebService.ServiceCallbackID.SetPreferredDevice,
				WebService.ServiceID.User,
				"setPreferredNamedDeviceList",
				new WebService.Parameter[]{ new WebService.Parameter("userId", getBinaryUserIdentity()), 
								 new WebService.Parameter("device", namedDeviceList.getId()) },
				listener,
				true, 
				namedDeviceList,
				"SettingPreferredNamedDeviceList",
				ServiceCallPriority.Highest, 
                true,
                true);
	}
}
