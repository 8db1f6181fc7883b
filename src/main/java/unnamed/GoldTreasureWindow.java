package unnamed;

import com.veltetia.Window;

public class GoldTreasureWindow extends Window {
}
