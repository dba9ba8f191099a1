/*
 * A contact group decoded from SOAP data with an id, name, description and a vector of ContactId64
 * members, which also serves as an IListGroup for the UI. For that it keeps a separate list of
 * display items, an expand flag and the rectangle of its expander control. The expand flag is
 * saved per group name through Config. setBinary64 reads it back after decoding, and setExpanded
 * writes it. A shared static comparer orders groups by case-insensitive name, and a shared matcher
 * identifies them by the contactId string of their id.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.Config;
import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.ui.IListGroup;
import com.jalnoren.ui.Rectangle;

import java.util.Enumeration;
import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

public class ContactGroup64 extends SoapSerializable implements IListGroup
{
	//
	//xml schema definition:
	//<xs:element name="id" type="ns3:ContactId64"  />
	//<xs:element name="name" type="xs:string"  />
	//<xs:element name="description" type="xs:string"  />
	//<xs:element name="contactIds" type="ns3:ContactId64" minOccurs="0" maxOccurs="unbounded" nillable="true"  />
	//

//--- fields ----------------------------------------------

	static SoapSerializableDescriptor[] descriptors =
	{
		new SoapSerializableDescriptor(
			12312,
			0,
			new SoapPropertyInfo[]
			{
				new SoapPropertyInfo("id",          SoapSerializable.class,						0),
				new SoapPropertyInfo("name",        PropertyInfo.STRING_CLASS,              1),
				new SoapPropertyInfo("description", PropertyInfo.STRING_CLASS,              2),
				new SoapPropertyInfo("contactIds",  PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class),	3)
			}
		)
	};
    /**
     * UI display items, separate from the contactIds property; setItems replaces the list
     * reference and does not copy it.
     */
    RespondingArrayList items = new RespondingArrayList();
    /**
     * Stays true for groups built in code. A decode through setBinary64 sets it again from Config,
     * with false as the default.
     */
    boolean             expanded = true;
	/**
	 * Null until setExpanderRectangle is called.
	 */
	Rectangle 			expanderRectangle;

//--- functions -------------------------------------------

	public SoapSerializableDescriptor getDescriptor(int p_nVersion)
	{
		// Only version 0 has a descriptor; any other version falls outside the array.
		return descriptors[p_nVersion];
	}

	
//--- comparer --------------------------------------------

	static IComparer comparer  = null;
	/**
	 * Both are created on first request and then shared by every caller.
	 */
	static IMatcher  matcher   = null;

	public 	static IComparer getComparer()
	{
		if (comparer == null)
			comparer = new IComparer()
							{
								public boolean equals(Object p_item1, Object p_item2)
								{
									return compare(p_item1, p_item2) == 0;
								}
								
								public int compare(Object p_item1, Object p_item2)
								{
									// Names are upper-cased first, so "sales" and "Sales" compare
									// as 0 and equals() returns true for them.
									return ((ContactGroup64)p_item1).getName().toUpperCase().compareTo(
														 ((ContactGroup64)p_item2).getName().toUpperCase());
								}
							};
		return comparer;
	}
	
	public 	static IMatcher getMatcher()
	{
		if (matcher == null)
			matcher = new IMatcher()
							{
								public boolean match(Object p_item1, Object p_item2)
								{
									// Two groups match when their ids carry equal contactId
									// strings, even if they are different objects.
									return ((ContactGroup64)p_item1).getIdString().equals(((ContactGroup64)p_item2).getIdString());
								}
							};
		return matcher;
	}

//--- definition ------------------------------------------
	public int getItemCount()
	{
		return items.getCount();
	}

	public void setItems(RespondingArrayList p_Items)
	{
		items = p_Items;
	}

	public RespondingArrayList getItems()
	{
		return items;
	}
	
	public boolean isExpanded()
	{
		return expanded;
	}
	
	public void setExpanded(boolean p_bIsExpanded)
	{
		// Stored under the group name, so the next setBinary64 on a group with this name restores
		// the state.
		expanded = p_bIsExpanded;
		Config Configuration = Config.getInstance();
		// Without a Config instance, the state is kept only in this object.
		if (Configuration != null)
		{
			Configuration.setGroupExpandState(getName(), expanded);
		}
	}

	public void setId(ContactId64 p_Id)
    {
    	setPropertyByName("id", p_Id);
    }

    public ContactId64 getId()
    {
		Object oId = getPropertyByName("id");

		// Null when the id property is absent or holds something other than a ContactId64.
		return (ContactId64)((oId instanceof ContactId64)?oId:null);
    }

	public String getIdString()
    {
		Object oId = getPropertyByName("id");

		String sContactId = null;
		if (oId instanceof ContactId64)
		{
			ContactId64 Id = (ContactId64)oId;
			sContactId = Id.getId();
		}
		return sContactId;
    }
	
	/**
	 * Linear scan that compares each member's contactId string with the argument. Returns false
	 * when contactIds is absent.
	 */
	public boolean containsContact(String p_sContactId)
	{
		boolean bResult = false;
		Vector vContactIds = getContactIDs();
		if (vContactIds != null)
		{
			for (int nContactId = 0, nCount = vContactIds.size(); nContactId < nCount; nContactId++)
			{
				// Each element of contactIds is expected to be a ContactId64.
				ContactId64 ContactId = (ContactId64)vContactIds.elementAt(nContactId);
				if (ContactId.getId().equals(p_sContactId))
				{
					bResult = true;
					break;
				}
			}
		}
		return bResult;
	}
    
	public boolean setBinary64(String p_sBinary64, int p_nVersion)
	{
		boolean bResult = false;
		// The name is only known after a successful decode, so the saved expand state is looked up
		// only then.
		if (super.setBinary64(p_sBinary64, p_nVersion))
		{
			// Collapsed by default when there is no Config or no stored state for this name.
			expanded = false;
			Config config = Config.getInstance();
			if (config != null)
			{
				expanded = config.getGroupExpandState(getName(), false);
			}
			bResult = true;
		}
		return bResult;
	}
	

    public String getName()
    {
    	return getStringPropertyByName("name");
    }

    public String getLocalizedName(ILocalization p_Localization)
    {
    	// The raw group name is used as the localization key.
    	return p_Localization.getLocalized(getStringPropertyByName("name"));
    }
    
    public String getDescription()
    {
    	return getStringPropertyByName("description");
    }
    
    public Vector getContactIDs()
    {
    	return getVectorPropertyByName("contactIds");   	
    }
    
    public Vector getContactIDStrings()
    {
    	// Always returns a vector, empty when contactIds is absent, with the ids in the same order
    	// as contactIds.
    	Vector vstrContactIDs = new Vector();
    	Vector vContactIDs = getContactIDs();
    	if (vContactIDs != null)
    	{
    		for (int nContactId = 0, nCount = vContactIDs.size(); nContactId < nCount; nContactId++)
    		{
    			ContactId64 ContactId = (ContactId64)vContactIDs.elementAt(nContactId);
    			vstrContactIDs.addElement(ContactId.getId());
    		}
    	}
    	return vstrContactIDs;   	
    }

    public static class Binary extends SoapSerializableBinary
    {
        /**
         * Gives SoapSerializableBinary new, empty ContactGroup64 instances to fill.
         */
        protected SoapSerializable createInstance()
        {
            return new ContactGroup64();
        }
    }


	/**
	 * Enumerates the UI items, not contactIds.
	 */
	public Enumeration getItemEnumerator()
	{
		return items.getEnumerator();
	}

	public Rectangle getExpanderRectangle()
	{
		return expanderRectangle;
	}

	public void setExpanderRectangle(Rectangle p_Rectangle)
	{
		expanderRectangle = p_Rectangle; 
	}

}
