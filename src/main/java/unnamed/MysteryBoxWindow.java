package unnamed;

import com.veltetia.Window;

public class MysteryBoxWindow extends Window {
}
