package dratalor.evocreo.handler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;

import dratalor.evocreo.main.EvoCreoMain;

import java.util.ArrayList;

/**
 * Runs its items one after another. After each item the timeline pauses until somebody calls
 * unpauseTimeline; the next item then runs on the render thread, and after the last one onFinish.
 * A deleted timeline runs nothing more.
 */
public class TimeLineHandler {
    private static final String TAG = "TimeLineHandler";

    private final String mName;
    private final boolean mLog;
    protected final EvoCreoMain mContext;
    private final ArrayList<TimeLineItem> mItems = new ArrayList<>();
    private int mNextItem;
    private boolean mDeleted;
    private boolean mStarted;

    /**
     * @param pLog when true each step is written to the log under pName
     */
    public TimeLineHandler(String pName, boolean pLog, EvoCreoMain pMain) {
        mName = pName;
        mLog = pLog;
        mContext = pMain;
    }

    public void add(TimeLineItem pItem) {
        mItems.add(pItem);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        next();
    }

    public void unpauseTimeline() {
        if (mDeleted) {
            return;
        }
        if (Gdx.app == null) {
            next();
            return;
        }
        Gdx.app.postRunnable(this::next);
    }

    public void unpauseTimeline(float pSeconds) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                unpauseTimeline();
            }
        }, pSeconds);
    }

    public void deleteTimeline() {
        mDeleted = true;
        mItems.clear();
    }

    public void onFinish() {
    }

    private void next() {
        if (mDeleted) {
            return;
        }
        if (mNextItem >= mItems.size()) {
            if (mLog) {
                Gdx.app.log(TAG, mName + " finished");
            }
            mDeleted = true;
            onFinish();
            return;
        }
        TimeLineItem item = mItems.get(mNextItem++);
        if (mLog) {
            Gdx.app.log(TAG, mName + " step " + mNextItem);
        }
        item.procedure();
    }
}
