package dratalor.evocreo.menu;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.scene.MyScene;

import java.util.ArrayList;

/**
 * Screen-sized pages in a grid that slides: the keys form one column, top to bottom in the order
 * added, and each key's items sit in a row to its right. Moves go to the neighbouring page and
 * slide the whole grid, so the page moved to fills the screen.
 */
public class MenuStructure extends Group {
    protected static final String TAG = "MenuStructure";
    private static final float PAGE_WIDTH = GameConstants.CAMERA_WIDTH;
    private static final float PAGE_HEIGHT = GameConstants.CAMERA_HEIGHT;
    private static final float SLIDE_DURATION = 0.35f;

    private final MyScene mScene;
    private final EvoCreoMain mContext;
    private final boolean mLoop;
    private final boolean mHorizontalOnly;
    private final ArrayList<ArrayList<Actor>> mRows = new ArrayList<>();
    private Actor mSpawnKey;
    private int mRow;
    private int mColumn;
    private boolean mUnbounded;
    private int mMoves;

    public MenuStructure(MyScene pScene, EvoCreoMain pMain) {
        this(pScene, pMain, false, false);
    }

    public MenuStructure(MyScene pScene, EvoCreoMain pMain, boolean pLoop) {
        this(pScene, pMain, pLoop, false);
    }

    /**
     * @param pLoop           a move past the first or last page goes round to the other end
     * @param pHorizontalOnly only left and right moves are taken; rows change with setCurrentRow
     */
    public MenuStructure(MyScene pScene, EvoCreoMain pMain, boolean pLoop, boolean pHorizontalOnly) {
        mScene = pScene;
        mContext = pMain;
        mLoop = pLoop;
        mHorizontalOnly = pHorizontalOnly;
    }

    public void addKey(Actor pKey) {
        ArrayList<Actor> row = new ArrayList<>();
        row.add(pKey);
        mRows.add(row);
    }

    public void addItem(Actor pKey, Actor pItem) {
        for (ArrayList<Actor> row : mRows) {
            if (row.get(0) == pKey) {
                row.add(pItem);
                return;
            }
        }
    }

    public void setSpawnKey(Actor pKey) {
        mSpawnKey = pKey;
    }

    /** Lays the pages out, shows the spawn key and puts the structure on its scene's stage. */
    public void create() {
        clearChildren();
        for (int r = 0; r < mRows.size(); r++) {
            ArrayList<Actor> row = mRows.get(r);
            for (int c = 0; c < row.size(); c++) {
                row.get(c).setPosition(c * PAGE_WIDTH, -r * PAGE_HEIGHT);
                addActor(row.get(c));
            }
        }
        mRow = 0;
        for (int r = 0; r < mRows.size(); r++) {
            if (mRows.get(r).get(0) == mSpawnKey) {
                mRow = r;
            }
        }
        mColumn = 0;
        setPosition(0, mRow * PAGE_HEIGHT);
        mScene.getStage().addActor(this);
    }

    public void dispose() {
        clearActions();
        clearListeners();
        remove();
        clearChildren();
        mRows.clear();
        mSpawnKey = null;
        mMoves = 0;
    }

    public boolean isMoving() {
        return mMoves > 0;
    }

    public Actor getCurrentItem() {
        if (mRows.isEmpty()) {
            return null;
        }
        ArrayList<Actor> row = mRows.get(mRow);
        return mColumn < row.size() ? row.get(mColumn) : null;
    }

    /** The column of the page shown: 0 is the key. */
    public int getCurrentItemID() {
        return mColumn;
    }

    public boolean isLastItem() {
        return mColumn >= mRows.get(mRow).size() - 1;
    }

    public float getRowWidth() {
        return mRows.get(mRow).size() * PAGE_WIDTH;
    }

    /** Shows the key of row pRow, without sliding. */
    public void setCurrentRow(int pRow) {
        mRow = pRow;
        mColumn = 0;
        setY(pRow * PAGE_HEIGHT);
        showCurrentItem();
    }

    /** Lets a move to the right go one page past the end of a row. */
    public void setUnbounded(boolean pUnbounded) {
        mUnbounded = pUnbounded;
    }

    public void setOnTouchListener(final OnTouchListener pListener) {
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent pEvent, float pX, float pY) {
                pListener.onTouchReleased();
            }
        });
    }

    public void manualDirection(EDirections pDirection) {
        manualDirection(pDirection, true, null);
    }

    public void manualDirection(EDirections pDirection, boolean pAnimate) {
        manualDirection(pDirection, pAnimate, null);
    }

    public void manualDirection(EDirections pDirection, OnStatusUpdateListener pListener) {
        manualDirection(pDirection, true, pListener);
    }

    /**
     * Slides to the neighbouring page and shows it; a move with no page there stays, and either way
     * pListener is told when done.
     */
    private void manualDirection(EDirections pDirection, boolean pAnimate, final OnStatusUpdateListener pListener) {
        if (!move(pDirection, pAnimate, pListener) && pListener != null) {
            pListener.onFinish();
        }
    }

    private boolean move(EDirections pDirection, boolean pAnimate, final OnStatusUpdateListener pListener) {
        if (mRows.isEmpty()) {
            return false;
        }
        int row = mRow;
        int column = mColumn;
        switch (pDirection) {
            case UP:
            case DOWN:
                if (mHorizontalOnly || mColumn != 0) {
                    return false;
                }
                row += pDirection == EDirections.UP ? -1 : 1;
                if (mLoop) {
                    row = (row + mRows.size()) % mRows.size();
                }
                if (row < 0 || row >= mRows.size()) {
                    return false;
                }
                break;
            case LEFT:
            case RIGHT:
                int length = mRows.get(mRow).size() + (mUnbounded ? 1 : 0);
                column += pDirection == EDirections.LEFT ? -1 : 1;
                if (mLoop) {
                    column = (column + length) % length;
                }
                if (column < 0 || column >= length) {
                    return false;
                }
                break;
        }
        float dx = (mColumn - column) * PAGE_WIDTH;
        float dy = (row - mRow) * PAGE_HEIGHT;
        mRow = row;
        mColumn = column;
        showCurrentItem();
        if (!pAnimate) {
            moveBy(dx, dy);
            if (pListener != null) {
                pListener.onFinish();
            }
            return true;
        }
        mMoves++;
        addAction(Actions.sequence(Actions.moveBy(dx, dy, SLIDE_DURATION, Interpolation.sineOut), Actions.run(() -> {
            mMoves--;
            if (pListener != null) {
                pListener.onFinish();
            }
        })));
        return true;
    }

    private void showCurrentItem() {
        Actor current = getCurrentItem();
        if (current != null) {
            current.setVisible(true);
        }
    }
}
