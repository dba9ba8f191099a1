/*
 * Holds the permission one subscriber has for presence: the subscriber id and an integer
 * permission, serialized through a single descriptor. The three predicates each compare
 * getPermission against a PresenceSubscriberStatus constant, so at most one of them is true at a
 * time.
 */
package com.jalnoren.osmc.webservice.presence;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class PresenceSubscriberPermission64 extends SoapSerializable
{
	public static class Binary extends SoapSerializableBinary
	{
		public SoapSerializable createInstance()
		{
			return new PresenceSubscriberPermission64();
		}
	}
	
	/**
	 * Permission values carried in the permission property, with None (-1) standing for no value.
	 */
	public class PresenceSubscriberStatus
	{
		public static final int Active = 0;
		public static final int Blocked = 1;
		public static final int Pending = 2;
		public static final int None = -1;
	}
	
	/**
	 * Only one descriptor version exists, at index 0, and its property names are the keys used by
	 * the accessors below.
	 */
	static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[]{
		new SoapSerializableDescriptor(8206, 0,
				new SoapPropertyInfo[]{
					new SoapPropertyInfo("subscriber", PropertyInfo.STRING_CLASS, 0),
					new SoapPropertyInfo("permission", PropertyInfo.INTEGER_CLASS, 1),
				}
		),
	};
	
	public SoapSerializableDescriptor getDescriptor(int versionIndex)
	{
		// The versionIndex indexes descriptors directly, so any value other than 0 throws
		// ArrayIndexOutOfBoundsException.
		return descriptors[versionIndex];
	}
	
	public String getSubscriber()
	{
		return getStringPropertyByName("subscriber");
	}
	
	public void setPermission(int permission)
	{
		// Any int other than 0, 1 or 2 is stored as is and makes isPending, isAccepted and
		// isBlocked all return false.
		setPropertyByName("permission", new Integer(permission));
	}
	
	public int getPermission()
	{
		// An unset permission reads as None, which none of isPending, isAccepted or isBlocked
		// reports.
		return getIntPropertyByNameNE("permission", PresenceSubscriberStatus.None);
	}
	
	public boolean isPending()
	{
		return getPermission() == PresenceSubscriberStatus.Pending;
	}
	
	public boolean isAccepted()
	{
		return getPermission() == PresenceSubscriberStatus.Active;
	}
	
	public boolean isBlocked()
	{
		return getPermission() == PresenceSubscriberStatus.Blocked;
	}
}
