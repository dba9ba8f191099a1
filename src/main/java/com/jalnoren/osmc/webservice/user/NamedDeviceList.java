/*
 * Wraps a named list of devices, received as the SOAP properties id, name and devices, so it can
 * act as an expandable group in a list UI. The devices vector stays in the inherited property
 * store, while initializeItemList copies its Device elements into the separate items list and
 * links each device back to this list. The group's enumeration reads items, so that method has to
 * run after the properties are set before anything is enumerated.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.ILocalization;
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

public class NamedDeviceList extends SoapSerializable implements IListGroup {

    static SoapSerializableDescriptor[] descriptors;
    static {
        // indexed by descriptor version
        descriptors = new SoapSerializableDescriptor [] {
            new SoapSerializableDescriptor (20534, 0,
                new SoapPropertyInfo[] {
                     new SoapPropertyInfo ("id", PropertyInfo.STRING_CLASS, 0),
                     new SoapPropertyInfo ("name", PropertyInfo.STRING_CLASS, 1),
                     new SoapPropertyInfo ("devices", PropertyInfo.VECTOR_CLASS, new PropertyInfo (SoapSerializable.class), 2)
                }
            )
        };
    }


    @Override
	public SoapSerializableDescriptor getDescriptor (int descvertion) {
        return descriptors[descvertion];
    }

    public static class Binary extends SoapSerializableBinary {

        @Override
		public SoapSerializable createInstance () {
            return new NamedDeviceList ();
        }
    }

    // IListGroup
    @Override
	public Enumeration getItemEnumerator () {
        return this.items.getEnumerator ();
    }

    /**
     * Counts the devices property directly rather than items, so it can differ from what
     * getItemEnumerator yields until initializeItemList runs; a missing devices vector counts as
     * 0.
     */
    @Override
	public int getItemCount () {

        Vector devices = getDevices ();
        return devices != null ? devices.size () : 0;
    }

    @Override
	public void setItems (RespondingArrayList items) {
        this.items = items;
    }

    @Override
	public RespondingArrayList getItems () {
        return this.items;
    }

    /**
     * Starts as an empty list; if setItems is given null, getItemEnumerator and initializeItemList
     * will throw NullPointerException.
     */
    RespondingArrayList items = new RespondingArrayList ();

	public void initializeItemList () {

        this.items.beginUpdate ();
        this.items.clear ();

        Vector newDeviceList = new Vector ();

        Vector devices = getDevices (); // Not always present!
        if (devices != null) {

			int deviceCount = devices.size ();
			for (int curDeviceIndex = 0; curDeviceIndex < deviceCount; curDeviceIndex ++) {

				// Each element must be a Device or the cast throws ClassCastException;
				// setNamedDeviceList(this) records this list on the device.
				Device device = (Device) devices.elementAt (curDeviceIndex);
				newDeviceList.addElement (device);
				device.setNamedDeviceList (this);
			}
        }

        // When devices is absent the new list is empty, so items ends up with no devices after the
        // clear.
        this.items.updateItems (newDeviceList, Device.getMatcher (), null);

        this.items.endUpdate ();
    }

    /**
     * Groups start expanded; the expander rectangle stays null until setExpanderRectangle is
     * called.
     */
    boolean expanded = true;
    Rectangle expanderRectangle;

    @Override
	public boolean isExpanded () {
        return this.expanded;
    }

    @Override
	public void setExpanded (boolean value) {
        this.expanded = value;
    }

    @Override
	public Rectangle getExpanderRectangle () {
        return this.expanderRectangle;
    }

    @Override
	public void setExpanderRectangle (Rectangle value) {
        this.expanderRectangle = value;
    }

    /* methods and properties */

    public String getId () {
        return getStringPropertyByName ("id");
    }

    @Override
    public String getName () {
        return getStringPropertyByName ("name");
    }

    public String getDisplayName () {
        return this.getName ();
    }

    @Override
    public String getLocalizedName (ILocalization _strMgr) {
        return _strMgr.getLocalized (this.getName());
    }

    public  Vector getDevices () {
        return getVectorPropertyByName ("devices");
    }
}
