// Stand-in for the realtime database's node reference: it reads the node from the database file
// (see FirebaseDatabase) and hands each child to the listener on the main thread, unless the
// listener was removed first.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DatabaseReference {
	
	private final String path;
	private final List<ChildEventListener> listeners = new ArrayList<>();
	
	DatabaseReference(String path) {
		this.path = path;
	}
	
	public void addChildEventListener(final ChildEventListener listener) {
		listeners.add(listener);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!listeners.contains(listener)) {
					return;
				}
				JSONObject node;
				try {
					node = read();
				} catch (Exception e) {
					listener.onCancelled(new DatabaseError());
					return;
				}
				String previous = null;
				// Children come in the JSON object's key order and only once, unlike Firebase,
				// which orders them by key and keeps reporting later changes.
				for (Iterator<String> keys = node.keys(); keys.hasNext();) {
					String key = keys.next();
					listener.onChildAdded(new DataSnapshot(DataSnapshot.toValue(node.opt(key))), previous);
					previous = key;
				}
			}
		});
	}
	
	public void removeChildEventListener(ChildEventListener listener) {
		listeners.remove(listener);
	}
	
	private JSONObject read() throws Exception {
		String file = System.getProperty("firebase.database.file", "");
		JSONObject node = new JSONObject();
		if (file.isEmpty() || !Files.exists(Paths.get(file))) {
			return node;
		}
		node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		for (String part : path.split("/")) {
			if (!part.isEmpty()) {
				JSONObject child = node.optJSONObject(part);
				node = child == null ? new JSONObject() : child;
			}
		}
		return node;
	}
}
