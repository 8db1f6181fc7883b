package unnamed;

import com.eldatix.master.GameContext;
import com.eldatix.master.PlayerContext;
import com.eldatix.master.PlayerEventType;
import com.veltetia.Window;

/**
 * Offers the next scene: its action advances the scene and announces the switch.
 */
public class UnlockSceneWindow extends Window {
    @Override
    protected void onAction() {
        PlayerContext player = ((GameContext) context).playerContext;
        close();
        player.dice.advanceScene();
        player.dispatch(PlayerEventType.OnNextSceneSwitch);
    }
}
