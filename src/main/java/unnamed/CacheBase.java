/*
 * Abstract base that owns a private Hashtable, which clearCache empties.
 */
package unnamed;

import java.util.Hashtable;

public abstract class CacheBase {
	private Hashtable cache = new Hashtable();
	public void clearCache() {
		this.cache.clear();
	}
}
