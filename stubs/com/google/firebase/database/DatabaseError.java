// Stand-in for the realtime database's error, given when the database file can't be read.
package com.google.firebase.database;

public class DatabaseError {
}
