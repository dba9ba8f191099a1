/*
 * Makes the base list report its changes to registered listeners. Single adds and removals report
 * the index and object at once. Bulk operations wrap their work in beginUpdate and endUpdate and
 * report one data-updated event when the outermost wrap closes. Base methods that reach the
 * overridden add, addSorted or removeAt through dynamic dispatch also send per-item events; clear
 * and updateItems both do this.
 */
package com.jalnoren.collections;

import com.jalnoren.Helpers;
import com.jalnoren.IComparer;
import com.jalnoren.IMatcher;

import java.util.Vector;

public class RespondingArrayList extends ArrayList 
{
	public static interface Listener
	{
		public void onItemModified(int index,Object item,RespondingArrayList list);
		public void onItemAdded(int index,Object item,RespondingArrayList list);
		public void onItemRemoved(int index,Object item,RespondingArrayList list);
		public void onDataUpdated(RespondingArrayList list);
	}

	/**
	 * Holds the registered listeners, which are called in the order they were added. Each notifier
	 * casts every entry back to Listener.
	 */
	Vector listeners;
	public RespondingArrayList()
	{
		super();
		listeners = new Vector();
	}
	public RespondingArrayList(Listener listener)
	{
		super();
		listeners = new Vector();
		listeners.addElement(listener);
	}
	
	public RespondingArrayList(Vector contents)
	{
		super(contents);
		listeners = new Vector();
	}
	
	public void addListener(Listener listener)
	{
		listeners.addElement(listener);
	}
	
	public void removeListener(Listener listener)
	{
		listeners.removeElement(listener);
	}

	public int add(Object object)
	{
		int index = super.add(object);
		onItemAdded(index,object);
		return index;
	}
	public int addSorted(Object object,IComparer comparer)
	{
		int index = super.addSorted(object,comparer);
		onItemAdded(index,object);
		return index;
	}
	
	public void removeAt(int index)
	{
		// The object is read before it is removed, so listeners get the removed element along with
		// its former index.
		Object object = super.elementAtIndex(index);
		super.removeAt(index);
		this.onItemRemoved(index,object);
	}
	
	public boolean remove(Object object)
	{
		// The index is found first, so an absent object returns false with no event. The base then
		// removes that same first equal element.
		int index = super.getIndexOf(object);
		if (index<0)return false;
		super.remove(object);
		onItemRemoved(index, object);
		return true;
	}
	
	public void removeLastElements(int removeCount)
	{
		// Works on the vector directly, so no per-item removed events fire. Only the closing
		// data-updated event fires, even when nothing is removed.
		beginUpdate();
		// Just delete the last element that many times
		int elementCount = items.size();
		// Removal starts at size minus removeCount and repeats at that one index as later elements
		// shift down. For 5 items and removeCount 2 it removes at index 3 twice. A removeCount of
		// 8 is clamped to start at 0 and remove all 5.
		int deleteIndex = elementCount-removeCount;
		if (deleteIndex<0)
		{
			deleteIndex=0;
			removeCount=elementCount;
		}
		for(;removeCount>0;removeCount--)
		{
			items.removeElementAt(deleteIndex);
		}
		endUpdate();
	}
	
	public void onItemModified(int index)
	{
		int listenerCount = listeners.size();
		for(int curListenerIndex=0; curListenerIndex<listenerCount; curListenerIndex++)
		{
			Listener curListener = (Listener)listeners.elementAt(curListenerIndex);
			// The element is read at notify time. With at least one listener, an index outside the
			// list throws before any listener is called.
			curListener.onItemModified(index,super.elementAtIndex(index),this);
		}		
	}

	public void onItemAdded(int index,Object object)
	{
		int listenerCount = listeners.size();
		for(int curListenerIndex=0; curListenerIndex<listenerCount; curListenerIndex++)
		{
			Listener curListener = (Listener)listeners.elementAt(curListenerIndex);
			curListener.onItemAdded(index,object,this);
		}		
	}
	
	public void onItemRemoved(int index,Object object)
	{
		int listenerCount = listeners.size();
		for(int curListenerIndex=0; curListenerIndex<listenerCount; curListenerIndex++)
		{
			Listener curListener = (Listener)listeners.elementAt(curListenerIndex);
			curListener.onItemRemoved(index,object,this);
		}
	}
	
	public void onDataUpdated()
	{
		int listenerCount = listeners.size();
		for(int curListenerIndex=0; curListenerIndex<listenerCount; curListenerIndex++)
		{
			Listener curListener = (Listener)listeners.elementAt(curListenerIndex);
			curListener.onDataUpdated(this);
		}
	}


	public void updateItem(Object updatedItem,IMatcher matcher,IComparer comparer)
	{
		beginUpdate();
		// The base search, replace and sort touch the vector directly, so the closing data-updated
		// event is the only one sent here.
		super.updateItem(updatedItem, matcher, comparer);
		endUpdate();
	}
	
	public void updateItems(Vector updatedItems,IMatcher matcher,IComparer comparer)
	{
		beginUpdate();
		// The base merge calls the overridden add or addSorted for new items. Each new item
		// therefore raises an added event inside the bracket, before the final data-updated event.
		super.updateItems(updatedItems,matcher,comparer);
		endUpdate();		
	}
	
	public void copyContentsFrom(ArrayList list)
	{
		beginUpdate();
		// Replaces the backing vector with the result of Helpers.copyVector on the other list's
		// vector. Listeners get one data-updated event instead of per-item events.
		items = Helpers.copyVector(list.getVector());
		endUpdate();
	}
	
	int updateCount;

	public void beginUpdate()
	{
		updateCount++;
	}
	
	public void endUpdate()
	{
		updateCount--;
		// Firing at zero or below and then clamping to zero means an unmatched endUpdate still
		// fires and does not leave the counter negative. A sequence of begin, begin, end, end
		// fires once, at the second end.
		if(updateCount<=0)
		{
			onDataUpdated();
			updateCount=0;
		}
	}
}
