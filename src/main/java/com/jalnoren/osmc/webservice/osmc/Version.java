/*
 * Holds a five-part version number as named SOAP integer properties, orders it against another
 * Version, and converts it to and from text. The single descriptor declares the properties;
 * setVersion writes them by name and the getters read them back, so compareTo and getVersionString
 * both work from that one property store. getFromVersionString reads the same
 * "V<symphoniaMajor>.<symphoniaMinor> R<major>.<minor>.<revision>" layout that getVersionString
 * writes. The nested Binary class supplies new empty instances.
 */
package com.jalnoren.osmc.webservice.osmc;

import com.jalnoren.Helpers;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2.serialization.PropertyInfo;

public class Version extends SoapSerializable {
	/**
	 * Only one descriptor exists, with id 0x9004 at version 0. The trailing number of each
	 * property is its index, so major is stored first even though it ranks third when comparing.
	 */
	static SoapSerializableDescriptor[] descriptors = new SoapSerializableDescriptor[] {
		new SoapSerializableDescriptor(
			0x9004, //descriptor id
			0, //version 0
			new SoapPropertyInfo[] {
				new SoapPropertyInfo("major", PropertyInfo.INTEGER_CLASS, 0),
				new SoapPropertyInfo("minor", PropertyInfo.INTEGER_CLASS, 1),
				new SoapPropertyInfo("revision", PropertyInfo.INTEGER_CLASS, 2),
				new SoapPropertyInfo("symphoniaMajor", PropertyInfo.INTEGER_CLASS, 3),
				new SoapPropertyInfo("symphoniaMinor", PropertyInfo.INTEGER_CLASS, 4)
			}
		)
	};	

	/**
	 * The version is used directly as an array index, so only 0 is valid; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public SoapSerializableDescriptor getDescriptor(int descriptorVersion) {
		return descriptors[descriptorVersion];
	}

	/**
	 * Ranks fields from symphoniaMajor, then symphoniaMinor, major and minor, down to revision,
	 * and stops at the first one that differs. It returns 1 when this is greater, 0 when all five
	 * match, and otherwise -1. For example, 3.1 R2.05.01 against 3.1 R2.06.00 reaches minor, where
	 * 5 < 6 gives -1.
	 */
	public int compareTo(Version other) {
		// Starts at -1 so every branch where this field is smaller falls through to "less than"
		// without setting result.
		int result = -1;

		//compare symphonia major
		int thisSymMajor = this.getSymphoniaMajorVersion();
		int otherSymMajor = other.getSymphoniaMajorVersion();
		
		//if same then compare symphonia minor
		if (thisSymMajor >= otherSymMajor) {
			//but if not same then this has greater value
			if (thisSymMajor > otherSymMajor) {
				result = 1;
			} else {
				//compare symphonia minor
				int thisSymMinor = this.getSymphoniaMinorVersion();
				int otherSymMinor = other.getSymphoniaMinorVersion();
				
				//if same then compare major
				if (thisSymMinor >= otherSymMinor) {
					//but if not same then this has greater value
					if (thisSymMinor > otherSymMinor) {
						result = 1;
					} else {
						//compare major
						int thisMajor = this.getMajorVersion();
						int otherMajor = other.getMajorVersion();

						//if same then compare minor
						if (thisMajor >= otherMajor) {
							//but if not same then this has greater value
							if (thisMajor > otherMajor) {
								result = 1;
							} else {
								//compare minor
								int thisMinor = this.getMinorVersion();
								int otherMinor = other.getMinorVersion();

								//if same then compare revision
								if (thisMinor >= otherMinor) {
									//but if not same then this has greater value
									if (thisMinor > otherMinor) {
										result = 1;
									} else {
										//compare revision
										int thisRevision = this.getRevisionVersion();
										int otherRevision = other.getRevisionVersion();

										//if same then versions are equal
										if (thisRevision >= otherRevision) {
											//but if not same then this has greater value
											if (thisRevision > otherRevision) {
												result = 1;
											} else {
												// Only reached when all five fields are equal.
												result = 0;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Arguments come in comparison order, from symphonia major down to revision, not in descriptor
	 * index order.
	 */
	public void setVersion(
		int symphoniaMajorVersion,
		int symphoniaMinorVersion,
		int majorVersion,
		int minorVersion,
		int revisionVersion) {
		this.setPropertyByName("symphoniaMajor", new Integer(symphoniaMajorVersion));
		this.setPropertyByName("symphoniaMinor", new Integer(symphoniaMinorVersion));
		this.setPropertyByName("major", new Integer(majorVersion));
		this.setPropertyByName("minor", new Integer(minorVersion));
		this.setPropertyByName("revision", new Integer(revisionVersion));
	}

	public int getSymphoniaMajorVersion() {
		return this.getIntPropertyByNameNE("symphoniaMajor", 0);
	}
	
	public int getSymphoniaMinorVersion() {
		return this.getIntPropertyByNameNE("symphoniaMinor", 0);
	}

	public int getMajorVersion() {
		return this.getIntPropertyByNameNE("major", 0);
	}

	public int getMinorVersion() {
		return this.getIntPropertyByNameNE("minor", 0);
	}

	public int getRevisionVersion() {
		return this.getIntPropertyByNameNE("revision", 0);
	}

	/**
	 * Minor and revision go through Helpers.padStringLeft with width 2 and fill '0', while the
	 * symphonia fields and major are written as plain integers.
	 */
	public String getVersionString() {
		return new StringBuffer()
			.append("V")
			.append(Integer.toString(getSymphoniaMajorVersion()))
			.append(".")
			.append(Integer.toString(getSymphoniaMinorVersion()))
			.append(" R")
			.append(Integer.toString(getMajorVersion()))
			.append(".")
			.append(Helpers.padStringLeft(Integer.toString(getMinorVersion()), 2, '0'))
			.append(".")
			.append(Helpers.padStringLeft(Integer.toString(getRevisionVersion()), 2, '0'))
			.toString();
	}

	/**
	 * Returns null for null input, for input not starting with "V", or when any number fails to
	 * parse, because the catch swallows the exception. Any separator that is missing leaves its
	 * field at 0.
	 */
	public static Version getFromVersionString(String src) {
		try {
			if (src != null && src.startsWith("V")) {
				int symphoniaMajor = 0;
				int symphoniaMinor = 0;
				
				// Trace for "V3.1 R2.05.01": "3.1 R2.05.01" gives symphoniaMajor 3, then "1
				// R2.05.01" gives symphoniaMinor 1, then "2.05.01" gives major 2, then "05.01"
				// gives minor 5, and revision is parsed from "01" as 1.
				String toParse = src.substring(1);
				int indx = toParse.indexOf(".");
				if (indx >= 0) {
					symphoniaMajor = Integer.parseInt(toParse.substring(0, indx));
					toParse = toParse.substring(indx + 1);
				}
				indx = toParse.indexOf(" R");
				if (indx >= 0) {
					symphoniaMinor = Integer.parseInt(toParse.substring(0, indx));
					// Skips both characters of " R", so the major digits start the remainder.
					toParse = toParse.substring(indx + 2);
				}

				int major = 0;
				int minor = 0;
				indx = toParse.indexOf(".");
				if (indx >= 0) {
					major = Integer.parseInt(toParse.substring(0, indx));
					toParse = toParse.substring(indx + 1);
				}
				indx = toParse.indexOf(".");
				if (indx >= 0) {
					minor = Integer.parseInt(toParse.substring(0, indx));
					toParse = toParse.substring(indx + 1);
				}
				
				// Whatever text is left must be a plain integer. Input such as "V7", with no
				// separators, ends up here whole and yields revision 7.
				int revision = Integer.parseInt(toParse);

				Version ret = new Version();
				ret.setVersion(symphoniaMajor, symphoniaMinor, major, minor, revision);
				return ret;
			}
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Factory that hands a new, empty Version to the SoapSerializableBinary machinery.
	 */
	public static class Binary extends SoapSerializableBinary {
		public SoapSerializable createInstance() {
			return new Version();
		}
	}
}
