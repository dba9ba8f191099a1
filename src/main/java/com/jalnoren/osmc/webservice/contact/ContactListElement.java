/*
 * Wraps a BasicContact64 as a list element. The shared comparer sorts elements by passing their
 * wrapped contacts to BasicContact64's comparer. The shared matcher treats two elements as the
 * same only when they wrap the very same contact object.
 */
package com.jalnoren.osmc.webservice.contact;

import com.jalnoren.IComparer;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.webservice.SoapSerializableListElement;

public class ContactListElement extends SoapSerializableListElement
{
   public ContactListElement(BasicContact64 p_Contact)
	{
		super(p_Contact);
	}

	
//--- comparer --------------------------------------------

	static IComparer comparer  = null;
	/**
	 * Both are created on first request and then reused.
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
									return BasicContact64.getComparer().compare(((ContactListElement)p_item1).getContact(),
            																   ((ContactListElement)p_item2).getContact());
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
									// Reference comparison: two distinct contact objects with
									// equal data do not match.
									return ((ContactListElement)p_item1).getContact() == ((ContactListElement)p_item2).getContact();
								}
							};
		return matcher;
	}
	

 	public BasicContact64 getContact()
	{
		return (BasicContact64)getObject();
	}
}
