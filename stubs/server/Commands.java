/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of device commands, parameters and numbers.
 */
package server;

import java.util.Map;

import server.TrackServer.Reply;

class Commands extends Area {

	Commands(TrackServer server) {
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
