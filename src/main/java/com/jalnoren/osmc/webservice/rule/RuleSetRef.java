/*
 * Represents a reference to a rule set as three SOAP properties, id, displayName and active,
 * described by a single version-0 descriptor. The accessors read and write those properties
 * through the base class's by-name property methods. Static helpers are created on first request
 * and then shared. They are a comparer ordering by display name, a matcher pairing by id, and one
 * empty-rule-set placeholder that the comparer always places last. Binary returns a new blank
 * RuleSetRef from createInstance for SoapSerializableBinary to use.
 */
package com.jalnoren.osmc.webservice.rule;

import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class RuleSetRef extends SoapSerializable {
    /**
     * Only index 0 exists, so getDescriptor accepts only version 0; any other version throws
     * ArrayIndexOutOfBoundsException.
     */
    static SoapSerializableDescriptor[] descriptors = {
            new SoapSerializableDescriptor(
                    32770,0,
                    new SoapPropertyInfo[] {
                            new SoapPropertyInfo("id",PropertyInfo.STRING_CLASS,0),
                            new SoapPropertyInfo("displayName",PropertyInfo.STRING_CLASS,1),
                            new SoapPropertyInfo("active",PropertyInfo.BOOLEAN_CLASS,2,false)}
                    )};
    
    /**
     * Null until the matching static getter first runs; after that every caller shares the same
     * instance.
     */
    static Comparer comparer=null;
    static IMatcher matcher=null;
    /**
     * Compared by reference in Comparer, so only the exact instance returned by getEmptyRuleSet
     * gets the sort-last treatment.
     */
    static RuleSetRef emptyRuleSet=null;
    
    public SoapSerializableDescriptor getDescriptor(int version) { return descriptors[version]; }
    public RuleSetRef() {};
    public RuleSetRef(String content64,int version) {
        super.setBinary64(content64,version);
    }
    
    static class Comparer extends IComparer {
        public boolean equals(Object a,Object b) {
            return compare(a,b)==0;
        }
        /**
         * The empty set is tested by identity before any names are read, so it sorts after every
         * other entry. When both arguments are the empty set the result is 1. Names are
         * upper-cased first, so "alpha" against "Beta" becomes "ALPHA" against "BETA" and comes
         * out negative.
         */
        public int compare(Object a,Object b) {
            if(a==emptyRuleSet) {
                return 1;
            } else if(b==emptyRuleSet) {
                return -1;
            }
            return ((RuleSetRef)a).getDisplayName().toUpperCase().compareTo(((RuleSetRef)b).getDisplayName().toUpperCase());
        }
    }
    
    public static IComparer getComparer() {
        if(comparer==null) {
            comparer=new Comparer();
        }
        return comparer;
    }

    public static IMatcher getMatcher() {
    	if(matcher==null) {
    		matcher=new IMatcher() {
                public boolean match(Object a,Object b) {
                	return ((RuleSetRef)a).getId().equals(((RuleSetRef)b).getId());
                }
            };
    	}
        return matcher;
    }
    
    /**
     * Only the first call's localization sets the display name; later calls ignore their argument
     * and return the cached instance.
     */
    public static RuleSetRef getEmptyRuleSet(ILocalization localization) {
        if(emptyRuleSet==null) {
            emptyRuleSet=new RuleSetRef();
            emptyRuleSet.setPropertyByName("id","empty");
            emptyRuleSet.setPropertyByName("displayName",localization.getLocalized("EmptyRuleSet"));
        }
        return emptyRuleSet;
    }
    
    public void setDisplayName(String displayName) { setPropertyByName("displayName",displayName); }
    public String getDisplayName() { return getStringPropertyByName("displayName"); }    
    public void setId(String id) { setPropertyByName("id",id); }
    public String getId() { return getStringPropertyByName("id"); }    
    public void setActive(boolean active) { setPropertyByName("active",new Boolean(active)); }
    public boolean isActive() { return getBooleanPropertyByNameNE("active"); }
    
    public static class Binary extends SoapSerializableBinary {
        protected SoapSerializable createInstance() {
            return new RuleSetRef();
        }
    }
}
