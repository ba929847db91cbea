/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of track playback and trip records.
 */
package server;

import java.util.Map;

import server.TrackServer.Reply;

class Trips extends Area {

	Trips(TrackServer server) {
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
