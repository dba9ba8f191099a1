/*
 * Queues SOAP requests from the app's screens and runs them one at a time on a background worker.
 * Each result goes back to a listener through the login or group screen's invokeLater. A second
 * worker keeps polling getEvents, sends back the indices it received on the next poll, and passes
 * each unwrapped Event to the logged-in user. Both workers renew the session token once its
 * refresh date has passed, first with renewLogin and then with a full login using the stored
 * credentials. All network traffic goes through callMethod, which is synchronized on the class and
 * reuses one shared HttpTransportSE, so calls from the two workers never overlap. Status text and
 * connectivity checks go through the current activity, and a failed call while offline ends the
 * session and returns to the login screen.
 */
package com.telderen.osmc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.telderen.osmc.Activities.AdhocConferenceActivity;
import com.telderen.osmc.Activities.ConferenceActivity;
import com.telderen.osmc.Activities.ContactGroupActivity;
import com.telderen.osmc.Activities.DirectorySearchActivity;
import com.telderen.osmc.Activities.GroupActivity;
import com.telderen.osmc.Activities.JournalActivity;
import com.telderen.osmc.Activities.LoggingInActivity;
import com.telderen.osmc.Activities.LoginActivity;
import com.jalnoren.Config_Android;
import com.jalnoren.collections.ArrayList;
import com.jalnoren.osmc.Constants.ServiceCallPriority;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.osmc.webservice.contact.ContactId64;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.osmc.webservice.osmc.Event;
import com.jalnoren.osmc.webservice.osmc.EventContainer;
import com.jalnoren.osmc.webservice.osmc.LoginInfo;
import com.jalnoren.osmc.webservice.osmc.MobileClientInfoCollection;
import com.jalnoren.osmc.webservice.osmc.Version;
import com.jalnoren.osmc.webservice.presence.PresenceAggMediaStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceSubscriberPermission64;
import com.jalnoren.osmc.webservice.rule.RuleSetRef;
import com.jalnoren.osmc.webservice.rule.RulesUser;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.DeviceList;
import com.jalnoren.osmc.webservice.user.User;
import com.jalnoren.osmc.webservice.user.UserIdentity;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.osmc.webservice.workgroup.Workgroup;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupAndWarnings;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupWarning;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService {

	// STATIC VARIABLES

	static ArrayList pendingRequests = new ArrayList();

	/**
	 * Created and started by Initialize; StopRequestThread only sets its shutdown flag and leaves
	 * this reference in place.
	 */
	public static RequestWorkerThread requestWorkerThread = null;
	/**
	 * Created by StartEventingThread and set back to null by StopEventingThread after the thread
	 * has been joined, so it can be started again.
	 */
	static EventingWorkerThread eventingWorkerThread = null;
	/**
	 * Receives posted result callbacks; SetGroupActivity sets this back to null.
	 */
	public static LoggingInActivity activity = null;
	/**
	 * Also receives posted result callbacks; when both this and activity are set, each gets its
	 * own delegate for the same request.
	 */
	public static GroupActivity groupactivity = null;
	/**
	 * Screen used for status updates, resource lookups, connectivity checks and the offline
	 * redirect; while it is null the request worker skips the online check and calls the service
	 * anyway.
	 */
	public static Activity currentactivity = null;

	/**
	 * Only tested for null, as one of three conditions that must all hold before any status
	 * update; the updates themselves run through runOnUiThread.
	 */
	public static Handler mHandler = null;
	/**
	 * Posted with runOnUiThread after each setStatus call so the screen redraws the new status
	 * text.
	 */
	public static Runnable mUpdateDisplayRunnable = null;
	/**
	 * Set to true by handleOfflineState once the session has been ended.
	 */
	public static boolean logout = false;

	/**
	 * Prefix for every service URL built in the Request constructor; setBaseURL makes sure it ends
	 * with a slash. It must be set before requests are queued, because each Request fixes its URL
	 * when it is created.
	 */
	static String baseURL = null;
	/**
	 * Parsed by Version.getFromVersionString for the clientVersion parameter sent on re-login.
	 */
	static String versionstring = null;
	/**
	 * One transport shared by every call; callMethod creates it lazily and drops it after any
	 * error response, and the timeout task and cancelCurrentCall reset it to abort a call in
	 * progress.
	 */
	private static HttpTransportSE httpTransport = null;
	/**
	 * Cleared just before each transport call and set by cancelCurrentCall, so an interrupted read
	 * can be told apart from a timeout.
	 */
	public static boolean callCanceled = false;
	/**
	 * Passed to the HttpTransportSE constructor, so a change made through setAllowInvalidSSL takes
	 * effect when the next transport is created.
	 */
	private static boolean invalid_SSL = false;

	/**
	 * Selects which service path from Config_Android the Request constructor appends to baseURL.
	 */
	public static class ServiceID {
		public final static int Contact = 1;
		public final static int User = 2;
		public final static int Presence = 3;
		public final static int Workgroup = 4;
		public final static int VirtualConference = 5;
		public final static int BCom = 6;
		public final static int Journal = 7;
		public final static int Rule = 8;
		public final static int OSMC = 9;
		public final static int ContactList = 10;
		public final static int Session = 11;
		public final static int InstantMessaging = 12;
	}

	// EXTERNAL INTERFACES

	public interface Listener {
		/**
		 * Called with the eventID and context the request was queued with; response is the decoded
		 * reply, a WebServiceError, or null when the call was skipped while offline.
		 */
		public void onServiceCallFinished(int eventID, Object response,
				Object context);
	}

	// INNER CLASSES
	static class ServiceCallBackDelegate implements Runnable {
		/**
		 * Captured values of one finished request, replayed on whichever thread runs the delegate.
		 */
		Listener listener;
		int eventID;
		Object response;
		Object context;
		private Handler handler;

		public ServiceCallBackDelegate(Listener listener, int eventID, Object response,
				Object context) {
			this.listener = listener;
			this.eventID = eventID;
			this.response = response;
			this.context = context;
		}

		/**
		 * Any exception from the listener is printed and swallowed so the posting thread keeps
		 * running, including the NullPointerException raised when the request was queued without a
		 * listener.
		 */
		public void run() {
			try {
				listener.onServiceCallFinished(eventID, response, context);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Named SOAP argument; callMethod adds each one as a property in array order, after the
	 * optional authStatement.
	 */
	public static class Parameter {
		String name;
		Object value;

		public Parameter(String name, Object value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public Object getValue() {
			return value;
		}
	}

	/**
	 * One queued call: the target URL resolved at construction, the SOAP method and arguments, who
	 * to notify, and how to schedule and authenticate it.
	 */
	static class Request {
		int eventID;
		String serviceURL;
		String method;
		Parameter[] parameters;
		Listener listener;
		boolean timeoutEnabled;
		Object context;
		String statusText;
		int priority;
		boolean sendAuthStatement;

		/**
		 * sendAuthStatement makes callMethod put the logged-in user's token in front of the other
		 * arguments; priority orders the queue, and smaller values are picked first.
		 */
		public Request(int eventID, int serviceID, String method,
				Parameter[] parameters, Listener listener,
				boolean timeoutEnabled, Object context, String statusText,
				int priority, boolean sendAuthStatement) {
			this.eventID = eventID;

			// Each known service id appends its configured path to baseURL, so a baseURL of "x/"
			// and a path "y" give "x/y".
			switch (serviceID) {
			case ServiceID.Contact:
				this.serviceURL = baseURL
						+ Config_Android.getContactServiceURL();
				;
				break;
			case ServiceID.User:
				this.serviceURL = baseURL
						+ Config_Android.getUserManagementServiceURL();
				;
				break;
			case ServiceID.Presence:
				this.serviceURL = baseURL
						+ Config_Android.getPresenceManagementServiceURL();
				;
				break;
			case ServiceID.Workgroup:
				this.serviceURL = baseURL
						+ Config_Android.getWorkgroupManagementServiceURL();
				;
				break;
			case ServiceID.VirtualConference:
				this.serviceURL = baseURL
						+ Config_Android.getVirtualConferenceServiceURL();
				;
				break;
			case ServiceID.BCom:
				this.serviceURL = baseURL
						+ Config_Android.getBComManagementServiceURL();
				;
				break;
			case ServiceID.Journal:
				this.serviceURL = baseURL
						+ Config_Android.getJournalManagementServiceURL();
				;
				break;
			case ServiceID.Rule:
				this.serviceURL = baseURL
						+ Config_Android.getRichClientRuleServiceURL();
				;
				break;
			case ServiceID.OSMC:
				this.serviceURL = baseURL
						+ Config_Android.getOSMCServiceURL();
				;
				break;
			case ServiceID.ContactList:
				this.serviceURL = baseURL
						+ Config_Android.getContactListServiceURL();
				;
				break;
			case ServiceID.InstantMessaging:
				this.serviceURL = baseURL
						+ Config_Android.getInstantMessagingServiceURL();
				break;
			default:
				// ServiceID.Session and any id not listed above leave the URL null.
				this.serviceURL = null;
				break;
			}

			this.method = method;
			this.parameters = parameters;
			this.listener = listener;
			this.timeoutEnabled = timeoutEnabled;
			this.context = context;
			this.statusText = statusText;
			this.priority = priority;
			this.sendAuthStatement = sendAuthStatement;
		}

		public int getEventID() {
			return eventID;
		}

		public String getServiceURL() {
			return serviceURL;
		}

		public String getMethod() {
			return method;
		}

		public Parameter[] getParameters() {
			return parameters;
		}

		public Listener getListener() {
			return listener;
		}

		public boolean isTimeoutEnabled() {
			return timeoutEnabled;
		}

		public Object getContext() {
			return context;
		}

		public String getStatusText() {
			return statusText;
		}
		
		public int getPriority() {
			return priority;
		}
		public boolean isSendAuthStatement() {
			return sendAuthStatement;
		}
	}

	// webservice queue
	public static Request GetQueuedRequest(int eventID) {
		// Locking here lets callers outside the queue scan it safely, and the AddRequest overloads
		// call this while already holding the same lock, which Java monitors allow. Returns the
		// first queued request with a matching eventID, or null; a request the worker has already
		// taken is no longer in the queue and is not found.
		synchronized (pendingRequests) {
			int count = pendingRequests.getCount();
			for (int index = 0; index < count; index++) {
				Request request = (Request) pendingRequests
						.elementAtIndex(index);
				if (request.eventID == eventID)
					return request;
			}
			return null;
		}
	}

	/**
	 * Counts only requests still waiting, not the one being executed.
	 */
	public static int getActiveRequests() {
		synchronized (pendingRequests) {
			return pendingRequests.getCount();
		}
	}

	/**
	 * With allowMultipleRequests false, a request is dropped when one with the same eventID is
	 * still waiting; the check and the add share one lock, so two threads cannot both add the same
	 * id.
	 */
	public static void AddRequest(int eventID, int serviceID, String method,
			Parameter[] parameters, Listener listener, boolean timeoutEnabled,
			Object context, String statusText, int priority ,boolean sendAuthStatement, boolean allowMultipleRequests) {
		synchronized (pendingRequests) {
			if (!allowMultipleRequests) {
				if (null != GetQueuedRequest(eventID))
					return;
			}
			pendingRequests.add(new Request(eventID, serviceID, method,
					parameters, listener, timeoutEnabled, context, statusText, priority, sendAuthStatement));
		}
	}

	/**
	 * Same as the full form, with no status text.
	 */
	public static void AddRequest(int eventID, int serviceID, String method,
			Parameter[] parameters, Listener listener, boolean timeoutEnabled,
			Object context, int priority, boolean sendAuthStatement, boolean allowMultipleRequests) {
		synchronized (pendingRequests) {
			if (!allowMultipleRequests) {
				if (null != GetQueuedRequest(eventID))
					return;
			}
			pendingRequests.add(new Request(eventID, serviceID, method,
					parameters, listener, timeoutEnabled, context, null, priority, sendAuthStatement));
		}
	}

	/**
	 * Same as the full form, with neither context nor status text.
	 */
	public static void AddRequest(int eventID, int serviceID, String method,
			Parameter[] parameters, Listener listener, boolean timeoutEnabled,
			int priority, boolean sendAuthStatement, boolean allowMultipleRequests) {
		synchronized (pendingRequests) {
			if (!allowMultipleRequests) {
				if (null != GetQueuedRequest(eventID))
					return;
			}
			pendingRequests.add(new Request(eventID, serviceID, method,
					parameters, listener, timeoutEnabled, null,null, priority, sendAuthStatement));
		}
	}

	/**
	 * Timeout is enabled, and there is no context or status text.
	 */
	public static void AddRequest(int eventID, int serviceID, String method,
			Parameter[] parameters, Listener listener, int priority,boolean sendAuthStatement, boolean allowMultipleRequests) {
		synchronized (pendingRequests) {
			if (!allowMultipleRequests) {
				if (null != GetQueuedRequest(eventID))
					return;
			}
			pendingRequests.add(new Request(eventID, serviceID, method,
					parameters, listener, true, null, null, priority, sendAuthStatement));
		}
	}

	/**
	 * Timeout is enabled and no status text is shown.
	 */
	public static void AddRequest(int eventID, int serviceID, String method,
			Parameter[] parameters, Listener listener,
			Object context, int priority,boolean sendAuthStatement, boolean allowMultipleRequests) {
		synchronized (pendingRequests) {
			if (!allowMultipleRequests) {
				if (null != GetQueuedRequest(eventID))
					return;
			}
			pendingRequests.add(new Request(eventID, serviceID, method,
					parameters, listener, true, context,null, priority, sendAuthStatement));
		}
	}

	/**
	 * Drains pendingRequests one request per pass, renewing the session first if needed, and posts
	 * every outcome back to the listener, including errors and null.
	 */
	static class RequestWorkerThread extends Thread implements Listener {
		/**
		 * Checked at the end of each pass, so the thread stops after the request it is working on
		 * or after its 250 ms idle sleep.
		 */
		boolean shutdownRequested = false;
		
		/**
		 * Must be set before a Login result reaches onServiceCallFinished; without it that result
		 * is not processed.
		 */
		LocalUser loginPendingUser;
		LocalUser localUser;
		
		Object loginLock = new Object();

		/**
		 * Each pass takes at most one request, renews the session if its refresh date is due,
		 * shows the status text, makes the call, posts the result and clears the status again.
		 */
		public void run() {
			Request request = null;
			while (true) {
				// The pick and the removal happen under the same lock as AddRequest, so a
				// half-added request is never picked and no other thread can remove it between the
				// pick and the removal.
				synchronized (pendingRequests)
				{
					int count = pendingRequests.getCount();

					if (count > 0)
					{
						// Scans for the smallest priority value below Invalid; because the test is
						// a strict less-than, ties go to the request queued first. Queued
						// priorities 3, 1, 1 select the one at index 1.
						int highestPriority = ServiceCallPriority.Invalid;
						for (int index = 0; index < count; index++)
						{
							Request _request = (Request)pendingRequests.elementAtIndex(index);

							if (_request.getPriority() < highestPriority)
							{
								request = _request;
								highestPriority = request.getPriority();
							}
						}

						if (request != null) {
							pendingRequests.remove(request);
						}
					} else {
						request = null;
					}
				}
				
				// When no request was found, the worker sleeps instead of spinning.
				if (request != null) {
					Object response = null;
					String statusString = null;

					try {
						boolean doLogin = false;
						// The logged-in user comes from LocalUser, not from the thread's own
						// localUser field.
						LocalUser localUser = LocalUser.getLoggedInUser();
						if (localUser != null) {
							com.jalnoren.Date now = new com.jalnoren.Date();
							com.jalnoren.Date refreshDate = localUser.getTokenRefreshDate();
							// A refresh date equal to now already counts as due.
							if (refreshDate.compareTo(now) <= 0) {
								// refresh session
								doLogin = true;
								try {
									// Shows a fixed renewing status on whichever supported screen
									// is current; for other activity types only the redraw is
									// posted.
									if (null != currentactivity && null != mHandler && null != mUpdateDisplayRunnable) {
										if  (currentactivity instanceof GroupActivity) {
											((GroupActivity) currentactivity).setStatus("RenewingLogin");
										} else if (currentactivity instanceof  ContactGroupActivity) {
											((ContactGroupActivity) currentactivity).setStatus("RenewingLogin");
										} else if (currentactivity instanceof  JournalActivity) {
											((JournalActivity) currentactivity).setStatus("RenewingLogin");
										} else if (currentactivity instanceof  DirectorySearchActivity) {
											((DirectorySearchActivity) currentactivity).setStatus("RenewingLogin");
										} else if (currentactivity instanceof  AdhocConferenceActivity) {
											((AdhocConferenceActivity) currentactivity).setStatus("RenewingLogin");
										} else if (currentactivity instanceof  ConferenceActivity) {
											((ConferenceActivity) currentactivity).setStatus("RenewingLogin");
										}
										currentactivity.runOnUiThread(mUpdateDisplayRunnable);
									}
									// Built only to resolve the OSMC URL and flags; it is sent
									// directly with callMethod and never queued, so it runs ahead
									// of everything waiting.
									Request renewLoginRequest = new Request(
											ServiceCallbackID.RenewLogin,
											ServiceID.OSMC,
											"renewLogin",
											new Parameter[] {},
											null, // listener
											true,
											null,
											"",
											ServiceCallPriority.Critical,
											true);
									// The last argument to callMethod is the silent-log flag,
									// passed as true for the renewal and re-login calls and false
									// for ordinary requests.
									Object renewLoginResponse = callMethod(
											renewLoginRequest.getServiceURL(),
											renewLoginRequest.getMethod(),
											renewLoginRequest.getParameters(),
											renewLoginRequest.isTimeoutEnabled(),
											renewLoginRequest.isSendAuthStatement(),
											true);
									// Only a non-empty String reply counts as a renewed token;
									// anything else, including an exception, falls through to a
									// full login.
									if (renewLoginResponse instanceof String) {
										String token = (String) renewLoginResponse;
										if (token.length() > 0) {
											localUser.setToken(token);
											doLogin = false;
										}
									}
								} catch (Exception ex) {

								}

								// Reached when renewal threw or returned no usable token.
								if (doLogin) {
									// re-login
									try {
										Request reloginRequest;
										// The flag picks between two login argument sets: the
										// older one sends a null platform and phone number, the
										// newer one sends the configured platform and the client
										// version parsed from versionstring.
										if (!LoggingInActivity.v2_3_login) {
											reloginRequest = new Request(
													ServiceCallbackID.Login,
													ServiceID.OSMC,
													"login",
													new Parameter[] {
															new Parameter("username", localUser.getLoginUserId()),
															new Parameter("password", localUser.getPassword()),
															new Parameter("platform", null),
															new Parameter("mobilePhoneNumber", null)
													},
													null, // listener
													true,
													null,
													"",
													ServiceCallPriority.Critical,
													false);
										} else {
											// Any failure in building or sending the login is
											// logged below, and the request then runs with the
											// token already held.
											Version.Binary clientVersion = (Version.Binary) Version.getFromVersionString(versionstring).getBinaryObject(false, 0);
											reloginRequest = new Request(
													ServiceCallbackID.Login,
													ServiceID.OSMC,
													"login",
													new Parameter[] {											
															new Parameter("username", localUser.getLoginUserId()),
															new Parameter("password", localUser.getPassword()),
															new Parameter("platform", new Integer(
																	Config_Android.clientPlatform)),
															new Parameter("clientVersion", clientVersion)
													},
													null, // listener
													true,
													null,
													"",
													ServiceCallPriority.Critical,
													false);
										}
										
										// A LoginInfo.Binary reply is decoded from its base64 data
										// and version before the token is read; if neither form
										// comes back, the old token stays in place.
										Object loginResponse = WebService.callMethod(
												reloginRequest.getServiceURL(),
												reloginRequest.getMethod(),
												reloginRequest.getParameters(),
												reloginRequest.isTimeoutEnabled(),
												reloginRequest.isSendAuthStatement(),
												true);
										if (loginResponse instanceof LoginInfo.Binary) {
											LoginInfo.Binary binaryLoginInfo = (LoginInfo.Binary) loginResponse;
											int binaryVersion = binaryLoginInfo.getVersion();
											LoginInfo loginInfo = new LoginInfo(
													binaryLoginInfo.getData64(),
													binaryVersion);
											loginResponse = loginInfo;
										}

										if (loginResponse instanceof LoginInfo) {
											LoginInfo loginInfo = (LoginInfo) loginResponse;
											localUser.setToken(loginInfo.getToken());
										}
									} catch (Exception ex) {
										LogToFile.write(Log.ERROR, "WebService", ex.getMessage());
									} finally {
										// clear the renewal status again
										if (null != currentactivity && null != mHandler && null != mUpdateDisplayRunnable) {
											String deviceText = "";
											if  (currentactivity instanceof GroupActivity) {
												((GroupActivity) currentactivity).setStatus(deviceText);
											} else if (currentactivity instanceof  ContactGroupActivity) {
												((ContactGroupActivity) currentactivity).setStatus(deviceText);
											} else if (currentactivity instanceof  JournalActivity) {
												((JournalActivity) currentactivity).setStatus(deviceText);
											} else if (currentactivity instanceof  DirectorySearchActivity) {
												((DirectorySearchActivity) currentactivity).setStatus(deviceText);
											} else if (currentactivity instanceof  AdhocConferenceActivity) {
												((AdhocConferenceActivity) currentactivity).setStatus(deviceText);
											} else if (currentactivity instanceof  ConferenceActivity) {
												((ConferenceActivity) currentactivity).setStatus(deviceText);
											}
											currentactivity.runOnUiThread(mUpdateDisplayRunnable);
										}
									}
								}
							}
						}
						
						// A null status text means the request runs without any status display,
						// and the clearing step in the final block is skipped too.
						statusString = request.getStatusText();

						if (null != statusString) {
							if (null != currentactivity && null != mHandler && null != mUpdateDisplayRunnable) {
								
								// The status text is first tried as the name of a string resource;
								// getIdentifier returns 0 when there is none. A key that names an
								// existing resource shows its localized text, and any other text
								// is shown as given.
								int resID  = currentactivity.getResources().getIdentifier(statusString, "string", currentactivity.getPackageName());
									
								// Each supported screen type gets the same treatment; for any
								// other activity no status is set, but the redraw is still posted.
								if  (currentactivity instanceof GroupActivity) {
									if (resID > 0)
										((GroupActivity) currentactivity).setStatus(currentactivity.getResources().getString(resID));
									else 
										((GroupActivity) currentactivity).setStatus(statusString);
	            				} else if (currentactivity instanceof ContactGroupActivity) {
	            					if (resID > 0)
	            						((ContactGroupActivity) currentactivity).setStatus(currentactivity.getResources().getString(resID));	
	            					else
	            						((ContactGroupActivity) currentactivity).setStatus(statusString);	
	            				} else if (currentactivity instanceof  JournalActivity) {
	            					if (resID > 0)
	            						((JournalActivity) currentactivity).setStatus(currentactivity.getResources().getString(resID));
	            					else
	            						((JournalActivity) currentactivity).setStatus(statusString);
	             				} else if (currentactivity instanceof  DirectorySearchActivity) {
	             					if (resID > 0)
	             						((DirectorySearchActivity) currentactivity).setStatus(currentactivity.getResources().getString(resID));
	             					else
	             						((DirectorySearchActivity) currentactivity).setStatus(statusString);
	             				} else if (currentactivity instanceof  AdhocConferenceActivity) {
	             					if (resID > 0) 
	             						((AdhocConferenceActivity) currentactivity).setStatus(currentactivity.getResources().getString(resID));
	             					else 
	             						((AdhocConferenceActivity) currentactivity).setStatus(statusString);	            					
	             				} else if (currentactivity instanceof  ConferenceActivity) {
	             					if (resID > 0)
	             						((ConferenceActivity) currentactivity).setStatus(currentactivity.getResources().getString(resID));
	             					else 
	             						((ConferenceActivity) currentactivity).setStatus(statusString);
	            				}
								currentactivity.runOnUiThread(mUpdateDisplayRunnable);
							}
						}
						// while offline the call is skipped and the listener gets a null response
						if (null == currentactivity || isOnline()) {
							response = callMethod(request.getServiceURL(),
									request.getMethod(), request.getParameters(),
									request.isTimeoutEnabled(), request.isSendAuthStatement(), false);
							LogToFile.write(Log.DEBUG, "RequestName",request.getMethod());
							// Plain string replies become Java Strings here; other primitives and
							// complex replies pass through unchanged.
							if (response instanceof SoapPrimitive) 
								response = translateSoapPrimitive((SoapPrimitive) response);	
						}
					} catch (Exception ex) {						
						// Any failure becomes a WebServiceError carrying the exception message,
						// which is also shown as status and still delivered to the listener below.
						response = new WebServiceError(ex.getMessage());
						if(null != currentactivity && null != mHandler && null != mUpdateDisplayRunnable) {
							
							if  (currentactivity instanceof GroupActivity) {
								((GroupActivity) currentactivity).setStatus(ex.getMessage());
                			} else if (currentactivity instanceof  ContactGroupActivity) {
                				((ContactGroupActivity) currentactivity).setStatus(ex.getMessage());	            				
                			} else if (currentactivity instanceof JournalActivity) {
                				((JournalActivity) currentactivity).setStatus(ex.getMessage());
                 			} else if (currentactivity instanceof  DirectorySearchActivity) {
                 				((DirectorySearchActivity) currentactivity).setStatus(ex.getMessage());
                 			} else if (currentactivity instanceof AdhocConferenceActivity) {
                 				((AdhocConferenceActivity) currentactivity).setStatus(ex.getMessage());		            					
                 			} else if (currentactivity instanceof ConferenceActivity) {
                 				((ConferenceActivity) currentactivity).setStatus(ex.getMessage());
                			}
							currentactivity.runOnUiThread(mUpdateDisplayRunnable);
						}

						if(null != ex.getMessage())
							LogToFile.write(Log.INFO, "Exception", ex.getMessage());

					} finally { 
						// Runs whether the call succeeded, failed or was skipped, so every
						// dequeued request leads to a callback as long as a receiving screen is
						// set.
						if (request != null) {
							try {
								// Callbacks go through the screens' invokeLater; with neither
								// screen set, the result is dropped.
								if (activity != null) {
									activity.invokeLater(new ServiceCallBackDelegate(
											request.getListener(), request.getEventID(),
											response, request.getContext()));
								}
								if (groupactivity != null) {
									groupactivity.invokeLater(new ServiceCallBackDelegate(
											request.getListener(), request.getEventID(),
											response, request.getContext()));

								}
							} catch (Exception ex) {
							} finally {
								// Clears the status only when one was shown for this request.
								try {
									if(null != statusString) {
										if(null != currentactivity && null != mHandler && null != mUpdateDisplayRunnable) {
											statusString = "";

											if  (currentactivity instanceof GroupActivity) {
												((GroupActivity) currentactivity).setStatus(statusString);
		                    				} else if (currentactivity instanceof  ContactGroupActivity) {
		                    					((ContactGroupActivity) currentactivity).setStatus(statusString);
		                    				} else if (currentactivity instanceof  JournalActivity) {
		                    					((JournalActivity) currentactivity).setStatus(statusString);
		                     				} else if (currentactivity instanceof  DirectorySearchActivity) {
		                     					((DirectorySearchActivity) currentactivity).setStatus(statusString);
		                     				} else if (currentactivity instanceof  AdhocConferenceActivity) {
		                     					((AdhocConferenceActivity) currentactivity).setStatus(statusString);		            					
		                     				} else if (currentactivity instanceof  ConferenceActivity) {
		                     					((ConferenceActivity) currentactivity).setStatus(statusString);
		                    				}
											currentactivity.runOnUiThread(mUpdateDisplayRunnable);
										}
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					}
				} else {
					try {
						Thread.sleep(250);
					} catch (InterruptedException ex) {
					}
				}

				if (shutdownRequested)
					break;
			}
		}

		/**
		 * Handles results addressed to this thread itself; other event ids are ignored.
		 */
		public void onServiceCallFinished(int eventID, Object response,
				Object context) {
			switch (eventID) {
			case ServiceCallbackID.Login:
				if (loginPendingUser == null) {
					new WebServiceError("InternalError_NoPendingLogin");
					break;
				}

				try {
					if (response instanceof WebServiceError) {
						WebServiceError _error = (WebServiceError)response;
						LogToFile.write(Log.DEBUG, "WebServiceError", _error.getMessage());

					}else {
						String token = null;
						// A binary login reply is expanded with createObject before its token is
						// checked.
						if (response instanceof LoginInfo.Binary)
							response = ((LoginInfo.Binary) response).createObject();

						LoginInfo loginInfo = null;
						WebServiceError webServiceError = null;
						if (response instanceof LoginInfo) {
							loginInfo = (LoginInfo) response;
							token = loginInfo.getToken();

							if (com.jalnoren.Helpers.isStringNullOrEmpty(token))
								webServiceError = new WebServiceError(loginInfo
										.getMessage());
						}

						boolean loginSucceeded = false;

						// A non-null, non-empty token is the only test for success; on success the
						// pending user's id and password are stored through LocalUser.login,
						// together with the server's user id and the login info.
						if (!com.jalnoren.Helpers.isStringNullOrEmpty(token))
							loginSucceeded = true;

						if (loginSucceeded) {
							LocalUser.login(loginPendingUser.getLoginUserId(),
									loginInfo.getSymphoniaUserId(), loginPendingUser
											.getPassword(), loginInfo);

						} else {
							webServiceError = new WebServiceError(
									"InvalidCredentials");
						}
					}
				} catch (Exception ex) {

				} finally {
					synchronized (loginLock) {

					}
				}
				break;
			// Drops this thread's own reference and its login info; LocalUser.loggedInUser is not
			// touched here.
			case ServiceCallbackID.Logout:
				if (localUser != null) {
					localUser.loginInfo = null;
					localUser = null;
				}

				break;
			}
		}
	}

	/**
	 * Repeatedly polls getEvents on the OSMC service, turns the returned containers into Event
	 * objects and hands them to the logged-in user, keeping the session token fresh before each
	 * poll.
	 */
	static class EventingWorkerThread extends Thread implements Listener {
		boolean shutdownRequested = false;

		/**
		 * Indices of the events received in the last poll that returned a list; sent with the next
		 * getEvents so the server can count them as delivered.
		 */
		Vector ackEvents = new Vector();
		
		/**
		 * Each pass makes one getEvents call; a failure anywhere in the pass is logged and the
		 * loop moves on to the next pass.
		 */
		public void run() {
			Request request = null;
			while (true) {
				try {
					LocalUser localUser = LocalUser.getLoggedInUser();
					if (localUser != null) {
						// check if session needs refresh
						com.jalnoren.Date now = new com.jalnoren.Date();
						com.jalnoren.Date refreshDate = localUser.getTokenRefreshDate();
						// Same renewal rule as the request worker: a due date triggers renewLogin
						// and, if that yields no non-empty token, a full login.
						if (refreshDate.compareTo(now) <= 0) {
							// refresh session
							boolean doLogin = true;
							try {
								Request renewLoginRequest = new Request(
										ServiceCallbackID.RenewLogin,
										ServiceID.OSMC,
										"renewLogin",
										new Parameter[] {},
										null, // listener
										true,
										null,
										"",
										ServiceCallPriority.Critical,
										true);
								Object renewLoginResponse = callMethod(
										renewLoginRequest.getServiceURL(),
										renewLoginRequest.getMethod(),
										renewLoginRequest.getParameters(),
										renewLoginRequest.isTimeoutEnabled(),
										renewLoginRequest.isSendAuthStatement(),
										true);
								if (renewLoginResponse instanceof String) {
									String token = (String) renewLoginResponse;
									if (token.length() > 0) {
										localUser.setToken(token);
										doLogin = false;
									}
								}
							} catch (Exception ex) {

							}

							if (doLogin) {
								// re-login
								try {
									// This thread always uses the newer login arguments with
									// platform and client version, whatever
									// LoggingInActivity.v2_3_login says.
									Version.Binary clientVersion = (Version.Binary) Version.getFromVersionString(versionstring).getBinaryObject(false, 0);
									Request reloginRequest = new Request(
											ServiceCallbackID.Login,
											ServiceID.OSMC,
											"login",
											new Parameter[] {											
												new Parameter("username", localUser.getLoginUserId()),
												new Parameter("password", localUser.getPassword()),
												new Parameter("platform", new Integer(
														Config_Android.clientPlatform)),
												new Parameter("clientVersion", clientVersion)
											},
											null, // listener
											true,
											null,
											"",
											ServiceCallPriority.Critical,
											false);
									Object loginResponse = callMethod(
											reloginRequest.getServiceURL(),
											reloginRequest.getMethod(),
											reloginRequest.getParameters(),
											reloginRequest.isTimeoutEnabled(),
											reloginRequest.isSendAuthStatement(),
											true);
									
									if (loginResponse instanceof LoginInfo.Binary) {
										LoginInfo.Binary binaryLoginInfo = (LoginInfo.Binary) loginResponse;
										int binaryVersion = binaryLoginInfo.getVersion();
										LoginInfo loginInfo = new LoginInfo(
												binaryLoginInfo.getData64(),
												binaryVersion);
										loginResponse = loginInfo;
									}

									if (loginResponse instanceof LoginInfo) {
										LoginInfo loginInfo = (LoginInfo) loginResponse;
										localUser.setToken(loginInfo.getToken());
									}
								} catch (Exception ex) {
								}
							}
						}
					}
					
					Object response = null;
					if (ackEvents.size() > 0) {
						
					}
					// With the timeout disabled, the timer never resets the transport during this
					// poll; the listener is the thread itself, called directly rather than posted
					// to a screen.
					request = new Request(
							ServiceCallbackID.GetEvents,
							ServiceID.OSMC,
							"getEvents",
							new Parameter[] { new Parameter("ackEvents", ackEvents) },
							this, // listener
							false,
							null,
							null,
							ServiceCallPriority.Critical,
							true);

					// Shares the class-wide lock in callMethod, so a poll and a queued request
					// never use the transport at the same time.
					response = callMethod(request.getServiceURL(),
							request.getMethod(), request.getParameters(),
							request.isTimeoutEnabled(), request.isSendAuthStatement(), false);					

					if (response instanceof SoapPrimitive) {
						response = translateSoapPrimitive((SoapPrimitive) response);
					}

					// Acknowledgements are replaced only when a list comes back; after an error
					// reply the same indices are sent again on the next poll.
					if (response instanceof Vector) {
						ackEvents.removeAllElements();

						Vector events = (Vector) response;
						int objectCount = events.size();
						for (int objectIndex = 0; objectIndex < objectCount; objectIndex++) {
							Object currentObject = events.elementAt(objectIndex);

							// Binary containers are decoded from base64 data and version first, so
							// both forms reach the next check.
							if (currentObject instanceof EventContainer.Binary) {
								EventContainer.Binary binaryEventContainer = (EventContainer.Binary) currentObject;
								EventContainer eventContainer = new EventContainer(
										binaryEventContainer.getData64(),
										binaryEventContainer.getVersion());
								currentObject = eventContainer;
							}

							if (currentObject instanceof EventContainer) {
								EventContainer eventContainer = (EventContainer) currentObject;
								Event event = eventContainer.getEvent();
								// Each container is replaced in place by its Event, and its index
								// is queued for acknowledgement; containers with indices 7 and 8
								// leave two Events in the list and send 7 and 8 with the next
								// poll.
								events.setElementAt(event, objectIndex);

								ackEvents.addElement(new Integer(eventContainer.getEventIndex()));
							}
						}
					}					
					// Runs on this worker thread, not on the UI thread.
					request.getListener().onServiceCallFinished(request.getEventID(), response, request.getContext());
				} catch (Exception ex) {
					WebServiceError webServiceError = new WebServiceError(ex.getMessage());
					LogToFile.write(Log.ERROR, "WebService", webServiceError.getMessage());
				}

				// The pause happens only while this thread has not yet built a request, that is,
				// when the first pass failed before reaching getEvents; later passes follow each
				// other directly.
				if (request == null) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException ex) {
					}
				}

				// StopEventingThread waits until the thread passes this check, so it returns only
				// after the current poll has completed.
				if (shutdownRequested)
					break;
			}
		}

		/**
		 * Accepts either a list, of which only the Event entries are passed on, or a single Event;
		 * each goes to the current logged-in user's onIncomingEvent.
		 */
		public void onServiceCallFinished(int eventID, Object result,
				Object context) {
			switch (eventID) {
			case ServiceCallbackID.GetEvents:
				if (result instanceof Vector) {
					Vector resultVector = (Vector) result;
					int count = resultVector.size();
					for (int index = 0; index < count; index++) {
						Object current = resultVector.elementAt(index);
						if (current instanceof Event) {
							Event event = (Event) current;
							LocalUser.getLoggedInUser().onIncomingEvent(event);
						}
					}
				} else if (result instanceof Event) {
					LocalUser.getLoggedInUser().onIncomingEvent((Event) result);
				}
				break;
			}
		}
	}

	/**
	 * Drops every waiting request without calling its listener; a request the worker has already
	 * taken still completes.
	 */
	public static void cancelPendingRequests() {
		synchronized (pendingRequests) {
			pendingRequests.clear();
		}
	}

	public static RequestWorkerThread getRequestWorkerThread() {
		return requestWorkerThread;
	}

	public static void setRequestWorkerThread(
			RequestWorkerThread requestWorkerThread) {
		WebService.requestWorkerThread = requestWorkerThread;
	}

	/**
	 * Clears the shared transport whatever is passed in, so the next callMethod creates a new one
	 * with the current SSL setting.
	 */
	public static void setHttpTransport(HttpTransportSE httpTransport) {
		WebService.httpTransport = null;
	}

	public static boolean isLogout() {
		return logout;
	}

	public static void setLogout(boolean logout) {
		WebService.logout = logout;
	}

	public static String getVersionstring() {
		return versionstring;
	}

	public static void setVersionstring(String versionstring) {
		WebService.versionstring = versionstring;
	}

	public static String getBaseURL() {
		return baseURL;
	}

	/**
	 * Appends a trailing slash when it is missing, so "x/api" becomes "x/api/"; a null argument
	 * throws NullPointerException.
	 */
	public static void setBaseURL(String baseURL) {
		if(!baseURL.endsWith("/"))
			baseURL += "/";
		WebService.baseURL =  baseURL;
	}

	/**
	 * Starts the request worker once; later calls do nothing while the field is set.
	 */
	public static void Initialize() {

		if (requestWorkerThread == null) {
			requestWorkerThread = new RequestWorkerThread();
			requestWorkerThread.start();
		}
	}

	public static void SetActivity(LoggingInActivity _activity) {

		activity = _activity;
	}

	/**
	 * Starts one eventing worker; calls made while one is running do nothing.
	 */
	public static void StartEventingThread() {		
		if (eventingWorkerThread == null) {
			eventingWorkerThread = new EventingWorkerThread();
			eventingWorkerThread.start();
		}
	}

	/**
	 * Blocks the caller until the thread finishes its current pass, then clears the field so
	 * StartEventingThread can create a new one. Because its getEvents call runs without a timeout,
	 * this can wait as long as that call stays open.
	 */
	public static void StopEventingThread() {
		if (eventingWorkerThread == null)
			return;
		eventingWorkerThread.shutdownRequested = true;
		try {
			eventingWorkerThread.join();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			LogToFile.write(Log.ERROR,"WebService",ex.getMessage());
		}
		eventingWorkerThread = null;
	}	

	/**
	 * Only raises the flag and returns at once; the worker stops at the end of its current pass.
	 */
	public static void StopRequestThread() {
		if (requestWorkerThread != null)
			requestWorkerThread.shutdownRequested = true;
	}

	/**
	 * Registers ksoap2 type mappings so replies using these type names in each service namespace
	 * are read into the matching Binary classes; both login reply type names map to
	 * LoginInfo.Binary.
	 */
	public static void addClassMappings(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://osmc.jalnoren.com/services/contact", "BasicContactBinary",
				BasicContact64.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/contact", "ContactGroupBinary",
				ContactGroup64.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/contact", "ContactIdBinary",
				ContactId64.Binary.class);

		envelope.addMapping("http://osmc.jalnoren.com/services/bcom", "ActiveCallBinary",
				ActiveCall.Binary.class);

		envelope.addMapping("http://osmc.jalnoren.com/services/journal", "JournalRecordBinary",
				JournalRecord.Binary.class);

		envelope.addMapping("http://osmc.jalnoren.com/services/presence", "PresenceStatusBinary",
				PresenceStatus64.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/presence", "PresenceAggMediaStatusBinary",
				PresenceAggMediaStatus64.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/presence", "PresenceSubscriberPermissionBinary",
				PresenceSubscriberPermission64.Binary.class);

		envelope.addMapping("http://osmc.jalnoren.com/services/user", "UserIdentityBinary",
				UserIdentity.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/user", "UserBinary",
				User.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/user", "DeviceBinary",
				Device.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/user", "DeviceListBinary",
				DeviceList.Binary.class);

		envelope.addMapping("http://osmc.jalnoren.com/services/workgroup", "WorkgroupBinary",
				Workgroup.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/workgroup", "WorkgroupAndWarningsBinary",
				WorkgroupAndWarnings.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/workgroup", "WorkgroupWarningBinary",
				WorkgroupWarning.Binary.class);

		envelope.addMapping("http://osmc.jalnoren.com/services/virtualconference", "VirtualConferenceBinary",
				VirtualConference.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/virtualconference", "ConferenceUserBinary",
				ConferenceUser.Binary.class);

		envelope.addMapping("http://osmc.jalnoren.com/services/rule", "RuleSetRefBinary",
				RuleSetRef.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/rule", "RulesUserBinary",
				RulesUser.Binary.class);

		envelope.addMapping("http://osmc.jalnoren.com/services/osmc", "ExtendedLoginInfoBinary",
				LoginInfo.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/osmc", "LoginInfoBinary",
				LoginInfo.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/osmc", "MobileClientInfoCollectionBinary",
				MobileClientInfoCollection.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/osmc", "VersionBinary",
				Version.Binary.class);
		envelope.addMapping("http://osmc.jalnoren.com/services/osmc", "EventContainerBinary",
				EventContainer.Binary.class);
	}

	/**
	 * Aborts the call in flight by resetting the transport; callCanceled lets callMethod report it
	 * as canceled rather than as a timeout.
	 */
	public static void cancelCurrentCall()
	{
		// Read once into a local so the null check and the reset use the same object even if
		// another thread replaces the field.
		HttpTransportSE transport = httpTransport;
		if (transport != null)
		{
			callCanceled = true;
			transport.reset();
		}
	}	

	/**
	 * Synchronized on the class, so calls from both workers run one after another on the shared
	 * transport. Returns the raw envelope response, a WebServiceError on failure, or null when an
	 * IO failure happened while offline.
	 */
	private synchronized static Object callMethod(String serviceURL, String methodName, Parameter[] parameters, boolean timeoutEnabled, boolean sendAuthStatement, boolean silentLog)
	{	
		// Fires only if the call outlasts the timeout, and resets the transport to break off the
		// request.
		TimerTask taskTimeoutTask = new TimerTask() {
			@Override
			public void run() {
				if (null != httpTransport)
					httpTransport.reset();
			}
		};

		Object response = null; 	
		SoapObject soap = new SoapObject(serviceURL, methodName);
		
		// The token goes first, before the request's own parameters.
		if(sendAuthStatement)
		{
			soap.addProperty("authStatement", LocalUser.loggedInUser.getToken());
		}
		
		int paramCount = parameters.length;
		for (int paramIndex = 0; paramIndex < paramCount; paramIndex++) 
		{	
			soap.addProperty(parameters[paramIndex].getName(), parameters[paramIndex].getValue());
		}
		
		// A new transport picks up the current SSL setting; an existing one is reset and pointed
		// at the new URL, since one object serves every service URL.
		if (httpTransport == null)
		{
			httpTransport = new HttpTransportSE(serviceURL, invalid_SSL);
			httpTransport.setUrl(serviceURL);
			httpTransport.debug = false;
		}
		else
		{
			httpTransport.reset();
			httpTransport.setUrl(serviceURL);
		}

		Timer timeoutTimer = null;
		try {
			if (timeoutEnabled) 
			{
				timeoutTimer = new Timer();
				// ServiceCallTimeOut is in seconds; a value of 30 schedules the reset after 30000
				// ms.
				timeoutTimer.schedule(taskTimeoutTask, Config_Android.ServiceCallTimeOut * 1000);
			}
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.setOutputSoapObject(soap);
			// The mappings are added to each new envelope, so every call can decode the Binary
			// reply types.
			addClassMappings(envelope);
			// Cleared right before the call, so only a cancel during this call counts.
			callCanceled = false;
			httpTransport.call(methodName, envelope);
			
			// A reply with one value gives that value directly; a reply with several values comes
			// back as a Vector, which extractStringResponse and the eventing worker handle.
			response = envelope.getResponse();
		} catch (InterruptedIOException ex) {
			// An interruption is reported as canceled when cancelCurrentCall set the flag, and
			// otherwise as a timeout that names the method.
			if(callCanceled)
				response = new WebServiceError("Webservice call canceled");
			else {
				ex.printStackTrace();
				response = new WebServiceError("Timeout - " + ex.getMessage() + "(" + methodName + ")");
			}
		} catch (SoapFault ex) {
			// A server fault becomes a WebServiceError carrying the fault string and code, and is
			// logged.
			try
			{
				String errorMessage = "SoapFault returned from call to '" + methodName + "': " + ex.faultstring + " (FaultCode: " + ex.faultcode + ")";
				LogToFile.write(Log.INFO, "SoapFault", errorMessage);
				response = new WebServiceError(errorMessage);
			} catch (Exception ex2)
			{
				ex2.printStackTrace();
				LogToFile.write(Log.ERROR, "WebService", ex2.getMessage());
			}

		} catch (IOException ex) {
			// With a screen present and no network, the session is ended and the response stays
			// null; otherwise the IO error is returned as a WebServiceError.
			if (null != currentactivity && !isOnline()) {
				handleOfflineState();
			} else {
				String errorMessage = "IOException while calling '" + methodName + "': " + ex.getMessage();
				response = new WebServiceError(errorMessage);
			}
		} catch (Exception ex) {
			// Any other failure is wrapped with the method name so the listener can show what went
			// wrong.
			String errorMessage = "Exception while calling '" + methodName + "': " + ex.getMessage();
			response = new WebServiceError(errorMessage);
		} finally {
			// The timer exists only when timeouts are enabled, so both are cancelled under the
			// same condition.
			if (timeoutEnabled) 
			{
				taskTimeoutTask.cancel();
				timeoutTimer.cancel();
			}
			
		}
		
		// After any error the transport is discarded, so the next call starts with a fresh
		// connection.
		if (response instanceof WebServiceError)
		{
			httpTransport.reset();
			httpTransport = null;
		}

		return response;
	}

	/**
	 * Returns the user to the login screen and clears all session state; does nothing when no
	 * screen is set or the login screen is already showing.
	 */
	public static void handleOfflineState() {
		if (currentactivity != null && !( currentactivity instanceof LoginActivity)){
			Intent myIntent = new Intent(currentactivity,
					LoginActivity.class);
			// The login screen is started from the application context, which Android requires to
			// carry FLAG_ACTIVITY_NEW_TASK.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			currentactivity.getApplicationContext().startActivity(myIntent);				
			currentactivity.finish();
			// Forgets the logged-in user and its login info, so both workers skip token renewal
			// from now on.
			if (LocalUser.loggedInUser != null) {
				LocalUser.loggedInUser.loginInfo = null;
				LocalUser.loggedInUser = null;
			}
			WebService.setLogout(true);
			WebService.cancelPendingRequests();
			// Must run before setHttpTransport(null), since it needs the transport reference to
			// abort the current call.
			cancelCurrentCall();
			// With these cleared, the workers stop posting status updates and isOnline is no
			// longer checked before calls.
			currentactivity = null;
			mHandler = null;
			mUpdateDisplayRunnable = null;					
			// The request worker stops after its current pass; the eventing worker is not stopped
			// here.
			StopRequestThread();
			setHttpTransport(null);
			WebService.SetGroupActivity(null);
		}
	}

	/**
	 * Only primitives named "string" are converted to a Java String; null gives null, and any
	 * other primitive is returned unchanged.
	 */
	public static Object translateSoapPrimitive(SoapPrimitive soapPrimitive) 
	{
		Object response = soapPrimitive;
		if (soapPrimitive == null) 
		{
			response = null;
		} 
		else if (soapPrimitive.getName().equals("string")) 
		{
			response = soapPrimitive.toString();	
		}
		return response;
	}

	/**
	 * Accepts a String, a "string" SoapPrimitive, or a Vector whose first element is one of these,
	 * checked recursively, so a Vector holding a "string" primitive returns its text. Null, an
	 * empty Vector and other types give null, while a primitive of any other name throws.
	 */
	public static String extractStringResponse(Object response) throws Exception
	{
		String toReturn = null;
		if (response == null)
		{
			toReturn = null;
		} 
		else if (response instanceof String)
		{
			toReturn = (String) response;
		} 
		else if (response instanceof SoapPrimitive)
		{
			SoapPrimitive soapPrimitive = (SoapPrimitive) response;
			if (soapPrimitive.getName().equals("string"))
			{
				toReturn = soapPrimitive.toString();
			} 
			else
			{
				throw new Exception("WebService - Invalid return type (expected: String).");
			}
		} 	
		else if (response instanceof Vector)
		{
			Vector responseVector = (Vector) response;
			if (responseVector.size() > 0)
			{
				Object response1Element = responseVector.elementAt(0);
				return extractStringResponse(response1Element);
			}
		}

		return toReturn;
	}

	/**
	 * Returns true only when the active network reports itself connected; with no current screen
	 * the lookup throws, which is caught and logged, so the result is false.
	 */
	public static boolean isOnline() {
		NetworkInfo activeNetwork;
		boolean isConnected = false;
		ConnectivityManager conMan;

		try{
			conMan = (ConnectivityManager) currentactivity.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (conMan != null) {
				activeNetwork = conMan.getActiveNetworkInfo();

				if (activeNetwork != null) {
					LogToFile.write(Log.DEBUG,"Connected state" , activeNetwork.getState().toString() );

					if (activeNetwork.isConnected()) {
						LogToFile.write(Log.DEBUG,"Connected" , activeNetwork.toString() );
						isConnected= true; 
					}
				}
			}}catch(Exception ex){
				ex.printStackTrace();
				LogToFile.write(Log.ERROR,"LoginActivity-isOnline",  ex.getMessage());	
			}
		return isConnected;
	}

	/**
	 * Clearing activity here leaves the group screen as the only receiver of posted callbacks when
	 * one is given.
	 */
	public static void SetGroupActivity(GroupActivity _groupactivity) {		
		activity = null;
		try
		{
		groupactivity = _groupactivity;

		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Applies to transports created afterwards; an existing one keeps its setting until it is
	 * discarded.
	 */
	public static void setAllowInvalidSSL(boolean invalidSSL) {
		invalid_SSL = invalidSSL;
	}

	/**
	 * Event ids used both to skip duplicate queued requests and to route results in the listeners;
	 * both uses compare only the id, and the shown values are all distinct across services.
	 */
	public static class ServiceCallbackID
	{	

		// Contact service
		public final static int GetContactList							= 1;
		public final static int FindContactByName						= 2;
		public final static int UpdateContact							= 3;
		public final static int AddContact								= 4;
		public final static int RemoveContact							= 5;
		public final static int FindContactsByName						= 6;
		public final static int GetGroupList							= 7;
		public final static int AddGroup								= 8;
		public final static int UpdateGroup								= 9;
		public final static int RemoveGroup								= 10;
		public final static int AddContactToGroup						= 11;
		public final static int RemoveContactFromGroup					= 12;
		public final static int AddSymphoniaContact						= 13;
		public final static int RemoveContactFromGroups					= 14;
		public final static int RemoveContactFromGroupsAndAddToGroup	= 15;


		// User management service
		public final static int SetPreferredDevice						= 1285;
		public final static int GetUserByIdentity						= 1286;
		public final static int GetByIdentities							= 1287;
		public final static int GetDeviceList							= 1281;
		public final static int UpdateDevice							= 1283;
		public final static int AddDevice								= 1282;
		public final static int RemoveDevice							= 1284;
		public final static int SetHomeTimeZone							= 1288;
		public final static int SetCurrentTimeZone						= 1289;


		// Presence management service
		public final static int SetPresenceStatus						= 513;
		public final static int GetPresenceStatus						= 514;
		public final static int GetPresenceUserStatus					= 515;
		public final static int QuerySubscriberList						= 516;
		public final static int AcceptSubscription						= 517;
		public final static int RejectSubscription						= 518;
		public final static int AllowSubscription						= 528;
		public final static int BlockSubscription						= 529;
		public final static int SetUserLocation							= 520;
		public final static int GetUserLocation							= 521;
		public final static int SetUserTimeZone							= 522;
		public final static int GetUserTimeZone							= 523;
		public final static int SetUserFreeFormNote						= 524;
		public final static int GetUserFreeFormNote						= 525;
		public final static int Subscribe								= 526;
		public final static int QuerySubscriptionList					= 527;

		// Workgroup Management service
		public final static int FindWorkgroupsForUser					= 256;
		public final static int RemoveWorkgroup							= 259;
		public final static int AddWorkgroup							= 260;
		public final static int StartWorkgroupConference				= 258;
		public final static int UpdateWorkgroup							= 261;

		// Virtual Conference Service
		public final static int CreateConference 						= 2049;
		public final static int StartConference 						= 2050;
		public final static int DeleteConference 						= 2051;
		public final static int GetConferencesForUser 					= 2052;
		public final static int UpdateConference 						= 2053;
		public final static int UpdateConferenceUser 					= 2054;
		public final static int TerminateConference 					= 2055;
		public final static int StartContactConference 					= 2056;

		// BCom Management Service
		public final static int BComCreateComSession 					= 1025;
		public final static int BComCreateCall 							= 1026;
		public final static int BComCallContact 						= 1027;
		public final static int BComCallAddress 						= 1028;
		public final static int ApiSessionOpen 							= 769;
		public final static int ApiSessionClose 						= 770;
		public final static int GetBComDelegate 						= 771;
		public final static int GetBComUser 							= 772;
		public final static int QueryActiveCalls 						= 774;
		public final static int Handover 								= 775;
		public final static int CallNumber 								= 773;

		// Journal Management Service
		public final static int GetJournalRecordList 					= 1793;
		public final static int DeleteJournalRecord 					= 1794;
		public final static int DeleteJournalRecords 					= 1795;

		// Rule Service
		public final static int GetAllRuleSets 							= 2305;
		public final static int SetActiveRuleSet 						= 2306;
		public final static int GetActiveRuleSet 						= 2307;
		public final static int DeactivateRules 						= 2308;

		// OSMC Service
		public final static int Login 									= 1537;
		public final static int RenewLogin 								= 1538;
		public final static int Relogin 								= 1539;
		public final static int Logout									= 1540;
		public final static int GetGeneralInfoCollection				= 1541;
		public final static int GetLatestClientURL						= 1542;
		public final static int GetEvents								= 1543;
		public final static int GetPermissions							= 1544;

		// IM Service
		public final static int IMConnect								= 2561;
		public final static int IMDisconnect							= 2562;
		public final static int IMCreateConversation					= 2563;
		public final static int IMSendMessage							= 2564;
	}
}
