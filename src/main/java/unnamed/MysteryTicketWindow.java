package unnamed;

import com.veltetia.Window;

public class MysteryTicketWindow extends Window {
}
