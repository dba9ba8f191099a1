/*
 * Wraps a user's device overview: the devices, their named device lists, a user id, the preferred
 * named list id and a preferred target. The list getters normalize what the property holds. A
 * single item stored directly is wrapped in a one-element Vector, and anything else that is not a
 * Vector becomes null. The static matcher and comparer handle mixed collections of Device and
 * NamedDeviceList objects, and each call to their getters builds a new instance.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.IComparer;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

public class DeviceList extends SoapSerializable {
    /**
     * The list properties hold generic SoapSerializable elements, and userId and preferredTarget
     * are typed only as SoapSerializable, which is why the getters check runtime classes.
     */
    static SoapSerializableDescriptor[] descriptors = { 
            new SoapSerializableDescriptor(
                    20518,0,
                    new SoapPropertyInfo[] {
                            new SoapPropertyInfo("devList",PropertyInfo.VECTOR_CLASS,new PropertyInfo(SoapSerializable.class),0),
                            new SoapPropertyInfo("userId",SoapSerializable.class,1),
                            new SoapPropertyInfo("namedDeviceLists",PropertyInfo.VECTOR_CLASS,new PropertyInfo(SoapSerializable.class),2),
                            new SoapPropertyInfo("preferredNamedDeviceListId",PropertyInfo.STRING_CLASS,3),
                            new SoapPropertyInfo("preferredTarget",SoapSerializable.class,4)
                    })
    };
    
    static IMatcher matcher;
    static IComparer comparer;

    public SoapSerializableDescriptor getDescriptor(int version) { return descriptors[version]; }
    public DeviceList() {}
    public DeviceList(String data,int version) {
        setBinary64(data,version);
    }
    
    /**
     * Two objects match only when both are Devices or both are NamedDeviceLists and their ids are
     * equal. If either id is null they match only when both are null. Mixed or other classes never
     * match.
     */
    public static IMatcher getMatcher() {
    	return new IMatcher() {
            public boolean match(Object a,Object b) {
                if(a instanceof Device) {
                	if(b instanceof Device) {
                        String aId=((Device)a).getId();
                        String bId=((Device)b).getId();
                        if((aId!=null)&&(bId!=null)) {
                             return aId.equals(bId);
                        } else { 
                             return aId==bId;
                        }
                   }
               } else if(a instanceof NamedDeviceList) {
                       if(b instanceof NamedDeviceList) {
                           String aId=((NamedDeviceList)a).getId();
                           String bId=((NamedDeviceList)b).getId();
                           if((aId!=null)&&(bId!=null)) {
                                return aId.equals(bId);
                           } else { 
                                return aId==bId;
                           }
                       }
               }
               return false;
            }
    	};
    }
    
    /**
     * ONS devices sort first, then other Devices before NamedDeviceLists, then entries by display
     * name. Two ONS devices, or a pair where either name is null, compare as 0.
     */
    public static IComparer getComparer() {
    	return new IComparer() {
            public boolean equals(Object a,Object b) {
                return compare(a,b)==0;
            }
            
            // The result is kept consistent from both sides: a non-ONS Device facing an ONS Device
            // returns 1, so the ONS one still sorts first. Objects of any other class leave their
            // name null and compare as 0. Names compare case-sensitively, so "Zeta" sorts before
            // "alpha".
            public int compare(Object a,Object b) {
                String aId=null;
                String bId=null;
                
                if(a instanceof Device) {
                	if(((Device)a).isONSDevice()) {
                            return (b instanceof Device && ((Device)b).isONSDevice()) ? 0 : -1;
                	}
                	if(b instanceof NamedDeviceList) {
                            return -1;
                	}
                        aId=((Device)a).getDisplayName();
                }
                if(a instanceof NamedDeviceList) {
                	if(b instanceof Device) {
                            return 1;
                	}
                        aId=((NamedDeviceList)a).getDisplayName();
                }
        
                if(b instanceof Device) {
                	if(((Device)b).isONSDevice()) {
                            return 1;
                	}
                        bId=((Device)b).getDisplayName();
                }
                if(b instanceof NamedDeviceList) {
                        bId=((NamedDeviceList)b).getDisplayName();
                }
                if((aId!=null)&&(bId!=null)) {
                     return aId.compareTo(bId);
                } 
                return 0;
            }
    	};
    }

    
    /**
     * A lone Device is wrapped into a Vector so callers can always iterate. A missing value or one
     * of another class gives null, so callers must check for null.
     */
    public Vector getDeviceList() { 
    	Object result=getPropertyByName("devList");
    	if(result instanceof Device) {
    		Vector v=new Vector(1);
    		v.addElement(result);
    		result=v;
    	} else if(!(result instanceof Vector)) {
    		result=null;
    	}

    	return (Vector)result;
    }

    /**
     * Same normalization as getDeviceList, applied to NamedDeviceList entries.
     */
    public Vector getNamedDeviceLists() {
    	Object result=getPropertyByName("namedDeviceLists");
    	if(result instanceof NamedDeviceList) {
    		Vector v=new Vector(1);
    		v.addElement(result);
    		result=v;
    	} else if(!(result instanceof Vector)) {
    		result=null;
    	}
    	return (Vector)result;
    }

    public String getPreferredNamedDeviceListId() { return getStringPropertyByName("preferredNamedDeviceListId"); }
    
    /**
     * Returns null unless the stored value is actually a Target.
     */
    public Target getPreferredTarget() {
    	Object result=getPropertyByName("preferredTarget");
    	if(!(result instanceof Target)) {
    		result=null;
    	}
    	return (Target)result;
    }

    public static class Binary extends SoapSerializableBinary {
        public SoapSerializable createInstance() { return new DeviceList(); }
    }
}
