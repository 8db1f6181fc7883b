package unnamed;

import com.eldatix.master.GameContext;
import com.eldatix.master.GameModel;
import com.jsonmeta.AdPointId;
import com.veltetia.Window;

/**
 * A mystery box: its action pays one of the box's gold prizes, then shows the claim ad.
 */
public class MysteryBoxWindow extends Window {
    @Override
    protected void onAction() {
        GameModel model = ((GameContext) context).model;
        close();
        model.pay("gold", model.drawPrize("mysteryBoxPrizes"));
        model.showClaimAd(AdPointId.FullAd_Mystery_Claim);
    }
}
