/*
 * A bare Window with no overrides, so its action button just closes it.
 */
package unnamed;

import com.veltetia.Window;

public class CashOutDialog extends Window {
}
