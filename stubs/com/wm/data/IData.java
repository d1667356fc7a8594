// Stand-in for the server's client library: the data of one event.
package com.wm.data;

public interface IData {

	IDataCursor getCursor();
}
