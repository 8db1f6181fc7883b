package unnamed;

import com.eldatix.master.GameContext;
import com.eldatix.master.PlayerContext;
import com.eldatix.master.PlayerEventType;
import com.fui.tween.Tweens;
import com.veltetia.BigNumber;
import com.veltetia.LayoutUtils;
import com.veltetia.Widget;

/**
 * Shows the wallet's gold and cash on the buttons m_btnGold and m_btnCash, and follows the wallet
 * each frame. A gold, cash or dice gain event pulses the gold icon, the cash icon or the dice
 * button m_btnDice beside it.
 */
public class HeaderBar extends Widget {
    private long gold = -1;
    private long cash = -1;

    public HeaderBar() {
        enableUpdate();
        PlayerContext player = ((GameContext) context).playerContext;
        player.addListener(this, PlayerEventType.OnGoldChangedAni, args -> pulse(findChild("m_btnGold", "icon")));
        player.addListener(this, PlayerEventType.OnCashChangedAni, args -> pulse(findChild("m_btnCash", "icon")));
        player.addListener(this, PlayerEventType.OnDiceChangedAni, args -> pulse(parent.findChild("m_btnDice")));
    }

    private static void pulse(Widget widget) {
        widget.addTween(Tweens.sequence(Tweens.scaleTo(0.12f, 1.3f), Tweens.scaleTo(0.12f, 1)));
    }

    public void refresh() {
        Wallet wallet = ((GameContext) context).playerContext.wallet;
        gold = wallet.getGold();
        cash = wallet.getCash();
        findChild("m_btnGold", "value").setTitle(new BigNumber(gold).toShortString());
        findChild("m_btnCash", "value").setTitle("$" + LayoutUtils.formatNumber("0.00", cash * 0.0001));
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        Wallet wallet = ((GameContext) context).playerContext.wallet;
        if (wallet.getGold() != gold || wallet.getCash() != cash) {
            refresh();
        }
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        ((GameContext) context).playerContext.removeListeners(this);
    }
}
