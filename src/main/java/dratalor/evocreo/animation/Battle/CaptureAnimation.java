/*
 * Plays a capture attempt as scene2d actions on a small link image added to the wild creo's stage.
 * A single SequenceAction flies the link to the creo. It then either knocks the link away and
 * fades it, or recalls the creo, shakes the link and, on a miss, summons the creo again. The
 * listener's onAnimationStart fires at once and onAnimationFinish fires just before the image
 * removes itself. The flux and port variants decide the outcome from the item's capture chance and
 * report it through ICaptureListener.
 */
package dratalor.evocreo.animation.Battle;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import dratalor.evocreo.animation.IBattleAnimationListener;
import dratalor.evocreo.items.LinkItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.sprite.Battle.Background.BattleBackground;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;

/**
 * The throw of a link at a wild creo: the link flies to the creo, takes it in and shakes; the creo
 * breaks free unless it is caught.
 */
public class CaptureAnimation {
    /**
     * Seconds for the link's flight to the creo, and for its drift when it is knocked away.
     */
    private static final float FLIGHT = 0.4f;
    /**
     * Seconds per quarter swing. One shake takes 0.15 + 0.3 + 0.15 of rotation plus a 0.3 pause,
     * which is 0.9 seconds.
     */
    private static final float SHAKE = 0.15f;

    public interface ICaptureListener {
        void onCaptureFinish(boolean pCaptured);
    }

    /**
     * @param pShakes -1 when the creo knocks the link away, else the number of shakes before the
     *                creo breaks free or, with pCaptured, stays in
     */
    public static void captureLinkAnimation(EvoCreoMain pMain, int pShakes, final boolean pCaptured,
                                            final CreoBattleSprite pWild, BattleBackground pBackground,
                                            final IBattleAnimationListener pListener) {
        pListener.onAnimationStart();
        final Image link = new Image(pMain.mAssetManager.mBattleAssets.mBattleTexture.get("Link"));
        link.setSize(8, 8);
        // The origin sits at the bottom centre of the 8x8 image, so the shakes rock the link about
        // its base.
        link.setOrigin(4, 0);
        link.setPosition(20, 40);
        pWild.getStage().addActor(link);
        // The target is the creo's bottom centre in stage coordinates, moved left by 4 so the
        // 8-wide link is centred there.
        Vector2 target = pWild.localToStageCoordinates(new Vector2(pWild.getWidth() / 2 - 4, 0));

        SequenceAction throwLink = Actions.sequence(Actions.moveTo(target.x, target.y, FLIGHT));
        // A negative count means the creo knocks the link away. The link drifts 30 right and 20
        // down while fading, with no recall and no shakes.
        if (pShakes < 0) {
            throwLink.addAction(Actions.parallel(Actions.moveBy(30, -20, FLIGHT), Actions.fadeOut(FLIGHT)));
        } else {
            throwLink.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Once the link arrives, the creo is recalled into it, with no listener.
                    pWild.recall(null);
                }
            }));
            throwLink.addAction(Actions.delay(0.5f));
            // A count of 0 adds no shakes. For example, 3 shakes add 2.7 seconds after the
            // half-second pause.
            for (int i = 0; i < pShakes; i++) {
                throwLink.addAction(Actions.sequence(Actions.rotateBy(20, SHAKE), Actions.rotateBy(-40, SHAKE * 2),
                        Actions.rotateBy(20, SHAKE), Actions.delay(0.3f)));
            }
            // On a miss the creo comes back out after the last shake. On a catch it stays
            // recalled.
            if (!pCaptured) {
                throwLink.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        pWild.summon(null);
                    }
                }));
            }
        }
        // The finish call is queued before removeActor, so the listener runs while the link is
        // still on the stage.
        throwLink.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                pListener.onAnimationFinish();
            }
        }));
        throwLink.addAction(Actions.removeActor());
        link.addAction(throwLink);
    }

    /** A flux link holds the creo when the item's chance reaches 100, after up to pShakes shakes. */
    public static void captureFluxLinkAnimation(EvoCreoMain pMain, LinkItem pItem, int pShakes, CreoBattleSprite pWild,
                                                BattleBackground pBackground, ICaptureListener pListener) {
        captureByChance(pMain, pItem, pShakes, pWild, pBackground, pListener);
    }

    /** The same for a port link. */
    public static void capturePortLinkAnimation(EvoCreoMain pMain, LinkItem pItem, int pShakes, CreoBattleSprite pWild,
                                                BattleBackground pBackground, ICaptureListener pListener) {
        captureByChance(pMain, pItem, pShakes, pWild, pBackground, pListener);
    }

    private static void captureByChance(EvoCreoMain pMain, LinkItem pItem, int pShakes, CreoBattleSprite pWild,
                                        BattleBackground pBackground, final ICaptureListener pListener) {
        // Only a chance of 100 or more catches, and no random roll is made here.
        final boolean captured = pItem.getCaptureChance(pWild.getCreo()) >= 100;
        // A catch plays all pShakes shakes, while a miss plays half, rounded down: 3 becomes 1 and
        // 1 becomes 0. A pShakes of -1 on a miss gives -1/2 = 0 in Java, so it becomes zero shakes
        // rather than a knock-away.
        captureLinkAnimation(pMain, captured ? pShakes : pShakes / 2, captured, pWild, pBackground,
                new IBattleAnimationListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationFinish() {
                        // The adapter ignores the start event and turns the finish into the
                        // capture result.
                        pListener.onCaptureFinish(captured);
                    }
                });
    }
}
