/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of the unread badge, message box and lists, alarms and message switches.
 */
package server;

import java.util.Map;

import server.TrackServer.Reply;

class Messages extends Area {

	Messages(TrackServer server) {
		super(server);
	}

	@Override
	Reply call(String call, Map<String, String> p) {
		switch (call) {
		default:
			return null;
		}
	}
}
