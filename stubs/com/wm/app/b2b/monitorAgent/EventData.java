// Stand-in for the server's client library: the IData that the Agent builds, entries in the order received.
package com.wm.app.b2b.monitorAgent;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class EventData implements IData {

	private final Map<String, Object> entries = new LinkedHashMap<>();

	// key=value gives a String, key[i]=value element i of a String[],
	// key[i].name=value entry name of element i of an IData[]
	void put(String key, String value) {
		int open = key.indexOf('['), close = key.indexOf(']');
		if (open < 0 || close < open) {
			entries.put(key, value);
			return;
		}
		String name = key.substring(0, open);
		int i = Integer.parseInt(key.substring(open + 1, close));
		boolean nested = key.startsWith(".", close + 1);
		Object[] array = (Object[]) entries.getOrDefault(name, nested ? new IData[0] : new String[0]);
		if (array.length <= i)
			array = Arrays.copyOf(array, i + 1);
		entries.put(name, array);
		if (!nested)
			array[i] = value;
		else {
			if (array[i] == null)
				array[i] = new EventData();
			((EventData) array[i]).put(key.substring(close + 2), value);
		}
	}

	public IDataCursor getCursor() {
		List<Map.Entry<String, Object>> list = new ArrayList<>(entries.entrySet());
		return new IDataCursor() {
			int at = -1;

			public boolean next() {
				if (at < list.size())
					at++;
				return at < list.size();
			}

			public boolean first(String key) {
				for (at = 0; at < list.size(); at++)
					if (list.get(at).getKey().equals(key))
						return true;
				return false;
			}

			public String getKey() {
				return at >= 0 && at < list.size() ? list.get(at).getKey() : null;
			}

			public Object getValue() {
				return getKey() == null ? null : list.get(at).getValue();
			}
		};
	}
}
