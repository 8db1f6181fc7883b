package unnamed;

import com.eldatix.master.GameContext;
import com.eldatix.master.GameModel;
import com.veltetia.Window;

/**
 * The reward of a new scene: its action pays the scene's gold.
 */
public class SceneRewardDialog extends Window {
    @Override
    protected void onAction() {
        GameModel model = ((GameContext) context).model;
        close();
        model.pay("gold", model.getReward("sceneReward"));
    }
}
