/*
 * Runs the main dice screen: it holds the current map game in a world layer, the roll button with
 * its refill countdown, and the reward and transition effects. onPrepare looks up the child
 * widgets, builds the first map through switchScene, then binds the button, the debug keys and the
 * player events. A click spends one die and asks MainGame to roll, while a scene-switch event
 * resets the dice and rebuilds MainGame behind a cloud effect. update drives the shared
 * DelayScheduler and refreshes the countdown once per second. onDispose removes every listener
 * this widget registered.
 */
package com.eldatix.dice;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.veltetia.BigNumber;
import com.veltetia.Widget;
import com.veltetia.UiContext;
import com.veltetia.LayoutUtils;
import com.veltetia.LoopAnimation;
import com.veltetia.DelayScheduler;
import com.veltetia.Button;
import com.veltetia.TouchBlocker;
import com.fui.tween.EaseType;
import com.fui.tween.Tween;
import com.fui.tween.Tweens;
import com.veltetia.TextLabel;
import com.jsonmeta.AdPointId;
import com.jsonmeta.MapConfig;
import com.eldatix.master.GameContext;
import com.eldatix.master.PlayerEventType;
import com.eldatix.master.ResultCode;
import com.eldatix.master.GameState;
import com.eldatix.master.PlayerContext;

import unnamed.DebugDialog;
import unnamed.GetDiceDialog;
import unnamed.HeaderBar;
import unnamed.CashOutDialog;
import unnamed.SceneRewardDialog;
import unnamed.DiceData;
import unnamed.TimeFormat;
import unnamed.DebugToolsDialog;

public class DiceScene extends Widget {
    private SceneManager sceneManager;
    /**
     * Runs delayed overlay rolls; it only advances when update calls it, so scheduled work waits
     * on this widget's frames.
     */
    DelayScheduler timer = new DelayScheduler();
    /**
     * Replaced on every switchScene; closures must compare against this field to detect a game
     * that was swapped out.
     */
    private MainGame mainGame;
    private Button diceButton;
    private DiceRollOverlay overlay;
    private Widget worldLayer;
    private HeaderBar header;
    private TextLabel diceTime;
    private TextLabel diceTimeInfo;
    private GameContext gameContext;

    /**
     * Seconds since the last countdown refresh, reset to zero by update each time it reaches one
     * second.
     */
    private float elapsed;
    private UiContext.KeyListener sceneListener;

    private final PlayerContext playerContext;
    private final GameState gameState;
    private final DiceData diceModel;


    public DiceScene() {
        // The shared context must be a GameContext or this cast throws; the three final fields
        // below are read once from it and never change.
        gameContext = (GameContext) context;
        gameState = gameContext.gameState;
        playerContext = gameContext.playerContext;
        diceModel = playerContext.dice;


        resize(context.getWidth(), context.getHeight());
        // Without this, update is not called, so neither the scheduler nor the countdown would
        // advance.
        enableUpdate();
    }

    /**
     * Uses type 1, which plays the cloud "out" animation and skips the fade-in, unlike resetDice.
     */
    private void showDiceResult() {
        MapConfig.SceneMeta map = diceModel.getCurrentScene();
        switchScene(map,1);
    }

    private void onRefreshTick() {
        refreshDiceTime();

    }

    /**
     * Shared by the scene-switch event and the debug J key; the switch uses type 0, so the new map
     * fades in.
     */
    private void resetDice() {

        //重置一次骰子时间
        diceModel.resetDiceTime();

        MapConfig.SceneMeta currMap = diceModel.getCurrentScene();
        switchScene(currMap, 0);
    }

    private void showStartDice(){

        // With no pending steps, the guide roll is rolled only while guide 1 is unfinished.
        // Otherwise nothing is rolled.
        if (playerContext.dice.getPendingSteps() == 0) {
            if (!playerContext.dice.isGuideFinished(1)) {
                showOverlayAndRoll(DiceData.GUIDE_ROLL, 0.1f, false);
            }
        } else {
            // A pending step count takes priority over the guide check and is replayed through the
            // overlay after 0.1s.
            showOverlayAndRoll(playerContext.dice.getPendingSteps(), 0.1f, false);
        }
    }

    private void bindDiceButton() {
        diceButton.setOnClick(button -> {
            // Ignores clicks while a roll is locked or the player is still walking, so dice cannot
            // be spent twice for one move.
            if (mainGame.clickLocked || mainGame.getPlayer().moving) {
                if(  LayoutUtils.logEnabled) LayoutUtils.log("BtnDice", "click is running dice");
                return;
            }

            if(  LayoutUtils.logEnabled) LayoutUtils.log("BtnDice", "click randomDiceSteps");

            playerContext.platform.feedback.play(6);

            // On success the die is already spent; the failure branch offers a video or reports
            // the daily limit instead.
            if (diceModel.tryUseDice(1)) {
                playerContext.dice.recordRoll();
                mainGame.rollDice();
                if (playerContext.dice.getTotalRolls() > 0) {
                    // The counter is pre-incremented, so the full-screen ad shows only when it
                    // goes from 0 to 1, i.e. the first roll after it was last cleared.
                    if (++playerContext.dice.rollsSinceAd == 1) {
                        playerContext.platform.ads.showAd(AdPointId.FullAd_Gold_Claim);
                    }
                }
                // Preloads the dice video as soon as the last die is used, so it is ready when the
                // next click falls into the else branch.
                if (playerContext.dice.getDiceCount() == 0)
                    playerContext.platform.ads.loadAd(AdPointId.Video_Gain_Dice);


            } else {
                //需要看视频
                if (playerContext.adRecords.isDailyLimitReached(AdPointId.Video_Gain_Dice)) {
                    //今日已经看过次数 达到上限
                    sceneManager.showResult(ResultCode.FreeDiceDayLimit);
                } else {
                    sceneManager.openDialog(GetDiceDialog.class);
                }
            }
        });
    }


    private void bindSceneListener() {
        // Debug shortcuts exist only in debug mode; sceneListener stays null otherwise, which
        // onDispose checks.
        if ( LayoutUtils.isDebugMode()) {
            // debug keyboard shortcuts
            sceneListener = code -> {
                switch (code) {
                    case Input.Keys.A:
                        mainGame.rollDice();
                        break;
                    case Input.Keys.D:
                        diceModel.advanceScene();
                        mainGame.controller.reload();
                        break;
                    case Input.Keys.S:
                        mainGame.controller.reload();
                        break;
                    case Input.Keys.F:
                        playRewardAnimation(MathUtils.random(1, 50) * 10000, true, new Vector2(context.getWidth() * 0.5f, context.getHeight() * 0.5f));
                        break;
                    case Input.Keys.G:
                        playRewardAnimation(MathUtils.random(1, 50) * 10000, false, new Vector2(context.getWidth() * 0.5f, context.getHeight() * 0.5f));
                        break;
                    case Input.Keys.NUMPAD_1:
                        diceModel.removeDice(5);
                        break;
                    case Input.Keys.NUMPAD_2:
                        playerContext.dispatch(PlayerEventType.OnDiceChangedAni);
                        diceModel.addDice(5);
                        break;
                    case Input.Keys.NUMPAD_4:
                        // Int arithmetic is enough here: the largest value, 500000 × 20, is
                        // 10,000,000.
                        playerContext.wallet.addGold(MathUtils.random(100000, 500000) * 20);
                        break;
                    case Input.Keys.NUMPAD_5:
                        long gold = MathUtils.random(100000, 500000) * 20L;
                        playerContext.dispatch(PlayerEventType.OnGoldChangedAni, gold);
                        playerContext.wallet.addGold(gold);
                        break;
                    case Input.Keys.NUMPAD_7:
                        playerContext.wallet.addCash(MathUtils.random(10, 50));
                        break;
                    case Input.Keys.NUMPAD_8:
                        long cash = MathUtils.random(10, 50) * 20L;
                        playerContext.dispatch(PlayerEventType.OnCashChangedAni, cash);
                        playerContext.wallet.addCash(cash);
                        break;
                    case Input.Keys.NUM_2:
                        // Number keys 2 to 7 move the player by one less than the key digit, 1 to
                        // 6 steps.
                        mainGame.getPlayer().moveSteps(1);
                        break;
                    case Input.Keys.NUM_3:
                        mainGame.getPlayer().moveSteps(2);
                        break;
                    case Input.Keys.NUM_4:
                        mainGame.getPlayer().moveSteps(3);
                        break;
                    case Input.Keys.NUM_5:
                        mainGame.getPlayer().moveSteps(4);
                        break;
                    case Input.Keys.NUM_6:
                        mainGame.getPlayer().moveSteps(5);
                        break;
                    case Input.Keys.NUM_7:
                        mainGame.getPlayer().moveSteps(6);
                        break;
                    case Input.Keys.J:
                        resetDice();
                        break;
                    case Input.Keys.K:
                        sceneManager.openDialog(DebugDialog.class);
                        break;
                    case Input.Keys.L:
                        sceneManager.openDialog(DebugToolsDialog.class);
                        break;
                    default:
                        break;
                }
                // Returns false for every key, handled or not.
                return false;
            };

            context.addKeyListener(sceneListener);
        }
    }

    private void registerEvents() {
        // Listeners are keyed to this widget so onDispose can drop them all with one
        // removeListeners call.
        playerContext.addListener(this, PlayerEventType.OnNextSceneSwitch, (args) -> {
            LayoutUtils.log("switchGameScene", "OnNextSceneSwitch > arg:" + args);

            resetDice();
            if(playerContext.dice.shouldShowPopup(1)){
                // The popup waits 2s, after the 1.25s cloud transition has ended.
                addTween(Tweens.delayCall(2, ()->{
                    sceneManager.openDialog(SceneRewardDialog.class, 1);
                }));
            }

        });

        playerContext.addDeferredListener(this, PlayerEventType.OnCashOutOk, (args) -> {
            // Events without arguments are ignored; the first argument must be an Integer or the
            // cast throws.
            if(args!=null && args.length>0) {
                int cashNum = (int) args[0];
                sceneManager.openDialog(CashOutDialog.class, cashNum);
            }
        });


    }


    private void refreshDiceTime() {
        // When the timer is inactive, the labels keep whatever visibility they had before.
        if(!diceModel.isTimerActive()){
            return;
        }
        long restTime = diceModel.getRestTime();
        // A rest time of -1 or less hides both labels; 0 still shows, formatted as zero.
        boolean bVisible = restTime>-1;
        if (bVisible) {
            diceTime.setText(TimeFormat.format(restTime));
        }
        diceTime.setVisible(bVisible);
        diceTimeInfo.setVisible(bVisible);
    }


    @Override
    protected void onPrepare() {
        super.onPrepare();
        // sceneManager and worldLayer must be set before showDiceResult, because switchScene uses
        // topLayer and adds the game to worldLayer.
        sceneManager = (SceneManager) context.getScene();

        worldLayer = findChild("m_world");

        diceButton = (Button) findChild("m_btnDice");
        diceTime = (TextLabel) diceButton.findChild("m_diceTime");
        diceTimeInfo = (TextLabel) diceButton.findChild("m_diceTimeInfo");

        header = (HeaderBar) findChild("m_header");
        header.refresh();

        bindSceneListener();

        showDiceResult();
        // Called right away so the countdown is correct before the first one-second tick.
        refreshDiceTime();

        bindDiceButton();
        registerEvents();

        // A roll left pending is replayed on entry; without one, nothing is rolled here.
        if(playerContext.dice.hasPendingRoll()) {
            showStartDice();
        }
    }

    public MainGame getMainGame() {
        return mainGame;
    }

    boolean isOverlayShown() {
        return overlay != null;
    }

    public void showOverlayAndRoll(int steps, float delayTime, boolean gmTest) {

        // Only one overlay exists at a time; the dispose listener clears the field so the next
        // call builds a fresh one.
        if (overlay == null) {
            overlay = new DiceRollOverlay();
            context.getScene().addChild(overlay);
            // Test mode is applied only when the overlay is created, so a later call cannot switch
            // an existing overlay into it.
            if(gmTest) overlay.setTestMode(gmTest);

            overlay.addDisposeListener(widget -> overlay = null);
        }
        // Exactly 0 rolls in the same call; any other delay goes through the scheduler driven by
        // update.
        if(delayTime==0.0f){
            overlay.roll(steps);
        } else {
            timer.schedule(delayTime, () -> {
                overlay.roll(steps);
            });
        }
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        context.unregister(this);
        gameContext.playerContext.removeListeners(this);
        if (sceneListener != null) {
            context.removeKeyListener(sceneListener);
            sceneListener = null;
        }

    }


    @Override
    public void update(float ndt) {
        super.update(ndt);
        timer.update(ndt);

        elapsed += ndt;
        // The remainder is dropped, not carried: a frame ending at 1.02s resets to 0, so ticks
        // drift slightly later than wall time.
        if (elapsed >= 1) {
            onRefreshTick();
            elapsed = 0;
        }
    }

    @Override
    protected void notifySizeChanged() {
        super.notifySizeChanged();
        // mainGame can be null here because the constructor resizes before onPrepare creates a
        // game.
        if (mainGame != null) {
            mainGame.resize(context.getWidth(), context.getHeight());
        }
    }


    private void switchScene(MapConfig.SceneMeta meta0, int nextSceneType) {
        if (mainGame != null) {
            // The old game stays visible for 0.8s under the cloud effect and then removes itself;
            // the field is cleared so it is no longer addressed.
            mainGame.addTween(Tweens.removeAfter(0.8f));
            mainGame = null;
        }
        LayoutUtils.log("switchGameScene", " > id:" + meta0.id);
        LayoutUtils.log("switchGameScene", " > url:" + meta0.scenesUrl);


        mainGame = new MainGame(meta0);
        mainGame.resize(context.getWidth(), context.getHeight());
        worldLayer.addChild(mainGame);
        Widget effect = sceneManager.topLayer.addChildFromTemplate("common/云朵开场动画");
        float duration = 1.25f;
        effect.setAnchor(0.5f, 0.5f, true);
        effect.setPosition(context.getWidth() * 0.5f, context.getHeight() * 0.5f);
        // Blocks touches on the cloud for its full 1.25s, so the half-built map cannot be clicked.
        effect.addEventListener(new TouchBlocker(), true);
        effect.addTween(Tweens.removeAfter(duration));
        // Type 1 shows the new map immediately under "out"; any other type hides it and fades it
        // in from 0.8s to 1.3s under "come".
        if (nextSceneType== 1) {
            effect.animation.play("out", 0, 0);
        } else {
            mainGame.setAlpha(0);
            Tween fadeIn = Tweens.fadeTo(0.5f, 1);
            fadeIn.setDelay(0.8f);
            mainGame.addTween(fadeIn);
            effect.animation.play("come", 0, 0);
        }
        // loadScene runs when the cloud effect is removed (both 1.25s), so the new map loads while
        // it is covered. A game that a later switch replaced by then loads nothing.
        MainGame game = mainGame;
        mainGame.addTween(Tweens.delayCall(duration, () -> {
            if (game == mainGame) {
                mainGame.controller.loadScene(meta0, mainGame);
            }
        }));
        playerContext.platform.audio.play("main/sound/云朵散开");

    }


    /**
     * The center vector is modified in place when it is clamped.
     */
    private void playRewardAnimation(long money, boolean cash, Vector2 center) {


        BigNumber amount = new BigNumber(money);
        String info;
        Widget effectLayer = context.findChild("scene", "effectLayer");
        Widget effect = effectLayer.addChildFromTemplate("main/" + (cash ? "获得美元" : "获得金币"));
        if (cash) {
            // Cash is shown as dollars at 1/10000. For example, 250000 gives "+$25.00" and is
            // credited to cash, not gold.
            info = "+$" + LayoutUtils.formatNumber("0.00", (double) money * 0.0001f);
        } else {
            info = "+" + amount.toShortString();
        }
        effect.setTitle(info);
        // Keeps the label's left half on screen: a 200-wide effect at x 50 moves to 120.
        if (center.x < effect.getWidth() * 0.5f) {
            center.x = effect.getWidth() * 0.5f + 20;
        }
        effect.setPosition(center.x, center.y);
        // The label rises 90 units over 1s, fades from 1.3s to 1.8s, and is removed at 2s.
        effect.addTween(Tweens.moveBy(1f, 0, -90, EaseType.QuartOut));
        effect.addTween(Tweens.sequence(Tweens.delay(1.3f), Tweens.fadeTo(0.5f, 0)));
        effect.addTween(Tweens.removeAfter(2.f));
        // The flying icon spawns at 1.5s, just before the label disappears, at the label's center
        // converted into effectLayer coordinates.
        effect.addTween(Tweens.delayCall(1.5f, () -> {
            Widget icon = context.findChild( "scene", "main",  "m_header",  "m_btnGold", "icon");
            // Gold flies to the gold button icon and cash to the cash button icon.
            Widget iconTarget = cash ? context.findChild( "scene", "main",  "m_header",  "m_btnCash", "icon") : icon;

            String loopAniPath = "main/img/" + (cash ? "美元旋转循环" : "金币旋转循环");
            LoopAnimation loopEffect = (LoopAnimation) effectLayer.addChildFromTemplate(loopAniPath);
            loopEffect.setAnchor(0.5f, 0.5f, true);
            loopEffect.resize(100, 100);
            Vector2 v = effect.localToStage(0.5f, 0.5f);
            v = effectLayer.stageToLocal(v.x, v.y);
            loopEffect.setPosition(v.x, v.y);
            v = iconTarget.localToStage(0.5f, 0.5f);
            v = effectLayer.stageToLocal(v.x, v.y);
            // The target is read once at spawn, so later header movement is not followed.
            Tween moveTween = Tweens.moveTo(0.8f, v.x,
                    v.y, EaseType.QuartOut);
            moveTween.setDelay(0.5f);
            // The wallet is credited only on arrival, 0.5s delay plus 0.8s flight, about 2.8s
            // after the call; removing the effect layer earlier would skip the credit.
            loopEffect.addTween(Tweens.sequence(moveTween, Tweens.run(() -> {
                loopEffect.setFrameRate(12);
                if (cash) {
                    gameContext.playerContext.wallet.addCash(money);
                } else {
                    gameContext.playerContext.wallet.addGold(money);
                }
            }), Tweens.fadeTo(0.2f, 0), Tweens.remove()));

            // Runs in parallel with the move, so the icon doubles in size in the 0.2s just as it
            // arrives.
            loopEffect.addTween(Tweens.sequence(Tweens.delay(1.3f),
                    Tweens.scaleTo(0.2f, 2)));
        }));

    }
}
