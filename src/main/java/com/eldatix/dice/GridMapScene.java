/*
 * Runs a dice board scene: it builds a view for each board grid, spawns the role on the current
 * grid, and walks the role one hop at a time when moveSteps is called with a rolled count.
 * moveSteps collects the grids to pass into pendingSteps and calls moveRoleSteps. That method
 * tweens one hop and calls itself from the tween callback until stepIndex reaches the count, then
 * handles lap completion and follow-up windows. The board position lives in gameModel.board and
 * advances one grid per finished hop. initScene must run before anything else because it sets
 * sceneMeta and the layers. triggerGridReward turns a grid type into sound, analytics, ads, wallet
 * changes and windows.
 */
package com.eldatix.dice;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.veltetia.WindowManager;
import com.veltetia.Widget;
import com.veltetia.LayoutUtils;
import com.veltetia.Interaction;
import com.veltetia.UiEvent;
import com.fui.tween.EaseType;
import com.fui.tween.Tween;
import com.fui.tween.Tweens;
import com.jsonmeta.AdPointId;
import com.jsonmeta.Dice;
import com.jsonmeta.MapConfig;
import com.eldatix.master.GameContext;
import com.eldatix.master.PlayerEventType;
import com.eldatix.master.GameModel;
import com.eldatix.master.MysteryResult;

import unnamed.FirstLapWindow;
import unnamed.MysteryItemWindow;
import unnamed.SlotMachineWindow;
import unnamed.GoldTreasureWindow;
import unnamed.MysteryBoxWindow;
import unnamed.VibrationType;
import unnamed.MovieClip;
import unnamed.Wallet;
import unnamed.GainStepWindow;
import unnamed.MysteryTicketWindow;
import unnamed.MoneyTreasureWindow;
import unnamed.DiceBoard;
import unnamed.UnlockSceneWindow;

/**
 * Also registers itself as its own touch handler in the constructor. Touches only act in edit
 * mode.
 */
public class GridMapScene extends Widget implements UiEvent {

    /**
     * Set in initScene. Its clickLocked flag is released 0.2s after a move finishes.
     */
    private DicePage pageController;
    private Widget gridLayer;       //地块层
    private Widget roleLayer;       //角色层
    public Widget topLayer;       //2级层，用来放置上层元素

    /**
     * Supplies the map offset and the ordered grid id list. Its last entry marks the end of a lap.
     */
    private MapConfig.SceneMeta sceneMeta;
    /**
     * Grid data keyed by map key. Edit-mode building and touch hit tests read it.
     */
    private ObjectMap<String, Dice.Map> mapItems;    // 地图格子
    /**
     * Set by moveSteps and cleared only when the final hop of a move lands. While it is true, new
     * moves are rejected.
     */
    boolean moving;               //角色是否在移动中
    private float roleStartX;             //角色出生点
    private float roleStartY;             //角色出生点
    /**
     * Index into pendingSteps of the next hop to play. It is reset to 0 for each move.
     */
    private int stepIndex = 0;
    private Array<DiceBoard.GridNode> allGridNodes;       // 地图格子模型
    /**
     * Reused for every move: it is cleared in moveSteps and then refilled in allGridNodes order.
     */
    private Array<DiceBoard.GridNode> pendingSteps = new Array<>();      //一次移动经过的格子
    private DiceBoard.GridNode jumpNode;                           //当前跳动格子
    private GameWindowManager windowManager;
    private WindowManager.Listener roleCheckListener;

    MovieClip roleActor;                    // 角色Movie
    /**
     * Keys of grids selected by touch in edit mode. Each key is added once, and nothing in this
     * class clears the list.
     */
    Array<String> hitMapKeys = new Array<>();     // 点击格子
    /**
     * Becomes true 0.3s after the role appears in play mode.
     */
    boolean canInteract;

    /**
     * Grid views by map key. moveRoleSteps uses it to find the view for each hop, and
     * resetGridIndices renumbers them.
     */
    ObjectMap<String, GridView> gridViews = new ObjectMap<>();

    /**
     * Evaluated during construction, so the inherited context must already be a GameContext at
     * that point.
     */
    private GameContext gameContext = ((GameContext) context);
    private GameModel gameModel = gameContext.model;

    public GridMapScene() {
        addEvent(this);
    }

    /**
     * maxDelay ends as 0.05 times the appearOrder of the last node iterated. For example,
     * appearOrder 20 gives 1.0s, so the role spawns at 1.3s and interaction is enabled at 1.6s. If
     * no node matches the current grid, the role starts at (0, 0).
     */
    private void buildGridsAndStart() {
        //构建所有地图格子
        float maxDelay = 0.0F;
        allGridNodes = gameModel.board.getGridNodes();
        for (DiceBoard.GridNode gridNode : allGridNodes) {
            Dice.Map gridItem = gridNode.map;
            GridView gridGroup = new GridView(gridNode, this);
            gridLayer.addChild(gridGroup);
            gridGroup.setPosition(gridItem.pos);
            gridGroup.setZIndex(gridItem.order);
            maxDelay = 0.05F * gridNode.appearOrder;
            gridViews.put(gridItem.getKey(), gridGroup);
            //角色出生当前位置
            if (gridNode.gridNo == gameModel.board.getCurrentGrid()) {
                roleStartX = gridItem.getX();
                roleStartY = gridItem.getY();
            }
        }

        //角色出现
        Tween delayAction = Tweens.delayCall(maxDelay + 0.3F, () -> {
            spawnRoleActor();
            //延时组
            Tween callbackAction = Tweens.delayCall(0.3F, () -> canInteract = true);
            addTween(callbackAction);
        });
        addTween(delayAction);
    }

    /**
     * 移动整个地图跟角色层级
     */
    private void applyMapOffset() {
        // All three layers get the same offset so that grids, role and top elements stay aligned.
        int[] offSet = sceneMeta.offSet;
        float px = offSet[0];
        float py = offSet[1];
        gridLayer.setPosition(px, py);
        roleLayer.setPosition(px, py);
        topLayer.setPosition(px, py);
    }

    /**
     * 构建所有地图格子
     */
    private void createMapItems() {
        // Edit-mode build. The views are keyed by map key and added to the scene itself, not to
        // gridLayer.
        for (ObjectMap.Entry<String, Dice.Map> entry : mapItems) {
            Dice.Map gridItem = entry.value;
            GridView gridGroup = new GridView(gridItem.getKey(), this);
            addChild(gridGroup);
            gridGroup.setPosition(gridItem.pos);
            gridGroup.setZIndex(gridItem.order);
            gridViews.put(gridItem.getKey(), gridGroup);
        }
    }

    /**
     * The role faces the direction id for the current grid and takes that grid's order as its
     * z-index. It starts fully transparent at scale 0 and grows and fades in over 0.3s.
     */
    public void spawnRoleActor() {

        int standDirectionId = gameModel.board.getDirectionId(gameModel.board.getCurrentGrid(), false);

        DiceBoard.GridNode roleGridNode = gameModel.board.getGridNode(gameModel.board.getCurrentGrid());
        roleActor = new MovieClip();
        roleActor.load("role");
        topLayer.addChild(roleActor);
        roleActor.setZIndex(roleGridNode.map.order);
        roleActor.play("stand_" + standDirectionId);
        roleActor.setContentScale(0.22F);
        roleActor.setSpeed(1.0F);
        roleActor.setAlpha(0.0F);
        roleActor.setScale(0.0F);
        roleActor.setPosition(roleStartX, roleStartY);

        roleActor.addTween(Tweens.parallel(
                Tweens.fadeTo(0.3F, 1.0F),
                Tweens.scaleTo(0.3F, 1.0F, EaseType.QuadOut)));
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        windowManager = ((GameWindowManager) context.getWindowManager());
        // The listener and the scheduled task both re-run the check. The task name is what
        // onDispose later uses to unschedule it.
        roleCheckListener = (__, ___) -> checkAndPauseResumeRole();
        windowManager.addListener(roleCheckListener);
        context.scheduler.schedule(0.0F, this::checkAndPauseResumeRole, "CheckAndPauseResumeRole", -1);
    }

    public void checkAndPauseResumeRole() {
        // Does nothing until spawnRoleActor has created the role.
        if (roleActor != null) {
            // The role's updates resume only when no window and no overlay are showing; otherwise
            // they pause.
            if (!context.getWindowManager().hasOpenWindow() && !windowManager.getOverlay().isShowing()) {
                roleActor.resumeUpdate();
            } else {
                roleActor.pauseUpdate();
            }
        }
    }

    /**
     * 重置地块层级
     */
    public void resetGridIndices() {
        // Passes a 1-based counter to each view in the map's iteration order.
        int i = 0;
        for (ObjectMap.Entry<String, GridView> entry : gridViews) {
            i++;
            entry.value.refresh(i);
        }
        gameModel.app.audio.play("main/sound/sound_场景变换");
    }

    /**
     * Builds a view for every board node. These views go directly onto the scene and are not
     * stored in gridViews.
     */
    public void initLayers() {

        gridLayer = findChild("m_gridLayer");
        roleLayer = findChild("m_roleLayer");
        topLayer = findChild("m_mapTopLayer");
        topLayer.setZIndex(999);

        allGridNodes = gameModel.board.getGridNodes();
        for (DiceBoard.GridNode gridNode : allGridNodes) {
            Dice.Map gridItem = gridNode.map;
            GridView gridGroup = new GridView(gridNode, this);
            addChild(gridGroup);
            gridGroup.setPosition(gridItem.pos);
            gridGroup.setZIndex(gridItem.order);
        }
    }

    @Override
    public void onTouchDown(Interaction p) {
        // Touch selection only works in edit mode. In play mode the touch is ignored.
        if(!gameModel.board.isEditMode()){
            return;
        }
        // The stage point is converted to local coordinates so it can be tested against each
        // grid's curRect.
        Vector2 pc = stageToLocal(p.x, p.y);

        for (ObjectMap.Entry<String, Dice.Map> entry : mapItems) {
            Dice.Map value = entry.value;
            if (value.curRect.contains(pc)) {
                String key = value.getKey();
                // contains with identity false compares by equals, so a key already selected is
                // not added or selected again. A drag over the same grid selects it once.
                if (!hitMapKeys.contains(key, false)) {
                    hitMapKeys.add(key);
                    LayoutUtils.log("当前格子:", value.getKey(), value.pos);
                    GridView gridGroup = gridViews.get(key);
                    if (gridGroup != null) {
                        gridGroup.onSelected();
                    }
                }
                LayoutUtils.log("选中地图列表:", hitMapKeys.toString());
            }
        }
    }

    /**
     * 判断本轮是否结束了
     * @return true->结束，再重新开始跑一轮
     */
    public boolean finishRoundIfLast() {
        // The grid id list must not be empty, because the last element is read with size - 1.
        Array<Integer> gridIndices = sceneMeta.getGridIds();
        Integer lastIndex = gridIndices.get(gridIndices.size - 1);
        // Called after every passing hop; a move that stops on the last grid restarts the round
        // in moveRoleSteps.
        if (gameModel.board.getCurrentGrid() == lastIndex) {
            //最后一个格子停留结束
            gameModel.board.startNewRound();
            resetGridIndices();
            return true;
        }
        return false;
    }

    public void openMysteryWindow() {
        // If the result is none of box, ticket or item, no window opens and nothing is logged.
        MysteryResult result = gameModel.mystery.roll();
        if(result.isBox()){
            gameModel.app.analytics.logMysteryReward(1);
            windowManager.open(MysteryBoxWindow.class);
        } else if (result.isTicket()) {
            gameModel.app.analytics.logMysteryReward(2);
            windowManager.open(MysteryTicketWindow.class,result.getTicketCount());
        } else if (result.isItem()) {
            gameModel.app.analytics.logMysteryReward(3);
            windowManager.open(MysteryItemWindow.class,result.getItemCount());
        }
    }

    /**
     * 公式:t = (s / v)
     * 1 -> 0.5s
     */
    public void moveRoleSteps() {
        if (roleActor == null) {
            return;
        }

        // roleMoveDis is a total travel time for the whole move; any count other than 1, 2, 3, 4
        // or 6 keeps 1. Each hop gets the total divided by the count, and the animation speed is
        // 0.5 divided by that per-hop time. For example, 3 steps give 0.7 / 3 ≈ 0.233s per hop and
        // speed ≈ 2.14. A count of 0 goes straight to the arrival branch.
        int totalStepCount = pendingSteps.size;
        float roleMoveDis = 1;
        switch (totalStepCount){
            case 1:
                roleMoveDis = 0.16f;
                break;
            case 2:
                roleMoveDis = 0.4f;
                break;
            case 3:
                roleMoveDis = 0.7f;
                break;
            case 4:
                roleMoveDis = 0.8f;
                break;
            case 6:
                roleMoveDis = 1.2f;
                break;
        }
        float actionAnimationSpeed = 0.5f;
        float averageActionDis = roleMoveDis / totalStepCount;
        actionAnimationSpeed = actionAnimationSpeed / averageActionDis;

        // roleIdleId is only logged. roleMoveId sets both the run and the stand animation.
        int roleIdleId =gameModel.board.getDirectionId(gameModel.board.getCurrentGrid(), true);
        int roleMoveId = gameModel.board.getDirectionId(gameModel.board.getCurrentGrid(), false);

        // Arrival branch: it runs once every hop has landed, or right away when there were no
        // hops.
        if (totalStepCount == stepIndex) {
            if(LayoutUtils.debug){
                LayoutUtils.log("moveRoleSteps", " 兔子到达指定步数位置", " 当前步数:" + stepIndex, " 待机方向ID:" + roleIdleId, " 运动方向ID:" + roleMoveId);
            }

            //添加本次点击间隔，后续才可以继续点
            Tween tween = Tweens.delayCall(0.2F, () -> {
                pageController.clickLocked = false;
            });
            addTween(tween);

            Array<Integer> gridIndices = sceneMeta.getGridIds();
            int sceneId = sceneMeta.id;
            Integer lastIndex = gridIndices.get(gridIndices.size - 1);
            int nowGrid = gameModel.board.getCurrentGrid();
            if (nowGrid == lastIndex) {
                //最后一个格子停留结束
                int roundDuration = gameModel.board.getRoundDuration();
                gameModel.board.addRounds(1);
                int nowRoundCount = gameModel.board.getMapRoundCount();
                int totalRoundCount = gameModel.board.getTotalRoundCount();

                if (LayoutUtils.debug) {
                    LayoutUtils.log("GameWord", "curMapRoundCount:" + nowRoundCount, "totalRoundCount:" + totalRoundCount, "finishRoundDuration:" + roundDuration, "nextUnlockRound:" + sceneMeta.nextUnlockLaps);
                }

                // 解锁下一个世界
                if (sceneMeta.nextSceneId != 0) {
                    if (nowRoundCount >= sceneMeta.nextUnlockLaps) {
                        windowManager.open(UnlockSceneWindow.class);
                    } else if (nowRoundCount == 1) {
                        windowManager.open(FirstLapWindow.class);
                    }
                }

                gameModel.board.startNewRound();
                resetGridIndices();
                gameModel.board.resetRoundTimer();
                gameModel.app.analytics.logRoundComplete(sceneId,nowRoundCount);
                gameModel.app.analytics.logRoundDuration(sceneId,nowRoundCount,roundDuration);
                // After a lap completes, the role stands with direction id 1 instead of the grid's
                // own direction.
                roleMoveId = 1;
            } else if (!gameModel.board.isRewardGrid(nowGrid)) {
                //没有停在奖励格子上，计算到最近奖励格子的步数
                int nearestRewardGrid = gameModel.board.findNearestRewardGrid();
                LayoutUtils.log("moveRoleSteps","距离最近的中奖ID:"+nearestRewardGrid);
                if(nearestRewardGrid > 0){
                    if(!gameModel.adConfig.isAdEnabled(AdPointId.Video_Gain_Step) || gameModel.adConfig.getInt("FreeGainStep")==0){
                        // The step prompt appears only when the nearest reward grid lies before
                        // the last grid. For example, standing on 7 with the nearest reward at 10
                        // and the last grid at 20 gives 3 steps, and 20 > 10 opens the window.
                        int stepsToReward = nearestRewardGrid - nowGrid;
                        if (lastIndex > nowGrid + stepsToReward) {
                            windowManager.open(GainStepWindow.class, stepsToReward);
                            LayoutUtils.log("moveRoleSteps","跳到奖励格子需要的步数:"+stepsToReward);
                        }
                    }
                }
            }

            roleActor.play("stand_" + roleMoveId);
            roleActor.setSpeed(1.0F);
            if (LayoutUtils.debug) {
                LayoutUtils.log("moveRoleSteps", " 兔子到达指定步数位置", " 当前步数:" + stepIndex, " 运动&&待机方向ID:" + roleMoveId);
            }
            return;
        }
        gameModel.app.audio.play("main/sound/sound_兔子跳");
        // Hops follow pendingSteps in order, and jumpNode is the target of the current hop.
        jumpNode = pendingSteps.get(stepIndex);
        GridView stepsGridNode = gridViews.get(jumpNode.posKey);
        if (LayoutUtils.debug) {
            LayoutUtils.log("moveRoleSteps", "跳动位置posKey:" + jumpNode.posKey, " stepsGridNode:" + (stepsGridNode != null), " 层级关系border:" + jumpNode.map.order, " 总步数:" + totalStepCount);
        }

        // Playing stand and then run switches the clip to the run animation for the current
        // direction.
        roleActor.play("stand_" + roleMoveId);
        roleActor.play("run_" + roleMoveId);

        boolean isLastStep = false;
        // The final hop plays at half speed and takes twice the per-hop time. In the 3-step
        // example it moves for 0.28s and then waits 0.187s. The role also takes the target grid's
        // own order, while passing hops sit one above it.
        if (totalStepCount-1 == stepIndex) {
            isLastStep = true;
            actionAnimationSpeed = actionAnimationSpeed * 0.5f;
            roleActor.setSpeed(actionAnimationSpeed);
            averageActionDis = averageActionDis + averageActionDis;
            roleActor.setZIndex(jumpNode.map.order);
        } else {
            roleActor.setSpeed(actionAnimationSpeed);
            roleActor.setZIndex(jumpNode.map.order+ 1);
        }

        // Copies are taken because the lambda needs effectively final values.
        boolean finalIsLastStep = isLastStep;
        float finalAverageActionDis = averageActionDis;
                // Each hop spends 60% of its time moving and 40% waiting. The wait's callback
                // lands the hop, advances the board by one grid, and starts the next hop.
                roleActor.addTween(
                Tweens.sequence(
                Tweens.moveTo(
                        finalAverageActionDis * 0.6f,
                        jumpNode.map.getX(),
                        jumpNode.map.getY()),
                Tweens.delayCall(
                        finalAverageActionDis * 0.4f,
                        () -> {
                            // moving is cleared only when the last hop lands, so moveSteps refuses
                            // new moves until then.
                            if (finalIsLastStep) {
                                stepsGridNode.onLanded();
                                moving = false;
                            } else {
                                stepsGridNode.onPassed();
                            }
                            stepIndex++;
                            gameModel.board.advance(1);
                            //判断本轮是否结束
                            if (!finalIsLastStep) {
                                finishRoundIfLast();
                            }
                            moveRoleSteps();
                        })));
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        // Undoes both registrations made in onPrepare.
        context.scheduler.unschedule("CheckAndPauseResumeRole");
        windowManager.removeListener(roleCheckListener);
    }

    /**
     * 开始移动
     */
    public void moveSteps(int steps) {
        if (moving) {
            LayoutUtils.log("moveRoleSteps > 角色运动中", stepIndex, pendingSteps.size);
            return;
        }
        moving = true;
        pendingSteps.clear();
        stepIndex = 0;
        Array<Integer> gridIndices = sceneMeta.getGridIds();
        Integer lastIndex = gridIndices.get(gridIndices.size - 1);
        // When the role already stands on the last grid, the lap restarts from the first id before
        // hops are collected. For example, with last 20 and first 1, a roll of 3 visits grids 2, 3
        // and 4.
        if (gameModel.board.getCurrentGrid() == lastIndex) {
            //已在最后一个格子，回到第一个格子
            gameModel.board.setCurrentGrid(gridIndices.get(0));
        }
        int currentGrid = gameModel.board.getCurrentGrid();
        // Only nodes whose gridNo lies in (current, current + steps] are queued. A roll that would
        // run past the highest gridNo therefore yields fewer hops, and the move stops on the end
        // of the lap.
        for (DiceBoard.GridNode item : allGridNodes) {
            int gridNo = item.gridNo;
            if (gridNo > currentGrid && gridNo <= (currentGrid + steps)) {
                pendingSteps.add(item);
            }
        }

        LayoutUtils.log("moveRoleSteps > 开始", currentGrid, stepIndex, pendingSteps.size);
        moveRoleSteps();
    }

    public void initScene(MapConfig.SceneMeta sceneMeta, DicePage pageController) {
        this.sceneMeta = sceneMeta;
        this.pageController = pageController;

        // These layer lookups are repeated from initLayers so that initScene works on its own.
        gridLayer = findChild("m_gridLayer");
        roleLayer = findChild("m_roleLayer");
        topLayer = findChild("m_mapTopLayer");
        topLayer.setZIndex(999);

        applyMapOffset();
        mapItems = gameModel.board.getMapItems();

        // Edit mode builds views for selection and dims the scene to 0.7 alpha. Play mode builds
        // the board and spawns the role.
        if (gameModel.board.isEditMode()) {
            createMapItems();
            setAlpha(0.7F);
        } else {
            buildGridsAndStart();
        }


    }

    public void triggerGridReward(int mapConfigId, Widget widget) {
        DiceBoard.GridNode gridNode = gameModel.board.getGridNode(mapConfigId);
        // A total round count of 0 means the first lap. During it, ads are never loaded or shown
        // and treasure windows are skipped.
        int curRound = gameModel.board.getTotalRoundCount();
        gameModel.board.recordGridReward(mapConfigId, gridNode.type);
        if (LayoutUtils.debug) {
            LayoutUtils.log("checkGridReward", "type:" + gridNode.type, "mapConfigId:" + mapConfigId, "posKey:" + gridNode.posKey, "totalRound:" + curRound);
        }

        // Non-positive types are logged as type 0. Every positive type triggers a light vibration.
        if (gridNode.type <= 0) {
            gameModel.app.analytics.logGridType(0);
        } else {
            gameContext.vibrate(VibrationType.LIGHT);
        }

        switch (gridNode.type) {
            case 1:
                context.audio.play("main/sound/踩中钱币");
                gameModel.app.analytics.logGridType(1);
                gameModel.board.recordGoldGrid();
                if(curRound>0){
                    gameModel.app.ads.loadAd(AdPointId.FullAd_Gold_Claim);
                }
                // A stored treasure is consumed and opens its window instead of the default gold
                // gain. Otherwise the gain animation event fires before the gold is added.
                if (gameModel.board.hasTreasure(1) && curRound > 0) {
                    gameModel.board.consumeTreasure(1);
                    windowManager.open(GoldTreasureWindow.class);
                } else {
                    Wallet.Gain defaultGain = gameModel.wallet.computeGain("gold", gameModel.board.getGoldGridReward());
                    gameModel.fireEvent(PlayerEventType.OnGoldChangedAni, defaultGain.amount);
                    gameModel.wallet.addGold(defaultGain.amount);
                    if(curRound>0) {
                        gameModel.app.ads.showAd(AdPointId.FullAd_Gold_Claim);
                    }
                }
                break;
            case 2:
                context.audio.play("main/sound/踩中钱币");
                gameModel.app.analytics.logGridType(2);
                gameModel.board.recordMoneyGrid();
                if(curRound>0){
                    gameModel.app.ads.loadAd(AdPointId.FullAd_Money_Claim);
                }
                // Same flow as gold, but for money and cash.
                if (gameModel.board.hasTreasure(2) && curRound > 0) {
                    gameModel.board.consumeTreasure(2);
                    windowManager.open(MoneyTreasureWindow.class);
                } else {
                    Wallet.Gain defaultGain = gameModel.wallet.computeGain("money", gameModel.board.getMoneyGridReward());
                    gameModel.fireEvent(PlayerEventType.OnCashChangedAni, defaultGain.amount);
                    gameModel.wallet.addCash(defaultGain.amount);
                    if(curRound>0) {
                        gameModel.app.ads.showAd(AdPointId.FullAd_Money_Claim);
                    }
                }
                break;
            case 3:
                if(curRound>0){
                    gameModel.app.ads.loadAd(AdPointId.FullAd_Slot_Claim);
                }
                context.audio.play("main/sound/踩中老虎机");
                gameModel.app.analytics.logGridType(3);
                windowManager.open(SlotMachineWindow.class);
                break;
            // Type 4 plays a sound and writes a log line only, with no analytics, reward or
            // window.
            case 4:
                context.audio.play("main/sound/sound_跳格子踩中奖励");
                LayoutUtils.log("命运");
                break;
            case 5:
                if(curRound>0){
                    gameModel.app.ads.loadAd(AdPointId.FullAd_Mystery_Claim);
                }
                context.audio.play("main/sound/sound_跳格子踩中奖励");
                // Mystery grids of type 5 are reported to analytics as grid type 4.
                gameModel.app.analytics.logGridType(4);
                openMysteryWindow();
                break;
        }
    }

    @Override
    public void onTouchMove(Interaction p) {
        // Moving a touch reuses the touch-down hit test, so dragging selects every grid it
        // crosses.
        onTouchDown(p);
    }

    @Override
    public void onTouchUp(Interaction p) {}

    @Override
    public boolean isTouchEnabled(Interaction p) {
        // Always true, so touches always reach this scene. onTouchDown then ignores them outside
        // edit mode.
        return true;
    }

}
