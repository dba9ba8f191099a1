package com.telderen.osmc.webservice;

import static com.telderen.osmc.WebService.AddRequest;

import com.telderen.osmc.WebService.Listener;
import com.telderen.osmc.WebService.Parameter;
import com.telderen.osmc.WebService.ServiceCallbackID;
import com.telderen.osmc.WebService.ServiceID;
import com.jalnoren.osmc.Constants.ServiceCallPriority;

/**
 * Sends a web service request to find a contact by searchstring on Symphonia-side.
 */
public class FindContactService {

    /**
     * Requests web service to find a contact on Symphonia-side.
     *
     * @param listener     A Listener that should listen to the response
     * @param searchString string to search
     * @param pageSize     maximum number of hits per page
     * @param pageIndex    result page index
     */
    public static void findContact(Listener listener, String searchString, int pageSize,
                                   int pageIndex) {
        // pageSize and pageIndex are boxed and sent as given, with no range check. No context
        // object is attached to the search.
        AddRequest(ServiceCallbackID.FindContactByName, ServiceID.Contact, "findContactByName",
                new Parameter[]{new Parameter("searchString", searchString),
                        new Parameter("pageSize", new Integer(pageSize)),
                        new Parameter("pageIndex", new Integer(pageIndex))},
                listener, false, null, "RetrievingSearchResult",
                ServiceCallPriority.Highest, true, false);
    }

}
