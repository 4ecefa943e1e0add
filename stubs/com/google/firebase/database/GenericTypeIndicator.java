// Stand-in for the realtime database's type token, subclassed to name the type a value is read as.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
