package unnamed;

import com.eldatix.dice.DiceScene;
import com.veltetia.Window;

/**
 * Offers the steps to the nearest reward grid: its action moves the role that far.
 */
public class GainStepWindow extends Window {
    @Override
    protected void onAction() {
        DiceScene scene = (DiceScene) context.findChild("scene", "main");
        close();
        scene.getMainGame().getPlayer().moveSteps((int) args[0]);
    }
}
