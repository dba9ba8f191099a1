/*
 * Tests end-of-day date formatting, the ascending sort of the library ArrayList, and reading the
 * time-zone tree from a resource stream that gives one byte per read.
 */
package com.jalnoren;

import static org.junit.Assert.assertEquals;

import com.jalnoren.collections.ArrayList;
import com.jalnoren.ui.Image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class LibraryTest
{
	@Test
	public void aTimeJustBeforeMidnightStaysOnItsDay()
	{
		// 2026-12-16 23:59:30 UTC
		Date date = new Date(1797465570000L);
		// The expected 12/16 23:59 is the UTC time named above, so neither date class may move a
		// time 30 s before midnight into the next day.
		assertEquals("12/16/2026 23:59", date.getString_Fast("M/d/Y H:m"));
		assertEquals("12/16/2026 23:59", new Date_Android(1797465570000L).getString_Fast("M/d/Y H:m"));
		assertEquals("12/16/2026 23:59", new Date_Android(date).getString_Fast("M/d/Y H:m"));
	}

	@Test
	public void sortOrdersAscendingLikeAddSorted()
	{
		ArrayList list = new ArrayList();
		list.add(Integer.valueOf(3));
		list.add(Integer.valueOf(1));
		list.add(Integer.valueOf(4));
		list.add(Integer.valueOf(2));
		// sort turns 3, 1, 4, 2 into 1, 2, 3, 4; addSorted must then put 0 at the front, which
		// holds only if both follow the same ascending order.
		list.sort(IComparer.IntegerComparer);
		list.addSorted(Integer.valueOf(0), IComparer.IntegerComparer);
		assertEquals("[0, 1, 2, 3, 4]", list.getVector().toString());
	}

	@Test
	public void theTimeZoneTreeIsReadWhenTheStreamDeliversFewerBytesThanAsked() throws Exception
	{
		// one offset group UTC+1 with the region "Europe" and its zones "Berlin" and "Paris"
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Layout: group count 1, offset 3600000 ms, region count 1, a length byte and the name,
		// zone count 2, then each zone as a length byte and its name.
		out.writeInt(1);
		out.writeInt(3600000);
		out.writeInt(1);
		out.writeByte(6);
		out.writeBytes("Europe");
		out.writeInt(2);
		out.writeByte(6);
		out.writeBytes("Berlin");
		out.writeByte(5);
		out.writeBytes("Paris");
		final byte[] data = bytes.toByteArray();
		Resources.instance = new Resources()
		{
			public String getL10NPath() { return ""; }
			public String getResourcePath() { return ""; }
			public Image getImage(String filePath) { return null; }
			public InputStream openInputStream(String fileName)
			{
				// hands out one byte per read, as a stream may
				return new ByteArrayInputStream(data)
				{
					public synchronized int read(byte[] b, int off, int len)
					{
						return super.read(b, off, Math.min(len, 1));
					}
				};
			}
		};
		try
		{
			// Paris is the second zone under Europe in the single group, so both classes must give
			// it the group's one-hour offset.
			assertEquals(3600000, TimeZone.getTimeZoneByName("Europe/Paris", false).getRawOffset());
			assertEquals(3600000, TimeZone_Android.getTimeZoneByName("Europe/Paris", false).getRawOffset());
		}
		finally
		{
			// Undoes the replaced Resources and both offsetGroups fields even when an assertion
			// fails.
			Resources.instance = null;
			TimeZone.offsetGroups = null;
			TimeZone_Android.offsetGroups = null;
		}
	}
}
