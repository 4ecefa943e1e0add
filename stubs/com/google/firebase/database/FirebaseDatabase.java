// Stand-in for the realtime database service, which can't be had here: its content is the JSON file
// named by the system property "firebase.database.file"; with no such file the database is empty.
package com.google.firebase.database;

public class FirebaseDatabase {
	
	public static FirebaseDatabase getInstance() {
		return new FirebaseDatabase();
	}
	
	public DatabaseReference getReference(String path) {
		return new DatabaseReference(path);
	}
}
