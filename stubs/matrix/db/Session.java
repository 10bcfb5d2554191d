// Stands in for the ENOVIA host's user session.
package matrix.db;

import java.util.Locale;

public class Session {
	public Locale getLocale() {
		return Locale.getDefault();
	}
}
