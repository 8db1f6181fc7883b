package unnamed;

import com.eldatix.master.GameContext;
import com.eldatix.master.GameModel;
import com.jsonmeta.AdPointId;
import com.veltetia.Window;

/**
 * Mystery items: shows their count; its action shows the claim ad.
 */
public class MysteryItemWindow extends Window {
    @Override
    protected void onAction() {
        GameModel model = ((GameContext) context).model;
        close();
        model.showClaimAd(AdPointId.FullAd_Mystery_Claim);
    }
}
