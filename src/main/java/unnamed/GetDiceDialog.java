package unnamed;

import com.eldatix.master.GameContext;
import com.eldatix.master.PlayerContext;
import com.eldatix.master.PlayerEventType;
import com.jsonmeta.AdPointId;
import com.veltetia.Window;

/**
 * Offers dice for a video: its action shows the video ad, and an ad watched to the end gives
 * the video's dice and counts as today's view.
 */
public class GetDiceDialog extends Window {
    @Override
    protected void onAction() {
        GameContext game = (GameContext) context;
        PlayerContext player = game.playerContext;
        close();
        player.platform.ads.showAd(AdPointId.Video_Gain_Dice, () -> {
            player.adRecords.recordView(AdPointId.Video_Gain_Dice);
            player.dispatch(PlayerEventType.OnDiceChangedAni);
            player.dice.addDice((int) game.model.getReward("videoDice"));
        });
    }
}
