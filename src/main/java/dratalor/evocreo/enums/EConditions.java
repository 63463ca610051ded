/*
 * Defines the status conditions that can afflict a battle creature, each with an optional chance
 * value, per-turn damage, turn-count handling and an overlay animation. getConditionDamage turns
 * the creature's HP into a randomised damage amount, and doAnimation places the condition's frames
 * on the battle sprite, then signals an optional listener's onStart and onFinish. ALL and NONE
 * have no textures: both texture getters throw for them, so doAnimation cannot be used with them
 * either. Textures and icons are looked up by ordinal, tying asset order to declaration order.
 */
package dratalor.evocreo.enums;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import dratalor.evocreo.actor.AnimatedImage;
import dratalor.evocreo.actor.AnimatedImageListener;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.moves.Moves;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;
import dratalor.evocreo.util.Equations.DamageEquation;
import dratalor.evocreo.util.Nearest;
import dratalor.evocreo.util.Strings.WordUtil;

public enum EConditions {
    BURNED,
    BADLY_BURNED,
    POISONED,
    BADLY_POISONED,
    BLEEDING,
    BADLY_BLEEDING,
    CONFUSED(0.20f),
    CHILLED(0.80f),
    PARALYZED(0.25f),
    SLEEP(1.00f),
    FRIGHTENED(0.35f),
    BLINDED,
    VULNERABLE,
    ALL,
    NONE;

    /**
     * Constants built with the no-argument constructor keep a chance of 1; only CONFUSED, CHILLED,
     * PARALYZED, SLEEP and FRIGHTENED set their own.
     */
    private float mChance = 1;
    
    private EConditions(){

    }

    private EConditions(float pChance){
        this.mChance = pChance;
    }

    public float getChance(){
        return mChance;
    }

    public float getConditionDamage(Creo pAfflictedCreo,EvoCreoMain pMain){
        // The random base is 1 to 3; conditions without a case below, such as CHILLED or SLEEP,
        // deal only this.
        float DamageDone = 1 + EvoCreoMain.mRandom.nextInt(3) ;
        switch(this){
            case BURNED:
                // Example: with total HP 120, BURNED adds 10, giving 11 to 13; the max keeps the
                // added part at least 1 for very low HP.
                DamageDone += Math.max(pAfflictedCreo.mTotalHP/12f,1);
                break;
            case BADLY_BURNED:
                DamageDone += Math.max(pAfflictedCreo.mTotalHP/6f,1);
                break;
            case POISONED:
                // Poison scales with both current and total HP, e.g. current 80 and total 120 add
                // 10 + 12 = 22 on top of the base.
                DamageDone += Math.max(pAfflictedCreo.mCurrentHP/8f + pAfflictedCreo.mTotalHP/10f,1);
                break;
            case BADLY_POISONED:
                DamageDone += Math.max(pAfflictedCreo.mCurrentHP/4f + pAfflictedCreo.mTotalHP/10f,1);
                break;
            case BLEEDING:
                // nextInt(11) gives 0 to 10, so the divisor ranges from 8 to 18; with total HP 120
                // the added damage falls between about 6.7 and 15.
                int lBleedingMod = EvoCreoMain.mRandom.nextInt(11);
                DamageDone += Math.max(pAfflictedCreo.mTotalHP/(8f + lBleedingMod),1);
                break;
            case BADLY_BLEEDING:
                lBleedingMod = EvoCreoMain.mRandom.nextInt(6);
                DamageDone += Math.max(pAfflictedCreo.mTotalHP/(4f + lBleedingMod),1);
                break;
            case CONFUSED:
                EMove_ID move = EMove_ID.CONFUSED_STRIKE;
                // Confusion replaces the random base entirely with a CONFUSED_STRIKE damage
                // calculation in which the afflicted creature is both attacker and target.
                DamageDone = DamageEquation.getDamageBaseCalc(move, Moves.getBaseDamage(move, pMain), pAfflictedCreo, pAfflictedCreo, pMain);
                break;
        }
        return DamageDone;
    }

    public void doAnimation(final CreoBattleSprite pCreoBattleSprite, EvoCreoMain pMain, final OnStatusUpdateListener pOnStatusUpdateListener) {
        int CONDITION_ANIM_DURATION = 20;
        int repeat = 0;

        // The texture is fetched before any placement, so ALL or NONE throw here before anything
        // is added to the sprite.
        final TextureRegion[] texture = getTextureRegion(pMain);
        boolean isPlayer = pCreoBattleSprite.getCreo().mIsPlayer;
        float scale = Nearest.Scale(0.65f, EvoCreoMain.mMainCamera);
        float lX = 0;
        float lY = -5;
        switch(this){
            case BURNED:
            case BADLY_BURNED:
                scale = 0.5f;
                // The overlay sits at 35% of the sprite width for the player and 65% for the
                // opponent, e.g. width 100, scale 0.5 and a 40-wide frame give lX 25 or 55.
                lX = (pCreoBattleSprite.getWidth()*(isPlayer?0.35f:0.65f))-texture[0].getRegionWidth()*scale/2;
                lY = -texture[0].getRegionHeight()*0.15f*scale;
                repeat = 3;
                break;
            case POISONED:
            case BADLY_POISONED:
            case BLEEDING:
            case BADLY_BLEEDING:
                scale = Nearest.Scale(1f, EvoCreoMain.mMainCamera);
                lX = (pCreoBattleSprite.getWidth()*(isPlayer?0.35f:0.65f))-texture[0].getRegionWidth()*scale/2;
                lY = -texture[0].getRegionHeight()*0.20f*scale;
                repeat = 1;
                break;
            case CONFUSED:
                // Unlike most cases, this one multiplies by the sprite's own horizontal scale, so
                // the centre follows a scaled sprite.
                lX = (pCreoBattleSprite.getWidth()*pCreoBattleSprite.getScaleX()*0.5f)-texture[0].getRegionWidth()*scale/2;
                lY = texture[0].getRegionHeight()*0.20f*scale;
                repeat = 2;
                break;
            case CHILLED:
                lX = (pCreoBattleSprite.getWidth()*0.5f)-texture[0].getRegionWidth()*scale/2;
                lY = -texture[0].getRegionHeight()*0.15f*scale;
                repeat = 2;
                break;
            case PARALYZED:
                lX = (pCreoBattleSprite.getWidth()*pCreoBattleSprite.getScaleX()*0.5f)-texture[0].getRegionWidth()*scale/2;
                lY = -texture[0].getRegionHeight()*0.1f*scale;
                repeat = 1;
                break;
            case SLEEP:
                lX = (pCreoBattleSprite.getWidth()*0.5f)-texture[0].getRegionWidth()*scale/2;
                lY = 0;
                repeat = 2;
                break;
            case FRIGHTENED:
                lX = (pCreoBattleSprite.getWidth()*0.5f)-texture[0].getRegionWidth()*scale/2;
                lY = texture[0].getRegionHeight()*0.15f*scale;
                repeat = 2;
                break;
            case BLINDED:
                lX = (pCreoBattleSprite.getWidth()*0.5f)-texture[0].getRegionWidth()*scale/2;
                lY = -texture[0].getRegionHeight()*0.15f*scale;
                repeat = 3;
                break;
            case VULNERABLE:
                repeat = 1;
                lX = (pCreoBattleSprite.getWidth()*pCreoBattleSprite.getScaleX()*0.5f)-texture[0].getRegionWidth()*scale/2;
                lY = 0;
                CONDITION_ANIM_DURATION = 20;
                break;
        }

        final AnimatedImage lConditionSprite = new AnimatedImage(texture);
        lConditionSprite.setPosition(lX, lY);
        lConditionSprite.setOrigin(0, 0);
        pCreoBattleSprite.addActor(lConditionSprite);
        lConditionSprite.setScale(scale);
        lConditionSprite.invalidate();

	    if(pOnStatusUpdateListener!=null){
		    pOnStatusUpdateListener.onStart();
	    }

        // Animated conditions are removed when their loops finish; single-frame ones stay for two
        // seconds via a delayed action before removal and onFinish.
        if (texture.length > 1) {
            lConditionSprite.play(CONDITION_ANIM_DURATION,repeat);
            lConditionSprite.setAnimationListener(new AnimatedImageListener() {
                public void onAnimationFinish(AnimatedImage pAnimatedImage) {

                    lConditionSprite.setVisible(false);
                    lConditionSprite.remove();

	                if(pOnStatusUpdateListener!=null){
		                pOnStatusUpdateListener.onFinish();
	                }
                }
            });
        } else {
            lConditionSprite.addAction(Actions.delay(2, Actions.run(new Runnable() {
                public void run() {
                    lConditionSprite.remove();
                    if(pOnStatusUpdateListener!=null){
                        pOnStatusUpdateListener.onFinish();
                    }
                }
            })));
        }
    }

    public void doAnimation(final CreoBattleSprite pAttackingCreoSprite, EvoCreoMain pMain) {
        doAnimation(pAttackingCreoSprite, pMain, null);
    }


    public String getName() {
        return WordUtil.IDNameCaps(toString()).toLowerCase();
    }

    /**
     * PARALYZED, SLEEP and FRIGHTENED shorten the count by one but never below 1, e.g. 3 becomes 2
     * and 1 stays 1; a count of 0 is returned unchanged, as are the counts of all other
     * conditions.
     */
    public Integer getTurnCount(int pTurnCount) {
        switch(this){
            case PARALYZED:
            case SLEEP:
            case FRIGHTENED:
                return pTurnCount > 1 ? pTurnCount - 1 : pTurnCount;
            default:
                return pTurnCount;
        }
    }

    /**
     * ALL and NONE are rejected because they have no texture entry; the others index the condition
     * texture list by ordinal.
     */
    public TextureRegion[] getTextureRegion(EvoCreoMain pMain){
        if(this.equals(ALL) || this.equals(NONE)) throw new IllegalStateException("Cannot get texture of " + this.toString());
        return pMain.mAssetManager.mBattleAssets.mConditionTiledTexture.get(ordinal());
    }

    public TextureRegion[] getIconTextureRegion(EvoCreoMain pMain){
        if(this.equals(ALL) || this.equals(NONE)) throw new IllegalStateException("Cannot get texture of " + this.toString());
        return pMain.mAssetManager.mIconAssets.mCondIconTiledTexture.get(ordinal());
    }


}
