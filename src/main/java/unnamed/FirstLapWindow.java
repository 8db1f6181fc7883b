/*
 * An unchanged Window subclass whose action and close buttons both dispose it.
 */
package unnamed;

import com.veltetia.Window;

public class FirstLapWindow extends Window {
}
