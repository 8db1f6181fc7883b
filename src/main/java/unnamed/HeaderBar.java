package unnamed;

import com.eldatix.master.GameContext;
import com.veltetia.BigNumber;
import com.veltetia.LayoutUtils;
import com.veltetia.Widget;

/**
 * Shows the wallet's gold and cash on the buttons m_btnGold and m_btnCash, and follows the wallet
 * each frame.
 */
public class HeaderBar extends Widget {
    private long gold = -1;
    private long cash = -1;

    public HeaderBar() {
        enableClip();
    }

    public void refresh() {
        Wallet wallet = ((GameContext) context).playerContext.wallet;
        gold = wallet.getGold();
        cash = wallet.getCash();
        findChild("m_btnGold", "value").setTitle(new BigNumber(gold).toShortString());
        findChild("m_btnCash", "value").setTitle("$" + LayoutUtils.formatNumber("0.00", cash * 0.0001));
    }

    @Override
    public void onAlpha(float dt) {
        super.onAlpha(dt);
        Wallet wallet = ((GameContext) context).playerContext.wallet;
        if (wallet.getGold() != gold || wallet.getCash() != cash) {
            refresh();
        }
    }
}
