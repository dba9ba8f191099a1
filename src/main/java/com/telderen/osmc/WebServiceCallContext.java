/*
 * Ordered collection of objects attached to a web-service call, retrievable later by type.
 */
package com.telderen.osmc;

import java.util.Vector;

public class WebServiceCallContext {
	Vector items = new Vector() ;
	
	public WebServiceCallContext( Object item ) {
		items.addElement( item ) ;
	}
	
	public WebServiceCallContext( Object item1, Object item2 ) {
		items.addElement( item1 ) ;
		items.addElement( item2 ) ;
	}
	
	public void addItem( Object item ) {
		items.addElement( item ) ;
	}
	
	public int getItemCount() {
		return items.size() ;
	}
	
	/**
	 * Returns the first item that is an instance of the type, subclasses included, or null when
	 * none match; null items never match.
	 */
	public Object getItemByType( Class type ) {
		int itemCount = items.size() ;
		for ( int curItemIndex = 0 ; curItemIndex < itemCount ; curItemIndex++ ) {
			Object item = items.elementAt( curItemIndex ) ;
			if ( type.isInstance( item ) )
				return item ;
		}
		return null ;
	}
}
