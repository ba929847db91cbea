/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of the home screen: dashboard, account tree, report pages, update download.
 */
package server;

import java.util.Map;

import server.TrackServer.Reply;

class Home extends Area {

	Home(TrackServer server) {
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
