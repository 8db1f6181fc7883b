/*
 * Inherits everything from Window; the action button only closes the dialog.
 */
package unnamed;

import com.veltetia.Window;

public class DebugToolsDialog extends Window {
}
