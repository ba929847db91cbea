/*
 * Sends one command to a tracked device and reports the outcome both by toast and by a boolean.
 * The request URL carries the credential string, the object ID, a numeric command type and an
 * optional Info value. The XML reply is scanned until the first RequestResult element, whose first
 * character decides the result.
 */
package com.prilalio.posonline.baidu.util;

import android.content.Context;
import android.util.Xml;

import com.prilalio.posonline.baidu.LoadingActivity;
import com.prilalio.posonline.baidu.LocationServiceActivity;
import com.prilalio.posonline.baidu.R;
import com.prilalio.posonline.baidu.net.Network;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class SendCommond {
	private static final String POS = "Directive.aspx?";
	private Context _context;

	public SendCommond(Context context) {
		super();
		this._context = context;
	}

	/**
	 * Returns true only when a RequestResult is found and does not start with '0'. No stream, a
	 * '0' flag, a reply with no such element, or an exception all give false.
	 */
	public boolean SendCommondToDevice(String objectID, int cmdType, String info) {

		boolean bResult = false;
		String userAndPwd = LoadingActivity.getUserAndPwd();
		String tempURL;
		// When info is null the Info parameter is left out entirely. A non-null value is inserted
		// verbatim, without URL encoding.
		if (info != null) {
			tempURL = String.format("%s%s%s&ObjectID=%s&CmdType=%d&Info=%s", "http://api.tracking.example/v3/", POS, userAndPwd, objectID, cmdType, info);
		} else {
			tempURL = String.format("%s%s%s&ObjectID=%s&CmdType=%d", "http://api.tracking.example/v3/", POS, userAndPwd, objectID, cmdType);
		}
		InputStream inputStream = Network.getResponse(tempURL);
		if (inputStream == null) {
			LocationServiceActivity.showToast(R.string.networkerror);
			return bResult;
		}
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String name = parser.getName();
					if (name.equals("RequestResult")) {
						String result = parser.nextText();
						byte[] resb = result.getBytes();
						// For example, "0" shows the request-error toast and returns false, while
						// "1" shows the command-sent toast and returns true. Either way the first
						// RequestResult ends parsing.
						if (resb[0] == '0') {
							LocationServiceActivity.showToast(R.string.requesterror);
							return bResult;
						} else {
							LocationServiceActivity.showToast(R.string.commondok);
							bResult = true;
							return bResult;
						}
					}
					break;
				default:
				}
				eventType = parser.next();
			}
			return bResult;

		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			// Runs on every exit, including both returns from inside the loop.
			Network.clean();
		}


		return bResult;
	}
}
