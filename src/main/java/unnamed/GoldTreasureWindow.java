package unnamed;

import com.eldatix.master.GameContext;
import com.eldatix.master.GameModel;
import com.jsonmeta.AdPointId;
import com.veltetia.Window;

/**
 * A gold treasure, taken from the board on landing: its action pays it, then shows the claim
 * ad.
 */
public class GoldTreasureWindow extends Window {
    @Override
    protected void onAction() {
        GameModel model = ((GameContext) context).model;
        close();
        model.pay("gold", model.getReward("goldTreasure"));
        model.showClaimAd(AdPointId.FullAd_Gold_Claim);
    }
}
