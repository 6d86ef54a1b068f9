/*
 * Robolectric shadows that answer the wearable node and message calls inside the test JVM.
 * ConnectedNodes reports each id in NODES as a nearby node, and Messages appends every sent
 * message to received and reports success at once. Tests read received to see what each watch got,
 * in sending order, and must clear it themselves because it is static.
 */
package com.sollaro.android.rnews.wearablecomponets;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the watches: the connected nodes, and what each received. A watch is a device that
 * the play-services-wearable package talks to through Google Play services, which this host lacks,
 * so these Robolectric shadows take the place of that package's NodeApi and MessageApi
 * (Wearable.NodeApi and Wearable.MessageApi, classes named as in version 17.1.0).
 */
public class Watch {

    /** The connected watches' node ids. */
    public static final List<String> NODES = List.of("watch-1", "watch-2");

    /** A message a watch received: its node, path and text. */
    public static final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());

    @Implements(className = "com.google.android.gms.wearable.internal.zzfp")
    public static class ConnectedNodes {
        @Implementation
        public PendingResult<NodeApi.GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            List<Node> nodes = new ArrayList<>();
            for (String id : NODES)
                nodes.add(new Node() {
                    public String getId() { return id; }
                    // The display name is simply the node id; both watches are always reported as
                    // nearby.
                    public String getDisplayName() { return id; }
                    public boolean isNearby() { return true; }
                });
            // immediatePendingResult returns a result that is already complete, so code that waits
            // on it or registers a callback gets the two nodes with no delay.
            return PendingResults.immediatePendingResult(new NodeApi.GetConnectedNodesResult() {
                public List<Node> getNodes() { return nodes; }
                public Status getStatus() { return Status.RESULT_SUCCESS; }
            });
        }
    }

    @Implements(className = "com.google.android.gms.wearable.internal.zzfc")
    public static class Messages {
        @Implementation
        public PendingResult<MessageApi.SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            // The payload is decoded as UTF-8 text, so tests compare the JSON strings that the app
            // sent.
            received.add(new String[] {nodeId, path, new String(data, StandardCharsets.UTF_8)});
            // The request id is the message's 1-based position in received since the last clear:
            // the first message gets 1, the next 2.
            int requestId = received.size();
            return PendingResults.immediatePendingResult(new MessageApi.SendMessageResult() {
                public int getRequestId() { return requestId; }
                public Status getStatus() { return Status.RESULT_SUCCESS; }
            });
        }
    }
}
