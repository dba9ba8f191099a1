/*
 * Wraps a conference record held as SOAP-serializable properties (id, users, voice conference, web
 * conference, conference attribute) and presents it as an expandable list group whose children are
 * conference users. Accessors read and write named properties through the base class, some by
 * dotted paths into nested objects, and setters create a missing voice conference or attribute
 * before writing into it. A status is derived from the voice conference state, falling back to the
 * web conference state, and drives the icon, isActive and isEditable. Child items are rebuilt from
 * the users vector only by initializeItemList, so getItemCount (which counts users) and
 * getItemEnumerator (which walks items) can disagree until it runs.
 */
package com.jalnoren.webservice.virtualconference;

import com.jalnoren.Helpers;
import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.Resources;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.ILocalUser;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.Phone64;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceAttribute;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.osmc.webservice.virtualconference.VoiceConference;
import com.jalnoren.osmc.webservice.virtualconference.WebConference;
import com.jalnoren.ui.IListGroup;
import com.jalnoren.ui.Image;
import com.jalnoren.ui.Rectangle;

import java.util.Enumeration;
import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

public class VirtualConference_Android extends SoapSerializable implements IListGroup {
	/**
	 * Gives the binary serialization base a factory; each createInstance call returns a new, empty
	 * VirtualConference.
	 */
	public static class Binary extends SoapSerializableBinary {
		
		@Override
		public SoapSerializable createInstance() {
			return new VirtualConference();
		}
	}
	
	/**
	 * A single descriptor, with the five properties at indexes 0 to 4; users is a vector of
	 * SoapSerializable elements, and the three nested objects are typed only as SoapSerializable.
	 */
	static SoapSerializableDescriptor descriptors[] = {
		new SoapSerializableDescriptor(16409,
			0,
			new SoapPropertyInfo[] {
				new SoapPropertyInfo("id",
					PropertyInfo.STRING_CLASS,
					0),
				new SoapPropertyInfo("users",
					PropertyInfo.VECTOR_CLASS,
					new PropertyInfo(SoapSerializable.class),
					1),
				new SoapPropertyInfo("voiceConference",
					SoapSerializable.class,
					2),
				new SoapPropertyInfo("webConference",
					SoapSerializable.class,
					3),
				new SoapPropertyInfo("conferenceAttribute",
					SoapSerializable.class,
					4)
			})
	};
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int binary64Version) {
		// The version indexes the array directly, so 0 is the only valid value and any other
		// throws ArrayIndexOutOfBoundsException.
		return descriptors[binary64Version];
	}
	/**
	 * Set only by the constructor that takes a VirtualConference; initializeItemList passes it to
	 * every user, so with the other constructors each user is given null.
	 */
	private VirtualConference mConference;
	
	public VirtualConference_Android() {
		
	}
	
	public VirtualConference_Android(String binary64, int binary64Version) {
		// Fills the properties from the base64 text through the base class, using the descriptor
		// for that version.
		super.setBinary64(binary64, binary64Version);
	}

	public VirtualConference_Android(VirtualConference conference) {
		mConference = conference;
	}

	/**
	 * Child rows of the group, rebuilt by initializeItemList and replaced outright by setItems and
	 * update.
	 */
	RespondingArrayList items = new RespondingArrayList();
	
	public Enumeration getItemEnumerator() {
		return items.getEnumerator();
	}

	public int getItemCount() {
		// Counts the users property, not items, and gives 0 when there is no users vector.
		Vector users = getUsers();
		return users != null ? users.size() : 0;
	}

	public void setItems(RespondingArrayList items) {
		this.items = items;
	}
	
	public RespondingArrayList getItems() {
		return items;
	}

	/**
	 * View state only; neither this flag nor the expander rectangle appears in the descriptor, so
	 * neither is serialized.
	 */
	boolean expanded = false;
	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	Rectangle expanderRectangle;
	public Rectangle getExpanderRectangle() {
		return expanderRectangle;
	}
	
	public void setExpanderRectangle(Rectangle expanderRectangle) {
		this.expanderRectangle = expanderRectangle;
	}

	
	public void setVoiceConference(VoiceConference voiceConference) {
		setPropertyByName("voiceConference", voiceConference);
	}

	/**
	 * Builds a new conference whose only user is the local user as a permanent MODERATOR domain
	 * user, with call-out address "user: " plus the user id and the local email as invitation
	 * address. The attribute names the local user as creator, is not ad hoc and has start time
	 * "0". An empty voice conference is attached first.
	 */
	public static VirtualConference CreateInstance(String pName, String pDescription, ILocalUser localUser) {
		VirtualConference conference = new VirtualConference();
		
		VoiceConference voiceConference = new VoiceConference();
		conference.setVoiceConference(voiceConference);
		
		Vector users = new Vector();
		ConferenceUser user = new ConferenceUser();
		user.setCallOutAddress("user: " + localUser.getSymphoniaUserId());
		user.setIsDialIn(false);
		user.setInvitationAddress(localUser.getEMailAddress());
		user.setPermission("");
		user.setRole("MODERATOR");
		user.setLocale(localUser.getDefaultLocale());
		user.setUserId(localUser.getSymphoniaUserId());
		user.setType(ConferenceUser.Type.DomainUser);
		user.setState(0);
		user.setIsPermanentInvitee(true);
		users.addElement(user);
		conference.setUsers(users);

		ConferenceAttribute attribute = new ConferenceAttribute();
		attribute.setAdhoc(false);
		attribute.setCreator(localUser.getSymphoniaUserId());
		attribute.setDescription(pDescription);
		attribute.setTitle(pName);
		attribute.setStartTimeInUTC("0");
		conference.setAttribute(attribute);
		return conference;
	}
	
	@Override
	public boolean setBinary64(String binary64, int binary64version) {
		return super.setBinary64(binary64, binary64version);
	}
	/**
	 * Status codes: Unknown is -1, All is 0, Active 1, Created 2, Scheduled 3.
	 */
	public static class ConferenceStatus {
		public final static int All = 0;
		public final static int Unknown = -1;
		public final static int Active = 1;
		public final static int Created = 2;
		public final static int Scheduled = 3;

		public static String getString(int value) {
			// The "Unknown" start value is overwritten on every path, since the default branch
			// always assigns.
			String toReturn = "Unknown";
			
			switch(value) {
				case Unknown: {
					toReturn = "Unknown";
				} break;
				case All: {
					toReturn = "All";
				} break;
				case Active: {
					toReturn = "Active";
				} break;
				// Created, Scheduled and every unlisted code share "Inactive", e.g. getString(3)
				// and getString(7) both give "Inactive", while getString(1) gives "Active".
				case Created:
				case Scheduled:
				default: {
					toReturn = "Inactive";
				} break;				
			}
			
			return toReturn;
		}
		
		public static String getFriendlyString(ILocalization localization, int status) {
			// The English status word from getString is the key handed to the localization.
			return localization.getLocalized(getString(status));
		}

		public static String getIconFileName(int status) {
			String toReturn = "";
			
			// Only Active gets the first resource name; every other code, including Unknown and
			// All, gets the second.
			switch(status) {
				case Active: {
					toReturn = "2130837545";
				} break;
				case Created:
				case Scheduled:
				default: {
					toReturn = "2130837546";
				} break;				
			}
			
			return toReturn;
		}
		
		public static Image getIcon(int status) {
			return Resources.getInstance().getImage(getIconFileName(status));
		}
	}
	
	public static class Type {
		public final static int All = 0;
		public final static int Template = 1;
		public final static int PreActive = 2;
	}
	
	private static IComparer comparer = null;
	public static IComparer getComparer() {
		if(comparer == null) {
			// Created on first call and then shared by all callers.
			comparer = new IComparer() {
				public boolean equals(Object objectA, Object objectB) {
					return compare(objectA, objectB) == 0;
				}
	
				public int compare(Object objectA, Object objectB) {
					String name0 = ((VirtualConference)objectA).getName();
					String name1 = ((VirtualConference)objectB).getName();
					
					// Names compare case-insensitively by upper-casing both, e.g. "beta" vs
					// "Alpha" compares "BETA" with "ALPHA" and is positive. A null name sorts
					// before any non-null one, and two nulls are equal.
					return name0 != null && name1 != null ? name0.toUpperCase().compareTo(name1.toUpperCase())
					: name0 != null ? 1 
					: name1 != null ? -1
					: 0;
				}
			};
		}
		return comparer;
	}

	private static IMatcher matcher;
	public static IMatcher getMatcher() {
		if(matcher == null) {
			matcher = new IMatcher() {
				public boolean match(Object objectA, Object objectB) {
					String id0 = ((VirtualConference)objectA).getId();
					String id1 = ((VirtualConference)objectB).getId();
					
					// Ids match when equal; if either is null, the reference test only holds when
					// both are null.
					return id0 != null && id1 != null ? id0.equals(id1) : id0 == id1;
				}
			};
		}
		return matcher;
	}

	public void setId(String value) {
		setPropertyByName("id", value);
	}

	public String getId() {
		return getStringPropertyByName("id");
	}
	
	public void setVoiceConferenceStatus(int value) {
		VoiceConference vc = getVoiceConference();
		// A missing voice conference is created and stored first, so the state is never lost.
		if(vc == null) {
			vc = new VoiceConference();
			setVoiceConference(vc);
		}
		vc.setState(value);
	}

	public int getVoiceConferenceStatus() {
		VoiceConference vc = getVoiceConference();
		// Unknown (-1) when no voice conference exists; getWebConferenceStatus below follows the
		// same rule.
		return vc == null ? ConferenceStatus.Unknown : vc.getState();
	}
	
	public int getWebConferenceStatus() {
		WebConference wc = getWebConference();
		return wc == null ? ConferenceStatus.Unknown : wc.getState();
	}
	
	public Image getStatusImage() {
		return VirtualConference.getStatusImage(getVoiceConferenceStatus());
	}

	public static Image getStatusImage(int status) {
		return Resources.getInstance().getImage(ConferenceStatus.getIconFileName(status));
	}

	public void setStatus(int status) {
		// Only Active and Created change anything; Scheduled, Unknown and other codes leave the
		// voice state as it is.
		switch(status) {
			case ConferenceStatus.Active: {
				setVoiceConferenceStatus(VoiceConference.Status.Active);
			} break;
			case ConferenceStatus.Created: {
				setVoiceConferenceStatus(VoiceConference.Status.Created);
			} break;
			case ConferenceStatus.Scheduled: 
			case ConferenceStatus.Unknown: 
			default:{
			} break;
		}
	}
	
	// Maps the voice conference state, or else the web conference state, to a ConferenceStatus value
	public int getStatus() {
		int toReturn = ConferenceStatus.Unknown;
		
		int voiceStatus = getVoiceConferenceStatus();
		int webStatus = getWebConferenceStatus();
		// Any voice state of 0 or more wins, even one that matches no case below, which leaves
		// Unknown; the web state is read only when the voice state is negative, e.g. no voice
		// conference (-1) with web Active yields Active.
		if(voiceStatus >= 0) {
			switch(voiceStatus) {
				case VoiceConference.Status.Created: 
				// A terminated voice conference is reported as Created.
				case VoiceConference.Status.Terminated: {
					toReturn = ConferenceStatus.Created;
				} break;
				case VoiceConference.Status.Scheduled: {
					toReturn = ConferenceStatus.Scheduled;
				} break;
				case VoiceConference.Status.Active: {
					toReturn = ConferenceStatus.Active;
				} break;
			}
		}
		else if(webStatus >= 0) {
			switch(webStatus) {
				case WebConference.Status.Created: {
					toReturn = ConferenceStatus.Created;
				} break;
				case WebConference.Status.Scheduled: {
					toReturn = ConferenceStatus.Scheduled;
				} break;
				case WebConference.Status.Active: {
					toReturn = ConferenceStatus.Active;
				} break;
			}
		}
		
		return toReturn;
	}

	public Image getStatusIcon() {
		int status = getStatus();
		return ConferenceStatus.getIcon(status);
	}

	public void setActive(boolean value) {
		// False maps to Created, so a Scheduled state is replaced by Created.
		setStatus(value ? ConferenceStatus.Active : ConferenceStatus.Created);
	}

	public boolean isActive() {
		return getStatus() == ConferenceStatus.Active;
	}

	public void setAttribute(ConferenceAttribute attributes) {
		setPropertyByName("conferenceAttribute", attributes);
	}
	
	public ConferenceAttribute getAttribute() {
		Object property = getPropertyByName("conferenceAttribute");
		// Null both when the property is absent and when it holds some other type.
		return property instanceof ConferenceAttribute ? (ConferenceAttribute)property : null;
	}

	public String getName() {
		ConferenceAttribute attributes = getAttribute();
		return attributes != null ? attributes.getTitle() : null;
	}
	
	public String getDescription() {
		ConferenceAttribute attributes = getAttribute();
		return attributes != null ? attributes.getDescription() : null;
	}

	public String getDisplayName() {
		// The display name is the attribute title, and getLocalizedName below uses that title as
		// its localization key.
		return getName();
	}

	public String getLocalizedName(ILocalization localization) {
		return localization.getLocalized(getName());
	}

	public VoiceConference getVoiceConference() {
		Object property = getPropertyByName("voiceConference");
		return property instanceof VoiceConference ? (VoiceConference)property : null;
	}
	
	public void setWebConference(WebConference webConference) {
		setPropertyByName("webConference", webConference);
	}
	
	public WebConference getWebConference() {
		Object property = getPropertyByName("webConference");
		return property instanceof WebConference ? (WebConference)property : null;
	}
	
	public void setVoiceConferencePin(String value) {
		// Without a voice conference nothing changes; otherwise the pin is also copied onto each
		// user's voiceConferencePIN property.
		VoiceConference vc = getVoiceConference();
		if(vc != null) {
			vc.setPin(value);
			Vector users = getUsers();
			if(users != null) {
				for(int i = 0, count = users.size(); i < count; i++) {
					ConferenceUser user = (ConferenceUser)users.elementAt(i);
					user.setPropertyByName("voiceConferencePIN", value);
				}
			}
		}
	}
	public String getVoiceConferenceBridgeNumber() {
		// Dotted names reach into the nested voice conference through the base class's property
		// lookup.
		return getStringPropertyByName("voiceConference.bridgeNumber");
	}
	
	public String getVoiceConferencePin() {
		return getStringPropertyByName("voiceConference.voiceConferencePin");
	}
	
	public boolean isLeaderActivationEnabled() {
		// Reads the flag from the nested attribute; it decides the default role in addUser.
		return getBooleanPropertyByNameNE("conferenceAttribute.leaderActivationEnabled");
	}
	
	public VoiceConference createVoiceConference() {
		// Defaults: no name recording, accept/reject call-out mode, dial-in and dial-out both on;
		// any existing voice conference is replaced.
		VoiceConference vc = new VoiceConference();
		vc.setPropertyByName("mustRecordName", new Boolean(false));
		vc.setPropertyByName("callOutMode", new Integer(VoiceConference.CallOutMode.ACCEPT_REJECT));
		vc.setPropertyByName("isDialIn", new Boolean(true));
		vc.setPropertyByName("isDialOut", new Boolean(true));
		setVoiceConference(vc);
		return vc;
	}

	public void setUsers(Vector users) {
		setPropertyByName("users", users);
	}

	public Vector getUsers() {
		return getVectorPropertyByName("users");
	}

	public void addUser(ILocalUser localUser, BasicContact64 bc, Object destination) {
		// A null contact adds nothing.
		if(bc != null) {
			ConferenceUser user = new ConferenceUser();
			String userId = bc.getSymphoniaUserId();
			String callOutAddress = null;
			// With leader activation enabled newcomers start as PARTICIPANT, otherwise as
			// MODERATOR.
			String role = isLeaderActivationEnabled() ? "PARTICIPANT" : "MODERATOR";
			boolean isDialIn = false;
			if(destination != null) {
				// A call-in placeholder makes the user dial in with no call-out address; a Phone64
				// destination supplies the number to call out to.
				if(destination instanceof Phone64.CallInDummy) {
					isDialIn = true;
				} 
				else {
					if(destination instanceof Phone64) {
						callOutAddress = ((Phone64)destination).getValue();
					}
				}
			}

			// Without a phone or dial-in, the call-out goes to "user: " plus the id, e.g. contact
			// id "abc" gives "user: abc"; if that id equals the local user's id ignoring case, the
			// role is raised to MODERATOR. With no id the address is empty.
			if(callOutAddress == null && !isDialIn) {
				if(userId != null) {
					callOutAddress = "user: " + userId;
					if(userId.equalsIgnoreCase(localUser.getSymphoniaUserId())) {
						role = "MODERATOR";
					}
				}
				else {
					callOutAddress = "";
				}
			}
			// Users without a Symphonia id are identified by their display name
			String invitedUserId = userId;
			if(Helpers.isStringNullOrEmpty(invitedUserId)) {
				invitedUserId = bc.getDisplayName();
			}
			String locale = localUser.getDefaultLocale();
			user.setDisplayName(bc.getDisplayName());
			user.setRole(role);
			user.setCallOutAddress(callOutAddress);
			user.setLocale(locale);
			user.setIsPermanentInvitee(true);
			// The type tests only for null, so an empty id still yields DomainUser while the
			// stored userId falls back to the display name.
			user.setType(userId == null ? ConferenceUser.Type.ExternalUser : ConferenceUser.Type.DomainUser);
			user.setIsDialIn(isDialIn);
			user.setInvitationAddress(bc.getEMail());
			user.setUserId(invitedUserId);
			user.setState(0);
			
			addUser(user);
		}
	}
	
	public void addUser(ConferenceUser user) {
		// An empty vector is created and stored when none exists; duplicates are not checked.
		Vector users = getUsers();
		if(users == null) {
			users = new Vector();
			setUsers(users);
		}
		users.addElement(user);
	}

	public void removeUser(ConferenceUser user) {
		Vector users = getUsers();
		// Vector.removeElement drops only the first element equal to user.
		users.removeElement(user);
	}
	
	public ConferenceUser getUserBySymphoniaUserId(String symphoniaUserId) {
		Vector users = getUsers();
		if(users != null) {
			// Returns the first user whose userId matches ignoring case, or null when none does or
			// there are no users.
			for(int i = 0, count = users.size(); i < count; i++) {
				ConferenceUser user = (ConferenceUser)users.elementAt(i);
				String userId = user.getStringPropertyByName("userId");
				if(userId != null && userId.equalsIgnoreCase(symphoniaUserId)) {
					return user;
				}
			}
		}
		
		return null;
	}
	
	public boolean isCreator(String symphoniaUserId) {
		ConferenceAttribute attribute = getAttribute();
		// False when there is no attribute or no creator; otherwise the creator must match
		// ignoring case.
		if(attribute != null) {
			String creator = attribute.getCreator();
			if(creator != null) {
				return creator.equalsIgnoreCase(symphoniaUserId);
			}
		}
		return false;
	}
	
	public boolean isModerator(String symphoniaUserId) {
		ConferenceUser conferenceUser = getUserBySymphoniaUserId(symphoniaUserId);
		// False when the id matches no user.
		return conferenceUser == null ? false : conferenceUser.isModerator();
	}
	
	public void updateUser(ConferenceUser user, ILocalUser localUser, ILocalization localization) {
		// Only the first matching user is updated, and the item list is rebuilt only in that case.
		// With no match, or no users, nothing changes.
		IMatcher matcher = ConferenceUser.getMatcher();
		
		Vector users = getUsers();
		// A missing users vector counts as zero, so the loop is skipped.
		for(int i = 0, count = users != null ? users.size() : 0; i < count; i++) {
			ConferenceUser item = (ConferenceUser)users.elementAt(i);
			if(matcher.match(user, item)) {
				item.update(user);
				initializeItemList(localUser, localization);
				break;
			}
		}
	}
	
	/**
	 * Orders users by their localized display names with case-sensitive String.compareTo.
	 */
	private static class UserComparer extends IComparer {
		ILocalUser localUser;
		ILocalization localization;
		public UserComparer(ILocalUser localUser, ILocalization localization) {
			this.localUser = localUser;
			this.localization = localization;
		}
		public boolean equals(Object objectA, Object objectB) {
			return false;
		}
		public int compare(Object objectA, Object objectB) {
			ConferenceUser conferenceUserA = (ConferenceUser)objectA;
			ConferenceUser conferenceUserB = (ConferenceUser)objectB;
			
			return conferenceUserA.getDisplayName(localUser, localization).compareTo(conferenceUserB.getDisplayName(localUser, localization));
		}
		
	}
	public void initializeItemList(ILocalUser localUser, ILocalization localization) {
		// The rebuild runs between beginUpdate and endUpdate; each user is linked to mConference
		// before being handed to updateItems with the user matcher and the name comparer.
		items.beginUpdate();

		items.clear();
		
		Vector newItems = new Vector();
		
		Vector users = getUsers();
		for(int i = 0, count = users != null ? users.size() : 0; i < count; i++) {
			ConferenceUser user = (ConferenceUser)users.elementAt(i);
			user.setConference(mConference);
			newItems.addElement(user);
		}
		
        items.updateItems(newItems, ConferenceUser.getMatcher(), new UserComparer(localUser, localization));
		items.endUpdate();
	}
	
	public void setAttributePropertyByName(String name, Object value) {
		// A missing attribute is created and stored before the value is written; setTitle and
		// setDescription go through here.
		ConferenceAttribute attribs = getAttribute();
		if(attribs == null) {
			attribs = new ConferenceAttribute();
			setAttribute(attribs);
		}
		attribs.setPropertyByName(name, value);
	}

	public Object getAttributePropertyByName(String name) {
		ConferenceAttribute attribs = getAttribute();
		return attribs != null ? attribs.getPropertyByName(name) : null;
	}

	public void setTitle(String value) {
		setAttributePropertyByName("title", value);
	}

	public void setDescription(String value) {
		setAttributePropertyByName("description", value);
	}

	public ConferenceAttribute getAttribute(boolean createIfMissing) {
		// Returns the stored attribute if present; otherwise null, or, with createIfMissing, a new
		// one stored before return.
		Object oValue = getPropertyByName("conferenceAttribute");
		if(oValue instanceof ConferenceAttribute) {
			return (ConferenceAttribute)oValue;
		}
		if(!createIfMissing) {
			return null;
		}

		ConferenceAttribute attribute = new ConferenceAttribute();
		setAttribute(attribute);
		return attribute;
	}

	public void update(SoapSerializable soapSerializable) {
		VirtualConference vc = (VirtualConference)soapSerializable;
		// Takes over the other conference's item list before the base class updates the
		// properties.
		items = vc.getItems();
		super.update(soapSerializable);
	}

	public boolean isEditable() {
		// Only a conference that is not Active is editable.
		return !isActive();
	}

	public int getVccType() {
		// Reads vccType from the nested attribute, passing 0 as the default.
		return getIntPropertyByNameNE("conferenceAttribute.vccType", 0);
	}
}
