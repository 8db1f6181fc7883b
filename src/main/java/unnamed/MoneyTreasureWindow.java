package unnamed;

import com.eldatix.master.GameContext;
import com.eldatix.master.GameModel;
import com.jsonmeta.AdPointId;
import com.veltetia.Window;

/**
 * A cash treasure, taken from the board on landing: its action pays it, then shows the claim
 * ad.
 */
public class MoneyTreasureWindow extends Window {
    @Override
    protected void onAction() {
        GameModel model = ((GameContext) context).model;
        close();
        model.pay("money", model.getReward("moneyTreasure"));
        model.showClaimAd(AdPointId.FullAd_Money_Claim);
    }
}
