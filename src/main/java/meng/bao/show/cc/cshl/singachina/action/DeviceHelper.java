/*
 * Hands out the guest device id by delegating to Util.getMD5AndroidID, and keeps no state of its
 * own.
 */
package meng.bao.show.cc.cshl.singachina.action;

import meng.bao.show.cc.cshl.utils.tools.Util;

/**
 * The id this device registers with as a guest.
 */
public class DeviceHelper {

	/**
	 * Util.getMD5AndroidID(), the same device id the main version registers with.
	 */
	public static String getDeviceId() {
		return Util.getMD5AndroidID();
	}
}
