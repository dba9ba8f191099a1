package com.jalnoren.collections;

import com.jalnoren.IComparer;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableListElement;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Thin wrapper that keeps its elements in the Vector items; every operation reads or changes that
 * Vector.
 */
public class ArrayList 
{
	public Enumeration getEnumerator()
	{
		return new ArrayList.ItemEnumerator(this);
	}
	
    /**
     * Package-visible so subclasses in this package can change it directly, which skips any
     * overridden add or remove methods.
     */
    Vector items;

	public ArrayList()
	{
		this.items = new Vector();
	}
	
	public ArrayList(int initialAllocationCount)
	{
		this.items = new Vector(initialAllocationCount);
	}
	
	/**
	 * The given Vector becomes the backing store as it is, so later changes made through either
	 * reference are seen by both.
	 */
	public ArrayList(Vector contents)
	{
		this.items = contents;
	}
	
	/**
	 * Removes through removeAt, one element at a time from index 0, so an overriding removeAt runs
	 * once per element.
	 */
	public void clear()
	{
		while(getCount()>0)
		{
			removeAt(0);
		}
	}
	
	public int add(Object object)
	{
		items.addElement(object);
		return items.size()-1;
	}
	/**
	 * Inserts before the first element the new one compares less than or equal to, so ties go
	 * before existing equal elements. Example: [1,3,5] plus 3 gives [1,3,3,5] with the new 3 at
	 * index 1.
	 */
	public int addSorted(Object object,IComparer comparer)
	{
		int itemCount = items.size();
		for(int curItemIndex=0; curItemIndex<itemCount; curItemIndex++)
		{
			if (comparer.compare(object,items.elementAt(curItemIndex))<=0) 
			{
				// Insert the element at this position
				items.insertElementAt(object,curItemIndex);
				return items.indexOf(object);
			}
		}
		// None of the existing elements is greater than the inserted one. This means the
		// inserted element is the greates one (i.e. place it at the last position)
		items.addElement(object);
		return items.indexOf(object);		
	}
	
	public void removeAt(int index)
	{
		items.removeElementAt(index);
	}
	
	public boolean remove(Object object)
	{
		return items.removeElement(object);
	}
	
	public int getCount()
	{
		return items.size();
	}
	
	/**
	 * Returns the backing Vector itself; changes made through it bypass this class and its
	 * overrides.
	 */
	public Vector getVector()
	{
		return items;
	}
	
	public boolean contains(Object object)
	{
		return (getIndexOf(object)>=0);
	}
	
	public int getIndexOf(Object object)
	{
		return items.indexOf(object);
	}
	
	public Object elementAtIndex(int index) throws ArrayIndexOutOfBoundsException,NullPointerException
	{
		return items.elementAt(index);
	}

	public void sort(IComparer comparer)
	{
		// The sort routine is a simple selection sort:
		// It starts with the very first item as the 'cursor' item in the vector.
		// The function loops over all following items and compares the cursor to them.
		// If the cursor compares greater than an item, that item is removed from the vector
		// and inserted at the current cursor position and considered the new cursor item.
		// After all elements have been looped, the cursor will reach the last element in the vector
		// and therefor will be worked out.
		int itemCount = this.getCount();
		for(int cursor=0; cursor<itemCount; cursor++)
		{
			Object lowestItem = items.elementAt(cursor);
			for(int curItemIndex=cursor+1; curItemIndex<itemCount; curItemIndex++)
			{
				Object item = items.elementAt(curItemIndex);
				if (comparer.compare(lowestItem,item)>0)
				{
					items.removeElementAt(curItemIndex); // remove current non-sorted entry
					// The remove and insert pair keeps the size unchanged, so itemCount stays
					// valid for both loops.
					items.insertElementAt(item,cursor); // re-insert at cursor position
					lowestItem = item;
				}
			}
		}
	}
	
	/**
	 * Changes only the first element the matcher accepts, with the updated item passed first; when
	 * nothing matches the item is not added.
	 */
	public void updateItem(Object updatedItem,IMatcher matcher,IComparer comparer)
	{
		int itemCount = getCount();
		for(int curItemIndex=0; curItemIndex<itemCount; curItemIndex++)
		{
			Object curItem = items.elementAt(curItemIndex);
			if (matcher.match(updatedItem,curItem))
			{
				// When the stored element is a SoapSerializable, the updated item must be one too,
				// or the cast throws ClassCastException.
				if (curItem instanceof SoapSerializable)
				{
					((SoapSerializable)curItem).update((SoapSerializable)updatedItem);
				}
				else
				{
					items.removeElementAt(curItemIndex);
					items.insertElementAt(updatedItem,curItemIndex);					
				}
				return; // our work is done
			}
		}
		// No matching item found: re-sort the list (if requested)
		if(comparer!=null)
		{
			sort(comparer);
		}
	}
	
	/**
	 * Returns the first index whose stored element matches, with the stored element passed first,
	 * or -1 when none does.
	 */
	private int getMatchingIndex(Object object, IMatcher matcher)
	{
		int itemCount = items.size();
		for(int curItemIndex=0; curItemIndex<itemCount; curItemIndex++)
		{
			Object curObject = items.elementAt(curItemIndex);
			if (matcher.match(curObject,object))
			{
				return curItemIndex;
			}
		}
		return -1;
	}
	
	/**
	 * Brings the list in line with updatedItems: matched elements are updated in place, unmatched
	 * stored elements are removed, and unmatched updates are added.
	 */
	public void updateItems(Vector updatedItems,IMatcher matcher,IComparer comparer)
	{
		int itemCount = getCount();
		// Left null for an empty list; it is then never indexed, because nothing can match and the
		// removal loop does not run.
		boolean keep[] = null;
		if (itemCount>0)
		{
			keep = new boolean[itemCount];
			for(int curItemIndex=0; curItemIndex<itemCount; curItemIndex++)
			{
				keep[curItemIndex] = false;
			}
		}
		// First update the existing elements
		int updateItemCount = updatedItems.size();
        Vector newItems = new Vector();
		for(int curUpdateItemIndex=0; curUpdateItemIndex<updateItemCount; curUpdateItemIndex++)
		{
			Object curUpdateItem = updatedItems.elementAt(curUpdateItemIndex);
			int matchingIndex = -1;
			Object matchingItem = null;
			// Only the original itemCount positions are searched; in-place replacement keeps the
			// size fixed during this phase.
			for(int curItemIndex=0; curItemIndex<itemCount; curItemIndex++)
			{
				Object curObject = items.elementAt(curItemIndex);
				if (matcher.match(curObject,curUpdateItem))
				{
					matchingIndex = curItemIndex;
					matchingItem = curObject;
					break;
				}
			}
			// A match is recognised by a non-null stored element, so a stored null is treated as
			// no match.
			if(matchingItem!=null)
			{
				keep[matchingIndex] = true;
				// Wrapped list elements are checked first so that their inner objects get the
				// update, not the wrappers.
				if (matchingItem instanceof SoapSerializableListElement && curUpdateItem instanceof SoapSerializableListElement)
				{
					((SoapSerializableListElement)matchingItem).getObject().update(((SoapSerializableListElement)curUpdateItem).getObject());				
				}
				else if (matchingItem instanceof SoapSerializable && curUpdateItem instanceof SoapSerializable)
				{
					((SoapSerializable)matchingItem).update((SoapSerializable)curUpdateItem);				
				}
				else
				{
					items.removeElementAt(matchingIndex);
					items.insertElementAt(curUpdateItem,matchingIndex);
				}
			}
			else
			{
				newItems.addElement(curUpdateItem);
			}
		}
		// Remove unused items:
	    for(int curItemIndex=itemCount-1; curItemIndex>=0; curItemIndex--)
	    {
	    	if(!keep[curItemIndex])
			{
				items.removeElementAt(curItemIndex);
			}
	                }
		// Add new items:
		if (comparer!=null)
		{
			for(int curItemIndex=0; curItemIndex<newItems.size(); curItemIndex++)
			{
				addSorted(newItems.elementAt(curItemIndex),comparer);
			}
		}
		else
		{
			for(int curItemIndex=0; curItemIndex<newItems.size(); curItemIndex++)
			{
				add(newItems.elementAt(curItemIndex));
			}
		}

		// Finally, restore the order of the updated items if no comparer was applied:
		if (comparer==null)
		{
			itemCount = updatedItems.size();
			for(int curItemIndex=0; curItemIndex<itemCount; curItemIndex++)
			{
				Object curUpdateItem = updatedItems.elementAt(curItemIndex);
				int matchingIndex = getMatchingIndex(curUpdateItem,matcher);
				if(matchingIndex>=0)
				{
					Object matchingItem = items.elementAt(matchingIndex);
					items.removeElementAt(matchingIndex);
					items.insertElementAt(matchingItem,curItemIndex);
				}
			}
		}
	}
	
	/**
	 * Reads the list live on every call, so changes made during enumeration change what comes
	 * next.
	 */
	public static class ItemEnumerator implements Enumeration
	{
		ArrayList list;
		
		public ItemEnumerator(ArrayList list)
		{
			this.list = list;
		}
		
		int curIndex = -1;

		public boolean hasMoreElements()
		{
			int nextIndex = curIndex+1;
			return (list.getCount()>nextIndex);
		}

		/**
		 * Calling this past the end throws ArrayIndexOutOfBoundsException from Vector.elementAt.
		 */
		public Object nextElement()
		{
			curIndex++;
			return list.elementAtIndex(curIndex);
		}
		
	}
}
