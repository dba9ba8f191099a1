package com.telderen.osmc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;

import standin.FacadeServer;

/** A test against a fresh stand-in server; after each test the app's session ends and the server stops. */
public abstract class AppTest
{
	protected FacadeServer server;

	@Before
	public void startServer() throws Exception
	{
		server = FacadeServer.start(0);
	}

	@After
	public void stopServer()
	{
		TestApp.reset();
		server.stop();
	}

	/** The operations of that name the stand-in received, in order. */
	protected List<FacadeServer.Received> all(String method)
	{
		List<FacadeServer.Received> all = new ArrayList<FacadeServer.Received>();
		for (FacadeServer.Received r : server.getReceived())
			if (r.method.equals(method))
				all.add(r);
		return all;
	}

	/** The first operation of that name the stand-in received, or null. */
	protected FacadeServer.Received received(String method)
	{
		List<FacadeServer.Received> all = all(method);
		return all.isEmpty() ? null : all.get(0);
	}

	/** The last operation of that name the stand-in received, or null. */
	protected FacadeServer.Received last(String method)
	{
		List<FacadeServer.Received> all = all(method);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** How often the stand-in received the method. */
	protected int count(String method)
	{
		return all(method).size();
	}

	/** Waits for the stand-in to receive the count-th callNumber and returns its user, source and destination. */
	protected String callNumber(int count)
	{
		TestApp.waitFor("callNumber", () -> count("callNumber") == count);
		Map<String, String> params = all("callNumber").get(count - 1).params;
		return params.get("callingUser") + " " + params.get("sourceNumber") + " -> " + params.get("destinationNumber");
	}
}
