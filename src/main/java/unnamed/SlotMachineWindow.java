package unnamed;

import com.veltetia.Window;

public class SlotMachineWindow extends Window {
}
