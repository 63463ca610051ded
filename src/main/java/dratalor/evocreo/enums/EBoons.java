/*
 * Defines the boost effects a battle creature can receive, and for each one plays a short overlay
 * animation on its battle sprite and works out boon-driven health changes. doAnimation picks a
 * scale and position for the boon, loads its frames by ordinal from the battle assets, and
 * attaches an AnimatedImage to the sprite. It signals the optional listener's onStart at once and
 * onFinish when the image is removed. The constants share per-boon state: moveDamage must be
 * called before getBoonHealth for MIRROR to see the damage it mirrors.
 */
package dratalor.evocreo.enums;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import dratalor.evocreo.actor.AnimatedImage;
import dratalor.evocreo.actor.AnimatedImageListener;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;
import dratalor.evocreo.util.Nearest;
import dratalor.evocreo.util.Strings.WordUtil;

public enum EBoons {
    AGILITY,
    HIGH_AGILITY,
    FOCUS,
    DEEP_FOCUS,
    SHELL,
    HARDENED_SHELL,
    POWER,
    SUPER_POWER,
    REGEN,
    MIRROR,
    LOCK_ON,
    NONE;

    /**
     * Each enum constant is a single shared instance, so this value is shared by every place that
     * uses that boon and keeps whatever was last passed to moveDamage.
     */
    private float mMoveDamage;

    public String getName(){
        return WordUtil.IDNameCaps(this.toString()).toLowerCase();
    }

    public void doAnimation(final CreoBattleSprite pCreoBattleSprite, EvoCreoMain pMain, final OnStatusUpdateListener pOnStatusUpdateListener) {
        final TextureRegion[] texture = getTextureRegion(pMain);
        boolean isPlayer = pCreoBattleSprite.getCreo().mIsPlayer;
        // This is the default scale; agility, power and regen replace it with 0.5 before their
        // positions are computed.
        float scale = Nearest.Scale(0.65f, EvoCreoMain.mMainCamera);
        int BOON_ANIM_DURATION = 20;
        int repeat = 0;
        float lX = 0;
        float lY = 0;

        // Example for AGILITY: with scale 0.5, a sprite 100 by 80 and a frame 40 by 40, lX =
        // 100*0.5*0.4 - 40*0.5*0.5 = 10 and lY = 80*0.5 - 40*0.5/2 = 30.
        switch(this) {
            case AGILITY:
            case HIGH_AGILITY:
                scale = 0.5f;
                // fall through: agility boons share the focus placement at a smaller scale
            case FOCUS:
            case DEEP_FOCUS:
                lX = pCreoBattleSprite.getWidth() * scale * 0.4f - texture[0].getRegionWidth() * scale * 0.5f;
                lY = pCreoBattleSprite.getHeight() * scale - texture[0].getRegionHeight() * scale / 2;
                repeat = 1;
                break;
            case POWER:
            case SUPER_POWER:
                scale = 0.5f;
                // fall through: power boons share the shell placement at a smaller scale
            case SHELL:
            case HARDENED_SHELL:
                repeat = 2;
                lX = pCreoBattleSprite.getWidth() * 0.4f - texture[0].getRegionWidth() * scale / 2;
                lY = pCreoBattleSprite.getHeight() * scale / 2 - texture[0].getRegionHeight() * scale / 2;
                break;
            case REGEN:
                scale = 0.5f;
                lX = (pCreoBattleSprite.getWidth() * scale * 0.5f) - texture[0].getRegionWidth() * scale * 0.5f;
                lY = 0;
                repeat = 2;
                break;
            case MIRROR:
                lX = (isPlayer ? pCreoBattleSprite.getWidth() : 0) - texture[0].getRegionWidth() * scale / 2;
                lY = pCreoBattleSprite.getHeight() * scale / 2 - texture[0].getRegionHeight() * scale / 2;
                repeat = 2;
                break;
            // LOCK_ON sets only the loop count, so it is drawn at the sprite's 0,0 with the
            // default scale.
            case LOCK_ON:
                repeat = 2;
                break;
        }

        final AnimatedImage lBoonSprite = new AnimatedImage(texture);
        lBoonSprite.setPosition(lX, lY);
        // With the origin at the lower-left corner, setScale shrinks the image toward its
        // position, which matches the scaled frame sizes used to compute lX and lY.
        lBoonSprite.setOrigin(0,0);
        pCreoBattleSprite.addActor(lBoonSprite);
        lBoonSprite.setScale(scale);
        lBoonSprite.invalidate();

        if(pOnStatusUpdateListener!=null){
            pOnStatusUpdateListener.onStart();
        }

        // Multi-frame boons play their frames for the chosen loop count and finish in the
        // animation callback; a single-frame boon is shown for two seconds by a delayed action
        // instead.
        if(texture.length>1) {
            lBoonSprite.play(BOON_ANIM_DURATION,repeat);
            lBoonSprite.setAnimationListener(new AnimatedImageListener() {
                public void onAnimationFinish(AnimatedImage pAnimatedImage) {

                    lBoonSprite.setVisible(false);
                    lBoonSprite.remove();

                    if(pOnStatusUpdateListener!=null){
                        pOnStatusUpdateListener.onFinish();
                    }
                }

                public void onAnimationLoopFinish(AnimatedImage pAnimatedImage, int pRemainingLoopCount, int pInitialLoopCount) {
                }
            });
        } else {
            lBoonSprite.addAction(Actions.delay(2, Actions.run(new Runnable() {
                public void run() {

                    lBoonSprite.remove();
                    if(pOnStatusUpdateListener!=null){
                        pOnStatusUpdateListener.onFinish();
                    }
                }
            })));
        }

    }

    public void doAnimation(final CreoBattleSprite pCreoBattleSprite, EvoCreoMain pMain) {
        doAnimation(pCreoBattleSprite, pMain, null);
    }


    /**
     * Texture lists are indexed by ordinal, so their order must follow the constant declaration
     * order.
     */
    private TextureRegion[] getTextureRegion(EvoCreoMain pMain) {
        return pMain.mAssetManager.mBattleAssets.mBoonTiledTexture.get(ordinal());
    }
    public TextureRegion[] getIconTextureRegion(EvoCreoMain pMain) {
        return pMain.mAssetManager.mIconAssets.mBoonIconTiledTexture.get(ordinal());
    }

    /**
     * Every boon adds one turn to the count it is given.
     */
    public Integer getTurnCount(int pTurnCount) {
        switch(this){
            default:
                return pTurnCount + 1;
        }
    }

    /**
     * REGEN returns a tenth of total HP, e.g. 80 gives 8; MIRROR returns half the stored move
     * damage, negated, minus one, e.g. 20 gives -11; any other boon returns 0.
     */
    public float getBoonHealth(Creo pAffectedCreo, EvoCreoMain pMain){
        float lBoonHealth=0;
        switch(this){
            case REGEN:
                lBoonHealth = pAffectedCreo.mTotalHP/10f;
                break;
            case MIRROR:
                lBoonHealth = (-this.mMoveDamage * 0.5f) - 1;
                break;
        }
        return lBoonHealth;
    }

    public void moveDamage(float pMoveDamage){
        this.mMoveDamage = pMoveDamage;
    }

    /** Picks a random boon, never NONE. */
    public static EBoons getRandom(){
        EBoons[] boons = EBoons.values();
        // nextInt(length - 1) can never reach the last index, so NONE is excluded only because it
        // is declared last.
        EBoons rand = boons[EvoCreoMain.mRandom.nextInt(boons.length-1)];
        return rand;
    }
}
