/*
 * Represents one user's presence record as a SOAP-serializable object, and provides static helpers
 * that turn a numeric status code into a name, a localized label, a collapsed code or an icon.
 * Status codes belong to a backend, and the same integer can mean different things on different
 * backends. Every static helper therefore takes a backendType and switches on it first, and any
 * unrecognized backend is treated like OpenScape. The instance accessors read and write named
 * properties declared in the descriptors table. The mediaStatus property may hold either a single
 * PresenceMediaStatus64 or a Vector of them.
 */
package com.jalnoren.osmc.webservice.presence;

import com.jalnoren.ILocalization;
import com.jalnoren.Resources;
import com.jalnoren.osmc.Constants;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.ui.Image;

import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

public class PresenceStatus64 extends SoapSerializable
{
	/**
	 * Factory used for deserialization: createInstance hands back a new, empty PresenceStatus64 to
	 * be filled with decoded properties.
	 */
	public static class Binary extends SoapSerializableBinary
	{
		public SoapSerializable createInstance()
		{
			return new PresenceStatus64();
		}
	}

	/**
	 * Status codes grouped by backend prefix. Values overlap across backends (0 is both
	 * OpenScape_Unknown and SameTime_Offline), so a code can only be interpreted together with its
	 * backend type.
	 */
	public static class Code
	{
		public static final int OpenScape_NoInterruptions = 1;

		public static final int OpenScape_BeRightBack = 2;

		public static final int OpenScape_Unavailable = 3;

		public static final int OpenScape_Busy = 4;

		public static final int OpenScape_InMeeting = 5;

		public static final int OpenScape_Available = 10;

		public static final int OpenScape_Unknown = 0;

		public static final int OCS_UrgentInterruptionsOnly = 1234;

		public static final int OCS_BeRightBack = 12500;

		public static final int OCS_Busy = 6500;

		public static final int OCS_BusyIdle = 8000;

		public static final int OCS_Available = 3500;

		public static final int OCS_AvailableIdle = 5000;

		public static final int OCS_Offline = 18500;

		public static final int OCS_DND = 9500;

		public static final int OCS_Away = 15500;

		public static final int OCS_Unknown = -1;

		public static final int OCS_Blocked = 1235;

		public static final int SameTime_Offline = 0;

		public static final int SameTime_Mobile = 512;

		public static final int SameTime_ActiveMobile = 544;

		public static final int SameTime_Away = 96;

		public static final int SameTime_NotUsing = 64;

		public static final int SameTime_DND = 128;

		public static final int SameTime_Active = 32;

		public static final int SameTime_InMeeting = 8;

		public static final int SameTime_DontCare = 16384;

		public static final int SameTime_Unknown = -32768;
	}
	
	/**
	 * Only one descriptor version exists, at index 0. Its property names are the exact keys that
	 * the accessors below pass to getPropertyByName and setPropertyByName. mediaStatus is declared
	 * as a vector whose elements are SoapSerializable.
	 */
	static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[]{
		new SoapSerializableDescriptor(8201, 0,
				new SoapPropertyInfo[]{
					new SoapPropertyInfo("userId", PropertyInfo.STRING_CLASS, 0),
					new SoapPropertyInfo("userStatus", PropertyInfo.INTEGER_CLASS, 1),
					new SoapPropertyInfo("presenceCategory", PropertyInfo.INTEGER_CLASS, 2),
					new SoapPropertyInfo("mediaStatus", PropertyInfo.VECTOR_CLASS,
							new PropertyInfo(SoapSerializable.class),
							3),
					new SoapPropertyInfo("freeFormNote", PropertyInfo.STRING_CLASS, 4),
					new SoapPropertyInfo("timeZone", PropertyInfo.STRING_CLASS, 5),
					new SoapPropertyInfo("location", PropertyInfo.STRING_CLASS, 6)
				}
		),
	};

	/**
	 * @brief Returns the presence states of the given backend
	 */
	public static int[] getPresenceStates(int backendType)
	{
		// Each call builds a new array, so a caller can modify the result without affecting later
		// calls. Idle, unknown and the other secondary codes are left out of these lists. For
		// example, the OCS list has five entries and contains no Offline or AvailableIdle.
		switch (backendType)
		{
		case Constants.OpenScapeDeploymentMode.IBM_Sametime: // Sametime
			return new int[]{Code.SameTime_Offline, Code.SameTime_InMeeting, Code.SameTime_Active, Code.SameTime_Away, Code.SameTime_DND};
		case Constants.OpenScapeDeploymentMode.Microsoft_OCS: // OCS
			return new int[]{Code.OCS_Available, Code.OCS_Busy, Code.OCS_DND, Code.OCS_BeRightBack, Code.OCS_Away};
		case Constants.OpenScapeDeploymentMode.Siemens_OpenScape: // OpenScape
		default:
			return new int[]{Code.OpenScape_Available, Code.OpenScape_BeRightBack, Code.OpenScape_Busy, Code.OpenScape_InMeeting, Code.OpenScape_NoInterruptions, Code.OpenScape_Unavailable};
		}
	}
	
	/**
	 * The returned English names double as localization keys for getFriendlyString. OCS_DND,
	 * SameTime_DND and OpenScape_NoInterruptions all yield "NoInterruptions", so they share one
	 * key. Codes without a case, such as OCS_Blocked (1235), yield "Unknown".
	 */
	public static String getPresenceStatusString(int status, int backendType)
	{
		switch (backendType)
		{
		case Constants.OpenScapeDeploymentMode.Microsoft_OCS: // OCS
			switch (status)
			{
			case PresenceStatus64.Code.OCS_Available:
				return "Available";
			case PresenceStatus64.Code.OCS_AvailableIdle:
				return "AvailableIdle";
			case PresenceStatus64.Code.OCS_BeRightBack:
				return "BeRightBack";
			case PresenceStatus64.Code.OCS_Busy:
				return "Busy";
			case PresenceStatus64.Code.OCS_BusyIdle:
				return "BusyIdle";
			case PresenceStatus64.Code.OCS_DND:
				return "NoInterruptions";
			case PresenceStatus64.Code.OCS_UrgentInterruptionsOnly:
				return "UrgentInterruptionsOnly";
			case PresenceStatus64.Code.OCS_Away:
				return "Away";
			case PresenceStatus64.Code.OCS_Offline:
				return "Offline";
			case PresenceStatus64.Code.OCS_Unknown:
			default:
				return "Unknown";
			}
		case Constants.OpenScapeDeploymentMode.IBM_Sametime: // Sametime
			switch (status)
			{
			case PresenceStatus64.Code.SameTime_Offline:
				return "Offline";
			case PresenceStatus64.Code.SameTime_Mobile:
				return "Mobile";
			case PresenceStatus64.Code.SameTime_Active:
				return "Active";
			case PresenceStatus64.Code.SameTime_ActiveMobile:
				return "ActiveMobile";
			case PresenceStatus64.Code.SameTime_DND:
				return "NoInterruptions";
			case PresenceStatus64.Code.SameTime_Away:
				return "Away";
			case PresenceStatus64.Code.SameTime_InMeeting:
				return "InMeeting";
			case PresenceStatus64.Code.SameTime_NotUsing:
				return "NotUsing";
			case PresenceStatus64.Code.SameTime_DontCare:
				return "DontCare";
			case PresenceStatus64.Code.SameTime_Unknown:
			default:
				return "Unknown";
			}
		// OpenScape and every unrecognized backend type share the inner switch below.
		case Constants.OpenScapeDeploymentMode.Siemens_OpenScape: // OpenScape
			//FALL THROUGH
		default:
			switch (status)
			{
			case PresenceStatus64.Code.OpenScape_NoInterruptions:
				return "NoInterruptions";
			case PresenceStatus64.Code.OpenScape_BeRightBack:
				return "BeRightBack";
			case PresenceStatus64.Code.OpenScape_Unavailable:
				return "Unavailable";
			case PresenceStatus64.Code.OpenScape_Busy:
				return "Busy";
			case PresenceStatus64.Code.OpenScape_InMeeting:
				return "InMeeting";
			case PresenceStatus64.Code.OpenScape_Available:
				return "Available";
			case PresenceStatus64.Code.OpenScape_Unknown:
			default:
				return "Unknown";
			}
		}
	}
	
	/**
	 * Collapses variant OCS codes onto their base codes. For example, AvailableIdle 5000 becomes
	 * Available 3500, BusyIdle 8000 and UrgentInterruptionsOnly 1234 both become Busy 6500, and
	 * Blocked 1235 becomes Unknown -1. Other OCS codes, and all codes for any other backend, come
	 * back unchanged.
	 */
	public static int getMapping(int status, int backendType)
	{
		switch (backendType)
		{
		case Constants.OpenScapeDeploymentMode.Microsoft_OCS: // OCS
			switch (status)
			{
			case Code.OCS_AvailableIdle: return Code.OCS_Available;
			case Code.OCS_BusyIdle: return Code.OCS_Busy;
			case Code.OCS_UrgentInterruptionsOnly: return Code.OCS_Busy;
			case Code.OCS_Blocked: return Code.OCS_Unknown;
			default: return status;
			}
		default: return status;
		}
	}
	
	/**
	 * The raw status is passed through without getMapping. An idle OCS code therefore gets its own
	 * key, such as "AvailableIdle", rather than the base state's label.
	 */
	public static String getFriendlyString(ILocalization localization, int status, int backendType)
	{
		return localization.getLocalized(PresenceStatus64.getPresenceStatusString(status, backendType));
	}

	public static String getIconFileName(int status, int backendType)
	{
		// Default icon, kept by the Sametime and OpenScape branches when no inner case matches.
		String states = "sg_NotAvailable_en_20x20_32";
		switch (backendType)
		{
		case Constants.OpenScapeDeploymentMode.IBM_Sametime: // Sametime
			switch (status)
			{
			case PresenceStatus64.Code.SameTime_Offline:
				states = "sg_OutOfOffice_en_20x20_32";
				break;
			case PresenceStatus64.Code.SameTime_Active:
				states = "sg_InOffice_en_20x20_32";
				break;
			case PresenceStatus64.Code.SameTime_DND:
				states = "sg_DoNotDisturb_en_20x20_32";
				break;
			case PresenceStatus64.Code.SameTime_Away:
				states = "sg_BeRightBack_en_20x20_32";
				break;
			case PresenceStatus64.Code.SameTime_InMeeting:
				states = "sg_InMeeting_en_20x20_32";
				break;
			}
			// This break stops control falling into the OCS case, which would otherwise overwrite
			// states with an OCS icon.
			break;
		case Constants.OpenScapeDeploymentMode.Microsoft_OCS: // OCS
			// OCS replaces the shared default with its own offline icon in the OCS subfolder.
			// Unmatched OCS codes, such as Unknown -1 or Blocked 1235, end up here.
			states = "OCS/sg_Offline_en_20x20_32";
			switch (status)
			{
			case PresenceStatus64.Code.OCS_Available:
				/* fall through */
			case PresenceStatus64.Code.OCS_AvailableIdle:
				states = "OCS/sg_AvailableM_en_20x20_32";
				break;
			case PresenceStatus64.Code.OCS_Away:
				states = "OCS/sg_AwayM_en_20x20_32";
				break;
			// BeRightBack reuses the Away icon, so both codes render identically on OCS.
			case PresenceStatus64.Code.OCS_BeRightBack:
				states = "OCS/sg_AwayM_en_20x20_32";
				break;
			case PresenceStatus64.Code.OCS_BusyIdle:
				/* fall through to OCS_Busy */
			case PresenceStatus64.Code.OCS_Busy:
				/* fall through */
			case PresenceStatus64.Code.OCS_UrgentInterruptionsOnly:
				// BusyIdle, Busy and UrgentInterruptionsOnly all share this icon. For example,
				// 8000 on OCS gives "Images/ContactStatus/OCS/sg_InterruptionsOnlyM_en_20x20_32".
				states = "OCS/sg_InterruptionsOnlyM_en_20x20_32";
				break;
			case PresenceStatus64.Code.OCS_DND:
				states = "OCS/sg_DoNotDisturbM_en_20x20_32";
				break;
			case PresenceStatus64.Code.OCS_Offline:
				states = "OCS/sg_OfflineM_en_20x20_32";
				break;
			}
			break;
		case Constants.OpenScapeDeploymentMode.Siemens_OpenScape: // OpenScape
			/* fall through */
		default:
			switch (status)
			{
			case PresenceStatus64.Code.OpenScape_Busy:
				states = "sg_Busy2_en_20x20_32";
				break;
			case PresenceStatus64.Code.OpenScape_NoInterruptions:
				states = "sg_DoNotDisturb_en_20x20_32";
				break;
			case PresenceStatus64.Code.OpenScape_BeRightBack:
				states = "sg_BeRightBack_en_20x20_32";
				break;
			case PresenceStatus64.Code.OpenScape_InMeeting:
				states = "sg_InMeeting_en_20x20_32";
				break;
			case PresenceStatus64.Code.OpenScape_Available:
				states = "sg_InOffice_en_20x20_32";
				break;
			case PresenceStatus64.Code.OpenScape_Unavailable:
				states = "sg_OutOfOffice_en_20x20_32";
				break;
			// OpenScape_Unknown keeps the default icon
			}
		}
		// The prefix is added once for every branch, and no file extension is appended to the
		// name.
		return "Images/ContactStatus/" + states;
	}

	public static Image getIcon(int status, int backendType)
	{
		// Resolves the path from getIconFileName through the Resources singleton.
		return Resources.getInstance().getImage(getIconFileName(status, backendType));
	}

	public SoapSerializableDescriptor getDescriptor(int versionIndex)
	{
		// The versionIndex selects a row in descriptors directly, so any value other than 0 throws
		// ArrayIndexOutOfBoundsException.
		return descriptors[versionIndex];
	}

	public String getUserId()
	{
		// This getter casts the raw property to String, whereas the string getters below use
		// getStringPropertyByName.
		return (String) getPropertyByName("userId");
	}

	public void setUserStatus(int status)
	{
		setPropertyByName("userStatus", new Integer(status));
	}

	public int getUserStatus()
	{
		// Unboxes the stored Integer directly. A null value throws NullPointerException, because
		// no default is supplied here.
		return ((Integer) getPropertyByName("userStatus")).intValue();
	}

	/**
	 * Updates the media entry in place and never creates one. If mediaStatus holds a single
	 * PresenceMediaStatus64, it is updated whatever the media argument is. If it holds a Vector,
	 * only the first element whose type equals media is changed. In any other case nothing
	 * happens.
	 */
	public void setMediaStatus(int media, int status)
	{
		Object object = getPropertyByName("mediaStatus");
		if (object instanceof PresenceMediaStatus64)
		{
			((PresenceMediaStatus64) object).setStatus(status);
		}
		else
			if (object instanceof Vector)
			{
				Vector mediaStatus = (Vector) object;
				int size = mediaStatus.size();

				for (int i = 0; i < size; i++)
				{
					object = mediaStatus.elementAt(i);
					if (object instanceof PresenceMediaStatus64)
					{
						PresenceMediaStatus64 presenceMedia = (PresenceMediaStatus64) object;
						if (presenceMedia.getType() == media)
						{
							presenceMedia.setStatus(status);
							// Stopping at the first match means later elements with the same type
							// keep their old status.
							break;
						}
					}
				}
			}
	}

	/**
	 * Mirrors setMediaStatus when looking up the entry. The result stays MediaStatus.Unknown when
	 * the property is absent, is of another type, or has no element of the requested type.
	 */
	public int getMediaStatus(int media)
	{
		int status = PresenceMediaStatus64.MediaStatus.Unknown;
		Object object = getPropertyByName("mediaStatus");
		if (object instanceof PresenceMediaStatus64)
		{
			// A single media object answers for every media type, because its own type is not
			// checked.
			status = ((PresenceMediaStatus64) object).getStatus();
		}
		else
			if (object instanceof Vector)
			{
				Vector mediaStatus = (Vector) object;
				int size = mediaStatus.size();

				for (int i = 0; i < size; i++)
				{
					object = mediaStatus.elementAt(i);
					if (object instanceof PresenceMediaStatus64)
					{
						PresenceMediaStatus64 presenceMedia = (PresenceMediaStatus64) object;
						if (presenceMedia.getType() == media)
						{
							status = presenceMedia.getStatus();
							break;
						}
					}
				}
			}
		return status;
	}

	/**
	 * Strings are stored as given, and null is not replaced.
	 */
	public void setTimeZone(String requiredTimeZone)
	{
		setPropertyByName("timeZone", requiredTimeZone);
	}

	public String getTimeZone()
	{
		return getStringPropertyByName("timeZone");
	}

	public void setLocation(String location)
	{
		setPropertyByName("location", location);
	}

	public String getLocation()
	{
		return getStringPropertyByName("location");
	}

	public void setFreeFormNote(String note)
	{
		setPropertyByName("freeFormNote", note);
	}

	public String getFreeFormNote()
	{
		return getStringPropertyByName("freeFormNote");
	}

	/**
	 * @brief This is a convenience function for setMediaStatus with the voice device media type (0)
	 */
	public void setVoiceDeviceStatus(int status)
	{
		setMediaStatus(PresenceMediaStatus64.TypeID.VoiceDevice, status);
	}

	/**
	 * @brief This is a convenience function for getMediaStatus with the voice device media type (0)
	 */
	public int getVoiceDeviceStatus()
	{
		return getMediaStatus(PresenceMediaStatus64.TypeID.VoiceDevice);
	}
}
