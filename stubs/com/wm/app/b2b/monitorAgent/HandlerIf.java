// Stand-in for the server's client library: takes the events of one type.
package com.wm.app.b2b.monitorAgent;

import com.wm.data.IData;

public interface HandlerIf {

	void process(IData data);
}
