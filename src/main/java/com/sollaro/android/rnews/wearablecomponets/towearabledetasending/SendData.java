/*
 * Background thread that sends one string to every currently connected wearable node on a given
 * path. run blocks first on the node query and then on each send in turn, so it has to run off the
 * main thread.
 */
package com.sollaro.android.rnews.wearablecomponets.towearabledetasending;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

public class SendData extends Thread {
	
	String message;
	GoogleApiClient mGoogleApiClient;	
	String path;

	public SendData(GoogleApiClient mGoogleApiClient,
			String path,String message) {
		this.path = path;
		this.message = message;
		this.mGoogleApiClient = mGoogleApiClient;
	}

	@Override
	public void run() {
		NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi
				.getConnectedNodes(mGoogleApiClient).await();
		String strNodes = String.valueOf(nodes.getNodes().size());
		for (Node node : nodes.getNodes()) {
			// The message is encoded with the platform default charset; each result is awaited
			// before the next node is tried.
			MessageApi.SendMessageResult result = Wearable.MessageApi
					.sendMessage(mGoogleApiClient, node.getId(), path, message.getBytes())
					.await();
		}
	}
}
