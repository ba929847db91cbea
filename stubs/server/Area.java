/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of one part of the app, with
 * the state they keep.
 */
package server;

import java.util.Map;

import server.TrackServer.Reply;

abstract class Area {
	final TrackServer server;

	Area(TrackServer server) {
		this.server = server;
	}

	/** The reply to a call (lower-cased last path segment, lower-cased parameter names), or null when it isn't this part's. */
	abstract Reply call(String call, Map<String, String> p);

	/** Takes a seed.txt record of this part's; false when it isn't one. */
	boolean seed(String[] record) {
		return false;
	}
}
