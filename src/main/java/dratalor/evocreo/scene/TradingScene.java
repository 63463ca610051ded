/*
 * Runs one trade between this player and a multiplayer opponent through the facade. create resets
 * the accept flags, marks a trade session and a match as in progress, builds the two offer panels
 * and four buttons, then offers the first filled party slot. changeOffer and broadcastCreo send
 * this player's offer as a serialized creo. updateOpponentCreo and pingTradeCreo take in the
 * opponent's offer and status replies. Both accept flags must be set before completeTrade writes
 * the received creo into the offered slot, saves, and leaves the match. Changing this player's
 * offer clears only this side's flag, while a new opponent offer clears both.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.actor.AnimatedImage;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.actor.shape.RectangleActor;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.main.IFacade;
import dratalor.evocreo.main.manager.SceneManager;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.multiplayer.MultiplayerMethods;
import dratalor.evocreo.multiplayer.User.GoogleUser;
import dratalor.evocreo.util.JSONObjectStringConverter;

/**
 * Online trade of one creo from each multiplayer party. Each player offers a creo (sent as a trade
 * message), sees the other's offer, and accepts or declines it; when both accept, the offers swap.
 */
public class TradingScene extends MyScene {
    private static final String TAG = "TradingScene";

    private GoogleUser mUser;
    private Creo mOpponentCreo;
    /**
     * Index into MULTIPLAYER_CREO_PARTY of the creo on offer, or -1 before one is chosen.
     */
    private int mOfferIndex;
    /**
     * Number of resends after error replies; reset by a good reply and by create.
     */
    private int mResent;
    /**
     * Whether this player has accepted the current pair of offers.
     */
    private boolean mAccepted;
    /**
     * Whether the opponent's accept status has arrived for the current pair of offers.
     */
    private boolean mOpponentAccepted;
    private Group mOwnOffer;
    private Group mOpponentOffer;
    private ShiftLabel mStatusText;

    public TradingScene(EvoCreoMain pMain) {
        super(EvoCreoMain.mMainCamera, pMain);
    }

    public void setUser(GoogleUser pUser) {
        mUser = pUser;
    }

    @Override
    public MyScene create() {
        super.create();
        // The stage is cleared so a second create does not stack a new layout over the old one.
        mSceneMainStage.clear();
        mAccepted = false;
        mOpponentAccepted = false;
        mResent = 0;
        mContext.mFacade.setTradeSession(true);
        mContext.mFacade.setMatchInProgress(true);

        RectangleActor back = new RectangleActor(0, 0, GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT, mContext);
        back.setColor(GameConstants.COLOR_MAIN_MENU);
        mSceneMainStage.addActor(back);
        // When no user is set, the title shows without a name.
        addLabel(mContext.mLanguageManager.getString("TradeTitle") + (mUser == null ? "" : mUser.mName), 6, 146);
        addLabel(mContext.mLanguageManager.getString("TradeYourOffer"), 20, 120);
        addLabel(mContext.mLanguageManager.getString("TradeTheirOffer"), 140, 120);
        mOwnOffer = new Group();
        mOwnOffer.setPosition(20, 60);
        mOpponentOffer = new Group();
        mOpponentOffer.setPosition(140, 60);
        mSceneMainStage.addActor(mOwnOffer);
        mSceneMainStage.addActor(mOpponentOffer);
        mStatusText = addLabel(mContext.mLanguageManager.getString("TradeWaiting"), 6, 26);

        mMenuGroup = new MenuButtonGroup(mSceneMainStage, mContext);
        addButton("ChangeLabel", 6, () -> changeOffer());
        addButton("TradeAccept", 64, () -> accept());
        addButton("TradeDecline", 122, () -> decline());
        addButton("BackLabel", 180, () -> onBackButtonPressed());
        mMenuGroup.setKeyboardFocus();

        // An opponent offer that arrived before create is drawn here, because updateOpponentCreo
        // only draws once the panel exists.
        if (mOpponentCreo != null) {
            showCreo(mOpponentOffer, mOpponentCreo, mContext);
        }
        // Starting from -1 makes changeOffer try slot 0 first.
        mOfferIndex = -1;
        changeOffer();
        return this;
    }

    private ShiftLabel addLabel(String pText, float pX, float pY) {
        ShiftLabel label = new ShiftLabel(pText, mContext.blackLabelStyle, mContext);
        label.setPosition(pX, pY);
        mSceneMainStage.addActor(label);
        return label;
    }

    private void addButton(String pKey, float pX, final Runnable pAction) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        TextureRegion[] buttonTexture = mContext.mAssetManager.mGeneralAssets.mTiledTexture.get("change button");
        style.up = new TextureRegionDrawable(buttonTexture[0]);
        style.down = new TextureRegionDrawable(buttonTexture[1]);
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, mContext);
        style.checked = GeneralMethods.getcheckedTexture(style, mContext);
        style.font = mContext.mAssetManager.mFont;
        style.fontColor = GameConstants.COLOR_BLACK_TEXT;
        MenuTextButton button = new MenuTextButton(mContext.mLanguageManager.getString(pKey), style, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                pAction.run();
            }
        };
        button.setPosition(pX, 6);
        mSceneMainStage.addActor(button);
        mMenuGroup.add(button);
    }

    private static void showCreo(Group pHolder, Creo pCreo, EvoCreoMain pMain) {
        pHolder.clearChildren();
        AnimatedImage image = new AnimatedImage(pCreo.getID().getWorldTexture(pMain, pCreo.mAltColor));
        image.play(10);
        pHolder.addActor(image);
        ShiftLabel name = new ShiftLabel(pCreo.getName() + " " + pCreo.mCurrentLevel, pMain.blackLabelStyle, pMain);
        name.setPosition(0, -16);
        pHolder.addActor(name);
    }

    /** Offers the next creo of the multiplayer party. */
    private void changeOffer() {
        Creo[] party = mContext.mSaveManager.MULTIPLAYER_CREO_PARTY;
        // Walks the party in a circle, starting after the current offer and trying each slot once.
        // With 4 slots and mOfferIndex 2 it checks 3, 0, 1, 2. A party with no creo leaves the
        // offer unchanged and sends nothing.
        for (int i = 1; i <= party.length; i++) {
            int index = (mOfferIndex + i) % party.length;
            if (party[index] != null) {
                mOfferIndex = index;
                // A changed offer withdraws this player's acceptance.
                mAccepted = false;
                showCreo(mOwnOffer, party[index], mContext);
                broadcastCreo();
                return;
            }
        }
    }

    /** Sends the offered creo to the other player. */
    public void broadcastCreo() {
        // Nothing is sent until an offer index is set.
        Creo offer = mOfferIndex < 0 ? null : mContext.mSaveManager.MULTIPLAYER_CREO_PARTY[mOfferIndex];
        if (offer != null) {
            // The creo is converted to a JSON string and sent as its bytes under the trade key.
            mContext.mFacade.broadcastMsg(IFacade.KEY_MP_TRADE, JSONObjectStringConverter.objectToString(offer).getBytes());
        }
    }

    public void updateOpponentCreo(Creo pCreo) {
        mOpponentCreo = pCreo;
        // A new opponent offer resets both acceptances, so an earlier accept never applies to a
        // different creo.
        mAccepted = false;
        mOpponentAccepted = false;
        // Before create or after delete, the creo is only stored, and create draws it later.
        if (mOpponentOffer != null) {
            showCreo(mOpponentOffer, pCreo, mContext);
            setStatus("TradeOfferReceived");
        }
    }

    /** The other player's answer to this player's offer or choice. */
    public void pingTradeCreo(char pStatus) {
        // Status characters other than these four are ignored.
        switch (pStatus) {
            case IFacade.STATUS_GOOD:
                mResent = 0;
                setStatus("TradeOfferSent");
                break;
            case IFacade.STATUS_ERROR:
                // The count is incremented before the comparison. With a limit of 3, the first two
                // errors resend, and the third ends the trade with an error.
                if (++mResent < IFacade.MAX_RESEND_MSG) {
                    broadcastCreo();
                } else {
                    MultiplayerMethods.errorEncounteredTrade(false, mContext);
                }
                break;
            case IFacade.STATUS_ACCEPT:
                mOpponentAccepted = true;
                setStatus("TradeOpponentAccepted");
                // This completes the trade only if this player has already accepted as well.
                completeTrade();
                break;
            case IFacade.STATUS_DECLINE:
                mAccepted = false;
                mOpponentAccepted = false;
                setStatus("TradeDeclined");
                break;
        }
    }

    private void accept() {
        // Accepting needs both offers to be present; otherwise the press does nothing.
        if (mOpponentCreo != null && mOfferIndex >= 0) {
            mAccepted = true;
            mContext.mFacade.broadcastStatus(IFacade.STATUS_ACCEPT, IFacade.KEY_MP_TRADE);
            setStatus("TradeAccepted");
            // The trade completes at once if the opponent's acceptance arrived first.
            completeTrade();
        }
    }

    private void decline() {
        // Only this side's flag is cleared here. The opponent's flag stays until a new opponent
        // offer or a decline reply clears it.
        mAccepted = false;
        mContext.mFacade.broadcastStatus(IFacade.STATUS_DECLINE, IFacade.KEY_MP_TRADE);
        setStatus("TradeDeclined");
    }

    /** Once both accepted, the received creo takes the offered one's place and the trade ends. */
    private void completeTrade() {
        // Acceptances in either order end here: whichever arrives second carries out the swap.
        if (!mAccepted || !mOpponentAccepted) {
            return;
        }
        // The received creo takes the offered creo's place in the same party slot.
        mContext.mSaveManager.MULTIPLAYER_CREO_PARTY[mOfferIndex] = mOpponentCreo;
        mContext.mSaveManager.multiplayerSave(null);
        mContext.mFacade.endMatch();
        mContext.mFacade.resetMultiplayer();
        MultiplayerMethods.leaveMatch("TradeComplete", mContext);
    }

    private void setStatus(String pKey) {
        // Status changes before create or after delete are dropped.
        if (mStatusText != null) {
            mStatusText.setText(mContext.mLanguageManager.getString(pKey));
        }
    }

    @Override
    public void delete() {
        // The opponent creo is dropped, so a later create starts without drawing the old offer.
        super.delete();
        mUser = null;
        mOpponentCreo = null;
        mOwnOffer = null;
        mOpponentOffer = null;
        mStatusText = null;
    }

    @Override
    public void onBackButtonPressed() {
        // Back cancels the match instead of ending it, and leaves with no message key.
        super.onBackButtonPressed();
        mContext.mFacade.cancelMatch();
        mContext.mFacade.resetMultiplayer();
        MultiplayerMethods.leaveMatch(null, mContext);
    }

    @Override
    public SceneManager.EScene_Type getSceneType() {
        return SceneManager.EScene_Type.TRADING;
    }
}
