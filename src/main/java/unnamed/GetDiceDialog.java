package unnamed;

import com.veltetia.Window;

public class GetDiceDialog extends Window {
}
