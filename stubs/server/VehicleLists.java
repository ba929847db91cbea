/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of the vehicle list: counts, pages, search, following, recent vehicles.
 */
package server;

import java.util.Map;

import server.TrackServer.Reply;

class VehicleLists extends Area {

	VehicleLists(TrackServer server) {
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
