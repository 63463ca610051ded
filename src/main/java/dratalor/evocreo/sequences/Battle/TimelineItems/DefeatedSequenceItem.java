/*
 * Builds a private timeline for a single faint and starts it, while the battle timeline mPhase
 * stays paused. The helper methods only queue items onto that timeline, and every branch ends by
 * resuming mPhase, handing it on or deleting it. addOpponentDefeat first queues addExperience,
 * then either a SwitchCreoItem that resumes mPhase or the money reward and a win. addPlayerDefeat
 * either opens the party screen, which takes over mPhase, or ends the battle as lost. Creo data
 * (experience, level, evolution) changes while items are being queued; the display changes only
 * when they run.
 */
package dratalor.evocreo.sequences.Battle.TimelineItems;

import com.badlogic.gdx.math.Vector2;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.enums.NPC.ENPC_Type;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.handler.TimeLineItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.BattleScene;
import dratalor.evocreo.scene.CreoScene;
import dratalor.evocreo.scene.WorldScene;
import dratalor.evocreo.sequences.Battle.BattlePhase3;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;
import dratalor.evocreo.sprite.FlashSprite;
import dratalor.evocreo.util.Strings.WordUtil;

import java.util.ArrayList;

/**
 * Checks one side's creo on the field and, when it has fainted, lets it fall and carries the
 * battle on. For the opponent's creo the player's creo gains experience (levels, moves, evolution),
 * then the trainer sends its next creo out or the player wins money. For the player's creo the
 * player picks the next one (CreoScene BATTLE_FORCED, which resumes the round) or loses the battle.
 */
public class DefeatedSequenceItem extends TimeLineItem {
    /**
     * Name given to the private timeline built in procedure.
     */
    private static final String TAG = "DefeatedSequenceItem";
    /**
     * Money is the defeated creo's level times MONEY_PER_LEVEL times a modifier; wild battles use
     * WILD_MONEY, so a level 10 wild creo pays 10 × 20 × 0.25 = 50.
     */
    private static final int MONEY_PER_LEVEL = 20;
    private static final float WILD_MONEY = 0.25f;

    /**
     * Picks the sprite procedure inspects: true for the player's creo, false for the opponent's.
     */
    private final boolean mPlayerSide;
    /**
     * Paused battle timeline this item runs in; whichever branch runs resumes it, hands it on or
     * deletes it.
     */
    private final TimeLineHandler mPhase;
    /**
     * Passed on to BattlePhase3 and to the SwitchCreoItem that brings in the next opponent.
     */
    private final boolean mDisplay;
    private final EvoCreoMain mContext;
    private final BattleScene mScene;
    private final BattlePhase3 mPhase3;

    public DefeatedSequenceItem(boolean pPlayerSide, TimeLineHandler pPhase, boolean pDisplay, EvoCreoMain pMain) {
        mPlayerSide = pPlayerSide;
        mPhase = pPhase;
        mDisplay = pDisplay;
        mContext = pMain;
        // Read once at construction; procedure and the helpers use this reference rather than
        // looking the scene up again.
        mScene = pMain.mSceneManager.mBattleScene;
        mPhase3 = new BattlePhase3(pDisplay, pMain);
    }

    @Override
    public void procedure() {
        final CreoBattleSprite sprite = mPlayerSide ? mScene.getPlayerCreoSprite() : mScene.getOpponentCreoSprite();
        Creo creo = sprite.getCreo();
        // With nothing to do (battle over, creo still has HP, or its sprite already hidden), the
        // battle timeline is resumed at once so the round goes on.
        if (mScene.isEnded() || creo.mCurrentHP > 0 || !sprite.isVisible()) {
            mPhase.unpauseTimeline();
            return;
        }
        // Separate timeline for the faint; mPhase is not touched until a branch below deals with
        // it.
        final TimeLineHandler sequence = new TimeLineHandler(TAG, false, mContext);
        sequence.add(new TimeLineItem() {
            @Override
            public void procedure() {
                // The faint animation gets the listener from BattlePhase3.next(sequence), so the
                // steps after it wait for the animation.
                sprite.faint(BattlePhase3.next(sequence));
            }
        });
        mPhase3.addText(sequence, mPhase3.getName(creo) + getString("BattleFainted"));
        if (mPlayerSide) {
            addPlayerDefeat(sequence);
        } else {
            addOpponentDefeat(sequence, creo);
        }
        // Up to here items were only queued; they now run in order: faint, fainted text, then the
        // branch's items.
        sequence.start();
    }

    private String getString(String pKey) {
        return mContext.mLanguageManager.getString(pKey);
    }

    private void addOpponentDefeat(TimeLineHandler pSequence, final Creo pDefeated) {
        CreoBattleSprite winner = mScene.getPlayerCreoSprite();
        // Only a player creo still standing gains experience; if both creos fainted in the same
        // round, none is given.
        if (winner.getCreo().mCurrentHP > 0) {
            addExperience(pSequence, winner, pDefeated.getDefeatExperience(mContext));
        }
        // A remaining opponent creo means the battle goes on and no money is paid.
        final Creo next = mScene.getNextOpponentCreo();
        if (next != null) {
            pSequence.add(new TimeLineItem() {
                @Override
                public void procedure() {
                    // Summon state 2 brings the replacement in without recalling the fainted creo;
                    // the listener built from mPhase lets the battle timeline go on once the new
                    // creo is on the field.
                    new SwitchCreoItem(2, pDefeated, next, false, mDisplay, mContext, BattlePhase3.next(mPhase)).procedure();
                }
            });
            return;
        }
        float modifier = WILD_MONEY;
        // In an NPC battle the modifier starts at 1 and is replaced by the money modifier of an
        // ENPC_Type whose name equals the NPC's name; with no match it stays 1.
        if (mScene.isNPCBattle()) {
            modifier = 1f;
            for (ENPC_Type type : ENPC_Type.values()) {
                if (type.toString().equals(mScene.getNPC().getName())) {
                    modifier = type.getMoneyModifier();
                }
            }
            mPhase3.addText(pSequence, getString("BattleWon") + mScene.getNPC().getName() + "!");
        }
        // Math.max keeps the reward at least 1: a level 1 wild creo gives round(1 × 20 × 0.25) =
        // 5, and a modifier of 0 would still give 1.
        final int money = Math.max(1, Math.round(pDefeated.mCurrentLevel * MONEY_PER_LEVEL * modifier));
        mPhase3.addText(pSequence, getString("BattleMoney") + money + "!");
        pSequence.add(new TimeLineItem() {
            @Override
            public void procedure() {
                // Money is added only when the sequence reaches this item, after the texts have
                // been shown.
                mContext.mSaveManager.PLAYER_MONEY += money;
                // The battle timeline is deleted before the battle ends, so it is never resumed.
                mPhase.deleteTimeline();
                mScene.endBattle(true);
            }
        });
    }

    /** pAmount experience for pSprite's creo, with its new levels, moves and evolution. */
    private void addExperience(TimeLineHandler pSequence, final CreoBattleSprite pSprite, int pAmount) {
        Creo creo = pSprite.getCreo();
        String name = creo.getName();
        // Name and level are read before experience is added, so the level-up check compares with
        // the old level and the evolution texts can open with the old name.
        int level = creo.mCurrentLevel;
        mPhase3.addText(pSequence, name + getString("BattleGained") + pAmount + getString("BattleExperience"));
        // addExperience changes the creo now, while the sequence is still being built, and returns
        // the moves learned along the way, possibly none; the texts show these changes later.
        ArrayList<EMove_ID> learned = creo.addExperience(pAmount, mContext);
        if (creo.mCurrentLevel > level) {
            // Health bar step queued only on a level up, placed before the level-up text.
            mPhase3.addHealth(pSequence, pSprite, 0);
            mPhase3.addText(pSequence, name + getString("BattleLevelUp") + creo.mCurrentLevel + "!");
        }
        for (EMove_ID move : learned) {
            mPhase3.addText(pSequence, name + getString("learned") + WordUtil.IDNameCaps(move.toString()) + "!");
        }
        // evolve also changes the creo at once; the sprite's image and status follow only when the
        // queued item below runs, and the white flash's callback lets the sequence go on.
        if (creo.evolve(mContext)) {
            mPhase3.addText(pSequence, name + getString("BattleEvolving"));
            pSequence.add(new TimeLineItem() {
                @Override
                public void procedure() {
                    pSprite.updateImage();
                    pSprite.updateStatus();
                    pSprite.flash(FlashSprite.EFlash_Color.WHITE, BattlePhase3.next(pSequence));
                }
            });
            mPhase3.addText(pSequence, name + getString("BattleEvolved") + creo.getName() + "!");
        }
    }

    private void addPlayerDefeat(TimeLineHandler pSequence) {
        if (mScene.hasPlayerCreoLeft()) {
            pSequence.add(new TimeLineItem() {
                @Override
                public void procedure() {
                    final CreoScene creoScene = mContext.mSceneManager.mCreoScene;
                    // The last argument loads the party screen's textures before the background
                    // step.
                    new SceneSwitchLoadSequence(creoScene, mContext, false, false, false, true) {
                        @Override
                        public void onSequenceStarted() {
                        }

                        @Override
                        public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                            creoScene.create();
                            // The party screen takes over the paused mPhase here; this item never
                            // advances pSequence, so the faint sequence ends with the switch.
                            creoScene.setForceCreoScene(mPhase);
                            // Without this unpause the scene switch would stall before the party
                            // screen is shown.
                            pTimeLineHandler.unpauseTimeline();
                        }

                        @Override
                        public void onSequenceFinished() {
                        }
                    };
                }
            });
            return;
        }
        mPhase3.addText(pSequence, getString("BattleLost"));
        pSequence.add(new TimeLineItem() {
            @Override
            public void procedure() {
                // The battle timeline is deleted before the battle ends as lost, so nothing
                // resumes it.
                mPhase.deleteTimeline();
                mScene.endBattle(false);
            }
        });
    }

    /**
     * Puts the player on pMap at pLocation (tile column, row) and shows the world, then tells
     * pListener (may be null). Without a map (no Evoco visited yet) the player stays where they
     * were.
     */
    public static void spawnPlayerMap(EMap_ID pMap, Vector2 pLocation, final OnStatusUpdateListener pListener, EvoCreoMain pMain) {
        // Without pMap the saved map and location are used and pLocation is ignored, so pLocation
        // may be null only in that case.
        final EMap_ID map = pMap != null ? pMap : pMain.mSaveManager.CURRENT_MAP;
        Vector2 location = pMap != null ? pLocation : pMain.mSaveManager.CURRENT_LOC;
        // The casts drop the fraction: a location of (12.7, 4.2) loads at column 12, row 4.
        final int column = (int) location.x;
        final int row = (int) location.y;
        final WorldScene world = pMain.mSceneManager.mWorldScene;
        new SceneSwitchLoadSequence(world, pMain) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                // The map loads while the screen is faded out; the unpause then lets the switch
                // make the world current and fade in.
                world.loadMap(map, column, row);
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
                // The UI is reset after the fade-in and before the listener hears onFinish.
                world.getUIController().resetUIScene();
                if (pListener != null) {
                    pListener.onFinish();
                }
            }
        };
    }
}
