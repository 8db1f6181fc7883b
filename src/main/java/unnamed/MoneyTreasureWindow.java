package unnamed;

import com.veltetia.Window;

public class MoneyTreasureWindow extends Window {
}
