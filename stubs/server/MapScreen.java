/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of the map screen: the device page.
 */
package server;

import java.util.Map;

import server.TrackServer.Reply;

class MapScreen extends Area {

	MapScreen(TrackServer server) {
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
