// Stand-in for the server's client library: a cursor over the entries of an IData.
package com.wm.data;

public interface IDataCursor {

	// moves to the following entry; false past the last
	boolean next();

	// moves onto the first entry with this key; false, and on no entry, when there is none
	boolean first(String key);

	// the entry the cursor stands on, null on none
	String getKey();

	Object getValue();
}
