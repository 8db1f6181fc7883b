package unnamed;

import com.veltetia.Window;

public class MysteryItemWindow extends Window {
}
