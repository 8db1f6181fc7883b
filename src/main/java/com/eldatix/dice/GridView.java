package com.eldatix.dice;

import com.fui.tween.Tweens;
import com.veltetia.Widget;
import unnamed.DiceBoard;

/**
 * One grid of the map, from the "grid" view, colored by its type and showing its number (its key
 * in edit mode). It pops in after its appear order, and on landing asks its scene for the reward.
 */
public class GridView extends Widget {
    private static final int[] TYPE_COLORS = {0x9ccc65, 0xffd54f, 0x4caf50, 0xab47bc, 0x42a5f5, 0xff8a65};
    private static final int SELECTED_COLOR = 0xff1744;
    private final GridMapScene scene;
    private final Widget body;
    private DiceBoard.GridNode node;

    public GridView(DiceBoard.GridNode node, GridMapScene scene) {
        this(node.posKey, scene);
        this.node = node;
        body.findChild("bg").setColor(TYPE_COLORS[node.type]);
        body.setTitle(String.valueOf(node.gridNo));
        setScale(0);
        addTween(Tweens.sequence(Tweens.delay(0.05f * node.appearOrder), Tweens.scaleTo(0.2f, 1)));
    }

    public GridView(String key, GridMapScene scene) {
        this.scene = scene;
        body = addChildFromTemplate("grid");
        namedChildren = body.namedChildren;
        resize(body.getWidth(), body.getHeight());
        setAnchor(0.5f, 0.5f, true);
        body.setTitle(key);
    }

    /**
     * Pops the grid at the start of a new round, one after another by index.
     */
    public void refresh(int index) {
        completeTweens();
        addTween(Tweens.sequence(Tweens.delay(0.03f * index), Tweens.scaleTo(0.1f, 1.15f), Tweens.scaleTo(0.1f, 1)));
    }

    public void onSelected() {
        body.findChild("bg").setColor(SELECTED_COLOR);
    }

    public void onPassed() {
        addTween(Tweens.sequence(Tweens.scaleTo(0.05f, 0.9f), Tweens.scaleTo(0.1f, 1)));
    }

    public void onLanded() {
        addTween(Tweens.sequence(Tweens.scaleTo(0.1f, 0.85f), Tweens.scaleTo(0.15f, 1)));
        scene.triggerGridReward(node.gridNo, this);
    }
}
