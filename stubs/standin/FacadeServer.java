package standin;

import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toCollection;

import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.osmc.webservice.contact.ContactId64;
import com.jalnoren.osmc.webservice.journal.CallDirection;
import com.jalnoren.osmc.webservice.journal.CallType;
import com.jalnoren.osmc.webservice.journal.CallerInfo;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.osmc.webservice.osmc.EventContainer;
import com.jalnoren.osmc.webservice.osmc.LoginInfo;
import com.jalnoren.osmc.webservice.osmc.MobileClientInfoCollection;
import com.jalnoren.osmc.webservice.osmc.Version;
import com.jalnoren.osmc.webservice.presence.PresenceMediaStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceSubscriberPermission64;
import com.jalnoren.osmc.webservice.rule.RuleSetRef;
import com.jalnoren.osmc.webservice.rule.RulesUser;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.DeviceList;
import com.jalnoren.osmc.webservice.user.NamedDeviceList;
import com.jalnoren.osmc.webservice.user.Target;
import com.jalnoren.osmc.webservice.user.UserIdentity;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceAttribute;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.osmc.webservice.virtualconference.VoiceConference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A stand-in for the facade server that the app logs into, for running and testing the app here: the real server cannot
 * be had. It listens on 127.0.0.1 with the JDK's HTTP server and answers the SOAP 1.1 RPC/encoded operations that the
 * app's *Service classes send (the service is the last segment of the URL path, so any base path works). Its data lives
 * in memory, seeded from facade-data.txt beside this class; what the app adds, changes or deletes is what it lists next.
 * Where the real server would command a telephone system (calls, handover, conferences), it only records and reports.
 *
 * Settings (system properties): standin.port (main only, default 8081; the first argument wins), standin.data (path of
 * the data file, default the resource facade-data.txt), standin.facadeVersion (default V6.0R2.3.4) and standin.zOSVR
 * (default none). Every user gets the Essential client flavor; no setting raises it.
 * Run on its own: java -cp <classes> standin.FacadeServer [port]
 */
public class FacadeServer {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	static final String XSD = "http://www.w3.org/2001/XMLSchema";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String TYPES = "http://osmc.jalnoren.com/services/";

	/** The *Binary wrapper types on the wire: namespace (after TYPES, also the prefix), type name, binary class. */
	static final Object[][] BINARIES = {
		{ "contact", "BasicContactBinary", BasicContact64.Binary.class },
		{ "contact", "ContactGroupBinary", ContactGroup64.Binary.class },
		{ "contact", "ContactIdBinary", ContactId64.Binary.class },
		{ "bcom", "ActiveCallBinary", ActiveCall.Binary.class },
		{ "journal", "JournalRecordBinary", JournalRecord.Binary.class },
		{ "presence", "PresenceStatusBinary", PresenceStatus64.Binary.class },
		{ "presence", "PresenceSubscriberPermissionBinary", PresenceSubscriberPermission64.Binary.class },
		{ "user", "UserIdentityBinary", UserIdentity.Binary.class },
		{ "user", "DeviceBinary", Device.Binary.class },
		{ "user", "DeviceListBinary", DeviceList.Binary.class },
		{ "virtualconference", "VirtualConferenceBinary", VirtualConference.Binary.class },
		{ "virtualconference", "ConferenceUserBinary", ConferenceUser.Binary.class },
		{ "rule", "RuleSetRefBinary", RuleSetRef.Binary.class },
		{ "rule", "RulesUserBinary", RulesUser.Binary.class },
		{ "osmc", "LoginInfoBinary", LoginInfo.Binary.class },
		{ "osmc", "MobileClientInfoCollectionBinary", MobileClientInfoCollection.Binary.class },
		{ "osmc", "VersionBinary", Version.Binary.class },
		{ "osmc", "EventContainerBinary", EventContainer.Binary.class } };

	/** A user with the data the stand-in keeps for him. Read it while the app is idle. */
	public static class User {
		public String id, password, displayName, location, note, timeZone;
		public boolean locked;
		/** Presence status (PresenceStatus64.Code, e.g. 10 available). */
		public int status;
		/** The id of the preferred named device list, or null when a device is preferred. */
		public String preferredList;
		public final List<Device> devices = new ArrayList<>();
		public final List<NamedDeviceList> deviceLists = new ArrayList<>();
		public final List<BasicContact64> contacts = new ArrayList<>();
		public final List<ContactGroup64> groups = new ArrayList<>();
		public final List<JournalRecord> journal = new ArrayList<>();
		/** Who subscribed to this user's presence, with permission 0 accepted, 1 blocked, 2 pending. */
		public final List<PresenceSubscriberPermission64> subscribers = new ArrayList<>();
		public final List<RuleSetRef> ruleSets = new ArrayList<>();
		public final List<String> permissions = new ArrayList<>();
		public final List<Call> calls = new ArrayList<>();
		/** Events that getEvents hands out until the app acknowledges their index. */
		public final List<EventContainer> events = new ArrayList<>();
	}

	/** An active call placed with callNumber: its id, the device address it runs on, the called number and name. */
	public static class Call {
		public String id, device, number, name;
	}

	/** An operation received: service, method and each parameter's value as a string (objects as {name=value, ...}). */
	public static class Received {
		public final String service, method;
		public final Map<String, String> params = new LinkedHashMap<>();

		Received(String service, String method) {
			this.service = service;
			this.method = method;
		}

		public String toString() {
			return service + "." + method + params;
		}
	}

	final Map<String, User> users = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	final Map<String, User> sessions = new HashMap<>();
	final List<BasicContact64> directory = new ArrayList<>();
	final List<VirtualConference> conferences = new ArrayList<>();
	final List<Received> received = new ArrayList<>();
	String facadeVersion = System.getProperty("standin.facadeVersion", "V6.0R2.3.4");
	String zOSVR = System.getProperty("standin.zOSVR");
	int lastId = 1000;
	HttpServer server;

	public static void main(String[] args) throws Exception {
		FacadeServer facade = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 8081));
		System.out.println("Facade stand-in listening on http://127.0.0.1:" + facade.getPort() + "/axis/services/");
	}

	/** Starts a stand-in on 127.0.0.1 and the given port (0 = a free one), seeded from the data file. */
	public static FacadeServer start(int port) throws IOException {
		FacadeServer facade = new FacadeServer();
		String path = System.getProperty("standin.data");
		try (BufferedReader in = path != null ? Files.newBufferedReader(Paths.get(path)) : new BufferedReader(
				new InputStreamReader(FacadeServer.class.getResourceAsStream("facade-data.txt"), StandardCharsets.UTF_8))) {
			facade.load(in);
		}
		facade.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		facade.server.createContext("/", facade::handle);
		facade.server.start();
		return facade;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The facade version and zOSVR data that the next logins report, e.g. "V7.0R1.0.0" and "<zdFQN>host.example</zdFQN>". */
	public synchronized void setFacadeVersion(String facadeVersion, String zOSVR) {
		this.facadeVersion = facadeVersion;
		this.zOSVR = zOSVR;
	}

	/** Queues an event (its object type id and payload) for the user's next getEvents. */
	public synchronized void sendEvent(String user, int eventId, byte[] data) {
		users.get(user).events.add(set(new EventContainer(), "eventId", eventId, "descriptorVersion", 0, "data", data, "eventIndex", ++lastId));
	}

	public synchronized List<Received> getReceived() {
		return new ArrayList<>(received);
	}

	public synchronized User getUser(String id) {
		return users.get(id);
	}

	public synchronized List<VirtualConference> getConferences() {
		return new ArrayList<>(conferences);
	}

	// The data file

	void load(BufferedReader in) throws IOException {
		User user = null;
		VirtualConference conference = null;
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			// Missing trailing fields and empty ones become null.
			String[] f = Arrays.stream(Arrays.copyOf(line.split("\\|"), 9)).map(s -> s == null || s.trim().isEmpty() ? null : s.trim()).toArray(String[]::new);
			switch (f[0]) {
			case "user":
				user = new User();
				user.id = f[1];
				user.password = f[2];
				user.displayName = f[3];
				user.locked = "yes".equals(f[4]);
				users.put(user.id, user);
				break;
			case "presence":
				user.status = Integer.parseInt(f[1]);
				user.location = f[2];
				user.note = f[3];
				user.timeZone = f[4];
				break;
			case "device":
				Device device = set(new Device(Integer.parseInt(f[3])), "id", f[1], "name", f[2], "address", f[4], "ringNoAnswerTimeout", f[5] == null ? null : Integer.valueOf(f[5]));
				for (String flag : f[6] == null ? new String[0] : f[6].split(",")) {
					device.setPropertyByName(flag.trim(), true);
				}
				user.devices.add(device);
				break;
			case "devicelist":
				Vector<Device> devices = new Vector<>();
				for (String id : f[3] == null ? new String[0] : f[3].split(",")) {
					devices.add(device(user, id.trim()));
				}
				user.deviceLists.add(set(new NamedDeviceList(), "id", f[1], "name", f[2], "devices", devices));
				break;
			case "contact":
				user.contacts.add(contact(f));
				break;
			case "directory":
				directory.add(contact(f));
				break;
			case "group":
				user.groups.add(set(new ContactGroup64(), "id", contactId(f[1]), "name", f[2], "description", f[3], "contactIds", f[4] == null ? new Vector<>()
						: Arrays.stream(f[4].split(",")).map(id -> contactId(id.trim())).collect(toCollection(Vector::new))));
				break;
			case "journal":
				user.journal.add(record(user, f));
				break;
			case "subscriber":
				user.subscribers.add(set(new PresenceSubscriberPermission64(), "subscriber", f[1], "permission", Arrays.asList("accepted", "blocked", "pending").indexOf(f[2])));
				break;
			case "ruleset":
				user.ruleSets.add(set(new RuleSetRef(), "id", f[1], "displayName", f[2], "active", "yes".equals(f[3])));
				break;
			case "permission":
				user.permissions.add(f[1]);
				break;
			case "conference":
				conference = set(new VirtualConference(), "id", f[1], "users", new Vector<>(),
						"voiceConference", set(new VoiceConference(), "bridgeNumber", f[4], "voiceConferencePin", f[5], "state", "active".equals(f[6]) ? 1 : 2, "isDialIn", true, "isDialOut", true),
						"conferenceAttribute", set(new ConferenceAttribute(), "title", f[2], "description", f[3], "creator", user.id, "adhoc", false));
				conferences.add(conference);
				break;
			case "participant":
				conference.getUsers().add(set(new ConferenceUser(), "userId", f[1], "displayName", f[2], "callOutAddress", f[3], "isDialIn", "yes".equals(f[4]), "role", f[5], "type", f[1] != null ? 1 : 2));
				break;
			default:
				throw new IOException("Unknown record: " + line);
			}
		}
	}

	static BasicContact64 contact(String[] f) {
		BasicContact64 contact = set(new BasicContact64(), "id", contactId(f[1]), "givenName", f[2], "lastName", f[3], "symIdentityOfContact", f[4]);
		if (f[5] != null) {
			contact.setOfficePhoneAddress(f[5]);
		}
		if (f[6] != null) {
			contact.setCellPhoneAddress(f[6]);
		}
		if (f[7] != null) {
			contact.setOfficeEMailAddress(f[7]);
		}
		return contact;
	}

	/** f: -, id, direction (IN/OU), call type (ES, NR, ...), created (epoch seconds), duration, own device, other party's number and name. */
	static JournalRecord record(User user, String[] f) {
		return set(new JournalRecord(), "recordId", f[1], "userId", user.id, "direction", set(new CallDirection(), "enumValue", f[2]), "callType", set(new CallType(), "enumValue", f[3]),
				"createdTime", f[4], "duration", f[5], "deviceA", f[6], "deviceB", f[7], "callerInfoB", f[8] == null ? null : new Vector<>(Arrays.asList(set(new CallerInfo(), "displayName", f[8]))));
	}

	// The operations

	synchronized void handle(HttpExchange exchange) throws IOException {
		String reply;
		int code = 200;
		try (InputStream in = exchange.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
			Element method = children(body).get(0);
			String path = exchange.getRequestURI().getPath(), name = method.getLocalName();
			Received request = new Received(path.substring(path.lastIndexOf('/') + 1), name);
			Map<String, Object> params = new LinkedHashMap<>();
			for (Element param : children(method)) {
				params.put(param.getLocalName(), decode(param));
				request.params.put(param.getLocalName(), text(params.get(param.getLocalName())));
			}
			received.add(request);
			String token = (String) params.remove("authStatement");
			Object result = call(request.service + "." + name + "(" + String.join(",", params.keySet()) + ")", token, params);
			reply = "<m:" + name + "Response xmlns:m=\"" + escape(method.getNamespaceURI()) + "\">" + (result != null ? value(name + "Return", result, "xsd:string") : "") + "</m:" + name + "Response>";
		} catch (Exception e) {
			code = 500;
			reply = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(e.getMessage() != null ? e.getMessage() : e.toString()) + "</faultstring></soapenv:Fault>";
		}
		StringBuilder namespaces = new StringBuilder();
		Arrays.stream(BINARIES).map(b -> b[0]).distinct().forEach(ns -> namespaces.append(" xmlns:" + ns + "=\"" + TYPES + ns + "\""));
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV + "\" xmlns:soapenc=\"" + ENC + "\" xmlns:xsd=\"" + XSD + "\" xmlns:xsi=\"" + XSI
				+ "\"" + namespaces + "><soapenv:Body>" + reply + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Does the operation named by key ("Service.method(parameter names)") and returns its reply value, null for none. */
	Object call(String key, String token, Map<String, Object> p) throws Exception {
		User u = sessions.get(token);
		if (u == null && !key.startsWith("OSMCService.login(")) {
			throw new IllegalStateException("Invalid authentication statement");
		}
		switch (key) {
		// OSMCService
		case "OSMCService.login(username,password,platform,mobilePhoneNumber)":
		case "OSMCService.login(username,password,platform,clientVersion)":
		case "OSMCService.login(username,password)":
			User user = users.get(String.valueOf(p.get("username")));
			LoginInfo info = set(new LoginInfo(), "clientFlavor", 1 /* Essential */, "facadeVersion", facadeVersion, "zOSVR", zOSVR, "message", "");
			if (user == null || !user.password.equals(p.get("password"))) {
				info.setMessage("Invalid user name or password [EC1]");
			} else if (user.locked) {
				info.setMessage("User is locked out [EC15]");
			} else {
				info.setToken(newSession(user));
				info.setSymphoniaUserId(user.id);
			}
			return info;
		case "OSMCService.renewLogin()":
			sessions.remove(token);
			return newSession(u);
		case "OSMCService.logout()":
			sessions.remove(token);
			return null;
		case "OSMCService.getGeneralInfoCollection(clientPlatform)":
			return set(new MobileClientInfoCollection(), "presenceStatus", u.status, "rules", new Vector<>(u.ruleSets), "note", u.note, "location", u.location,
					"currentTimeZone", u.timeZone, "homeTimeZone", u.timeZone, "currentTimeZoneUseDST", false);
		case "OSMCService.getPermissions()":
			return new Vector<>(u.permissions);
		case "OSMCService.getEvents(ackEvents)":
			u.events.removeIf(e -> ((List<?>) p.get("ackEvents")).contains(e.getEventIndex()));
			return new Vector<>(u.events);

		// ContactService
		case "ContactService.getContactList(userId)":
			return new Vector<>(u.contacts);
		case "ContactService.getGroupList()":
			return new Vector<>(u.groups);
		case "ContactService.findContactByName(searchString,pageSize,pageIndex)":
			String search = ((String) p.get("searchString")).toLowerCase();
			List<BasicContact64> hits = directory.stream().filter(c -> (c.getGivenName() + " " + c.getLastName()).toLowerCase().contains(search)).collect(toCollection(ArrayList::new));
			int size = (Integer) p.get("pageSize"), from = Math.min(hits.size(), size * (Integer) p.get("pageIndex"));
			return new Vector<>(hits.subList(from, Math.min(hits.size(), from + size)));
		case "ContactService.addContact(contact)":
			return addContact(u, (BasicContact64) p.get("contact"));
		case "ContactService.addContactByUserId(userId)":
			return addContact(u, copy(find(directory, c -> ((String) p.get("userId")).equalsIgnoreCase(c.getSymphoniaUserId()), "Unknown user " + p.get("userId"))));
		case "ContactService.modifyContact(contact)":
			BasicContact64 contact = (BasicContact64) p.get("contact");
			contact(u, contact.getIdString()).update(contact);
			return null;
		case "ContactService.removeContact(contactId)":
			String contactId = (String) p.get("contactId");
			u.contacts.remove(contact(u, contactId));
			u.groups.forEach(g -> members(g).removeIf(m -> m.getId().equals(contactId)));
			return null;
		case "ContactService.addGroup(group)":
			ContactGroup64 group = (ContactGroup64) p.get("group");
			group.setId(contactId(newId("g")));
			members(group);
			u.groups.add(group);
			return group.getId();
		case "ContactService.modifyGroup(group)":
			ContactGroup64 changed = (ContactGroup64) p.get("group");
			set(group(u, changed.getId()), "name", changed.getName(), "description", changed.getDescription());
			return null;
		case "ContactService.removeGroup(groupId)":
			u.groups.remove(group(u, (ContactId64) p.get("groupId")));
			return null;
		case "ContactService.addContactToGroup(contactId,groupId)":
			return join(group(u, (ContactId64) p.get("groupId")), (ContactId64) p.get("contactId"));
		case "ContactService.removeContactFromGroup(contactId,groupId)":
			return leave(group(u, (ContactId64) p.get("groupId")), (ContactId64) p.get("contactId"));
		case "ContactService.removeContactFromGroupsAndAddToGroup(contactId,groupIds,groupId)":
			Vector<ContactGroup64> groups = new Vector<>();
			for (Object id : (List<?>) p.get("groupIds")) {
				groups.add(leave(group(u, (ContactId64) id), (ContactId64) p.get("contactId")));
			}
			ContactGroup64 target = join(group(u, (ContactId64) p.get("groupId")), (ContactId64) p.get("contactId"));
			if (!groups.contains(target)) {
				groups.add(target);
			}
			return groups;

		// UserService
		case "UserService.getDeviceList(userId)":
			String preferred = u.preferredList != null ? u.preferredList : u.devices.stream().filter(Device::isPreferred).map(Device::getId).findFirst().orElse(null);
			return set(new DeviceList(), "devList", new Vector<>(u.devices), "namedDeviceLists", new Vector<>(u.deviceLists),
					"preferredTarget", set(new Target(), "id", preferred, "type", u.preferredList != null ? 1 : 0));
		case "UserService.addDevice(device,userId)":
			Device added = (Device) p.get("device");
			added.setId(newId("d"));
			u.devices.add(added);
			return added;
		case "UserService.updateDevice(updatedDevice,userID)":
			Device updated = (Device) p.get("updatedDevice");
			// Which device is preferred is the user's target, changed by setPreferredDevice alone.
			updated.setPreferred(device(u, updated.getId()).isPreferred());
			device(u, updated.getId()).update(updated);
			return null;
		case "UserService.deleteDevice(device,userId)":
			Device deleted = device(u, ((Device) p.get("device")).getId());
			u.devices.remove(deleted);
			u.deviceLists.forEach(l -> l.getDevices().remove(deleted));
			return null;
		case "UserService.setPreferredDevice(userId,device)":
			String deviceId = device(u, ((Device) p.get("device")).getId()).getId();
			u.devices.forEach(d -> d.setPreferred(d.getId().equals(deviceId)));
			u.preferredList = null;
			return null;
		case "UserService.setPreferredNamedDeviceList(userId,device)":
			u.preferredList = find(u.deviceLists, l -> l.getId().equals(p.get("device")), "Unknown device list " + p.get("device")).getId();
			u.devices.forEach(d -> d.setPreferred(false));
			return null;

		// PresenceService
		case "PresenceService.setPresenceUserStatus(presentity,statusId)":
			user((String) p.get("presentity")).status = (Integer) p.get("statusId");
			return true;
		case "PresenceService.getPresenceStatusEntry(presentity,watcher)":
			return presence((String) p.get("presentity"));
		case "PresenceService.getPresenceStatus(presentities,watcher)":
			return ((List<?>) p.get("presentities")).stream().map(id -> presence((String) id)).collect(toCollection(Vector::new));
		case "PresenceService.querySubscriberList(presentity,status)":
			return user((String) p.get("presentity")).subscribers.stream().filter(s -> s.getPermission() == (Integer) p.get("status")).collect(toCollection(Vector::new));
		case "PresenceService.querySubscriptionList(subscriber)":
			return users.values().stream().filter(v -> subscriber(v, (String) p.get("subscriber")) != null).map(v -> v.id).collect(toCollection(Vector::new));
		case "PresenceService.subscribe(presentity,subscriber,presenceItems)":
			User presentity = users.get(String.valueOf(p.get("presentity")));
			if (presentity != null && subscriber(presentity, (String) p.get("subscriber")) == null) {
				presentity.subscribers.add(set(new PresenceSubscriberPermission64(), "subscriber", p.get("subscriber"), "permission", 2));
			}
			return null;
		case "PresenceService.acceptSubscription(presentity,subscriber)":
			return answer(user((String) p.get("presentity")), (String) p.get("subscriber"), 0);
		case "PresenceService.blockSubscription(presentity,subscriber)":
			return answer(user((String) p.get("presentity")), (String) p.get("subscriber"), 1);
		case "PresenceService.rejectSubscription(presentity,subscriber)":
			return answer(user((String) p.get("presentity")), (String) p.get("subscriber"), -1);
		case "PresenceService.setUserLocation(presentity,location)":
			user((String) p.get("presentity")).location = (String) p.get("location");
			return null;
		case "PresenceService.setUserFreeFormNote(presentity,freeFormNote)":
			user((String) p.get("presentity")).note = (String) p.get("freeFormNote");
			return null;
		case "PresenceService.setUserTimeZone(presentity,timeZone)":
			user((String) p.get("presentity")).timeZone = (String) p.get("timeZone");
			return null;

		// JournalService
		case "JournalService.getJournalRecordList(userId,deviceId,modifiedSince,maxResults)":
			return u.journal.stream().filter(r -> "".equals(p.get("deviceId")) || p.get("deviceId").equals(r.getDeviceA())).filter(r -> r.getCreatedTimeStamp() >= (Long) p.get("modifiedSince"))
					.sorted(Comparator.comparingLong(JournalRecord::getCreatedTimeStamp).reversed()).limit((Long) p.get("maxResults")).collect(toCollection(Vector::new));
		case "JournalService.deleteJournalRecord(userId,journalRecordId)":
			u.journal.remove(find(u.journal, r -> r.getRecordId().equals(p.get("journalRecordId")), "Unknown journal record " + p.get("journalRecordId")));
			return null;

		// RichClientRuleService
		case "RichClientRuleService.setActiveRuleSet(user,ruleSet)":
			String ruleSetId = find(u.ruleSets, r -> r.getId().equals(((RuleSetRef) p.get("ruleSet")).getId()), "Unknown rule set").getId();
			u.ruleSets.forEach(r -> r.setActive(r.getId().equals(ruleSetId)));
			return null;
		case "RichClientRuleService.deactivateRules(user)":
			u.ruleSets.forEach(r -> r.setActive(false));
			return null;

		// BComService: the call is recorded as the caller's active call and journal record
		case "BComService.callNumber(callingUser,sourceNumber,destinationNumber)":
			Call call = new Call();
			call.id = newId("call");
			call.device = (String) p.get("sourceNumber");
			call.number = (String) p.get("destinationNumber");
			if (call.number == null || call.number.isEmpty()) {
				throw new IllegalArgumentException("No number to call");
			}
			call.name = u.contacts.stream().filter(c -> c.hasPhoneAddress(call.number)).map(BasicContact64::getDisplayName).findFirst().orElse(null);
			u.calls.add(call);
			u.journal.add(record(u, new String[] { null, newId("j"), "OU", "ES", String.valueOf(System.currentTimeMillis() / 1000), "0", call.device, call.number, call.name }));
			return call.id;
		case "BComService.getActiveCalls(userId)":
			return u.calls.stream().map(c -> set(new ActiveCall(), "id", c.id, "displayName", c.name != null ? c.name : c.number)).collect(toCollection(Vector::new));
		case "BComService.handover(userId,call,address)":
			find(u.calls, c -> c.id.equals(((ActiveCall) p.get("call")).getID()), "Unknown call").device = (String) p.get("address");
			return null;

		// VirtualConferenceService: starting and terminating only change the stored state
		case "VirtualConferenceService.getConferencesForUser(conferenceState,userId)":
			String userId = (String) p.get("userId");
			return conferences.stream().filter(c -> c.isCreator(userId) || participants(c).stream().anyMatch(cu -> userId.equalsIgnoreCase(cu.getUserId()))).collect(toCollection(Vector::new));
		case "VirtualConferenceService.startConference(requesterId,conferenceId,sourceDevice)":
		case "VirtualConferenceService.terminateConference(requesterId,conferenceId)":
			conference((String) p.get("conferenceId")).setActive(key.contains(".start"));
			return true;
		case "VirtualConferenceService.updateConferenceUser(requesterId,conferenceId,vccType,conferenceUser)":
			ConferenceUser sent = (ConferenceUser) p.get("conferenceUser");
			find(participants(conference((String) p.get("conferenceId"))), cu -> Objects.equals(cu.getUserId(), sent.getUserId()) && Objects.equals(cu.getCallOutAddress(), sent.getCallOutAddress()),
					"Unknown participant").update(sent);
			return true;
		case "VirtualConferenceService.startContactConference(requesterId,conference,sourceDevice)":
			VirtualConference conference = (VirtualConference) p.get("conference");
			conference.setId(newId("conf"));
			conference.setActive(true);
			conferences.add(conference);
			return conference;
		default:
			throw new NoSuchElementException("No such operation '" + key.substring(key.indexOf('.') + 1, key.indexOf('(')) + "'");
		}
	}

	String newSession(User user) {
		String token = "tok-" + java.util.UUID.randomUUID();
		sessions.put(token, user);
		return token;
	}

	String newId(String prefix) {
		return prefix + ++lastId;
	}

	User user(String id) {
		return find(users.values(), v -> v.id.equalsIgnoreCase(id), "Unknown user " + id);
	}

	static Device device(User u, String id) {
		return find(u.devices, d -> d.getId().equals(id), "Unknown device " + id);
	}

	static BasicContact64 contact(User u, String id) {
		return find(u.contacts, c -> c.getIdString().equals(id), "Unknown contact " + id);
	}

	static ContactGroup64 group(User u, ContactId64 id) {
		return find(u.groups, g -> g.getIdString().equals(id.getId()), "Unknown group " + id.getId());
	}

	VirtualConference conference(String id) {
		return find(conferences, c -> c.getId().equals(id), "Unknown conference " + id);
	}

	BasicContact64 addContact(User u, BasicContact64 contact) {
		contact.setPropertyByName("id", contactId(newId("c")));
		u.contacts.add(contact);
		return contact;
	}

	static Vector<ContactId64> members(ContactGroup64 group) {
		if (group.getContactIDs() == null) {
			group.setPropertyByName("contactIds", new Vector<>());
		}
		return group.getContactIDs();
	}

	static ContactGroup64 join(ContactGroup64 group, ContactId64 contactId) {
		if (contactId != null && members(group).stream().noneMatch(m -> m.getId().equals(contactId.getId()))) {
			members(group).add(contactId);
		}
		return group;
	}

	static ContactGroup64 leave(ContactGroup64 group, ContactId64 contactId) {
		members(group).removeIf(m -> contactId != null && m.getId().equals(contactId.getId()));
		return group;
	}

	static PresenceSubscriberPermission64 subscriber(User presentity, String subscriber) {
		return presentity.subscribers.stream().filter(s -> s.getSubscriber().equalsIgnoreCase(subscriber)).findFirst().orElse(null);
	}

	/** Accepts (0), blocks (1) or rejects (-1, removes) a subscriber; false if there is none. */
	static Boolean answer(User presentity, String subscriber, int permission) {
		PresenceSubscriberPermission64 entry = subscriber(presentity, subscriber);
		if (entry != null && permission < 0) {
			presentity.subscribers.remove(entry);
		} else if (entry != null) {
			entry.setPermission(permission);
		}
		return entry != null;
	}

	/** A user's presence; the voice status (PresenceMediaStatus64.MediaStatus) is busy while he has an active call. */
	PresenceStatus64 presence(String id) {
		User v = users.get(String.valueOf(id));
		if (v == null) {
			return set(new PresenceStatus64(), "userId", id, "userStatus", 0);
		}
		return set(new PresenceStatus64(), "userId", v.id, "userStatus", v.status, "freeFormNote", v.note, "timeZone", v.timeZone, "location", v.location,
				"mediaStatus", new Vector<>(Arrays.asList(set(new PresenceMediaStatus64(), "type", 0, "status", v.calls.isEmpty() ? 1 : 2))));
	}

	static List<ConferenceUser> participants(VirtualConference conference) {
		return conference.getUsers() != null ? conference.getUsers() : new Vector<>();
	}

	static ContactId64 contactId(String id) {
		return set(new ContactId64(), "contactId", id);
	}

	static <T> T find(Collection<T> items, Predicate<T> test, String failure) {
		return items.stream().filter(test).findFirst().orElseThrow(() -> new NoSuchElementException(failure));
	}

	/** Sets properties by name, given as name, value, name, value, ...; a null value leaves a property unset. */
	static <T extends SoapSerializable> T set(T object, Object... namesAndValues) {
		for (int i = 0; i < namesAndValues.length; i += 2) {
			object.setPropertyByName((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return object;
	}

	@SuppressWarnings("unchecked")
	static <T extends SoapSerializable> T copy(T object) throws Exception {
		T copy = (T) object.getClass().getDeclaredConstructor().newInstance();
		copy.setBinary64(object.getBinary64(), 0);
		return copy;
	}

	// SOAP encoding

	static List<Element> children(Element element) {
		List<Element> children = new ArrayList<>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				children.add((Element) node);
			}
		}
		return children;
	}

	/** A parameter's value: null, String, Integer, Long, Boolean, a List for an array, or the data object of a *Binary. */
	static Object decode(Element element) throws Exception {
		if ("true".equals(element.getAttributeNS(XSI, "null")) || "true".equals(element.getAttributeNS(XSI, "nil"))) {
			return null;
		}
		String type = element.getAttributeNS(XSI, "type");
		type = type.substring(type.indexOf(':') + 1);
		if (type.equals("Array")) {
			List<Object> items = new Vector<>();
			for (Element item : children(element)) {
				items.add(decode(item));
			}
			return items;
		}
		for (Object[] binary : BINARIES) {
			if (binary[1].equals(type)) {
				SoapSerializableBinary wrapper = (SoapSerializableBinary) ((Class<?>) binary[2]).getDeclaredConstructor().newInstance();
				for (Element child : children(element)) {
					String text = child.getTextContent().trim();
					wrapper.setPropertyByName(child.getLocalName(), child.getLocalName().equals("version") ? Integer.valueOf(text) : text);
				}
				return wrapper.createObject();
			}
		}
		String text = element.getTextContent();
		switch (type) {
		case "int":
			return Integer.valueOf(text.trim());
		case "long":
			return Long.valueOf(text.trim());
		case "boolean":
			return Boolean.valueOf(text.trim());
		default:
			return text;
		}
	}

	/** An element holding a typed value; strings get stringType (xsd:string, or soapenc:string as array items). */
	static String value(String name, Object value, String stringType) {
		String type, content;
		if (value instanceof List) {
			type = "soapenc:Array\" soapenc:arrayType=\"xsd:anyType[" + ((List<?>) value).size() + "]";
			content = ((List<?>) value).stream().map(item -> value("item", item, "soapenc:string")).collect(joining());
		} else if (value instanceof SoapSerializable) {
			Object[] binary = Arrays.stream(BINARIES).filter(b -> ((Class<?>) b[2]).getDeclaringClass() == value.getClass()).findFirst().get();
			type = binary[0] + ":" + binary[1];
			content = value("data64", ((SoapSerializable) value).getBinary64(), "xsd:string") + value("version", ((SoapSerializable) value).getDescriptorVersion(), null);
		} else {
			type = value instanceof Integer ? "xsd:int" : value instanceof Long ? "xsd:long" : value instanceof Boolean ? "xsd:boolean" : stringType;
			content = escape(String.valueOf(value));
		}
		return "<" + name + " xsi:type=\"" + type + "\">" + content + "</" + name + ">";
	}

	/** A value as text for the record of received operations. */
	static String text(Object value) {
		if (value instanceof SoapSerializable) {
			SoapSerializable object = (SoapSerializable) value;
			return Arrays.stream(object.getAllPropertyInfos()).filter(p -> object.getPropertyByName(p.name) != null).map(p -> p.name + "=" + text(object.getPropertyByName(p.name)))
					.collect(joining(", ", "{", "}"));
		}
		return value instanceof List ? ((List<?>) value).stream().map(FacadeServer::text).collect(joining(", ", "[", "]")) : value == null ? null : value.toString();
	}

	static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
