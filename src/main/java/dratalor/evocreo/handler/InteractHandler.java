/*
 * Finds the NPC sprite on the tile the player faces and hands it to one interaction branch.
 * interact scans the TMX scene's children for that tile, then locks the player before dispatching.
 * mInteracting stays true until finishInteracting is called, so interact ignores calls in between.
 * Trainer parties are built from the sprite's BATTLE text, and the portal opens through a scene
 * switch sequence.
 */
package dratalor.evocreo.handler;

import com.badlogic.gdx.scenes.scene2d.Actor;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.CreoMapLoader;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.CreoPortal;
import dratalor.evocreo.scene.WorldScene;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.sprite.World.CreoWorldSprite;
import dratalor.evocreo.sprite.World.NPCWorldSprite;
import dratalor.evocreo.sprite.World.PlayerWorldSprite;

/**
 * The player's interaction with what stands on the tile it faces: a placed creo talks, battles or
 * plays its cutscene; a vendor opens its shop, a portal the creo storage, a trainer (an NPC with a
 * BATTLE party) battles; any other NPC says its TEXT.
 */
public class InteractHandler {
    protected static final String TAG = "InteractHandler";
    public static final String VENDOR = "VENDOR";
    public static final String PORTAL = "PORTAL";
    /**
     * Map property keys: TEXT holds a key for the language manager, BATTLE a trainer's party.
     */
    private static final String TEXT = "TEXT";
    private static final String BATTLE = "BATTLE";

    private final PlayerWorldSprite mPlayer;
    private final EvoCreoMain mContext;
    private boolean mInteracting;

    public InteractHandler(PlayerWorldSprite pPlayer, EvoCreoMain pMain) {
        mPlayer = pPlayer;
        mContext = pMain;
    }

    /**
     * Interacts with the sprite in front of the player, if any.
     */
    public void interact() {
        // An interaction already running blocks a new one.
        if (mInteracting) return;
        WorldScene world = mContext.mSceneManager.mWorldScene;
        EDirections direction = mPlayer.getDirection();
        // The faced tile is the player's tile moved one step by the direction's delta.
        int column = mPlayer.getTileX() + NPCWorldSprite.getDeltaX(direction);
        int row = mPlayer.getTileY() + NPCWorldSprite.getDeltaY(direction);
        NPCWorldSprite target = null;
        // The loop does not break, so the last matching child wins; the player's trailing sprite
        // is always skipped.
        for (Actor actor : world.getTMXScene().getChildren()) {
            if (actor instanceof NPCWorldSprite && actor != mPlayer && actor != mPlayer.getTrailingSprite() && ((NPCWorldSprite) actor).isOnTile(column, row)) {
                target = (NPCWorldSprite) actor;
            }
        }
        // Nothing faced: no state is changed.
        if (target == null) return;

        // From here the player is locked: no control, no random encounters, and the animation
        // stopped facing the target.
        mInteracting = true;
        world.disableControl();
        mPlayer.setIsFreeForEncounter(false);
        mPlayer.stopAnimation(direction);
        // Order decides: a creo sprite first, then the VENDOR and PORTAL names, then a BATTLE
        // property; TEXT is the fallback.
        if (target instanceof CreoWorldSprite) {
            interactCreo((CreoWorldSprite) target, world);
        } else if (VENDOR.equals(target.getName())) {
            mContext.mSceneManager.mVendorScene.open(target.getProperties());
        } else if (PORTAL.equals(target.getName())) {
            openPortal();
        } else if (target.getProperties().containsKey(BATTLE)) {
            startTrainerBattle(target, world);
        } else {
            showText(mContext.mLanguageManager.getString(target.getProperties().get(TEXT, String.class)));
        }
    }

    private void interactCreo(CreoWorldSprite pCreo, WorldScene pWorld) {
        CreoMapLoader creoMapLoader = pWorld.getCreoMapLoader();
        // A cutscene outranks everything; a BATTLE function or an already encountered creo starts
        // a wild battle, else the creo speaks.
        if (pCreo.getCutscene() != null) {
            pWorld.runCutscene(pCreo.getCutscene());
        } else if (pCreo.getFunction() == CreoMapLoader.ECreo_Action.BATTLE || creoMapLoader.getCreoEncountered(pCreo)) {
            pWorld.startWildBattle(pCreo.getCreo(), pCreo);
        } else {
            showText(creoMapLoader.getCreoText(pCreo));
        }
    }

    /**
     * Battles a trainer, whose BATTLE property lists its party as "SPECIES level,...".
     */
    private void startTrainerBattle(NPCWorldSprite pTrainer, WorldScene pWorld) {
        // "DEOR 5, REBAS 7" splits into two members, each trimmed and split again into species and
        // level, giving DEOR at 5 and REBAS at 7; an unknown species or a missing or non-numeric
        // level throws.
        String[] members = pTrainer.getProperties().get(BATTLE, String.class).split(",");
        Creo[] party = new Creo[members.length];
        for (int i = 0; i < members.length; i++) {
            String[] member = members[i].trim().split(" ");
            party[i] = new Creo(ECreo_ID.valueOf(member[0]), Integer.parseInt(member[1]), -1, false, mContext);
        }
        // The battle's location type comes from the first of the player's location tiles.
        mContext.mSceneManager.mBattleScene.startNPCBattle(pTrainer, party, pWorld.getTMXMapLoader().getLocationType(mPlayer.getLocationTiles()[0]), null);
    }

    /**
     * Opens the creo portal; leaving it ends the interaction and gives control back.
     */
    private void openPortal() {
        final CreoPortal portal = mContext.mSceneManager.mCreoPortal;
        // Leaving the portal returns to the world scene, in single-player mode.
        portal.setPreviousScene(mContext.mSceneManager.mWorldScene);
        portal.setMultiplayer(false, null);
        new SceneSwitchLoadSequence(portal, mContext) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                // The portal is built during the background step; unpausing lets the sequence go
                // on, and without it the switch stays paused.
                portal.create();
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
                // Input is registered only once the switch has finished.
                portal.registerInputHandler();
            }
        };
    }

    /**
     * Shows pText in the world text box; closing it ends the interaction.
     */
    public void showText(String pText) {
        mContext.mSceneManager.mNotificationScene.setBaseWorldText(pText, new OnTouchListener() {
            @Override
            public void onTouchReleased() {
                mContext.mSceneManager.mWorldScene.getUIController().resetUIScene();
            }
        });
    }

    /**
     * Clears the guard and allows encounters again; world control is not re-enabled here.
     */
    public void finishInteracting() {
        mInteracting = false;
        mPlayer.setIsFreeForEncounter(true);
    }
}
