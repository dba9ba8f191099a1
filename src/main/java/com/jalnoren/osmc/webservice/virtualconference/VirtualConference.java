package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.Config;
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
import com.jalnoren.ui.IListGroup;
import com.jalnoren.ui.Image;
import com.jalnoren.ui.Rectangle;

import java.util.Enumeration;
import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

/**
 * <p><b>VirtualConference</b> stores the information regarding a
 * conference in the VirtualConference data type.
 *
 */
public class VirtualConference extends SoapSerializable implements IListGroup
{
	static SoapSerializableDescriptor[] descriptors;
	
	static
	{
		// Only one descriptor exists, so getDescriptor accepts version 0 alone; any other version
		// throws ArrayIndexOutOfBoundsException.
		descriptors = new SoapSerializableDescriptor[1];
		
		final int propertyCount = 5;
		int propertyIndex = 0;
		// The entries must be filled in index order and their total must equal propertyCount.
		// Adding a property means raising the count and appending with the next index.
		SoapPropertyInfo[] propertyInfos = new SoapPropertyInfo[propertyCount];
								
		propertyInfos[ propertyIndex ] = 
			new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, propertyIndex);
		++propertyIndex;

		propertyInfos[ propertyIndex ] = 
			new SoapPropertyInfo("users",
								PropertyInfo.VECTOR_CLASS,
								new PropertyInfo(
									SoapSerializable.class
									),
								propertyIndex
								);						
		++propertyIndex;
		
		propertyInfos[ propertyIndex ] = 
			new SoapPropertyInfo("voiceConference",
								SoapSerializable.class,
								propertyIndex
								);						
		++propertyIndex;
		
		propertyInfos[ propertyIndex ] = 
			new SoapPropertyInfo("webConference",
								SoapSerializable.class,
								propertyIndex
								);						
		++propertyIndex;

		propertyInfos[ propertyIndex ] = 
			new SoapPropertyInfo("conferenceAttribute",
								SoapSerializable.class,
								propertyIndex
								);						
		++propertyIndex;
		
		descriptors[0] = new SoapSerializableDescriptor
				(
				16409,
				0,
				propertyInfos
				);	
	}
		
	public SoapSerializableDescriptor getDescriptor(int version)
	{
		return descriptors[version];
	}
	
	public static class Type
	{
		public final static int All = 0;	
		public final static int Template = 1;				
		public final static int PreActive = 2;				
	}
	
	public static class ConferenceStatus
	{
		public final static int Unknown = -1;
		public final static int All = 0;
		public final static int Active = 1;
		public final static int Created = 2;
		public final static int Scheduled = 3;		
		
		public static String getString(int value)
		{
			String result;
			
			// Created, Scheduled and any other value all give "Inactive", so status texts and
			// localization keys do not tell those states apart.
			switch(value)
			{
			case Unknown:
				result = "Unknown";
				break;
			case All:
				result = "All";
				break;
			case Active:
				result = "Active";
				break;
			default:
				result = "Inactive";
				break;
			}
			
			return result;
		}
		
		public static String getFriendlyString(ILocalization localization, int status)
		{
			return (localization.getLocalized(ConferenceStatus.getString(status)));
		}
		
		public static String getIconFileName(int status)
		{
			String fileName;
			
			// Only Active gets the active icon; every other status, including Unknown, gets the
			// inactive one.
			switch(status)
			{
			
			case Active:
				fileName = "sg_ConferenceActive_en_20x20_32";
				break;
			default:
				fileName = "sg_ConferenceInactive_en_20x20_32";
				break;
			}
			
			return ("Images/ConferenceStatus/" + fileName);
		}	

		public static Image getIcon(int status)
		{
			return (Resources.getInstance().getImage(ConferenceStatus.getIconFileName(status)));
		}	
		
	}
	
	public static class Binary extends SoapSerializableBinary
	{
		public SoapSerializable createInstance()
		{
			return new VirtualConference();
		}
	}
	
	private static IComparer comparer = null;
	private static IMatcher matcher = null;
	
	public VirtualConference()
	{
	}
	
	/**
	 * <p>
	 * Constructor
	 */
	public VirtualConference(String binaryData, int version)
	{
		// This calls the superclass decoder directly, so the override of setBinary64 in this class
		// does not run during construction; the expand state is read below under the "VC_" key.
		super.setBinary64(binaryData,version);
		
		Config config = Config.getInstance();
		
		if(config != null)
		{
			// The name of the property is: "VC_<conference name>"
			expanded = config.getGroupExpandState("VC_" + getName(),false);
		}
		
	}
	
	public Enumeration getItemEnumerator()
	{
		return items.getEnumerator();
	}
	
	/**
	 * The count comes from the users vector, not from items, so the two can differ until
	 * initializeItemList has run.
	 */
	public int getItemCount()
	{
		Vector users = getUsers();
		return (users != null)? users.size() : 0;
	}
	
	public void setItems(RespondingArrayList items)
	{
	    this.items = items;
	}
	
	public RespondingArrayList getItems()
	{
	    return items;
	}
	
	public boolean isExpanded()
	{
		return expanded;
	}
	
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
		Config config = Config.getInstance();
		
		if(config != null)
		{
			// The name of the property is: "VC_<conference name>"
			config.setGroupExpandState("VC_" + getName(), this.expanded);
		}
		
	}
	
	public Rectangle getExpanderRectangle()
	{
		return this.expanderRectangle;
	}
	
	public void setExpanderRectangle(Rectangle r)
	{
		this.expanderRectangle = r;
	}
	
	public void setVoiceConference(VoiceConference value)
	{
		setPropertyByName("voiceConference", value);
	}	
	
	public static VirtualConference CreateInstance(String title, String description, ILocalUser user)
	{
		VirtualConference conference = new VirtualConference();
		
		// Assign an empty voice conference:
		conference.setVoiceConference(new VoiceConference());
		
		// The user object
		Vector users = new Vector();
		ConferenceUser moderator = new ConferenceUser();		
		
		// ConferenceUser.CallOutAddress 
		moderator.setCallOutAddress("user: " + user.getSymphoniaUserId());
		
		// ConferenceUser.IsDialIn
		moderator.setIsDialIn(false);		
		
		// ConferenceUser.InvitationAddress 
		moderator.setInvitationAddress(user.getEMailAddress());
		
		// ConferenceUser.Permission
		moderator.setPermission("");
		
		// ConferenceUser.Role  
		moderator.setRole("MODERATOR");
		
		// ConferenceUser.Locale
		moderator.setLocale(user.getDefaultLocale());
		
		// ConferenceUser.UserId
		moderator.setUserId(user.getSymphoniaUserId());
		
		// ConferenceUser.Type  
		moderator.setType(ConferenceUser.Type.DomainUser);
		
		// ConferenceUser.State   
		moderator.setState(0);
		
		// ConferenceUser.IsPermanentInvitee
		moderator.setIsPermanentInvitee(true);
				
		// Add the moderator to the users list:
		users.addElement(moderator);
		
		// Assign the user list to the conference:
		conference.setUsers(users);
				
		// ConferenceAttribute
		ConferenceAttribute attr = new ConferenceAttribute();
		
		// attr.IsAdhoc
		attr.setAdhoc(false);
		
		// attr.Creator
		attr.setCreator(user.getSymphoniaUserId());
		
		// attr.Description 
		attr.setDescription(description);
		
		// attr.Title
		attr.setTitle(title);
		
		// attr.StartTimeInUTC 
		attr.setStartTimeInUTC("0");
		
		// Assign the conference attributes
		conference.setAttribute(attr);		
		
		return conference;
	}	
	
    public static IComparer getComparer()
    {
        // The comparer is created on the first call and shared by all later callers; getMatcher
        // works the same way.
        if(comparer == null)
            comparer = new IComparer()
            {
                public boolean equals(Object a, Object b)
                {
                    return (compare(a,b) == 0);
                }

                public int compare(Object a, Object b)
                {
                    String nameA = ((VirtualConference)a).getName();
                    String nameB = ((VirtualConference)b).getName();
                    
                    // Names are compared in upper case, so the order ignores case. A null name
                    // sorts before any non-null name, and two null names are equal.
                    return (nameA != null && nameB != null)?
                    				nameA.toUpperCase().compareTo(nameB.toUpperCase()) :                    
                    				(nameA != null) ? 1 : (nameB != null)? -1 : 0;
                }
            };
        
        return (comparer);
    }
    	
    public static IMatcher getMatcher()
    {
        if(matcher == null)
        {
            matcher = new IMatcher()
            {
                public boolean match(Object a, Object b)
                {
                    String idA = ((VirtualConference)a).getId();
                    String idB = ((VirtualConference)b).getId();
                    
                    // Two conferences with null ids match each other; a null id never matches a
                    // non-null one.
                    return (idA != null && idB != null)? 
                            idA.equals(idB) :
                            (idA == idB);                    
                }
             };
        }
        
        return (matcher);
    }    	
	
    /**
     * Sets the id of this conference
     * 
     * @param value
     */
    public void setId(String value)
    {
    	setPropertyByName("id", value);    	
    }
    
    /**
     * Gets the id of this conference (the SID)
     * 
     * @return the id of this conference
     */
    public String getId()
    {
    	return getStringPropertyByName("id");
    }

    /**
     * Sets the status of the voice conference from a
     * ConferenceStatus value.
     *  
     * There is no particular check for validity, since the field in the 
     * voice conference is really just an integer.
     * 
     * @param status The new status
     */
    public void setVoiceConferenceStatus(int status)
    {
    	VoiceConference vc = getVoiceConference();
    	
    	// A missing voice conference is created first, so after this call getVoiceConferenceStatus
    	// no longer returns Unknown.
    	if(vc == null)
    	{
    		vc = new VoiceConference();
    		setVoiceConference(vc);
    	}
    	
    	vc.setState(status);
    }
    
    /**
     * Gets the status of the voice conference from a 
     * ConferenceStatus value
     * 
     * There is no particular check for validity, since the field in the
     * voice conference is really just an integer.
     * 
     * @return The voice conference status.
     */
    public int getVoiceConferenceStatus()
    {
    	VoiceConference vc = getVoiceConference();
    	
    	// Returning Unknown (-1) here is what lets getStatus fall back to the web conference
    	// state.
    	return (vc == null) ? ConferenceStatus.Unknown : vc.getState();
    }
    
    /**
     * Gets the web conference status.
     * 
     * @return The web conference status.
     */
    public int getWebConferenceStatus()
    {
    	WebConference vc = getWebConference();
    	
    	return (vc == null) ? ConferenceStatus.Unknown : vc.getState();
    }
    
    /**
     * Gets the image associated with the voice conference
     * 
     * @return the image for the current voice conference status.
     */
    public Image getStatusImage()
    {
    	return (getStatusImage(getVoiceConferenceStatus()));
    }
    
    /**
     * Gets the image associated with the specified voice
     * conference status.
     * 
     * @param status The status of the conference
     * @return The image for the specified conference status
     */
    public static Image getStatusImage(int status)
    {
    	return (Resources.getInstance().getImage(ConferenceStatus.getIconFileName(status)));
    }
    
    /**
     * Sets the status of the conference.  If it is
     * active, the voice conference is set to active;
     * if created, the voice conference is set to created.
     * 
     * @param status The status of the conference
     */
    public void setStatus(int status)
    {
    	// Only Active and Created change anything; Scheduled, All and Unknown are ignored. The raw
    	// values 1 and 2 written here are the voice states that getStatus maps back to Active and
    	// Created.
    	switch(status)
    	{
    	case ConferenceStatus.Active:
    		setVoiceConferenceStatus(VoiceConference.Status.Active);    		
    		break;

    	case ConferenceStatus.Created:
    		setVoiceConferenceStatus(VoiceConference.Status.Created);    		
    		break;

    	default:
    		break;
    	}
    }
    
    /**
     * Gets the status of the conference.  The voice conference
     * state is used if known, otherwise the web conference state.
     *  
     * @return The status of the conference
     */
    public int getStatus()
    {
    	int status = ConferenceStatus.Unknown;
    	int voiceConferenceStatus = getVoiceConferenceStatus();
    	int webConferenceStatus = getWebConferenceStatus();
    	
    	// The voice state wins whenever it is non-negative, even if it maps to Unknown; the web
    	// state is consulted only when the voice state is negative, which includes a missing voice
    	// conference (Unknown, -1). With no voice conference and web state 3, the result is
    	// Scheduled.
    	if(voiceConferenceStatus >= 0)
    	{
        	switch(voiceConferenceStatus)
        	{
        	case VoiceConference.Status.Active:
        		status = ConferenceStatus.Active;
        		break;
        		
        	case VoiceConference.Status.Created:
        	// Voice state 4 also counts as Created, but web state 4 does not match any case and
        	// stays Unknown.
        	case VoiceConference.Status.Terminated:
        		status = ConferenceStatus.Created;
        		break;

        	case VoiceConference.Status.Scheduled:
	    		status = ConferenceStatus.Scheduled;        		
        		break;
        		
        	default:
        		break;
        	}   		
    	}
    	else if(webConferenceStatus >= 0)
    	{
        	switch(webConferenceStatus)
        	{
        	case WebConference.Status.Active:
        		status = ConferenceStatus.Active;
        		break;
        		
        	case WebConference.Status.Created:
        		status = ConferenceStatus.Created;
        		break;

        	case WebConference.Status.Scheduled:
	    		status = ConferenceStatus.Scheduled;        		
        		break;
        		
        	default:
        		break;
        	}   		    		
    	}
    	
    	return status;    	
    }
    
    /**
     * Gets the status icon associated with the conference
     * 
     * @return The status icon for the conference
     */
    public Image getStatusIcon()
    {
    	int status = getStatus();
    	
    	return (ConferenceStatus.getIcon(status));
    }
    
    /**
     * Sets the conference activity status from a boolean flag
     * 
     * @param value The activity status
     */
    public void setActive(boolean value)
    {
    	setStatus(value ? ConferenceStatus.Active : ConferenceStatus.Created);    	
    }
    
    /**
     * Gets the conference activity status
     * 
     * @return The activity status of the conference
     */
    public boolean isActive()
    {
    	return (getStatus() == ConferenceStatus.Active);
    }
    
    public void setAttribute(ConferenceAttribute value)
    {
    	setPropertyByName("conferenceAttribute", value);
    }
    
    public ConferenceAttribute getAttribute()
    {
		Object object = getPropertyByName("conferenceAttribute");
		return ((object instanceof ConferenceAttribute) ?
				(ConferenceAttribute) object :									
				null
				);
    }
    
	public String getName()
	{
		ConferenceAttribute attr = getAttribute();
		
		return ((attr != null)? attr.getTitle() : null);
	}
	
	public String getDescription()
	{
		ConferenceAttribute attr = getAttribute();
		
		return ((attr != null)? attr.getDescription() : null);
	}	
    
    /**
     * Gets the display name of the conference
     * 
     * @return the conference name
     */
    public String getDisplayName()
    {
    	return (getName());    	
    }
    
    public String getLocalizedName(ILocalization localization)
    {
    	return (localization.getLocalized(getName()));
    }
    
    public VoiceConference getVoiceConference()
    {
		Object object = getPropertyByName("voiceConference");
		return ((object instanceof VoiceConference) ?
				(VoiceConference) object :									
				null
				);
    }
    
    public void setWebConference(WebConference value)
    {
       	setPropertyByName("webConference", value);
    }
    
  
    public WebConference getWebConference()
    {
		Object object = getPropertyByName("webConference");
		return ((object instanceof WebConference) ?
				(WebConference) object :									
				null
				);
    }
    
    /**
     * Sets the PIN for the voice conference, and
     * then applies the same PIN to all users.
     * 
     * @param value The PIN for the voice conference
     */
    public void setVoiceConferencePin(String value)
    {
    	VoiceConference vc = getVoiceConference();
    	
    	// Without a voice conference the PIN is dropped entirely and the users are left unchanged.
    	if(vc != null)
    	{
    		vc.setPin(value);
    		
    		// Apply the voice conference pin to all of the users...
    		Vector users = getUsers();
    		
    		if(users != null)
    		{
    			int userCount = users.size();
    			
    			for(int u = 0; u < userCount; ++u)
    			{
    				// Every element of the user list must be a ConferenceUser, or the cast fails.
    				ConferenceUser cu = (ConferenceUser) users.elementAt(u);
    				cu.setPropertyByName("voiceConferencePIN", value);
    			}
    		}
    	}    	
    }
    
    /**
     * Gets the bridge number for the voice conference
     * 
     * @return The bridge number for the voice conference
     */
    public String getVoiceConferenceBridgeNumber()
    {
    	// The dotted name reads the bridgeNumber property of the nested voiceConference object.
    	return getStringPropertyByName("voiceConference.bridgeNumber");
    }  
    
    /**
     * Gets the pin of the voice conference.
     * 
     * @return The voice conference pin
     */
    public String getVoiceConferencePin()
    {
    	return getStringPropertyByName("voiceConference.voiceConferencePin");
    }  
    
    /**
     * True if the leader activation option is enabled
     * 
     * @return true if the leader activation is enabled
     */
    public boolean isLeaderActivationEnabled()
    {
    	return (getBooleanPropertyByNameNE("conferenceAttribute.leaderActivationEnabled"));
    }
    
    /**
     * Creates a new voice conference
     * 
     * @return VoiceConference object
     */
    public VoiceConference createVoiceConference()
    {
    	VoiceConference vc = new VoiceConference();
    	
    	vc.setPropertyByName("mustRecordName", new Boolean(false));
    	vc.setPropertyByName("callOutMode", new Integer(VoiceConference.CallOutMode.ACCEPT_REJECT));
    	vc.setPropertyByName("isDialIn", new Boolean(true));
    	vc.setPropertyByName("isDialOut", new Boolean(true));    	
    	
    	// Any existing voice conference is replaced.
    	setVoiceConference(vc);
    	
    	return vc;    	
    }
    
    /**
     * Sets the Users property
     * 
     * @param value Vector
     */
    public void setUsers(Vector value)
    {
    	setPropertyByName("users", value);
    }
    
    /**
     * 
     * @return the user list
     */
    public Vector getUsers()
    {
    	return getVectorPropertyByName("users");
    }
    
    public void addUser(ILocalUser localUser, BasicContact64 contact, Object phone)
    {
    	// A null contact makes this call do nothing.
    	if(contact != null)
    	{
    		ConferenceUser conferenceUser = new ConferenceUser();
			String symphoniaUserId = contact.getSymphoniaUserId(); 
			String role = null;
			
			// if "leader activation" is enabled, the role needs to be
			// either participant or moderator; otherwise, just use
			// the default moderator rule

			if(isLeaderActivationEnabled())
			{
				role = "PARTICIPANT";
			}
			else
			{
				role = "MODERATOR";									
			}
            
            String callOutAddress = null;
            boolean isDialIn = false;
            
            // A CallInDummy phone makes the user dial in with no call-out address. Any other
            // Phone64 supplies its value, and objects of other types are ignored.
            if(phone != null)
            {
                if(phone instanceof Phone64.CallInDummy)
                {
                    isDialIn = true;
                    callOutAddress = null;
                }
                else if(phone instanceof Phone64)
                {
                    callOutAddress = ((Phone64)phone).getValue();
                }
            }

			// This default applies when no phone was given, when the phone type was not
			// recognised, or when a Phone64 returned a null value. The local user is raised to
			// MODERATOR only on this path, so a local user added with an explicit phone keeps the
			// PARTICIPANT role under leader activation.
			if(callOutAddress == null && !isDialIn)
            {
                if(symphoniaUserId != null)
                {
                    // ConferenceUser.CallOutAddress for symphonia users
                    // is the symphonia user id.
                    callOutAddress = "user: " + symphoniaUserId;

                    // If this is me, assign the "moderator" role.
                    //
                    if(symphoniaUserId.equalsIgnoreCase(localUser.getSymphoniaUserId()))
                    {
                        role = "MODERATOR";									
                    }
                }
                else
                {
                    // A contact without a user id and without a phone gets an empty call-out
                    // address rather than null.
                    callOutAddress = "";
                }
            }
			
			// Get the userId.  If the symphoniaUserId is null
			// or empty, use the display name instead.
			//
			String userId = symphoniaUserId;
			
			if(Helpers.isStringNullOrEmpty(userId))
			{
				userId = contact.getDisplayName();				
			}
			
			// Okay, default locale
			String userLocale = localUser.getDefaultLocale();
						
			// Assign the relevant properties:
											
			// ConferenceUser.DisplayName
			conferenceUser.setDisplayName(contact.getDisplayName());
			
			// ConferenceUser.Role
			conferenceUser.setRole(role);
									
			// ConferenceUser.CallOutAddress
			conferenceUser.setCallOutAddress(callOutAddress);
			
			// ConferenceUser.Locale
			conferenceUser.setLocale(userLocale);
					
			// ConferenceUser.IsPermanentInvitee
			conferenceUser.setIsPermanentInvitee(true);
			
			// ConferenceUser.Type
			if(symphoniaUserId != null)
			{
				conferenceUser.setType(ConferenceUser.Type.DomainUser);							
			}
			else
			{
				conferenceUser.setType(ConferenceUser.Type.ExternalUser);
			}

			// ConferenceUser.IsDialIn
			conferenceUser.setIsDialIn(isDialIn);
			
			// ConferenceUser.InvitationAddress 
			conferenceUser.setInvitationAddress(contact.getEMail());
												
			// ConferenceUser.UserId 
			conferenceUser.setUserId(userId);
			
			// ConferenceUser.State   
			conferenceUser.setState(0);

			// Add the user:
			addUser(conferenceUser);
    	}
    }
    
    /**
     * Adds a user to the conference
     * 
     * @param user
     */
    public void addUser(ConferenceUser user)
    {
    	// Users to the vector    	
    	Vector users = getUsers();
    	
    	if(users == null)
    	{
    		users = new Vector();
    		setUsers(users);
    	}
    	
    	users.addElement(user);    	
    }
    
    /**
     * Removes a user from the conference
     * 
     * @param user
     */
    public void removeUser(ConferenceUser user)
    {
    	Vector users = getUsers();    	    	
    	// A user list must exist; removing from an absent list is not guarded here.
    	users.removeElement(user);
    }
       
    public ConferenceUser getUserBySymphoniaUserId(String symphoniaUserId)
    {
    	Vector users = getUsers();

    	if(users != null)
		{
			int userCount = users.size();
			
			for(int u = 0; u < userCount; ++u)
			{
				ConferenceUser user = (ConferenceUser) users.elementAt(u);
				String userId = user.getStringPropertyByName("userId");
				
				// The comparison ignores case and returns the first match. Users without a userId
				// are skipped.
				if(userId != null && userId.equalsIgnoreCase(symphoniaUserId))
				{
					return user;
				}				
			}
		}
		
		return null;    	
    }
     
    public boolean isCreator(String userId)
    {
    	boolean result = false;
    	ConferenceAttribute attributes = getAttribute();
    	
    	if(attributes != null)
    	{
    		String creatorId = attributes.getCreator();
    		
    		if(creatorId != null)
    		{
    			// The comparison ignores case. The result is false when there is no attribute or
    			// no creator.
    			result = (creatorId.equalsIgnoreCase(userId));    			
    		}
    	}
    	
    	return result;    	
    }
    
    public boolean isModerator(String userId)
    {
    	boolean result = false;
    	ConferenceUser user = getUserBySymphoniaUserId(userId);
    	
    	if(user != null)
    	{
    		// A user who is not in the list is never a moderator.
    		result = user.isModerator();
    	}
    	
    	return result;    	
    }

    public void updateUser(ConferenceUser updatedUser, ILocalUser localUser, ILocalization localization)
    {
        IMatcher userMatcher = ConferenceUser.getMatcher();
        
        Vector users = getUsers();
        // Only the first matching user is updated, and the item list is rebuilt only when a match
        // is found. Without a user list nothing changes.
        int count = (users != null)? users.size() : 0;
        
        for(int u = 0; u < count; ++u)
        {
            ConferenceUser user = (ConferenceUser) users.elementAt(u);
            
            if(userMatcher.match(updatedUser,user))
            {
                // Found the user, apply the changes...
                user.update(updatedUser);
                
                initializeItemList(localUser,localization);
             
                // Done -- no sense looking any more.
                break;                          
            }
        }
    }
    
    public void initializeItemList(ILocalUser localUser, ILocalization localization)
    {
        // The clear and refill are bracketed by beginUpdate and endUpdate, so listeners see a
        // single change.
        items.beginUpdate();
        items.clear();
        
        Vector userList = new Vector();

        Vector users = getUsers();
        int userCount = (users != null)? users.size() : 0;
        
        for(int u = 0; u < userCount; ++ u)
        {
            // Get the user
            ConferenceUser user = (ConferenceUser) users.elementAt(u);
           
            // Set the conference so that the user can later figure out
            // whether it is editable or not
            user.setConference(this);            
            
            userList.addElement(user);
        }
        
        items.updateItems(userList,ConferenceUser.getMatcher(),new UserComparer(localUser,localization));
        items.endUpdate();
    } 
    
    public void setAttributePropertyByName(String propertyName, Object value)
    {
    	ConferenceAttribute attr = getAttribute();
    	
    	// The attribute object is created on demand, unlike getAttributePropertyByName, which
    	// returns null without creating anything.
    	if(attr == null)
    	{
    		attr = new ConferenceAttribute();
    		setAttribute(attr);
    	}

    	attr.setPropertyByName(propertyName, value);    	
    }

    public Object getAttributePropertyByName(String propertyName)
    {
    	ConferenceAttribute attr = getAttribute();
    	    	
    	return (attr != null)? attr.getPropertyByName(propertyName) : null;    	
    }
    
    /**
     * Sets the conference title
     * 
     * @param value
     */
    public void setTitle(String value)
    {
    	setAttributePropertyByName("title", value);
    }
       
    /**
     * Sets the conference description
     * 
     * @param value
     */
    public void setDescription(String value)
    {
    	setAttributePropertyByName("description", value);
    }
    
    public int getVccType()
    {
    	// When the value is absent, 0 is returned.
    	return (getIntPropertyByNameNE("conferenceAttribute.vccType",0));    	    	
    }
    
    public ConferenceAttribute getAttribute(boolean create)
    {
		Object object = getPropertyByName("conferenceAttribute");
		
		// A missing value, or one that is not a ConferenceAttribute, is replaced by a new
		// attribute only when create is true.
		if(!(object instanceof ConferenceAttribute))
		{
			if(!create)
			{
				return null;
			}
			
			object = new ConferenceAttribute();
			setAttribute((ConferenceAttribute) object);
		}
		
		return (ConferenceAttribute) object;
    }

	public void update(SoapSerializable source)
	{
	    VirtualConference updatedConference = (VirtualConference) source;

	    // The list reference is taken from the source before the superclass copies the properties,
	    // so both conferences then share the same items list.
	    items = updatedConference.getItems();

	    super.update(source);
	}
	
    private static class UserComparer extends IComparer
    {
        ILocalUser localUser;
        ILocalization localization;
        
        public UserComparer(ILocalUser localUser, ILocalization localization)
        {
            this.localUser = localUser;
            this.localization = localization;
        }
        
        public boolean equals(Object a, Object b)
        {
            return (false);
        }
        
        public int compare(Object a, Object b)
        {
            ConferenceUser cu1 = (ConferenceUser) a;
            ConferenceUser cu2 = (ConferenceUser) b;
            
            String user1 = cu1.getDisplayName(this.localUser,this.localization);
            String user2 = cu2.getDisplayName(this.localUser,this.localization);
                
            // Unlike the conference comparer, this order is case-sensitive, and both display names
            // must be non-null.
            return (user1.compareTo(user2));
        }
    }
    
	/**
	 * items starts as an empty list so that getItemEnumerator and initializeItemList work before
	 * setItems is called.
	 */
	RespondingArrayList items = new RespondingArrayList();
	Rectangle expanderRectangle;
	boolean expanded = false;

    public boolean isEditable()
    {
        // Any state other than Active counts as editable, including Scheduled and Unknown.
        return !isActive();
    }

	public boolean setBinary64(String data, int version)
	{
	    boolean result;
	    
	    // The assignment inside the condition is intended: result keeps the decode outcome and is
	    // returned whether or not the block runs.
	    if(result = super.setBinary64(data,version))
	    {
    		Config config = Config.getInstance();
    		
    		if(config != null)
    		{
    			// Only a successful decode reloads the expand state; on failure the current value
    			// of expanded is kept. The key is "VC_<conference name>", as in the constructor and
    			// setExpanded.
    			expanded = config.getGroupExpandState("VC_" + getName(), false);
    		}	    	    
	    }
	    
	    return result;
	}
	
}
