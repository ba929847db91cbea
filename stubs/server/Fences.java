/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of electronic fences.
 */
package server;

import java.util.Map;

import server.TrackServer.Reply;

class Fences extends Area {

	Fences(TrackServer server) {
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
