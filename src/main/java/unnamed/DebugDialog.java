/*
 * No overrides: its title is its class name and its action closes it.
 */
package unnamed;

import com.veltetia.Window;

public class DebugDialog extends Window {
}
