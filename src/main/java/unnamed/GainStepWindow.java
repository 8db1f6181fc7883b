package unnamed;

import com.veltetia.Window;

public class GainStepWindow extends Window {
}
