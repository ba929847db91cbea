/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of account and device settings: passwords, guardian number, ACC, feedback.
 */
package server;

import java.util.Map;

import server.TrackServer.Reply;

class Accounts extends Area {

	Accounts(TrackServer server) {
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
