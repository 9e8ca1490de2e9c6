/*
 * Builds a new parameter list that starts with the stored token, so callers can append their own
 * pairs.
 */
package com.calsalor.main.serverUtil;

import com.calsalor.config.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UtilList {
	public static List<BasicNameValuePair> initList() {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", Preferences.getToken()));
		return nameValuePairs;
	}
}
