package unnamed;

import com.eldatix.master.GameContext;
import com.eldatix.master.GameModel;
import com.jsonmeta.AdPointId;
import com.veltetia.Window;

/**
 * The slot machine: its action spins, paying one of the slot's gold prizes, then shows the claim
 * ad.
 */
public class SlotMachineWindow extends Window {
    @Override
    protected void onAction() {
        GameModel model = ((GameContext) context).model;
        close();
        model.pay("gold", model.drawPrize("slotPrizes"));
        model.showClaimAd(AdPointId.FullAd_Slot_Claim);
    }
}
