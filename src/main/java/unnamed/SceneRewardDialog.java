package unnamed;

import com.veltetia.Window;

public class SceneRewardDialog extends Window {
}
